package serpro.sped.lrtt.controle.visualizar.apuracao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.List;

import org.jdesktop.swingx.treetable.TreeTableNode;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import serpro.sped.lrtt.EscrituracaoDeExemplo;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.relatorio.apuracao.Apuracao;
import serpro.sped.lrtt.entidade.relatorio.balancete.BalanceteContabilFiscal;
import serpro.sped.lrtt.entidade.relatorio.demonstrativo.Demonstrativo;
import serpro.sped.lrtt.ppgd.acoes.AcoesArvoreRelatorios;

/**
 * Cálculos dos relatórios da escrituração de exemplo aberta: a apuração (lucro contábil 500,00
 * C; expurgo de uma despesa de 300,00 D e inclusão de 150,00 D nas contas de resultado dão ajuste
 * de 150,00 e lucro contábil-fiscal de 650,00) e o balancete contábil fiscal, do M155 que ele gera
 * (a partida de caixa expurgada volta ao saldo fiscal: 0 + 800 - 500 + 300 = 600,00 D).
 */
class ApuracaoEBalanceteTest {

	@TempDir
	Path pasta;

	@AfterEach
	void fechar() throws Exception {
		EscrituracaoDeExemplo.fechar();
	}

	@Test
	@Timeout(180)
	void apuracaoEBalanceteContabilFiscalSomamOsLancamentosDoPeriodo() throws Exception {
		EscrituracaoLRTT escrituracao = EscrituracaoDeExemplo.importarEAbrir("11222333000424", pasta);
		FabricaEntidades fabrica = new FabricaEntidades();
		Apuracao anual = fabrica.getPeriodos(escrituracao).get(0);

		TreeTableNode apuracao = fabrica.criarArvoreDeApuracao(escrituracao, anual);
		assertEquals(new BigDecimal("500.00"), valor(apuracao.getChildAt(0)));
		assertEquals(new BigDecimal("150.00"), valor(apuracao.getChildAt(1)));
		assertEquals(new BigDecimal("-300.00"), valor(apuracao.getChildAt(1).getChildAt(0).getChildAt(0)));
		assertEquals(new BigDecimal("650.00"), valor(apuracao.getChildAt(2)));

		assertNotNull(fabrica.criarRelatorioBalanceteContabilFiscal(escrituracao, anual));
		BalanceteContabilFiscal caixa = fabrica.getListaBalanceteContabilFiscal().get(0);
		assertEquals("1.01.01.01", caixa.getContaSocietaria());
		assertEquals("300,00D", caixa.getLancamentosAjusteExpurgos());
		assertEquals("600,00D", caixa.getSaldoFiscalFinal());
	}

	/**
	 * Com QUALI_PJ 00, as contas referenciais da receita e da despesa caem na mesma conta 1111 do
	 * plano referencial, e a linha dela soma as duas: os ajustes da despesa (expurgo de 300,00 e
	 * inclusão de 150,00) aparecem sem indicador D/C, como nas linhas não somadas.
	 */
	@Test
	@Timeout(180)
	void demonstrativoVisaoFiscoSomaAsContasDaMesmaContaReferencial() throws Exception {
		EscrituracaoLRTT escrituracao = EscrituracaoDeExemplo.importarEAbrir("11222333000696", pasta,
				"|M020|10|", "|M020|00|",
				"|I051|10||3.01.01.01.01|", "|I051|00||11110001|",
				"|I051|10|CC01|3.02.01.01.01|", "|I051|00|CC01|11110002|");
		FabricaEntidades fabrica = new FabricaEntidades();
		Apuracao anual = fabrica.getPeriodos(escrituracao).get(0);

		assertNotNull(fabrica.criarRelatorioDemonstrativo(escrituracao, anual,
				AcoesArvoreRelatorios.DEMONSTRATIVO_SALDOS_PRE_ENCERRAMENTO, AcoesArvoreRelatorios.VISAO_FISCO));
		List<Demonstrativo> linhas = fabrica.getListaDemonstrativo();
		assertEquals(1, linhas.size());
		assertEquals("1111", linhas.get(0).getConta());
		assertEquals("500,00C", linhas.get(0).getSaldoContabil());
		assertEquals("300,00", linhas.get(0).getExpurgosDevedores());
		assertEquals("150,00", linhas.get(0).getInclusoesDevedores());
	}

	private static BigDecimal valor(TreeTableNode no) {
		return (BigDecimal) no.getValueAt(ConstantesApuracao.COLUNA_VALOR);
	}
}
