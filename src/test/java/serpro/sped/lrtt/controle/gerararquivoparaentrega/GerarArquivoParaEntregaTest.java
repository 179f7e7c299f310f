/*
 * Drives delivery-file generation end to end against real databases and real Swing dialogs. Each
 * test imports or creates a bookkeeping database, stores M155 and M355 through the singleton
 * generator, then writes the file through the validator facade into the shared temporary
 * directory. The signing and transmission tests share one generated file through lazily built
 * static fields, so the file is signed and transmitted at most once per run, whichever test comes
 * first. UI steps go through polling helpers that search showing windows on the Swing event
 * thread. Clicks are queued with invokeLater, so a modal dialog opened by a click does not block
 * the test thread.
 */
package serpro.sped.lrtt.controle.gerararquivoparaentrega;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static serpro.sped.lrtt.EscrituracaoDeExemplo.criar;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import br.gov.serpro.assinatura.entidade.Assinatura;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.validador.coordenador.CoordenadorGeradorArquivoDefault;
import br.gov.serpro.vepxml.validador.coordenador.configuracao.ConfiguracoesCoordenador;
import br.gov.serpro.vepxml.validador.fachada.FachadaValidador;
import jsignnet.gui.DialogoCertificados;
import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.Principal;
import serpro.sped.lrtt.controle.assinatura.AssinadorLRTT;
import serpro.sped.lrtt.controle.importacao.ImportarEscrituracaoTest;
import serpro.sped.lrtt.controle.recibo.Linha;
import serpro.sped.lrtt.controle.recibo.Recibo;
import serpro.sped.lrtt.controle.recibo.RegistroRC;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.escrituracao.Signatario;
import serpro.sped.lrtt.entidade.master.EstadoEscrituracao;
import serpro.sped.lrtt.fronteira.localizarecibo.DialogLocalizarReciboEArquivo;
import serpro.sped.lrtt.fronteira.transmitirescrituracao.DialogTransmitirEscrituracao;
import serpro.sped.lrtt.fronteira.visualizar.JRVizualisador;
import serpro.sped.lrtt.fronteira.visualizar.recibotrasmissao.DialogVisualizarReciboTransmissao;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.ppgd.acoes.Acoes;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;
import serpro.sped.lrtt.sistema.util.UtilVepXml;
import serpro.sped.lrtt.sistema.util.UtilitarioHash;

/**
 * Geração do arquivo de entrega (job gerarArquivoEntrega) de uma escrituração importada com dois
 * trimestres, e o arquivo gerado assinado, transmitido e o seu recibo exibido como o programa os
 * liga. Precisa de display (xvfb-run): a geração corre atrás das janelas de aguarde, a assinatura
 * pede o certificado e a transmissão responde em mensagens.
 */
class GerarArquivoParaEntregaTest {

	/**
	 * Password for every PKCS12 store that keytool creates, and the text typed into both password
	 * prompts: the store prompt and the later one titled Mensagem.
	 */
	private static final String SENHA = "senha123";

	@TempDir
	static Path diretorio;

	/**
	 * Results cached by assinada() and transmitida(); null means that step has not yet succeeded
	 * in this run.
	 */
	private static EscrituracaoLRTT assinada;
	private static EscrituracaoLRTT transmitida;

	@BeforeAll
	static void bancosNoDiretorioTemporario() {
		// uma nova execução (a repetição de um teste que falhou) tem outro diretório temporário
		assinada = null;
		transmitida = null;
		// o Derby lê o diretório dos bancos uma vez por processo; outro teste pode já tê-lo fixado
		if (System.getProperty("derby.system.home") == null) {
			System.setProperty("derby.system.home", diretorio.toString());
		}
	}

