/*
 * Runs Recuperar saldos on a freshly imported and opened bookkeeping. The action runs in the
 * background while the test thread answers its file chooser and its success message, then M025 and
 * M020 are read straight from the database. The M020 reference is compared with the file hash that
 * the signature reader takes from the same prior file.
 */
package serpro.sped.lrtt.controle.recuperarsaldos;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
import serpro.sped.lrtt.controle.assinatura.ControleRecuperarDadosAssinatura;
import serpro.sped.lrtt.entidade.assinatura.DadosAssinatura;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.sistema.util.UtilVepXml;

/**
 * Recuperar saldos (menu Escrituração): os saldos finais dos M155 do arquivo assinado do ano
 * anterior (fcont-anterior-assinado.txt, mesma empresa, 2011) viram os M025 da escrituração aberta
 * (2012), sem os zerados, e o M020 passa a apontar o arquivo anterior.
 */
class RecuperarSaldosTest {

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
	void saldosFinaisDoArquivoAnteriorViramOsM025() throws Exception {
		EscrituracaoLRTT escrituracao = EscrituracaoDeExemplo.importarEAbrir("11222333000262", pasta);
		String anterior = EscrituracaoDeExemplo.recurso("fcont-anterior-assinado.txt").getPath();

		// The action waits on dialogs, so it runs on another thread while this one answers them in
		// order: the file chooser first, then the success message.
		Thread recuperar = EscrituracaoDeExemplo.emSegundoPlano(() -> ControleRecuperarSaldos.getSingleton().recuperarSaldos());
		EscrituracaoDeExemplo.escolherArquivo(EscrituracaoDeExemplo.recurso("fcont-anterior-assinado.txt"));
		EscrituracaoDeExemplo.responder("Os saldos foram recuperados com sucesso.", "OK");
		EscrituracaoDeExemplo.terminar(recuperar);

		DescritorEscrituracao descritor = UtilVepXml.getDescritor();
		IRegistroDAO dao = FabricaDAOEscrituracao.getIRegistroDAO(escrituracao.getNomeBD());
		List<String> m025 = new ArrayList<String>();
		for (Registro registro : dao.selecionarTodos(descritor.getMetadadosRegistro("M025"))) {
			// Each M025 is flattened into account, referential account, fiscal balance and
			// indicator, and societary balance and indicator, so one list comparison checks both
			// order and values.
			m025.add(String.join("|", registro.getCampo("COD_CTA").getValor(), registro.getCampo("COD_CTA_REF").getValor(),
					registro.getCampo("VL_SLD_FIN_FC").getValor(), registro.getCampo("IND_DC_FIN_FC").getValor(),
					registro.getCampo("VL_SLD_FIN_SOC").getValor(), registro.getCampo("IND_DC_FIN_SOC").getValor()));
		}
		// Only two rows, because zeroed balances are left out; the second shows that fiscal and
		// societary balances may differ, 1100,00 against 1000,00.
		assertEquals(List.of("1.01.01.01|1.01.01.01.00|1000,00|D|1000,00|D", "2.01.01.01|2.01.01.01.00|1100,00|C|1000,00|C"), m025);

		List<DadosAssinatura> assinaturas = new ArrayList<DadosAssinatura>();
		// Gets the prior file's hash through the signature reader, without a progress dialog.
		ControleRecuperarDadosAssinatura.obterUnicaInstancia().recuperarInformacoesAssinaturaSemProgresso(anterior, assinaturas);
		Registro m020 = dao.selecionarPrimeiroRegistro(descritor.getMetadadosRegistro("M020"), new ArrayList<>());
		assertEquals("R", m020.getCampo("SIT_SLD_PER_ANT").getValor());
		// M020 must point to the hash of the first signature read from the prior file.
		assertEquals(assinaturas.get(0).getHashArquivo(), m020.getCampo("ID_ESCR_PER_ANT").getValor());
		assertEquals("1", m020.getCampo("IND_LCTO_INI_SLD").getValor());
	}
}
