/*
 * Exercises block-by-block import against a real Derby database without the dialogs: the file is
 * scanned for its block openings, every block is chosen, and the validator imports them into a
 * newly created escrituração database. importar does this for one test file and returns the
 * database name with the inconsistencies keyed by message identifier. The tests check the stored
 * record counts or those inconsistencies. Two further tests call the pieces directly: the period
 * rules of record 0000 on an unreadable date, and the block scan of a file whose CR and LF fall
 * into different reads.
 */
package serpro.sped.lrtt.controle.importacao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.fachada.FachadaCamadaDePersistencia;
import br.gov.serpro.vepxml.validador.coordenador.CoordenadorImportacaoBlocos;
import br.gov.serpro.vepxml.validador.coordenador.configuracao.ConfiguracoesCoordenador;
import br.gov.serpro.vepxml.validador.entidades.BlocoAImportar;
import br.gov.serpro.vepxml.validador.fachada.FachadaValidador;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorEstruturaDoRegistro;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro.RegraRegistro0000DataMaxima;
import serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro.RegraRegistro0000DataMinima;
import serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro.RegraRegistro0000PeriodoEscrituracao;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.sistema.util.UtilVepXml;

/**
 * Importação por blocos de um arquivo, como ControleImportarEscrituracao a faz (sem os diálogos):
 * leitura das aberturas de blocos, todos escolhidos, e importação para o banco de uma escrituração
 * nova, num Derby real.
 */
public class ImportarEscrituracaoTest {

	@TempDir
	static Path diretorio;

	@BeforeAll
	static void bancosNoDiretorioTemporario() {
		// o Derby lê o diretório dos bancos uma vez por processo; outro teste pode já tê-lo fixado
		if (System.getProperty("derby.system.home") == null) {
			System.setProperty("derby.system.home", diretorio.toString());
		}
	}

	/**
	 * Cria o banco de uma escrituração e importa nele o arquivo de teste dado.
	 *
	 * @return {nome do banco, inconsistências por identificador}
	 */
	public static Object[] importar(String arquivo) throws Exception {
		// The resource must sit on the file system, because its path is handed on as a file name.
		String caminho = new File(ImportarEscrituracaoTest.class.getResource("/escrituracao/" + arquivo).toURI()).getPath();
		// Creates the escrituração database from the descriptor; the returned name identifies it
		// in every later DAO call.
		String nome = FachadaCamadaDePersistencia.getSingleton().criarPersistencia(UtilVepXml.getDescritor(),
				FabricaDAOEscrituracao.getConfiguracaoCamadaPersistenciaVep(null), FabricaDAOEscrituracao.CAMINHO_QUERIES_XML);
		// Blocks the scan looks for; the same list then decides which blocks are imported.
		List<Character> blocos = Arrays.asList('0', 'I', 'J', 'M');
		LeituraDeBlocos leitura;
		try (FileInputStream entrada = new FileInputStream(caminho)) {
			leitura = new LeituraDeBlocos(entrada.getChannel(), blocos);
			// run is called on this thread, so the scan has finished before the channel is closed.
			leitura.run();
		}
		// The scan reports whether the line breaks were consistent, and the import is attempted
		// only on a file that passed.
		assertTrue(leitura.isQuebrasDeLinhaOK());
		List<BlocoAImportar> escolhidos = new ArrayList<BlocoAImportar>();
		// Every block found is chosen, as if all were ticked in the selection dialog.
		for (char bloco : blocos) {
			escolhidos.add(leitura.getBlocos().get(bloco));
		}
		// The coordinator limits the import to the chosen blocks; the result maps each message
		// identifier to its inconsistencies.
		Map<String, List<Inconsistencia>> inconsistencias = FachadaValidador.importarEscrituracao(caminho,
				UtilVepXml.getDescritor(),
				new CoordenadorImportacaoBlocos(new ConfiguracoesCoordenador("configuracoes/configuracoes.coordenador.xml"), escolhidos),
				FabricaDAOEscrituracao.getNomeBanco(nome), 100, 100, FabricaDAOEscrituracao.getConfiguracaoCamadaPersistenciaVep(nome),
				null);
		return new Object[] { nome, inconsistencias };
	}

	@Test
	@SuppressWarnings("unchecked")
	void arquivoValidoEhImportadoComTodosOsRegistrosNoBanco() throws Exception {
		Object[] importacao = importar("fcont-valida.txt");

		// An empty map prints as {}: the file raised no inconsistency at all.
		assertEquals("{}", importacao[1].toString());
		IRegistroDAO dao = FabricaDAOEscrituracao.getIRegistroDAO((String) importacao[0]);
		// The counts match the records in fcont-valida.txt, and DT_FIN is kept as the ddMMyyyy
		// text of the file.
		assertEquals(12, dao.recuperarQuantidade(UtilVepXml.getDescritor().getMetadadosRegistro("I050")));
		assertEquals(2, dao.recuperarQuantidade(UtilVepXml.getDescritor().getMetadadosRegistro("J930")));
		assertEquals(2, dao.recuperarQuantidade(UtilVepXml.getDescritor().getMetadadosRegistro("I155")));
		assertEquals("31122012", dao.selecionarPrimeiroRegistro(UtilVepXml.getDescritor().getMetadadosRegistro("0000"),
				new ArrayList<Object>()).getCampo("DT_FIN").getValor());
	}

