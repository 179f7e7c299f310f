/*
 * Runs Replicar saldos iniciais in the background on an imported, opened bookkeeping and answers
 * its dialogs by their text from the test thread, then reads M025 and M020 from the database. A
 * second test closes the confirmation without answering it and expects no M025 at all.
 */
package serpro.sped.lrtt.controle.replicarsaldosiniciais;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import serpro.sped.lrtt.EscrituracaoDeExemplo;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.sistema.util.UtilVepXml;

/**
 * Replicar saldos iniciais (menu Escrituração): os saldos iniciais dos I155 do primeiro período,
 * com a conta referencial do I051, viram os M025 (fiscal igual ao societário), e o M020 indica
 * saldos preenchidos sem escrituração anterior.
 */
class ReplicarSaldosIniciaisTest {

	/**
	 * A new folder per test, handed to importarEAbrir.
	 */
	@TempDir
	Path pasta;

	@AfterEach
	void fechar() throws Exception {
		// Runs after each test whether it passed or failed, so the next test starts with nothing
		// open.
		EscrituracaoDeExemplo.fechar();
	}

	@Test
	@Timeout(180)
	void saldosIniciaisDosI155ViramOsM025() throws Exception {
		EscrituracaoLRTT escrituracao = EscrituracaoDeExemplo.importarEAbrir("11222333000343", pasta);

		// Runs in the background, because the action blocks on its confirmation and result
		// messages.
		Thread replicar = EscrituracaoDeExemplo.emSegundoPlano(
				() -> ControleReplicarSaldosIniciais.getSingleton().replicarSaldosIniciais());
		// Sim accepts the confirmation, which is found by the start of its text; OK then closes
		// the result message.
		EscrituracaoDeExemplo.responder("A replicação de saldos iniciais", "Sim");
		EscrituracaoDeExemplo.responder("A replicação dos saldos iniciais", "OK");
		EscrituracaoDeExemplo.terminar(replicar);

		DescritorEscrituracao descritor = UtilVepXml.getDescritor();
		IRegistroDAO dao = FabricaDAOEscrituracao.getIRegistroDAO(escrituracao.getNomeBD());
		List<String> m025 = new ArrayList<String>();
		for (Registro registro : dao.selecionarTodos(descritor.getMetadadosRegistro("M025"))) {
			m025.add(String.join("|", registro.getCampo("COD_CTA").getValor(), registro.getCampo("COD_CTA_REF").getValor(),
					registro.getCampo("VL_SLD_FIN_FC").getValor(), registro.getCampo("IND_DC_FIN_FC").getValor(),
					registro.getCampo("VL_SLD_FIN_SOC").getValor(), registro.getCampo("IND_DC_FIN_SOC").getValor()));
		}
		assertEquals(List.of("1.01.01.01|1.01.01.01.00|1000,00|D|1000,00|D", "2.01.01.01|2.01.01.01.00|1000,00|C|1000,00|C",
				"5.01.01.01|2.03.01.01.00|0,00|D|0,00|D"), m025);
		Registro m020 = dao.selecionarPrimeiroRegistro(descritor.getMetadadosRegistro("M020"), new ArrayList<>());
		// E and 0 here, against R and 1 after Recuperar saldos.
		assertEquals("E", m020.getCampo("SIT_SLD_PER_ANT").getValor());
		assertEquals("0", m020.getCampo("IND_LCTO_INI_SLD").getValor());
	}

	@Test
	@Timeout(180)
	void fecharAConfirmacaoNaoReplicaNada() throws Exception {
		// A different CNPJ from the first test's.
		EscrituracaoLRTT escrituracao = EscrituracaoDeExemplo.importarEAbrir("11222333000505", pasta);

		Thread replicar = EscrituracaoDeExemplo.emSegundoPlano(
				() -> ControleReplicarSaldosIniciais.getSingleton().replicarSaldosIniciais());
		// Closes the confirmation without pressing any button; the test expects the database to be
		// left without any M025.
		EscrituracaoDeExemplo.fecharSemResponder("A replicação de saldos iniciais");
		EscrituracaoDeExemplo.terminar(replicar);

		IRegistroDAO dao = FabricaDAOEscrituracao.getIRegistroDAO(escrituracao.getNomeBD());
		// An empty iterator means the database holds no M025 at all.
		assertFalse(dao.selecionarTodos(UtilVepXml.getDescritor().getMetadadosRegistro("M025")).iterator().hasNext());
	}
}
