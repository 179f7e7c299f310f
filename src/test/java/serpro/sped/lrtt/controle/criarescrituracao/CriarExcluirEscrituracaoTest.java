package serpro.sped.lrtt.controle.criarescrituracao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import serpro.sped.lrtt.Principal;
import serpro.sped.lrtt.controle.excluirescrituracao.ControleExcluirEscrituracao;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.master.EstadoEscrituracao;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.sistema.util.UtilVepXml;

/**
 * Criação e exclusão de uma escrituração pelos controles, na ordem em que o diálogo de criação e a
 * exclusão os chamam: a entrada no master e o banco da escrituração aparecem e somem.
 * <p>
 * A exclusão procura o banco pelo diretório de trabalho ("banco/…"), que um teste não muda: o
 * programa roda num processo com um diretório de trabalho temporário.
 */
class CriarExcluirEscrituracaoTest {

	@TempDir
	Path diretorio;

	@Test
	void criadaTemEntradaNoMasterEBancoQueAExclusaoApaga() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "precisa de um display (xvfb-run)");
		Path saida = diretorio.resolve("saida.txt");
		// Runs this class's own main in a child process whose working directory is the temporary
		// directory.
		Process programa = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), CriarExcluirEscrituracaoTest.class.getName())
				.directory(diretorio.toFile()).redirectErrorStream(true).redirectOutput(saida.toFile()).start();
		// Waits up to 120 s. destroyForcibly ends a process that hung and has no effect on one
		// that already ended.
		boolean terminou = programa.waitFor(120, TimeUnit.SECONDS);
		programa.destroyForcibly();
		// The child's output is the failure message for both checks.
		assertTrue(terminou, new String(Files.readAllBytes(saida), StandardCharsets.UTF_8));
		assertEquals(0, programa.exitValue(), new String(Files.readAllBytes(saida), StandardCharsets.UTF_8));
	}

	/**
	 * O programa, iniciado no diretório de trabalho do processo: cria, confere e exclui.
	 */
	public static void main(String[] args) {
		// Catches Throwable so failed assertions also end with exit code 1. Exiting is needed
		// because the Swing threads would keep the process running.
		try {
			Principal.main(args);
			EscrituracaoLRTT escrituracao = new EscrituracaoLRTT();
			escrituracao.setCnpj("11222333000181");
			escrituracao.setNomeContribuinte("Empresa Um");
			escrituracao.setUf("DF");
			// GregorianCalendar months start at 0, so 0 is January and 11 is December.
			escrituracao.setDataInicial(new GregorianCalendar(2012, 0, 1).getTime());
			escrituracao.setDataFinal(new GregorianCalendar(2012, 11, 31).getTime());
			ControleCriarEscrituracao criar = ControleCriarEscrituracao.obterUnicaInstancia();
			// The escrituração must not exist yet, or creating it would not be what this run
			// checks.
			assertFalse(criar.existeEscrituracao(escrituracao));

			criar.criarEscrituracaoComAguarde(escrituracao);
			EscrituracaoLRTT criada = criar.recuperaEscrituracaoCriada(escrituracao);
			assertEquals(EstadoEscrituracao.EM_EDICAO, criada.getEstado());
			// Resolved against the child's working directory, the same place the exclusion looks.
			File banco = new File("banco", criada.getNomeBD());
			assertTrue(banco.isDirectory());
			assertEquals("Empresa Um", FabricaDAOEscrituracao.getIRegistroDAO(criada.getNomeBD())
					.selecionarPrimeiroRegistro(UtilVepXml.getDescritor().getMetadadosRegistro("0000"), new ArrayList<>())
					.getCampo("NOME").getValor());

			ControleExcluirEscrituracao.getSingleton().efetuaExclusaoComAguarde(criada);
			// After exclusion both the master entry and the database directory are gone.
			assertNull(criar.recuperaEscrituracaoCriada(escrituracao));
			assertFalse(banco.exists());
			System.exit(0);
		} catch (Throwable e) {
			e.printStackTrace();
			System.exit(1);
		}
	}
}