	@Test
	@SuppressWarnings("unchecked")
	void arquivoComErrosTrazAsInconsistenciasDasRegrasDeLeituraComAsSuasMensagens() throws Exception {
		Map<String, List<Inconsistencia>> inconsistencias = (Map<String, List<Inconsistencia>>) importar("fcont-com-erros.txt")[1];

		// The exact key set: each of these rules fires on fcont-com-erros.txt, and no other does.
		assertEquals(new HashSet<String>(Arrays.asList("MSG_ESTRUTURA_INVALIDA", "MSG_NIVEL_MAIOR_QUE_UM", "MSG_VALIDACAO_SALDO_FINAL",
				"MSG_VALIDA_CPF", "MSG_OBRIGATORIO_CONTADOR", "MSG_ERRO_QUANTIDADE_CAMPOS_INVALIDA")), inconsistencias.keySet());
		for (List<Inconsistencia> doIdentificador : inconsistencias.values()) {
			Inconsistencia inconsistencia = doIdentificador.get(0);
			// The identifier must have been resolved to message text rather than left as the
			// message.
			assertNotEquals(inconsistencia.getIdentificador(), inconsistencia.getMensagem());
		}
		Inconsistencia saldo = inconsistencias.get("MSG_VALIDACAO_SALDO_FINAL").get(0);
		assertEquals("I155", saldo.getNomeRegistro());
		assertEquals(21, saldo.getLinhaArquivo());
		assertEquals("Saldo final diferente de (saldo inicial + débitos - créditos).", saldo.getMensagem());
		assertEquals("Número de Campos", inconsistencias.get("MSG_ERRO_QUANTIDADE_CAMPOS_INVALIDA").get(0).getIdentificadorCampo());
	}

	@Test
	@SuppressWarnings("unchecked")
	void arquivoQueComecaAntesDe2012EhRecusadoPelaRegraDaDataMinima() throws Exception {
		// o 0000 recusado fica na sessão para as regras de leitura dos registros seguintes (M020)
		Map<String, List<Inconsistencia>> inconsistencias = (Map<String, List<Inconsistencia>>) importar("fcont-exemplo.txt")[1];

		// Only the first inconsistency is checked; its expected value states the rule's limit.
		assertEquals("DT_INI >= 01/01/2012", inconsistencias.get("MSG_DATA_MINIMA").get(0).getValorEsperado());
	}

	@Test
	void regrasDoPeriodoDoRegistro0000DeixamUmaDataIlegivelParaAVerificacaoDoCampo() throws Exception {
		// DT_INI 0101 is too short to read as a date and DT_FIN is empty; each period rule must
		// return nothing, leaving the field's own format check to report them.
		Registro abertura = new Registro(0L, UtilVepXml.getDescritor().getMetadadosRegistro("0000"));
		abertura.getCampo("DT_INI").setValor("0101");
		abertura.getCampo("DT_FIN").setValor("");
		for (IValidadorEstruturaDoRegistro regra : Arrays.asList(new RegraRegistro0000DataMinima(), new RegraRegistro0000DataMaxima(),
				new RegraRegistro0000PeriodoEscrituracao())) {
			assertEquals(0, regra.validarRegistro(abertura).size());
		}
	}

	@Test
	void quebraDeLinhaDivididaEntreDuasLeiturasDoArquivoContaComoUmaLinha() throws Exception {
		// o CR da última linha do bloco I é o último byte da primeira leitura (32768 bytes) e o LF,
		// o primeiro da seguinte
		StringBuilder texto = new StringBuilder("|0000|X|\r\n|I001|0|\r\n");
		int linhas = 2;
		// Each I050 line has 100 bytes (6 + 91 + 3) and is added while the text is under 32567
		// bytes: from the 20 bytes of the first two lines, 326 lines bring it to 32620, and linhas
		// ends at 328.
		for (; texto.length() < 32767 - 200; linhas++) {
			texto.append("|I050|").append("x".repeat(91)).append("|\r\n");
		}
		texto.append("|I050|").append("x".repeat(32767 - texto.length() - 1)).append("|\r\n|J001|0|\r\n|M001|0|\r\n");
		Path arquivo = Files.write(diretorio.resolve("bloco-i-grande.txt"), texto.toString().getBytes(StandardCharsets.US_ASCII));

		LeituraDeBlocos leitura;
		try (FileInputStream entrada = new FileInputStream(arquivo.toFile())) {
			leitura = new LeituraDeBlocos(entrada.getChannel(), Arrays.asList('0', 'I', 'J', 'M'));
			leitura.run();
		}

		assertEquals(linhas + 2, leitura.getBlocos().get('J').getNumeroLinhaAbertura());
		assertEquals(linhas + 3, leitura.getBlocos().get('M').getNumeroLinhaAbertura());
	}
}
