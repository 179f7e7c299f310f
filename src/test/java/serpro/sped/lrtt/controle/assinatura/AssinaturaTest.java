/*
 * Signs a generated file with AssinadorLRTT and reads the signatures back through
 * ControleRecuperarDadosAssinatura. The signer blocks while its dialogs are open, so it runs on a
 * separate thread while the test thread drives the dialogs in order: certificate dialog, file
 * chooser, keystore password, certificate OK, password again. Each keystore is made by the JDK's
 * keytool in the per-test temporary folder. The file's hash is recorded before signing; after one
 * byte is changed, the signature no longer verifies and the file counts as modified. The
 * certificate-filter test needs no window and does not start the platform.
 */
package serpro.sped.lrtt.controle.assinatura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import br.gov.serpro.assinatura.entidade.Assinatura;
import jsignnet.aplicacao.JSignNet;
import jsignnet.gui.DialogoCertificados;
import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.Principal;
import serpro.sped.lrtt.entidade.assinatura.DadosAssinatura;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.escrituracao.Signatario;
import serpro.sped.lrtt.entidade.master.EstadoEscrituracao;
import serpro.sped.lrtt.sistema.util.UtilitarioHash;

/**
 * Assinatura de um arquivo gerado (job assinarEscrituracao) e a verificação que leitura das
 * assinaturas, relatório e transmissão fazem. Um repositório PKCS12 descartável é criado com o
 * keytool do JDK; os testes com janelas precisam de display (xvfb-run).
 */
class AssinaturaTest {

	/**
	 * Used as the keytool store password and typed into every password prompt.
	 */
	private static final String SENHA = "senha123";
	private static final String CPF_CONTADOR = "12345678909";

	/**
	 * JUnit gives each test a new folder, so the keystores and files of one test never reach
	 * another.
	 */
	@TempDir
	Path pasta;

	@Test
	void assinaturaDoContadorEVerificadaEFalhaSeOArquivoMudar() throws Exception {
		iniciarPlataforma();
		// The common name holds the name and identifier separated by a colon, the same values
		// contador() puts into the signatory.
		File repositorio = criarRepositorio("contador.p12", "FULANO DE TAL:" + CPF_CONTADOR);
		File arquivo = criarArquivo();
		EscrituracaoLRTT escrituracao = new EscrituracaoLRTT();
		escrituracao.setLocalizacaoArquivo(arquivo.getAbsolutePath());
		// The hash is taken before signing, so arquivoModificado has the unsigned content to
		// compare against later.
		escrituracao.setHashArquivo(UtilitarioHash.geraHashSHA1(arquivo));
		escrituracao.setEstado(EstadoEscrituracao.GERADA);
		List<Assinatura> assinaturas = new ArrayList<Assinatura>();

		AtomicReference<Exception> erro = new AtomicReference<Exception>();
		// An exception on this thread would not fail the test, so it is kept in erro and asserted
		// after the join.
		Thread assinar = new Thread(() -> {
			try {
				new AssinadorLRTT().assinar(contador(), escrituracao, assinaturas);
			} catch (Exception e) {
				erro.set(e);
			}
		});
		assinar.start();
		JDialog certificados = esperarDialogo(d -> d instanceof DialogoCertificados);
		// clicar queues the click, so the modal file chooser it opens does not block this thread.
		clicar(certificados, "Abrir repositório...");
		// The chooser is taken from whichever showing dialog contains a JFileChooser.
		JFileChooser escolha = procurar(esperarDialogo(d -> procurar(d, JFileChooser.class) != null), JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			escolha.setSelectedFile(repositorio);
			escolha.approveSelection();
		});
		digitarSenha("Repositório de certificados");
		JList<?> lista = procurar(certificados, JList.class);
		// Waits up to 10 s for the loaded keystore to produce a selected certificate; OK is
		// clicked only after that.
		for (int tentativa = 0; tentativa < 100 && lista.getSelectedValue() == null; tentativa++) {
			Thread.sleep(100);
		}
		clicar(certificados, "OK");
		digitarSenha("Mensagem");
		// Waits up to 20 s; if signing has not finished by then, the assertions below fail.
		assinar.join(20000);

		assertNull(erro.get());
		assertEquals(1, assinaturas.size());
		assertEquals("SBRCAAEPDR01900", assinaturas.get(0).getTag());
		// One signature, the accountant's, moves the state from GERADA to PARCIALMENTE_ASSINADA.
		assertEquals(EstadoEscrituracao.PARCIALMENTE_ASSINADA, escrituracao.getEstado());

		List<DadosAssinatura> dados = new ArrayList<DadosAssinatura>();
		ControleRecuperarDadosAssinatura controle = ControleRecuperarDadosAssinatura.obterUnicaInstancia();
		// The returned hash equals the one taken before signing, so it is computed over the
		// original content and not over the appended signature.
		assertEquals(escrituracao.getHashArquivo(), controle.recuperarInformacoesAssinaturaSemProgresso(arquivo.getPath(), dados));
		DadosAssinatura lida = dados.get(0);
		assertTrue(lida.isAssinaturaOK());
		assertEquals(CPF_CONTADOR, lida.getIdentificador());
		assertEquals("Contador", lida.getQualificacao());
		assertEquals(assinaturas.get(0).getPosicaoInicio(), lida.getInicioNoArquivo());
		// The recorded original size is the length of the unsigned content from criarConteudo.
		assertEquals(criarConteudo().length, lida.getTamanhoArquivoOriginal());
		assertFalse(controle.arquivoModificado(dados, escrituracao));

