/*
 * Shows the fiscal accounting balance report in the parameterised report panel, under a fixed help
 * title. The boolean constructor only sets the help text. The controller constructor also has the
 * controller build the report through criarRelatorioComAguarde with this report's wait key and
 * passes the result to viewRelatorioBalancete. Any exception there is printed to standard error
 * rather than rethrown, so the panel is still returned.
 */
package serpro.sped.lrtt.fronteira.visualizar.balancete;

import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import serpro.sped.lrtt.controle.visualizar.ControleVisualizarInformacoes;
import serpro.sped.lrtt.fronteira.visualizar.PainelVisualizarRelatorioComParametro;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;

public class PainelVisualizarRelatorioBalanceteContabilFiscal extends
		PainelVisualizarRelatorioComParametro {

	private static final long serialVersionUID = 3054435700364970704L;

	private ControleVisualizarInformacoes controle = null;

	private static String TITULO = "Balancete Contábil Fiscal (Valores expressos em Reais)";

	public PainelVisualizarRelatorioBalanceteContabilFiscal(boolean tipoDeBalancete) {
		super();
		getPnlAjuda().setDescricaoAjuda(TITULO);
	}

	public PainelVisualizarRelatorioBalanceteContabilFiscal(ControleVisualizarInformacoes controleVisualizarInformacoes) throws ExcecaoAcessoPersistencia, Exception {
		super();
		getPnlAjuda().setDescricaoAjuda(TITULO);
		controle = controleVisualizarInformacoes;
	
		try {
        	this.viewRelatorioBalancete(controle.criarRelatorioComAguarde("aguarde.getRelatorioBalanceteContabilFiscal"));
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
