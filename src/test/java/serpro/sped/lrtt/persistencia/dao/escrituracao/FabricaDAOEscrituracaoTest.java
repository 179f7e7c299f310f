/*
 * Runs the register database of a bookkeeping file on a real embedded Derby in a temporary
 * directory. Each test creates a fresh database through FachadaCamadaDePersistencia and reaches it
 * through FabricaDAOEscrituracao by the returned name. The tests work on M025 registers built by
 * m025. They cover the named queries and views of a new database, loading through a temporary
 * batch file, and detection of a row changed outside the DAO.
 */
package serpro.sped.lrtt.persistencia.dao.escrituracao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.serpro.bdembutido.querydinamica.filtro.EnumComparadores;
import br.gov.serpro.bdembutido.querydinamica.filtro.ParametroFiltro;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.fachada.FachadaCamadaDePersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import serpro.sped.lrtt.controle.insercaolote.ControleInsercaoLote;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.sistema.util.UtilVepXml;

/**
 * Banco de registros de uma escrituração num Derby real, num diretório temporário.
 */
class FabricaDAOEscrituracaoTest {

	@TempDir
	static Path diretorio;

	@BeforeAll
	static void bancosNoDiretorioTemporario() {
		// o Derby lê o diretório dos bancos uma vez por processo; outro teste pode já tê-lo fixado
		if (System.getProperty("derby.system.home") == null) {
			// Relative database names such as banco/<nome> are created under this directory, which
			// the raw JDBC URL in the corruption test depends on.
			System.setProperty("derby.system.home", diretorio.toString());
		}
	}

	private static String criarBanco() throws Exception {
		// Returns the name of the newly created database; every later DAO lookup and the JDBC URL
		// are built from it.
		return FachadaCamadaDePersistencia.getSingleton().criarPersistencia(UtilVepXml.getDescritor(),
				FabricaDAOEscrituracao.getConfiguracaoCamadaPersistenciaVep(null), FabricaDAOEscrituracao.CAMINHO_QUERIES_XML);
	}

	private static Registro m025(String conta, String centroCustos, String saldo) {
		// Every register gets id 1, the same reference account, the same value in both balances
		// and debit indicators, so callers vary only account, cost centre and balance.
		Registro registro = new Registro(1L, UtilVepXml.getDescritor().getMetadadosRegistro("M025"));
		registro.getCampo("COD_CTA").setValor(conta);
		registro.getCampo("COD_CCUS").setValor(centroCustos);
		registro.getCampo("COD_CTA_REF").setValor("1.01.01.01.00");
		registro.getCampo("VL_SLD_FIN_FC").setValor(saldo);
		registro.getCampo("IND_DC_FIN_FC").setValor("D");
		registro.getCampo("VL_SLD_FIN_SOC").setValor(saldo);
		registro.getCampo("IND_DC_FIN_SOC").setValor("D");
		return registro;
	}

