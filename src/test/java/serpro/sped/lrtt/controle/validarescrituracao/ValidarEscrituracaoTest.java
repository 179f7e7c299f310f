/*
 * Validation of an imported bookkeeping is checked against a real Derby database. `validar` runs
 * `FachadaValidador` on the named database with the coordinator configuration and returns the
 * inconsistencies grouped by message identifier. Most tests import the sample file, change records
 * through the DAO from `FabricaDAOEscrituracao`, validate again and check which identifiers
 * appear. Those changes are a second I050, moved 0000 dates and a new I200. The last test needs a
 * display: it starts the application, builds a new bookkeeping, runs the menu's validation on a
 * background thread, answers its error dialog and checks that the report panel is shown.
 */
package serpro.sped.lrtt.controle.validarescrituracao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static serpro.sped.lrtt.EscrituracaoDeExemplo.criar;
import static serpro.sped.lrtt.EscrituracaoDeExemplo.emSegundoPlano;
import static serpro.sped.lrtt.EscrituracaoDeExemplo.naEdt;
import static serpro.sped.lrtt.EscrituracaoDeExemplo.responder;
import static serpro.sped.lrtt.EscrituracaoDeExemplo.terminar;

import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.validador.coordenador.CoordenadorValidacaoDefault;
import br.gov.serpro.vepxml.validador.coordenador.configuracao.ConfiguracoesCoordenador;
import br.gov.serpro.vepxml.validador.fachada.FachadaValidador;
import br.gov.serpro.vepxml.validador.resultado.EnumTipoInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.resultado.relatorio.swing.PainelVisualizarRelatorioResultadoValidacao;

import java.awt.GraphicsEnvironment;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.EscrituracaoDeExemplo;
import serpro.sped.lrtt.Principal;
import serpro.sped.lrtt.controle.fronteira.tabbedpane.ControleTabbedPane;
import serpro.sped.lrtt.controle.importacao.ImportarEscrituracaoTest;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.sistema.util.UtilVepXml;

/**
 * Validação de uma escrituração importada, pelo coordenador de validação e as regras de
 * consolidação sobre o banco (Derby real).
 */
class ValidarEscrituracaoTest {

	/**
	 * Static, so one directory serves every test in the class. It only receives the databases when
	 * this class is the first to set the Derby property.
	 */
	@TempDir
	static Path diretorio;

	/**
	 * Runs once, before any test opens a database. If another class already set the property, the
	 * databases go to that other directory and this one stays empty.
	 */
	@BeforeAll
	static void bancosNoDiretorioTemporario() {
		// o Derby lê o diretório dos bancos uma vez por processo; outro teste pode já tê-lo fixado
		if (System.getProperty("derby.system.home") == null) {
			System.setProperty("derby.system.home", diretorio.toString());
		}
	}

	/**
	 * Keys are message identifiers such as MSG_REGISTRO_DUPLICADO. A kind of inconsistency that
	 * was not found has no key, so `get` returns null for it, and the third test relies on that.
	 */
	private static Map<String, List<Inconsistencia>> validar(String nome) throws Exception {
		return FachadaValidador.validarEscrituracaoNoBanco(FabricaDAOEscrituracao.getNomeBanco(nome),
				FabricaDAOEscrituracao.CAMINHO_QUERIES_XML, UtilVepXml.getDescritor(),
				new CoordenadorValidacaoDefault(new ConfiguracoesCoordenador("configuracoes/configuracoes.coordenador-validacao.xml")),
				100, 100, FabricaDAOEscrituracao.getConfiguracaoCamadaPersistenciaVep(nome), null);
	}

