package serpro.sped.lrtt;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import br.gov.serpro.bdembutido.querydinamica.filtro.EnumComparadores;
import br.gov.serpro.bdembutido.querydinamica.filtro.ParametroFiltro;
import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.controle.abrirescrituracao.ControleAbrirEscrituracao;
import serpro.sped.lrtt.controle.carregarescrituracao.ControleCarregarEscrituracao;
import serpro.sped.lrtt.controle.criarescrituracao.ControleCriarEscrituracao;
import serpro.sped.lrtt.controle.importacao.ControleImportarEscrituracao;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.fronteira.importacao.DialogoSelecaoBlocos;
import serpro.sped.lrtt.persistencia.dao.master.FabricaDAOMaster;

/**
 * A escrituração de exemplo src/test/resources/escrituracao/fcont-relatorios.txt importada (todos
 * os blocos, sem validar em seguida) e aberta pelos controles do programa na janela principal,
 * respondendo aos diálogos como o usuário. Precisa de display (xvfb-run).
 */
public final class EscrituracaoDeExemplo {

	private static final String CNPJ_DO_ARQUIVO = "11222333000181";

	private EscrituracaoDeExemplo() {
	}

	/**
	 * Importa o arquivo de exemplo com o CNPJ dado (outro estabelecimento da mesma empresa, para
	 * cada teste ter a sua escrituração no master) e o abre. As trocas, aos pares (texto, novo
	 * texto), alteram o arquivo antes da importação.
	 */
	public static EscrituracaoLRTT importarEAbrir(String cnpj, Path pasta, String... trocas) throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "precisa de um display (xvfb-run)");
		if (System.getProperty("derby.system.home") == null) {
			System.setProperty("derby.system.home", Files.createTempDirectory("bancos").toString());
		}
		if (PlataformaPPGD.getPlataforma() == null) {
			Principal.main(new String[0]);
		}
		String conteudo = new String(Files.readAllBytes(recurso("fcont-relatorios.txt").toPath()), StandardCharsets.ISO_8859_1);
		for (int i = 0; i < trocas.length; i += 2) {
			conteudo = conteudo.replace(trocas[i], trocas[i + 1]);
		}
		File arquivo = Files.write(pasta.resolve("fcont-" + cnpj + ".txt"),
				conteudo.replace("|" + CNPJ_DO_ARQUIVO + "|", "|" + cnpj + "|").getBytes(StandardCharsets.ISO_8859_1)).toFile();

		Thread importacao = emSegundoPlano(() -> ControleImportarEscrituracao.getSingleton().importar(arquivo));
		JDialog blocos = esperarDialogo(d -> d instanceof DialogoSelecaoBlocos);
		SwingUtilities.invokeAndWait(() -> {
			for (JCheckBox bloco : procurar(blocos, JCheckBox.class, c -> c.isEnabled() && !c.isSelected())) {
				bloco.doClick();
			}
		});
		clicar(blocos, "Ok");
		responder("Escrituração importada com sucesso.", "OK");
		responder("Prosseguir com a validação?", "Não");
		terminar(importacao);

		List<ParametroFiltro> filtro = new ArrayList<ParametroFiltro>();
		filtro.add(new ParametroFiltro("cnpj", cnpj, EnumComparadores.IGUAL));
		EscrituracaoLRTT escrituracao = FabricaDAOMaster.getSingleton().selecionarComFiltro(filtro).get(0);
		ControleAbrirEscrituracao.obterUnicaInstancia().abrirEscrituracaoComAguarde(escrituracao);
		return escrituracao;
	}

	/** Cria pelo controle de criação a escrituração de DF do CNPJ e nome dados, para o ano inteiro. */
	public static EscrituracaoLRTT criar(String cnpj, String nome, int ano) throws Exception {
		EscrituracaoLRTT escrituracao = new EscrituracaoLRTT();
		escrituracao.setCnpj(cnpj);
		escrituracao.setNomeContribuinte(nome);
		escrituracao.setUf("DF");
		escrituracao.setDataInicial(new GregorianCalendar(ano, 0, 1).getTime());
		escrituracao.setDataFinal(new GregorianCalendar(ano, 11, 31).getTime());
		naEdt(() -> ControleCriarEscrituracao.obterUnicaInstancia().criarEscrituracao(escrituracao));
		return escrituracao;
	}

	/** Fecha a escrituração aberta, como ao fechar ou sair. */
	public static void fechar() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				ControleCarregarEscrituracao.obterUnicaInstancia().descarregarEscrituracao();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	public static File recurso(String nome) throws Exception {
		return Paths.get(EscrituracaoDeExemplo.class.getResource("/escrituracao/" + nome).toURI()).toFile();
	}

	public interface Trabalho {
		void executar() throws Exception;
	}

	/** Executa o trabalho na linha de eventos do Swing e repassa a exceção que ele lançar. */
	public static void naEdt(Trabalho trabalho) throws Exception {
		Exception[] falha = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				trabalho.executar();
			} catch (Exception e) {
				falha[0] = e;
			}
		});
		if (falha[0] != null) {
			throw falha[0];
		}
	}

	private static final AtomicReference<Exception> FALHA = new AtomicReference<Exception>();

	/** Executa o trabalho numa linha de execução própria, como a ação de um menu que abre diálogos. */
	public static Thread emSegundoPlano(Trabalho trabalho) {
		FALHA.set(null);
		Thread linha = new Thread(() -> {
			try {
				trabalho.executar();
			} catch (Exception e) {
				FALHA.set(e);
			}
		});
		linha.start();
		return linha;
	}

	/** Espera o trabalho em segundo plano terminar, sem erro. */
	public static void terminar(Thread linha) throws Exception {
		linha.join(60000);
		assertNull(FALHA.get());
	}

	/** Escolhe o arquivo no seletor de arquivos que aparecer. */
	public static void escolherArquivo(File arquivo) throws Exception {
		JFileChooser escolha = procurar(esperarDialogo(d -> !procurar(d, JFileChooser.class, c -> true).isEmpty()),
				JFileChooser.class, c -> true).get(0);
		SwingUtilities.invokeAndWait(() -> {
			escolha.setSelectedFile(arquivo);
			escolha.approveSelection();
		});
	}

	/** Espera a mensagem que começa com o texto dado e responde com o botão dado. */
	public static void responder(String mensagem, String botao) throws Exception {
		clicar(esperarMensagem(mensagem), botao);
	}

	/** Espera a mensagem que começa com o texto dado e fecha a janela dela sem escolher opção. */
	public static void fecharSemResponder(String mensagem) throws Exception {
		JDialog dialogo = esperarMensagem(mensagem);
		repetirAteFechar(dialogo, () -> dialogo.dispatchEvent(new WindowEvent(dialogo, WindowEvent.WINDOW_CLOSING)));
	}

	private static JDialog esperarMensagem(String mensagem) throws Exception {
		return esperarDialogo(d -> procurar(d, JOptionPane.class, p -> String.valueOf(p.getMessage()).startsWith(mensagem)).size() > 0);
	}

	/** Clica o botão do diálogo até o diálogo fechar (um clique logo ao aparecer pode se perder). */
	private static void clicar(JDialog dialogo, String texto) throws Exception {
		AbstractButton botao = procurar(dialogo, AbstractButton.class, b -> texto.equals(b.getText())).get(0);
		repetirAteFechar(dialogo, botao::doClick);
	}

	/** Repete a ação na linha de eventos até o diálogo fechar. */
	private static void repetirAteFechar(JDialog dialogo, Runnable acao) throws Exception {
		for (int tentativa = 0; tentativa < 20 && dialogo.isShowing(); tentativa++) {
			Thread.sleep(300);
			SwingUtilities.invokeLater(acao);
			Thread.sleep(300);
		}
	}

	private static JDialog esperarDialogo(Predicate<JDialog> condicao) throws Exception {
		for (int tentativa = 0; tentativa < 600; tentativa++) {
			for (Window janela : Window.getWindows()) {
				if (janela instanceof JDialog && janela.isShowing() && condicao.test((JDialog) janela)) {
					return (JDialog) janela;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("diálogo não apareceu");
	}

	private static <T> List<T> procurar(Container raiz, Class<T> tipo, Predicate<T> condicao) {
		List<T> achados = new ArrayList<T>();
		for (Component filho : raiz.getComponents()) {
			if (tipo.isInstance(filho) && condicao.test(tipo.cast(filho))) {
				achados.add(tipo.cast(filho));
			}
			if (filho instanceof Container) {
				achados.addAll(procurar((Container) filho, tipo, condicao));
			}
		}
		return achados;
	}
}