		// Offset 7 is the 'A' in "|0000|LALU"; changing it to 'X' alters the content but keeps the
		// file length the same.
		try (RandomAccessFile alterar = new RandomAccessFile(arquivo, "rw")) {
			alterar.seek(7);
			alterar.write('X');
		}
		dados.clear();
		controle.recuperarInformacoesAssinaturaSemProgresso(arquivo.getPath(), dados);
		assertFalse(dados.get(0).isAssinaturaOK());
		assertTrue(controle.arquivoModificado(dados, escrituracao));
	}

	@Test
	void arquivoSemAssinaturasNaoTemNenhuma() throws Exception {
		// No window opens here, but the platform is still started before the controller is used.
		iniciarPlataforma();
		File arquivo = criarArquivo();
		List<DadosAssinatura> dados = new ArrayList<DadosAssinatura>();

		String hash = ControleRecuperarDadosAssinatura.obterUnicaInstancia()
				.recuperarInformacoesAssinaturaSemProgresso(arquivo.getPath(), dados);

		assertTrue(dados.isEmpty());
		// With no signatures, the returned hash is the SHA-1 of the whole file.
		assertEquals(UtilitarioHash.geraHashSHA1(arquivo), hash);
	}

	@Test
	void contadorSoAssinaComCertificadoDePessoaFisica() throws Exception {
		File repositorio = criarRepositorio("empresa.p12", "EMPRESA LTDA:11222333000181");
		Signatario diretor = contador();
		// A company certificate is accepted for qualification 203 with the company's identifier.
		// The same identifier with the accountant's code 900 is rejected by the second assertion.
		diretor.setCodigoQualificacao("203");
		diretor.setIdentificador("11222333000181");
		Signatario contadorDaEmpresa = contador();
		contadorDaEmpresa.setIdentificador("11222333000181");

		// The first entry of the keystore, opened with the same password keytool used.
		var certificado = JSignNet.getLeitorCertificados().lerRepositorio(repositorio, SENHA.toCharArray()).get(0);

		assertTrue(new FiltroSignatario(diretor).isCertificadoValido(certificado));
		assertFalse(new FiltroSignatario(contadorDaEmpresa).isCertificadoValido(certificado));
	}

	private static Signatario contador() {
		Signatario signatario = new Signatario();
		signatario.setNome("FULANO DE TAL");
		signatario.setIdentificador(CPF_CONTADOR);
		signatario.setDescricaoQualificacao("Contador");
		signatario.setCodigoQualificacao("900");
		return signatario;
	}

	/**
	 * Three CRLF-terminated lines encoded as ISO-8859-1; their byte count is the original size
	 * checked after signing.
	 */
	private static byte[] criarConteudo() {
		return ("|0000|LALU|0|01012009|31122009|EMPRESA LTDA|11222333000181|SP||3550308|||\r\n"
				+ "|J930|FULANO DE TAL|" + CPF_CONTADOR + "|Contador|900|1SP000000/O-0|\r\n"
				+ "|9999|3|\r\n").getBytes(StandardCharsets.ISO_8859_1);
	}

	private File criarArquivo() throws Exception {
		return Files.write(pasta.resolve("escrituracao.txt"), criarConteudo()).toFile();
	}

	private File criarRepositorio(String nome, String nomeComum) throws Exception {
		File repositorio = pasta.resolve(nome).toFile();
		// keytool is taken from the running JDK's java.home, so PATH does not matter. inheritIO
		// sends its output to the test console.
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-keystore", repositorio.getPath(), "-storetype", "PKCS12", "-storepass", SENHA,
				"-alias", "assinante", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
				"-dname", "CN=" + nomeComum + ", O=Teste, C=BR").inheritIO().start();
		// A nonzero exit code means no keystore was made, and the test stops here.
		assertEquals(0, keytool.waitFor());
		return repositorio;
	}

	private static void iniciarPlataforma() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "precisa de um display (xvfb-run)");
		if (PlataformaPPGD.getPlataforma() == null) {
			Principal.main(new String[0]);
		}
	}

	/** Digita a senha na pergunta de senha com esse título e a confirma. */
	private static void digitarSenha(String titulo) throws Exception {
		JDialog pergunta = esperarDialogo(d -> titulo.equals(d.getTitle()));
		JOptionPane painel = procurar(pergunta, JOptionPane.class);
		// The password is filled in and the pane closed in a single EDT task.
		SwingUtilities.invokeAndWait(() -> {
			procurar(pergunta, JPasswordField.class).setText(SENHA);
			painel.setValue(JOptionPane.OK_OPTION);
		});
	}

	/**
	 * All matching buttons are collected and the first is clicked; if none matches, get(0) throws.
	 */
	private static void clicar(Container janela, String texto) {
		List<AbstractButton> botoes = new ArrayList<AbstractButton>();
		procurar(janela, AbstractButton.class, b -> texto.equals(b.getText()), botoes);
		SwingUtilities.invokeLater(botoes.get(0)::doClick);
	}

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
	 * Returns the first match in pre-order, or null.
	 */
	private static <T> T procurar(Container raiz, Class<T> tipo) {
		List<T> achados = new ArrayList<T>();
		procurar(raiz, tipo, c -> true, achados);
		return achados.isEmpty() ? null : achados.get(0);
	}

	/**
	 * Unlike the one-result overload, this collects every match and still descends into a matching
	 * component's children.
	 */
	private static <T> void procurar(Container raiz, Class<T> tipo, Predicate<T> condicao, List<T> achados) {
		for (Component filho : raiz.getComponents()) {
			if (tipo.isInstance(filho) && condicao.test(tipo.cast(filho))) {
				achados.add(tipo.cast(filho));
			}
			if (filho instanceof Container) {
				procurar((Container) filho, tipo, condicao, achados);
			}
		}
	}
}
