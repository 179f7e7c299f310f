/*
 * Tests the backup of an escrituração and its restore after deletion by calling the controls
 * directly from a script that runs in a separate JVM. The @BeforeAll method starts that JVM with
 * the same java binary and class path and with the JUnit temporary directory as its working
 * directory. It then waits for the script and loads the resultado.properties file the script
 * writes there, so each test only checks properties. The script runs its steps in a fixed order
 * (create, back up, delete, restore, restore again onto an occupied destination, read a damaged
 * copy), so each later property depends on the earlier steps having run.
 */
package serpro.sped.lrtt.controle.copiaseguranca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static serpro.sped.lrtt.EscrituracaoDeExemplo.criar;
import static serpro.sped.lrtt.EscrituracaoDeExemplo.naEdt;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;

import serpro.sped.lrtt.Principal;
import serpro.sped.lrtt.controle.copiaseguranca.arquivos.ControleObterArquivos;
import serpro.sped.lrtt.controle.copiaseguranca.validacoes.ControleValidarRequisitosCopiaSeguranca;
import serpro.sped.lrtt.controle.excluirescrituracao.ExcluirEscrituracaoEArquivos;
import serpro.sped.lrtt.controle.restaurarcopiaseguranca.validacoes.ControleValidarRestaurarCopiaSeguranca;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.persistencia.dao.master.FabricaDAOMaster;
import serpro.sped.lrtt.sistema.arquivo.zip.Zip;
import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;
import serpro.sped.lrtt.sistema.util.UtilVepXml;

/**
 * Cópia de segurança de uma escrituração e a sua restauração depois de excluída, pelos controles
 * como o programa os liga após as janelas de escolha. Os controles acham os bancos em "banco/"
 * relativo ao diretório de trabalho, o mesmo do banco embutido; por isso o roteiro corre num
 * processo à parte, com um diretório de trabalho temporário. Precisa de display (xvfb-run).
 */
class CopiaSegurancaTest {

	/**
	 * Shared by the static setup and the child process, whose working directory it becomes, so
	 * banco/, copia.bakspedfcont, saida.txt and resultado.properties all land here.
	 */
	@TempDir
	static Path diretorio;

	private static Properties resultado = new Properties();