	@Test
	void arquivoGeradoTrazOsRegistrosDerivadosEAsQuantidadesDoBloco9() throws Exception {
		// Imports fcont-geracao.txt into a new database and writes entrega.spedfcont in the
		// temporary directory.
		EscrituracaoLRTT escrituracao = gerar("entrega.spedfcont");

		// ISO-8859-1 maps every byte to one character, so reading never fails on non-ASCII bytes
		// as a UTF-8 decode could.
		List<String> linhas = Files.readAllLines(Paths.get(escrituracao.getLocalizacaoArquivo()), StandardCharsets.ISO_8859_1);
		// caixa no 2º trimestre: saldos iniciais = finais do 1º (fiscal com a inclusão F de 20),
		// débitos do I155 e o crédito de 50 do expurgo X
		int caixaT02 = linhas.indexOf("|M155|1.01.01.01||1.01.01.01.00|1300,00|D|0,00|0,00|1300,00|D|1320,00|D|0,00|0,00"
				+ "|1320,00|D|100,00|0,00|0,00|50,00|0,00|0,00|0,00|0,00|0,00|0,00|0,00|0,00|0,00|0,00|1470,00|D|1400,00|D|");
		// A missing M155 line gives -1, which is never greater than any other indexOf result, so
		// the assertion fails; otherwise the line must come after the M030 of period T02. The
		// whole file is the failure message.
		assertTrue(caixaT02 > linhas.indexOf("|M030|T02|0,00|C|"), String.join("\n", linhas));
		assertTrue(linhas.contains("|M355|3.01.01.01||3.01.01.01.01|300,00|C|0,00|0,00|0,00|20,00|320,00|C|"));
		// Block 9 counts lines per register type: six M155 and one M355, and M990 gives 14 lines
		// for block M.
		assertTrue(linhas.contains("|9900|M155|6|"));
		assertTrue(linhas.contains("|9900|M355|1|"));
		assertTrue(linhas.contains("|M990|14|"));
		// The second-to-last line is the 9990 total; the last is 9999, whose count must equal the
		// number of lines read, so nothing may follow it.
		assertEquals("|9990|31|", linhas.get(linhas.size() - 2));
		assertEquals("|9999|" + linhas.size() + "|", linhas.get(linhas.size() - 1));
	}

	/** Uma escrituração criada (aberturas com IND_DAD 1) e uma conta I050 incluída no bloco I. */
	@Test
	void aberturaDeBlocoComDadosIncluidosDepoisDeCriadaSaiComoBlocoComDados() throws Exception {
		// Without a display the test is skipped, not failed.
		assumeFalse(GraphicsEnvironment.isHeadless(), "precisa de um display (xvfb-run)");
		// The program starts only when no platform exists yet, so tests in the same JVM share one.
		if (PlataformaPPGD.getPlataforma() == null) {
			Principal.main(new String[0]);
		}
		EscrituracaoLRTT escrituracao = criar("33444555000181", "Empresa Gerada", 2012);
		IRegistroDAO dao = FabricaDAOEscrituracao.getIRegistroDAO(escrituracao.getNomeBD());
		// The first I001 is the parent of the new I050, so the account is stored inside block I.
		Registro abertura = dao.selecionarPrimeiroRegistro(UtilVepXml.getDescritor().getMetadadosRegistro("I001"), new ArrayList<Object>());
		Registro conta = new Registro(abertura.getId(), UtilVepXml.getDescritor().getMetadadosRegistro("I050"));
		// Only COD_CTA is filled; the assertions concern the block openings, not the account.
		conta.getCampo("COD_CTA").setValor("1");
		dao.inserir(conta);

		gerar(escrituracao, "criada.spedfcont");

		List<String> linhas = Files.readAllLines(Paths.get(escrituracao.getLocalizacaoArquivo()), StandardCharsets.ISO_8859_1);
		// I001 now has data, so its indicator must be 0, while block J, untouched since creation,
		// keeps 1.
		assertTrue(linhas.contains("|I001|0|"), String.join("\n", linhas));
		assertTrue(linhas.contains("|J001|1|"), String.join("\n", linhas));
	}