	@Test
	void bancoCriadoTemAsVisoesERegistrosVoltamPorConsultaNomeada() throws Exception {
		String nome = criarBanco();
		IRegistroDAO dao = FabricaDAOEscrituracao.getIRegistroDAO(nome);
		assertEquals(nome, dao.getNomeBanco());

		for (String visao : Arrays.asList("ViewValidadeContas", "ViewLancamentosFiscais", "ViewRegI155", "ViewRegM025")) {
			// Each view must already return at least one row in a new database; the view name is
			// passed as the assertion message to show which one failed.
			assertTrue(dao.executarPesquisa("Selecionar" + visao, new ArrayList<ParametroCampoValor>()).hasNext(), visao);
		}

		dao.inserir(m025("1101", "CC1", "1500,5"));
		dao.inserir(m025("1101", "CC2", "20"));

		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
		parametros.add(new ParametroCampoValor("COD_CTA", "1101"));
		parametros.add(new ParametroCampoValor("COD_CCUS", "CC1"));
		MetadadosRegistro metadadosM025 = UtilVepXml.getDescritor().getMetadadosRegistro("M025");
		// Both inserted registers share account 1101, so the cost centre parameter is what narrows
		// the result to the single CC1 row.
		IIteradorRegistro lidos = dao.executarPesquisa(metadadosM025, "M025CodCtaCodCcus", parametros);
		Registro lido = lidos.next();
		assertFalse(lidos.hasNext());
		// The balance stored as 1500,5 comes back with two decimal places.
		assertEquals("1500,50", lido.getCampo("VL_SLD_FIN_FC").getValor());
		assertEquals(Long.valueOf(1), lido.getId());

		// a visão lê as tabelas dos registros
		Registro daVisao = dao.executarPesquisa("SelecionarViewRegM025", null).next();
		// The view row's TABLENAME column names the view itself, in upper case.
		assertEquals("VIEWREGM025", daVisao.getCampo("TABLENAME").getValor());

		// METAINF conta os registros de cada tabela, como a importação a consulta
		List<ParametroFiltro> filtro = new ArrayList<ParametroFiltro>();
		filtro.add(new ParametroFiltro("nomeTabela", "reg_M025", EnumComparadores.IGUAL));
		// The count is 2 because both inserts went into reg_M025, whatever their cost centres.
		assertEquals(2, FabricaDAOEscrituracao.get(nome).selecionarMetaInf(filtro).get(0).getTamanhoTabela());
	}

	@Test
	void registrosCarregadosEmLotePeloProgramaConferemComOSeuCrc() throws Exception {
		EscrituracaoLRTT escrituracao = new EscrituracaoLRTT();
		escrituracao.setNomeBD(criarBanco());
		MetadadosRegistro metadadosM025 = UtilVepXml.getDescritor().getMetadadosRegistro("M025");
		// Registers are first written to lote.txt in the temporary directory and reach the
		// database only at realizaFlushArquivosTemporariosParaBanco, so the flush must follow
		// every insertion.
		ControleInsercaoLote lote = new ControleInsercaoLote(diretorio.resolve("lote.txt").toFile(), metadadosM025, escrituracao);
		// The account holds a double quote and the cost centre is empty, so the value must survive
		// the round trip through the temporary file unaltered.
		Registro registro = m025("2\"01", "", "7");
		registro.setId(1L);
		lote.insereRegistroEmArquivoTemporario(registro);
		lote.realizaFlushArquivosTemporariosParaBanco();

		IIteradorRegistro lidos = FabricaDAOEscrituracao.getIRegistroDAO(escrituracao.getNomeBD()).selecionarTodos(metadadosM025);
		// Exactly one row comes back, with the quote in the account intact.
		assertEquals("2\"01", lidos.next().getCampo("COD_CTA").getValor());
		assertFalse(lidos.hasNext());
	}

	@Test
	void registroAlteradoForaDoProgramaEhRelatadoComoCorrompido() throws Exception {
		String nome = criarBanco();
		IRegistroDAO dao = FabricaDAOEscrituracao.getIRegistroDAO(nome);
		dao.inserir(m025("1101", "", "10"));
		// The URL resolves banco/<nome> against derby.system.home, reaching the same database as
		// the DAO without going through it.
		try (Connection conexao = DriverManager.getConnection("jdbc:derby:banco" + File.separator + nome);
				Statement alterar = conexao.createStatement()) {
			// Changes the balance with plain SQL, so the row no longer matches what the DAO wrote.
			// The next read through the DAO is therefore expected to throw
			// ExcecaoRegistroCorrompido.
			alterar.executeUpdate("UPDATE REG_M025 SET VL_SLD_FIN_FC = 99");
		}
		MetadadosRegistro metadadosM025 = UtilVepXml.getDescritor().getMetadadosRegistro("M025");
		assertThrows(ExcecaoRegistroCorrompido.class, () -> dao.selecionarPrimeiroRegistro(metadadosM025, new ArrayList<>()));
	}
}