	@BeforeAll
	static void roteiroNumProcessoComODiretorioDeTrabalhoTemporario() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "precisa de um display (xvfb-run)");
		// Output and errors go to saida.txt rather than a pipe, so the child cannot block on a
		// full pipe while the parent waits.
		Process processo = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), Roteiro.class.getName()).directory(diretorio.toFile())
				.redirectErrorStream(true).redirectOutput(diretorio.resolve("saida.txt").toFile()).start();
		// waitFor returns false after five minutes, and the assertion then fails without asking
		// for the exit value.
		assertTrue(processo.waitFor(5, TimeUnit.MINUTES));
		String saida = new String(Files.readAllBytes(diretorio.resolve("saida.txt")));
		// The child's captured output becomes the failure message, so whatever the script printed
		// explains a non-zero exit.
		assertEquals(0, processo.exitValue(), saida);
		try (FileInputStream entrada = new FileInputStream(diretorio.resolve("resultado.properties").toFile())) {
			resultado.load(entrada);
		}
	}

	@Test
	void copiaGuardaOBancoEOControleERestauraOMasterEOBancoDaEscrituracaoExcluida() {
		String nomeBD = resultado.getProperty("nomeBD");
		String entradas = resultado.getProperty("entradas");
		// entradas is the comma-joined list of zip entry names; the control file must be one whole
		// entry, and the database must appear under a seg0 folder, where Derby keeps a database's
		// data files.
		assertTrue(Arrays.asList(entradas.split(",")).contains(ArquivoControleCopiaSeguranca.NOME_ARQUIVO_CONTROLE), entradas);
		assertTrue(entradas.contains(nomeBD + "/seg0/"), entradas);
		// false means banco/<nomeBD> no longer exists after deletion, and the empty string means
		// the master lists no escrituração at all.
		assertEquals("false", resultado.getProperty("bancoAposExcluir"));
		assertEquals("", resultado.getProperty("masterAposExcluir"));
		// After the restore the master holds exactly this escrituração again, and its M020 still
		// carries the 01 inserted before the backup.
		assertEquals(nomeBD, resultado.getProperty("masterAposRestaurar"));
		assertEquals("01", resultado.getProperty("qualificacaoRestaurada"));
	}

	@Test
	void recusarSobrescreverUmArquivoDoDestinoMantemAEscrituracaoQueSeriaSubstituida() {
		// The second restore accepted replacing the escrituração but answered No to overwriting
		// the file in destino, and the master still lists only the original nomeBD.
		assertEquals(resultado.getProperty("nomeBD"), resultado.getProperty("masterAposRecusarSobrescrever"));
	}

	@Test
	void copiaComOHashDoControleAlteradoEhRecusadaComoCorrompida() {
		// The expected text is the recovery error format filled with the corrupted-copy message,
		// which the script stores when reading the damaged copy throws ExcecaoArquivo.
		assertEquals(String.format(MensagensSistema.MSG_ERRO_RECUPERANDO_COPIA_SEGURANCA.getMensagem(),
				MensagensSistema.MSG_ARQUIVO_COPIA_SEGURANCA_CORROMPIDO.getMensagem()), resultado.getProperty("copiaDanificada"));
	}

	/** O roteiro, no processo à parte. */
	public static class Roteiro {

		public static void main(String[] args) throws Exception {
			Properties r = new Properties();
			// Starts the application in this process so the controls find their platform; the
			// responder thread starts next, since the message dialogs the controls open are closed
			// only by it.
			Principal.main(new String[0]);
			responderMensagens();
			DescritorEscrituracao descritor = UtilVepXml.getDescritor();

			EscrituracaoLRTT escrituracao = criar("33444555000172", "Empresa da Copia", 2020);
			r.setProperty("nomeBD", escrituracao.getNomeBD());
			IRegistroDAO dao = FabricaDAOEscrituracao.getIRegistroDAO(escrituracao.getNomeBD());
			// An M020 with QUALI_PJ 01 is added under the existing M001 record, giving the backup
			// a value that the restored database must return.
			Registro m001 = dao.selecionarPrimeiroRegistro(descritor.getMetadadosRegistro("M001"), new ArrayList<Object>());
			Registro m020 = new Registro(m001.getId(), descritor.getMetadadosRegistro("M020"));
			m020.setId(2L);
			m020.getCampo("QUALI_PJ").setValor("01");
			dao.inserir(m020);

			// gerar (ControleCopiaSeguranca.gerarCopiaSeguranca, escolhidos a escrituração e o destino)
			naEdt(() -> {
				// The sequence the program runs after its dialogs: check prerequisites, add every
				// file this escrituração's backup needs, then write the archive; naEdt rethrows
				// any failure, which ends the script.
				ControleValidarRequisitosCopiaSeguranca.getSingleton().validarPreRequisitosCopiaSeguranca(escrituracao);
				ControleGerarCopiaSeguranca gerar = ControleGerarCopiaSeguranca.getNovaInstancia();
				for (DadosArquivoCopiaSeguranca arquivo : ControleObterArquivos.getSingleton().getArquivosCopiaSeguranca(escrituracao)) {
					gerar.incluirArquivoParaCompactar(arquivo);
				}
				gerar.gerarCopiaSeguranca(escrituracao, "copia");
			});
			// The archive is read back as copia.bakspedfcont in the working directory, the given
			// name plus the backup extension.
			r.setProperty("entradas", String.join(",", Zip.getFileNames("copia.bakspedfcont")));

			ExcluirEscrituracaoEArquivos.obterUnicaInstancia().excluirEscrituracaoEArquivos(escrituracao);
			r.setProperty("bancoAposExcluir", String.valueOf(new File("banco", escrituracao.getNomeBD()).exists()));
			r.setProperty("masterAposExcluir", nomesNoMaster());

			// restaurar (ControleRestaurarCopiaSeguranca e o Ok de DialogExibirEscrituracaoLRTTRestaurarCopia)
			naEdt(() -> {
				ControleValidarRestaurarCopiaSeguranca restaurar = ControleValidarRestaurarCopiaSeguranca.obterUnicaInstancia();
				// The control file is read from the archive first; the same call is the one that
				// must reject the damaged copy later.
				ArquivoControleCopiaSeguranca controle = restaurar.obterArquivoControleCopiaSeguranca(new File("copia.bakspedfcont").getCanonicalPath());
				// createTempFile gives a new, unique path in the working directory, so no file
				// from the copy already exists at this destination.
				restaurar.restaurarCopiaSeguranca(controle, File.createTempFile("spedlrtt", "", new File(".")).getCanonicalPath());
			});
			r.setProperty("masterAposRestaurar", nomesNoMaster());
			r.setProperty("qualificacaoRestaurada", FabricaDAOEscrituracao.getIRegistroDAO(escrituracao.getNomeBD())
					.selecionarPrimeiroRegistro(descritor.getMetadadosRegistro("M020"), new ArrayList<>()).getCampo("QUALI_PJ").getValor());

			// a mesma cópia outra vez, num destino que já tem um dos seus arquivos: aceita substituir a
			// escrituração restaurada e recusa sobrescrever o arquivo
			naEdt(() -> {
				ControleValidarRestaurarCopiaSeguranca restaurar = ControleValidarRestaurarCopiaSeguranca.obterUnicaInstancia();
				ArquivoControleCopiaSeguranca controle = restaurar.obterArquivoControleCopiaSeguranca(new File("copia.bakspedfcont").getCanonicalPath());
				// An empty file named like the first file in the copy makes the restore meet an
				// existing file; the responder answers No to MSG_ARQ_JA_EXISTE and accepts the
				// other questions, including replacing the restored escrituração.
				File existente = new File("destino", controle.getListaArquivosCopia().get(0).getNomeArquivoNoZip());
				existente.getParentFile().mkdirs();
				existente.createNewFile();
				restaurar.restaurarCopiaSeguranca(controle, new File("destino").getCanonicalPath());
			});
			r.setProperty("masterAposRecusarSobrescrever", nomesNoMaster());

			// a mesma cópia com o hash gravado no início do controle alterado
			try (ZipFile copia = new ZipFile("copia.bakspedfcont");
					ZipOutputStream danificada = new ZipOutputStream(new FileOutputStream("danificada.bakspedfcont"))) {
				// Every entry is copied unchanged except the control file, whose first byte
				// becomes 'x', altering the hash stored at its start while the zip stays readable.
				for (ZipEntry entrada : Collections.list(copia.entries())) {
					byte[] dados = copia.getInputStream(entrada).readAllBytes();
					if (entrada.getName().equals(ArquivoControleCopiaSeguranca.NOME_ARQUIVO_CONTROLE)) {
						dados[0] = 'x';
					}
					// Fresh ZipEntry objects let the stream compute sizes and checksums for the
					// rewritten data.
					danificada.putNextEntry(new ZipEntry(entrada.getName()));
					danificada.write(dados);
					danificada.closeEntry();
				}
			}
			try {
				// Only reading the control file is tried; aceita is stored if that succeeds, the
				// exception message otherwise.
				ControleValidarRestaurarCopiaSeguranca.obterUnicaInstancia().obterArquivoControleCopiaSeguranca(new File("danificada.bakspedfcont").getCanonicalPath());
				r.setProperty("copiaDanificada", "aceita");
			} catch (ExcecaoArquivo e) {
				r.setProperty("copiaDanificada", e.getMessage());
			}

			try (FileOutputStream saida = new FileOutputStream("resultado.properties")) {
				r.store(saida, null);
			}
			// The application's windows keep the JVM running, so the script ends it explicitly; a
			// failure before this point writes no resultado.properties and fails the parent's
			// checks instead.
			System.exit(0);
		}

		private static String nomesNoMaster() throws Exception {
			StringBuilder nomes = new StringBuilder();
			// Names are appended with no separator: an empty master gives an empty string, and a
			// master holding only this escrituração gives exactly its nomeBD.
			for (EscrituracaoLRTT escrituracao : FabricaDAOMaster.getSingleton().selecionarTodasEscrituracoes()) {
				nomes.append(escrituracao.getNomeBD());
			}
			return nomes.toString();
		}

		/** Responde Ok (ou a primeira opção) a cada mensagem que os controles mostram; Não a sobrescrever um arquivo. */
		private static void responderMensagens() {
			// Every 300 ms it scans all windows for a showing dialog whose content pane starts
			// with a JOptionPane, the layout of the dialogs JOptionPane builds.
			Thread resposta = new Thread(() -> {
				while (true) {
					for (Window janela : Window.getWindows()) {
						if (janela instanceof JDialog && janela.isShowing()
								&& ((JDialog) janela).getContentPane().getComponent(0) instanceof JOptionPane) {
							JOptionPane mensagem = (JOptionPane) ((JDialog) janela).getContentPane().getComponent(0);
							System.out.println("mensagem: " + mensagem.getMessage());
							Object[] opcoes = mensagem.getOptions();
							// Setting the value closes a JOptionPane dialog. The file-exists
							// question gets NO_OPTION, a pane with standard buttons (null options)
							// gets OK_OPTION, and a pane with its own options gets the first one.
							Object escolha = MensagensSistema.MSG_ARQ_JA_EXISTE.getMensagem().equals(mensagem.getMessage()) ? Integer.valueOf(JOptionPane.NO_OPTION)
									: opcoes == null ? Integer.valueOf(JOptionPane.OK_OPTION) : opcoes[0];
							SwingUtilities.invokeLater(() -> mensagem.setValue(escolha));
						}
					}
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						return;
					}
				}
			});
			// Daemon, so this endless loop never keeps the JVM alive by itself.
			resposta.setDaemon(true);
			resposta.start();
		}
	}
}