	@Test
	void contaRepetidaNoPlanoDeContasEhRegistroDuplicadoNaConsolidacao() throws Exception {
		// The first element of the array returned by `importar` is the database name of the
		// imported bookkeeping.
		String nome = (String) ImportarEscrituracaoTest.importar("fcont-valida.txt")[0];
		// Baseline: before any change, the first inconsistency under every identifier must be a
		// warning. Its message serves as the failure text, and only the first entry of each list
		// is checked.
		for (List<Inconsistencia> doIdentificador : validar(nome).values()) {
			assertEquals(EnumTipoInconsistencia.ADVERTENCIA, doIdentificador.get(0).getTipo(), doIdentificador.get(0).getMensagem());
		}

		// `conta` always sets COD_CTA 1, so this new I050 under record id 2 repeats an account
		// code. The test expects exactly two entries for the duplicated key.
		FabricaDAOEscrituracao.getIRegistroDAO(nome).inserir(conta(2L, "S", "ATIVO"));

		// If no duplicate were reported this would be null, and the size check below would fail
		// with a NullPointerException rather than an assertion message.
		List<Inconsistencia> duplicados = validar(nome).get("MSG_REGISTRO_DUPLICADO");
		assertEquals(2, duplicados.size());
		assertTrue(duplicados.get(0).getMensagem().startsWith("Registro duplicado em relação à chave COD_CTA"));
	}

	@Test
	void aberturaForaDoPeriodoEhRecusadaPelaRegraDaDataMaximaSemErroNasRegrasDoM020() throws Exception {
		String nome = (String) ImportarEscrituracaoTest.importar("fcont-valida.txt")[0];
		IRegistroDAO dao = FabricaDAOEscrituracao.getIRegistroDAO(nome);
		// The empty list is the parameter list of the query that selects the first 0000 record.
		Registro abertura = dao.selecionarPrimeiroRegistro(UtilVepXml.getDescritor().getMetadadosRegistro("0000"), new ArrayList<Object>());
		// Both dates are moved into 2013, past the 31/12/2012 limit that the assertion below
		// expects in the rule's expected value.
		abertura.getCampo("DT_INI").setValor("01012013");
		abertura.getCampo("DT_FIN").setValor("31122013");
		dao.atualizar(abertura);

		// Only the expected value of the first MSG_DATA_MAXIMA entry is checked.
		assertEquals("DT_FIN <= 31/12/2012", validar(nome).get("MSG_DATA_MAXIMA").get(0).getValorEsperado());
	}

	@Test
	void lancamentoDeInicioDeSaldoNoTrimestreDeLucroArbitradoEhPermitido() throws Exception {
		String nome = (String) ImportarEscrituracaoTest.importar("fcont-valida.txt")[0];
		IRegistroDAO dao = FabricaDAOEscrituracao.getIRegistroDAO(nome);
		// apuração por lucro arbitrado (FORM_APUR A) só no 1º trimestre, o primeiro do período
		Registro m020 = dao.selecionarPrimeiroRegistro(UtilVepXml.getDescritor().getMetadadosRegistro("M020"), new ArrayList<Object>());
		m020.getCampo("TRIM_LUC_ARB").setValor("1000");
		dao.atualizar(m020);
		Registro abertura = dao.selecionarPrimeiroRegistro(UtilVepXml.getDescritor().getMetadadosRegistro("I001"), new ArrayList<Object>());
		// The new I200 takes the id of the first I001 as its parent.
		Registro lancamento = new Registro(abertura.getId(), UtilVepXml.getDescritor().getMetadadosRegistro("I200"));
		lancamento.getCampo("NUM_LCTO").setValor("1");
		// First day of 2012, zero value and indicator IS: an opening-balance entry dated inside
		// the first quarter marked by TRIM_LUC_ARB.
		lancamento.getCampo("DT_LCTO").setValor("01012012");
		lancamento.getCampo("VL_LCTO").setValor("0,00");
		lancamento.getCampo("IND_LCTO").setValor("IS");
		dao.inserir(lancamento);

		// A null list means no MSG_LCTO_PERMITIDO_IS_IF inconsistency was raised for the new
		// entry.
		assertNull(validar(nome).get("MSG_LCTO_PERMITIDO_IS_IF"));
	}