	@Test
	void arquivoAssinadoPeloContadorEPeloDiretorEhTransmitidoEOReciboGravadoAoLado() throws Exception {
		// Reuses the bookkeeping transmitted once per run; the first caller pays for generation,
		// signing and transmission.
		EscrituracaoLRTT escrituracao = transmitida();

		assertEquals(EstadoEscrituracao.TRANSMITIDA, escrituracao.getEstado());
		// The receipt is expected in the same directory as the signed file, under its name with
		// the .REC extension.
		File arquivoRecibo = diretorio.resolve("assinado.REC").toFile();
		// The SHA-1 stored on the bookkeeping must match one computed now from the receipt on
		// disk.
		assertEquals(UtilitarioHash.geraHashSHA1(arquivoRecibo), escrituracao.getHashRecibo());
		Recibo recibo = new Recibo(arquivoRecibo);
		assertTrue(recibo.eValido() && recibo.eValido(escrituracao.getCnpj()));
		// getHashArquivo holds what the file writer returned in gerar.
		assertEquals(escrituracao.getHashArquivo(), recibo.getHashArquivoOriginalTransmitido());
		// os NIs dos certificados dos dois signatários e o resumo do arquivo recebido, assinaturas inclusas
		RegistroRC rc;
		// Only the first line of the receipt is read and parsed as an RC register;
		// try-with-resources closes the file before the assertions.
		try (InputStream entrada = new BufferedInputStream(new FileInputStream(arquivoRecibo))) {
			rc = new RegistroRC(Linha.criar(entrada));
		}
		// Identifiers follow signing order: index 0 is the first signer, whose identifier went
		// into the first certificate's CN, and index 1 is the second.
		assertEquals("52998224725", rc.getNICertificado(0));
		assertEquals("11144477735", rc.getNICertificado(1));
		// Computed from the file's current contents and turned from its text form into bytes, to
		// match the array held in the RC.
		assertArrayEquals(UtilitarioHash.getHashBytes(UtilitarioHash.geraHashSHA1(new File(escrituracao.getLocalizacaoArquivo()))),
				rc.getHashTransmissao());
	}

	@Test
	void reciboDaTransmissaoEhExibidoComOSeuArquivoERecusadoComOutro() throws Exception {
		EscrituracaoLRTT escrituracao = transmitida();
		File recibo = diretorio.resolve("assinado.REC").toFile();

		// First pass: the transmitted file with its own receipt, so the viewer opens and its
		// report component must appear before it is hidden.
		localizarRecibo(new File(escrituracao.getLocalizacaoArquivo()), recibo);
		JDialog exibicao = esperarDialogo(d -> d instanceof DialogVisualizarReciboTransmissao);
		esperar("relatório do recibo", () -> procurar(exibicao, JRVizualisador.class, c -> true));
		// Hidden on the event thread; later searches take only showing dialogs, so they skip it.
		SwingUtilities.invokeAndWait(() -> exibicao.setVisible(false));

		// o arquivo de que o assinado foi gerado: mesma empresa, outro arquivo
		JDialog localizar = localizarRecibo(Paths.get(getClass().getResource("/escrituracao/fcont-geracao.txt").toURI()).toFile(), recibo);
		// A mismatch shows up as a message box titled Erro instead of the viewer.
		JOptionPane erro = mensagem("Erro");
		// Setting the pane's value closes the message as if OK had been pressed.
		SwingUtilities.invokeAndWait(() -> erro.setValue(JOptionPane.OK_OPTION));
		assertEquals(MensagensSistema.MSG_ESCRITURACAO_INVALIDA_RECIBO.getMensagem(), erro.getMessage());
		// The locate dialog stays open after the error, so it is hidden here to keep it out of
		// later searches.
		SwingUtilities.invokeAndWait(() -> localizar.setVisible(false));
	}

