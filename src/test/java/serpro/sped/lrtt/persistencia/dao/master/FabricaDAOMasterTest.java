/*
 * Drives the master database of bookkeeping files, kept at banco/master under a temporary Derby
 * home, through the FabricaDAOMaster singleton. One test walks a record through insert, filtered
 * reads, a state change and deletion. The other changes a row with plain JDBC and expects the next
 * full read to fail as corrupted. Each test uses its own CNPJ, so the filters keep the tests apart
 * in the shared database.
 */
package serpro.sped.lrtt.persistencia.dao.master;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.serpro.bdembutido.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.bdembutido.querydinamica.filtro.EnumComparadores;
import br.gov.serpro.bdembutido.querydinamica.filtro.ParametroFiltro;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.master.EstadoEscrituracao;

/**
 * Banco mestre de escriturações num Derby real, num diretório temporário.
 */
class FabricaDAOMasterTest {

	@TempDir
	static Path diretorio;

	@BeforeAll
	static void bancosNoDiretorioTemporario() {
		// os bancos relativos ("banco/master") ficam sob este diretório
		System.setProperty("derby.system.home", diretorio.toString());
	}

	@Test
	void incluiFiltraAlteraEExcluiEscrituracao() throws Exception {
		FabricaDAOMaster master = FabricaDAOMaster.getSingleton();
		EscrituracaoLRTT escrituracao = novaEscrituracao("11111111000191");
		master.inserirEscrituracaoNoBancoMaster(escrituracao);

		List<ParametroFiltro> emEdicao = filtro("11111111000191");
		// Combined with the CNPJ filter, only this record in EM_EDICAO state matches; after the
		// state change the same filter must return nothing.
		emEdicao.add(new ParametroFiltro("estado", EstadoEscrituracao.EM_EDICAO, EnumComparadores.IGUAL));
		List<EscrituracaoLRTT> lidas = master.selecionarComFiltro(emEdicao);
		assertEquals(1, lidas.size());
		EscrituracaoLRTT lida = lidas.get(0);
		// The read-back record must equal the one inserted, so the fields set in novaEscrituracao
		// survive storage.
		assertEquals(escrituracao, lida);

		lida.setEstado(EstadoEscrituracao.VALIDADA);
		master.alterarEscrituracaoNoBancoMaster(lida);
		assertTrue(master.selecionarComFiltro(emEdicao).isEmpty());
		assertEquals(EstadoEscrituracao.VALIDADA, master.selecionarComFiltro(filtro("11111111000191")).get(0).getEstado());

		master.excluirEscrituracao(lida);
		assertTrue(master.selecionarComFiltro(filtro("11111111000191")).isEmpty());
	}

	@Test
	void linhaAlteradaForaDoBancoEhRelatadaComoCorrompida() throws Exception {
		FabricaDAOMaster master = FabricaDAOMaster.getSingleton();
		master.inserirEscrituracaoNoBancoMaster(novaEscrituracao("22222222000191"));
		try (Connection conexao = DriverManager.getConnection("jdbc:derby:banco/master")) {
			// Only the company name is changed, keyed by the test's CNPJ. Exactly one row must be
			// affected for the later failure to mean anything.
			try (PreparedStatement alterar = conexao.prepareStatement("UPDATE TB_ESCT SET NM_EMPS = ? WHERE NU_CNPJ = ?")) {
				alterar.setString(1, "Outra Empresa");
				alterar.setString(2, "22222222000191");
				assertEquals(1, alterar.executeUpdate());
			}
			try {
				// Full reads are expected to throw as long as the altered row is present.
				assertThrows(ExcecaoRegistroCorrompido.class, master::selecionarTodasEscrituracoes);
			} finally {
				// The altered row is deleted even if the assertion fails. The singleton keeps
				// using the same banco/master, and any later full read in the process would hit
				// that row.
				try (PreparedStatement excluir = conexao.prepareStatement("DELETE FROM TB_ESCT WHERE NU_CNPJ = ?")) {
					excluir.setString(1, "22222222000191");
					excluir.executeUpdate();
				}
			}
		}
	}

	private static List<ParametroFiltro> filtro(String cnpj) {
		List<ParametroFiltro> filtro = new ArrayList<ParametroFiltro>();
		filtro.add(new ParametroFiltro("cnpj", cnpj, EnumComparadores.IGUAL));
		return filtro;
	}

	private static EscrituracaoLRTT novaEscrituracao(String cnpj) {
		EscrituracaoLRTT escrituracao = new EscrituracaoLRTT();
		escrituracao.setCnpj(cnpj);
		escrituracao.setNomeContribuinte("Empresa");
		// GregorianCalendar months start at 0, so these dates are 1 January and 31 December 2020.
		escrituracao.setDataInicial(new GregorianCalendar(2020, 0, 1).getTime());
		escrituracao.setDataFinal(new GregorianCalendar(2020, 11, 31).getTime());
		escrituracao.setEstado(EstadoEscrituracao.EM_EDICAO);
		return escrituracao;
	}
}