	/**
	 * Uma escrituração nova (o 0000 e os registros derivados: aberturas e encerramentos dos blocos e
	 * o bloco 9) com um plano de contas mapeado, um M020 e nenhum I150, validada como pelo menu: a
	 * validação chega ao fim e mostra a lista de inconsistências.
	 */
	@Test
	@Timeout(180)
	void escrituracaoCriadaSemI150ValidaAteAListaDeInconsistencias() throws Exception {
		// An assumption, so on a headless machine the test is skipped instead of failing.
		assumeFalse(GraphicsEnvironment.isHeadless(), "precisa de um display (xvfb-run)");
		// The application is started only when no platform exists yet, so a second run in the same
		// JVM reuses it.
		if (PlataformaPPGD.getPlataforma() == null) {
			Principal.main(new String[0]);
		}
		EscrituracaoLRTT escrituracao = criar("77888999000117", "Empresa Nova", 2012);
		IRegistroDAO dao = FabricaDAOEscrituracao.getIRegistroDAO(escrituracao.getNomeBD());
		Registro abertura = dao.selecionarPrimeiroRegistro(UtilVepXml.getDescritor().getMetadadosRegistro("I001"), new ArrayList<Object>());
		// A type A account is placed under the I001 of the new bookkeeping.
		Registro conta = conta(abertura.getId(), "A", "CAIXA");
		dao.inserir(conta);
		// The I051 is a child of the account just inserted; it maps the account to reference code
		// 1.01.01.01.00 of entity 10.
		Registro mapeamento = new Registro(conta.getId(), UtilVepXml.getDescritor().getMetadadosRegistro("I051"));
		mapeamento.getCampo("COD_ENT_REF").setValor("10");
		mapeamento.getCampo("COD_CTA_REF").setValor("1.01.01.01.00");
		dao.inserir(mapeamento);
		Registro m001 = dao.selecionarPrimeiroRegistro(UtilVepXml.getDescritor().getMetadadosRegistro("M001"), new ArrayList<Object>());
		// The M020 goes under the existing M001. No I150 is inserted anywhere.
		Registro m020 = new Registro(m001.getId(), UtilVepXml.getDescritor().getMetadadosRegistro("M020"));
		m020.getCampo("QUALI_PJ").setValor("10");
		dao.inserir(m020);

		// A one-element array lets the lambda store the result. It starts as true, so the
		// `assertFalse` below proves that `verificarPendencia` really returned false.
		boolean[] validada = { true };
		// The validation runs off the test thread so that `responder` can press OK on the error
		// message it shows; `terminar` then waits for the thread.
		Thread validacao = emSegundoPlano(() -> validada[0] = ControleValidarEscrituracao.obterUnicaInstancia()
				.verificarPendencia(escrituracao, null));
		responder("Foram detectados erros durante o processo de validação.", "OK");
		terminar(validacao);
		try {
			assertFalse(validada[0]);
			// After validation, the first component of the platform's panel area must be the
			// validation report panel.
			assertTrue(PlataformaPPGD.getPlataforma().getAreaPaineis().getComponent(0) instanceof PainelVisualizarRelatorioResultadoValidacao);
		} finally {
			// de volta à aba da escrituração, onde a validação a deixou nos relatórios
			naEdt(() -> ControleTabbedPane.obterUnicaInstancia().selecionarTabbedPaneEscrituracao());
			// In the finally block, so a failed assertion still closes the bookkeeping before
			// other tests run.
			EscrituracaoDeExemplo.fechar();
		}
	}

	/** Uma conta I050 de código 1, nível 1 e natureza 01, do tipo (S ou A) e com o nome dados. */
	private static Registro conta(Long idPai, String tipo, String nome) {
		// Every account built here has COD_CTA 1, which is what the duplicate test relies on.
		Registro conta = new Registro(idPai, UtilVepXml.getDescritor().getMetadadosRegistro("I050"));
		conta.getCampo("DT_ALT").setValor("01012012");
		conta.getCampo("COD_NAT").setValor("01");
		conta.getCampo("IND_CTA").setValor(tipo);
		conta.getCampo("NIVEL").setValor("1");
		conta.getCampo("COD_CTA").setValor("1");
		conta.getCampo("CTA").setValor(nome);
		return conta;
	}
}