	/**
	 * Importa a escrituração de teste num banco novo e gera o seu arquivo de entrega como o job:
	 * M155 e M355, depois o arquivo pelo coordenador da geração.
	 */
	private static EscrituracaoLRTT gerar(String arquivo) throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "precisa de um display (xvfb-run)");
		if (PlataformaPPGD.getPlataforma() == null) {
			Principal.main(new String[0]);
		}
		// importar returns an array whose first element is the new database name.
		String nome = (String) ImportarEscrituracaoTest.importar("fcont-geracao.txt")[0];
		EscrituracaoLRTT escrituracao = new EscrituracaoLRTT();
		escrituracao.setNomeBD(nome);
		escrituracao.setCnpj("11222333000181");
		escrituracao.setUf("DF");
		// GregorianCalendar months are zero-based, so 0 is January and 11 is December: the period
		// is the calendar year 2012.
		escrituracao.setDataInicial(new GregorianCalendar(2012, 0, 1).getTime());
		escrituracao.setDataFinal(new GregorianCalendar(2012, 11, 31).getTime());
		return gerar(escrituracao, arquivo);
	}

	private static EscrituracaoLRTT gerar(EscrituracaoLRTT escrituracao, String arquivo) throws Exception {
		String nome = escrituracao.getNomeBD();
		// The file goes to this path, and the tests read it back through getLocalizacaoArquivo.
		escrituracao.setLocalizacaoArquivo(diretorio.resolve(arquivo).toString());
		// Same order as the job: the derived M155 and M355 are stored in the database before the
		// writer reads the database to produce the file.
		GerarArquivoParaEntrega.obterUnicaInstancia().gerarRegistroM155ComAguarde(escrituracao);
		GerarArquivoParaEntrega.obterUnicaInstancia().gerarRegistroM355ComAguarde(escrituracao);
		// The writer's return value is kept as the file hash, which the receipt test later
		// compares with the receipt.
		escrituracao.setHashArquivo(new FachadaValidador().gerarArquivoParaEntrega(escrituracao.getLocalizacaoArquivo(),
				FabricaDAOEscrituracao.getNomeBanco(nome), UtilVepXml.getDescritor(),
				new CoordenadorGeradorArquivoDefault(new ConfiguracoesCoordenador("configuracoes/configuracoes.coordenador-geracaoarquivo.xml")),
				FabricaDAOEscrituracao.getConfiguracaoCamadaPersistenciaVep(nome), null));
		// The state is set here by hand, because these steps bypass the job.
		escrituracao.setEstado(EstadoEscrituracao.GERADA);
		return escrituracao;
	}

	/**
	 * O arquivo assinado, transmitido pelo diálogo do programa como o usuário: o aviso do
	 * recebimento, Confirmar para imprimir e o recibo exibido (feito uma vez).
	 */
	private static synchronized EscrituracaoLRTT transmitida() throws Exception {
		// Because the method is synchronized and checks for null, the work runs at most once even
		// if tests run concurrently.
		if (transmitida == null) {
			EscrituracaoLRTT escrituracao = assinada();
			new DialogTransmitirEscrituracao().iniciarTransmissao(escrituracao, new JFrame());
			JOptionPane aviso = mensagem("Aviso");
			// The acknowledgment must name the signed file; its full text is the failure message.
			assertTrue(String.valueOf(aviso.getMessage()).contains("assinado.spedfcont foi recebido."), String.valueOf(aviso.getMessage()));
			SwingUtilities.invokeAndWait(() -> aviso.setValue(JOptionPane.OK_OPTION));
			// Confirming the alert leads to the receipt viewer, which must then show its report.
			clicar(esperarDialogo(d -> "Alerta".equals(d.getTitle())), "Confirmar");
			JDialog exibicao = esperarDialogo(d -> d instanceof DialogVisualizarReciboTransmissao);
			esperar("relatório do recibo", () -> procurar(exibicao, JRVizualisador.class, c -> true));
			SwingUtilities.invokeAndWait(() -> exibicao.setVisible(false));
			// Assigned only after every step passed, so a failure leaves it null and the next call
			// tries again.
			transmitida = escrituracao;
		}
		return transmitida;
	}

	/** O arquivo gerado, assinado pelo contador e pelo diretor (feito uma vez). */
	private static synchronized EscrituracaoLRTT assinada() throws Exception {
		if (assinada == null) {
			// Dialogs left open by an earlier failed attempt would otherwise match the searches
			// below, which take the first showing match.
			fecharDialogos();
			EscrituracaoLRTT escrituracao = gerar("assinado.spedfcont");
			List<Assinatura> assinaturas = new ArrayList<Assinatura>();
			// Both signatures go into the same list, one after the other; the state check shows
			// the bookkeeping is ASSINADA after the second.
			assinar(signatario("FULANO DE TAL", "52998224725", "900"), escrituracao, assinaturas);
			assinar(signatario("BELTRANO DA SILVA", "11144477735", "203"), escrituracao, assinaturas);
			assertEquals(EstadoEscrituracao.ASSINADA, escrituracao.getEstado());
			assinada = escrituracao;
		}
		return assinada;
	}

	private static Signatario signatario(String nome, String cpf, String qualificacao) {
		Signatario signatario = new Signatario();
		signatario.setNome(nome);
		signatario.setIdentificador(cpf);
		signatario.setDescricaoQualificacao(qualificacao);
		// The description and the code of the qualification get the same value.
		signatario.setCodigoQualificacao(qualificacao);
		return signatario;
	}

	/** Assina com um certificado do signatário num repositório PKCS12 criado pelo keytool do JDK. */
	private static void assinar(Signatario signatario, EscrituracaoLRTT escrituracao, List<Assinatura> assinaturas)
			throws Exception {
		// One store per signer, named after the identifier, so the two signers never share a file.
		File repositorio = diretorio.resolve(signatario.getIdentificador() + ".p12").toFile();
		// uma tentativa anterior que falhou deixa o repositório, e o keytool não repete o alias
		Files.deleteIfExists(repositorio.toPath());
		// The JDK's own keytool makes an RSA key pair with a 30-day certificate; the CN joins name
		// and identifier with a colon, and the identifiers reappear as NIs in the receipt test.
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-keystore", repositorio.getPath(), "-storetype", "PKCS12", "-storepass", SENHA,
				"-alias", "assinante", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
				"-dname", "CN=" + signatario.getNome() + ":" + signatario.getIdentificador() + ", O=Teste, C=BR").inheritIO().start();
		// Exit code 0 means the store was written; inheritIO sends keytool's output to the test
		// log.
		assertEquals(0, keytool.waitFor());
		AtomicReference<Exception> erro = new AtomicReference<Exception>();
		// Signing blocks on the certificate dialog, so it runs on its own thread; any exception is
		// kept for the check after join.
		Thread assinatura = new Thread(() -> {
			try {
				new AssinadorLRTT().assinar(signatario, escrituracao, assinaturas);
			} catch (Exception e) {
				erro.set(e);
			}
		});
		assinatura.start();
		// The dialog sequence is fixed: open the store, choose the file, give the store password,
		// wait for a selection, press OK, then give the second password.
		JDialog certificados = esperarDialogo(d -> d instanceof DialogoCertificados);
		clicar(certificados, "Abrir repositório...");
		escolherArquivo(repositorio);
		digitarSenha("Repositório de certificados");
		// OK is pressed only once the list has a selected certificate, that is, after the store
		// has been loaded.
		esperar("certificado selecionado", () -> procurar(certificados, javax.swing.JList.class, l -> l.getSelectedValue() != null));
		clicar(certificados, "OK");
		digitarSenha("Mensagem");
		// Waits at most 60 seconds for the signing thread.
		assinatura.join(60000);
		assertNull(erro.get());
	}

	/** Abre Escrituração › Visualizar Recibo e escolhe nele o arquivo e o recibo, depois Exibir. */
	private JDialog localizarRecibo(File arquivo, File recibo) throws Exception {
		// invokeLater, because the action opens a modal dialog that would block invokeAndWait;
		// this is the event source, so the method needs an instance.
		SwingUtilities.invokeLater(() -> new Acoes().actionPerformed(new ActionEvent(this, 0, "visualizarrecibo")));
		JDialog localizar = esperarDialogo(d -> d instanceof DialogLocalizarReciboEArquivo);
		// Waits until both Localizar... buttons exist: the first chooses the bookkeeping file and
		// the second the receipt.
		List<AbstractButton> localizarArquivos = esperar("botões Localizar...", () -> {
			List<AbstractButton> botoes = procurarBotoes(localizar, "Localizar...");
			return botoes.size() == 2 ? botoes : null;
		});
		clicar(localizar, localizarArquivos.get(0));
		escolherArquivo(arquivo);
		clicar(localizar, localizarArquivos.get(1));
		escolherArquivo(recibo);
		clicar(localizar, "Exibir");
		return localizar;
	}

	/** O painel da mensagem que aparecer com o título dado. */
	private static JOptionPane mensagem(String titulo) throws Exception {
		// Takes the first showing dialog whose title equals titulo exactly, then the JOptionPane
		// inside it.
		JDialog dialogo = esperarDialogo(d -> titulo.equals(d.getTitle()));
		return esperar("mensagem " + titulo, () -> procurar(dialogo, JOptionPane.class, c -> true));
	}

	private static void digitarSenha(String titulo) throws Exception {
		JOptionPane painel = mensagem(titulo);
		JPasswordField senha = esperar("campo da senha", () -> procurar(painel, JPasswordField.class, c -> true));
		// The text and the value are set in one event-thread task, so the pane closes with the
		// password already in the field.
		SwingUtilities.invokeAndWait(() -> {
			senha.setText(SENHA);
			painel.setValue(JOptionPane.OK_OPTION);
		});
	}

	private static void clicar(Container janela, String texto) throws Exception {
		// Only a button that is showing and whose text equals texto counts.
		clicar(janela, esperar("botão " + texto, () -> procurar(janela, AbstractButton.class, b -> texto.equals(b.getText()) && b.isShowing())));
	}

	private static void clicar(Container janela, AbstractButton botao) {
		// Queued and not waited for, since a click may open a modal dialog that blocks the event
		// thread until it closes.
		SwingUtilities.invokeLater(botao::doClick);
	}

	/**
	 * Collects, depth-first, every button whose text equals texto; the children of a matching
	 * button are not searched.
	 */
	private static List<AbstractButton> procurarBotoes(Container raiz, String texto) {
		List<AbstractButton> botoes = new ArrayList<AbstractButton>();
		for (Component filho : raiz.getComponents()) {
			if (filho instanceof AbstractButton && texto.equals(((AbstractButton) filho).getText())) {
				botoes.add((AbstractButton) filho);
			} else if (filho instanceof Container) {
				botoes.addAll(procurarBotoes((Container) filho, texto));
			}
		}
		return botoes;
	}

	/** Escolhe o arquivo no seletor de arquivos que estiver aberto. */
	private static void escolherArquivo(File arquivo) throws Exception {
		// First finds a showing dialog that contains a JFileChooser, then takes the chooser from
		// that dialog.
		JFileChooser escolha = procurar(esperarDialogo(d -> procurar(d, JFileChooser.class, c -> true) != null), JFileChooser.class, c -> true);
		SwingUtilities.invokeAndWait(() -> {
			escolha.setSelectedFile(arquivo);
			escolha.approveSelection();
		});
		// Polls at most 50 × 100 ms = 5 s for the chooser to close, and returns without an error
		// if it is still showing.
		for (int tentativa = 0; tentativa < 50 && escolha.isShowing(); tentativa++) {
			Thread.sleep(100);
		}
	}

	private static JDialog esperarDialogo(Predicate<JDialog> condicao) throws Exception {
		return esperar("diálogo", () -> {
			// Window.getWindows order decides which of several matching dialogs is returned.
			for (Window janela : Window.getWindows()) {
				if (janela instanceof JDialog && janela.isShowing() && condicao.test((JDialog) janela)) {
					return (JDialog) janela;
				}
			}
			return null;
		});
	}

	/**
	 * Repete a busca na linha de eventos do Swing até ela achar algo, por até 30 s: as janelas
	 * aparecem e se montam no seu tempo, mais devagar numa máquina ocupada.
	 */
	private static <T> T esperar(String oQue, Supplier<T> busca) throws Exception {
		// A list serves as a holder that the event-thread lambda can write into.
		List<T> achado = new ArrayList<T>(1);
		// 300 attempts with a 100 ms sleep each give about 30 s, plus the time each search takes.
		for (int tentativa = 0; tentativa < 300; tentativa++) {
			// The search runs on the event thread, so component trees are read while Swing is not
			// changing them.
			SwingUtilities.invokeAndWait(() -> achado.add(busca.get()));
			if (achado.get(0) != null) {
				return achado.get(0);
			}
			// Cleared, so index 0 holds the next attempt's result.
			achado.clear();
			Thread.sleep(100);
		}
		throw new AssertionError(oQue + " não apareceu");
	}

	/** Fecha os diálogos que uma tentativa anterior, que falhou, deixou abertos. */
	private static void fecharDialogos() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window janela : Window.getWindows()) {
				if (janela instanceof JDialog && janela.isShowing()) {
					janela.dispose();
				}
			}
		});
	}

	/**
	 * Depth-first: each child is tested before its descendants, and the first match in child order
	 * is returned; returns null if nothing matches.
	 */
	private static <T> T procurar(Container raiz, Class<T> tipo, Predicate<T> condicao) {
		for (Component filho : raiz.getComponents()) {
			if (tipo.isInstance(filho) && condicao.test(tipo.cast(filho))) {
				return tipo.cast(filho);
			}
			T achado = filho instanceof Container ? procurar((Container) filho, tipo, condicao) : null;
			if (achado != null) {
				return achado;
			}
		}
		return null;
	}
}
