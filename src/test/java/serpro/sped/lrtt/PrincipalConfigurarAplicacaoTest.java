/*
 * Starts the whole program, finds the menu item whose action command is "configuraraplicacao", and
 * opens the configuration dialog from it. It types a value into the dialog's first JEditAlfa
 * field, clicks "Salvar", and reads and closes the message dialog that follows. esperarDialogo
 * polls the open windows, procurar searches a component tree depth-first, and fecharMensagem
 * combines the two. The real configuration file is overwritten by the save, so its bytes are read
 * first and written back in the finally block, even when an assertion fails.
 */
package serpro.sped.lrtt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import serpro.ppgd.gui.xbeans.JEditAlfa;
import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.fronteira.comum.TitulosFronteira;
import serpro.sped.lrtt.fronteira.configurarparametros.DialogConfigurarParametros;
import serpro.sped.lrtt.sistema.configuracoes.ConfiguracoesAplicacao;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;

/**
 * Abre a janela principal pelo início do programa e usa o job "configuraraplicacao": um valor fora
 * da faixa é recusado pelo validador, um valor aceito é gravado no arquivo de configurações.
 */
class PrincipalConfigurarAplicacaoTest {

	@Test
	void configurarAplicacaoRecusaValorForaDaFaixaEGravaValorAceito() throws Exception {
		// Without a display the test is skipped rather than failed.
		assumeFalse(GraphicsEnvironment.isHeadless(), "precisa de um display (xvfb-run)");
		Path arquivo = Paths.get(ConfiguracoesAplicacao.PATH_CONFIGURACOES_APLICACAO);
		// These bytes are restored at the end, so the file at this path is left exactly as it was
		// before the test.
		byte[] original = Files.readAllBytes(arquivo);
		try {
			Principal.main(new String[0]);
			JMenuItem item = itemComComando("configuraraplicacao");
			// Sem a classe de ações no build o item fica sem ação; o diálogo é aberto então como
			// Acoes.acaoConfigurarAplicacao o abre.
			SwingUtilities.invokeLater(() -> {
				if (item.getActionListeners().length > 0) {
					item.doClick();
				} else {
					new DialogConfigurarParametros().setVisible(true);
				}
			});
			// Waits for a showing dialog whose title is the configuration title; after about 10
			// seconds it throws AssertionError.
			JDialog dialogo = esperarDialogo(d -> TitulosFronteira.CONFIGURAR_PARAMETROS.getTitulo().equals(d.getTitle()));
			// The predicate accepts any JEditAlfa, so the field tested is the first one in
			// depth-first component order.
			JEditAlfa campo = procurar(dialogo, JEditAlfa.class, c -> true);
			JButton salvar = procurar(dialogo, JButton.class, b -> "Salvar".equals(b.getText()));

			// 501 is one above the upper bound in the message asserted below, so the save is
			// refused and the error message is shown instead of the saved one.
			digitarESalvar(campo, salvar, "501");
			assertEquals(MensagensSistema.MSG_CAMPOS_PREENCHIDOS_INCORRETAMENTE.getMensagem(), fecharMensagem());
			// The validator's text is read from the field's message button.
			assertEquals("Entre com um inteiro de 1 a 500", campo.getButtonMensagem().getMensagem());

			// 500 is the upper bound itself, so this save is accepted.
			digitarESalvar(campo, salvar, "500");
			assertEquals(MensagensSistema.MSG_ARQUIVO_CONFIGURACAO_SALVO.getMensagem(), fecharMensagem());
			// The dialog closes after the message is dismissed; this polls up to 50 × 100 ms = 5 s
			// before asserting that it is hidden.
			for (int tentativa = 0; tentativa < 50 && dialogo.isVisible(); tentativa++) {
				Thread.sleep(100);
			}
			assertFalse(dialogo.isVisible());
			Properties gravadas = new Properties();
			// Read as ISO-8859-1, the encoding that Properties.load(InputStream) assumes, so the
			// values parse the same way.
			try (Reader leitor = Files.newBufferedReader(arquivo, StandardCharsets.ISO_8859_1)) {
				gravadas.load(leitor);
			}
			assertEquals("500", gravadas.getProperty(ConfiguracoesAplicacao.ENTRADA_NUMERO_MAXIMO_ERRO));
		} finally {
			Files.write(arquivo, original);
		}
	}

	/**
	 * Only the direct items of each menu in the bar are checked; items inside a submenu are not
	 * reached. Every component of the bar is cast to JMenu.
	 */
	private static JMenuItem itemComComando(String comando) {
		for (Component menu : PlataformaPPGD.getPlataforma().getJanelaPrincipal().getJMenuBar().getComponents()) {
			for (Component item : ((JMenu) menu).getMenuComponents()) {
				if (item instanceof JMenuItem && comando.equals(((JMenuItem) item).getActionCommand())) {
					return (JMenuItem) item;
				}
			}
		}
		throw new AssertionError("sem item " + comando);
	}

	/**
	 * The text is set with invokeAndWait so it is in place before the click. The click is queued
	 * with invokeLater because it opens a modal message dialog, which the test thread must then
	 * find and close.
	 */
	private static void digitarESalvar(JEditAlfa campo, AbstractButton salvar, String valor) throws Exception {
		SwingUtilities.invokeAndWait(() -> ((JTextField) campo.getComponenteEditor()).setText(valor));
		SwingUtilities.invokeLater(salvar::doClick);
	}

	/** Espera a mensagem que o diálogo mostra, devolve o seu texto e a fecha. */
	private static String fecharMensagem() throws Exception {
		// The message dialog is recognised as any showing JDialog that contains a JOptionPane.
		JDialog mensagem = esperarDialogo(d -> procurar(d, JOptionPane.class, p -> true) != null);
		JOptionPane painel = procurar(mensagem, JOptionPane.class, p -> true);
		// Setting the pane's value closes the dialog that JOptionPane created for it, which ends
		// the modal call in the dialog under test.
		SwingUtilities.invokeAndWait(() -> painel.setValue(JOptionPane.OK_OPTION));
		return String.valueOf(painel.getMessage());
	}

	/**
	 * Polls Window.getWindows() every 100 ms for up to 100 tries, about 10 s. isShowing skips
	 * dialogs that were closed but are still listed.
	 */
	private static JDialog esperarDialogo(Predicate<JDialog> condicao) throws Exception {
		for (int tentativa = 0; tentativa < 100; tentativa++) {
			for (Window janela : Window.getWindows()) {
				if (janela instanceof JDialog && janela.isShowing() && condicao.test((JDialog) janela)) {
					return (JDialog) janela;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("diálogo não apareceu");
	}

	/**
	 * Pre-order search: each child is tested before its own children. It returns the first match,
	 * or null if the whole tree has none.
	 */
	private static <T> T procurar(Container raiz, Class<T> tipo, Predicate<T> condicao) {
		for (Component filho : raiz.getComponents()) {
			if (tipo.isInstance(filho) && condicao.test(tipo.cast(filho))) {
				return tipo.cast(filho);
			}
			if (filho instanceof Container) {
				T achado = procurar((Container) filho, tipo, condicao);
				if (achado != null) {
					return achado;
				}
			}
		}
		return null;
	}
}
