/*
 * Builds a panel for the report titled by TITULO. The constructor taking a controller fetches the
 * report for "aguarde.getRelatorioSaldosIniciais" and shows it with the inherited
 * viewRelatorioBalancete; the no-argument constructor only sets the help text.
 */
package serpro.sped.lrtt.fronteira.visualizar.demonstrativo;

import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import serpro.sped.lrtt.controle.visualizar.ControleVisualizarInformacoes;
import serpro.sped.lrtt.fronteira.visualizar.PainelVisualizarRelatorioComParametro;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;

public class PainelVisualizarRelatorioSaldosIniciais extends PainelVisualizarRelatorioComParametro {

	private static final long serialVersionUID = 3054435700364970706L;
	private static String TITULO = "Relatório dos Saldos Iniciais";

	private ControleVisualizarInformacoes controle = null;

	/**
	 * Leaves controle null and loads no report.
	 */
	public PainelVisualizarRelatorioSaldosIniciais() {
		getPnlAjuda().setDescricaoAjuda(TITULO);
	}

	public PainelVisualizarRelatorioSaldosIniciais(ControleVisualizarInformacoes controleVisualizarInformacoes) throws ExcecaoAcessoPersistencia, Exception {

		getPnlAjuda().setDescricaoAjuda(TITULO);

		controle = controleVisualizarInformacoes;

		try {
			viewRelatorioBalancete(controle.criarRelatorioComAguarde("aguarde.getRelatorioSaldosIniciais"));
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	@Override
    protected void btnGerarRelatorioClick() throws ExcecaoSistema {
	}

	@Override
    protected void btnReloadClick() {
	}

}
