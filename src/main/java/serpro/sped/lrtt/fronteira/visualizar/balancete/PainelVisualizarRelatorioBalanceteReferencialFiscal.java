/*
 * Shows the referential fiscal balance report in the parameterised report panel, under a fixed
 * help title. The boolean constructor only sets the help text. The controller constructor also has
 * the controller build the report through criarRelatorioComAguarde with this report's wait key and
 * hands it to viewRelatorioBalancete. Any exception there is printed to standard error and
 * swallowed, so construction still completes.
 */
package serpro.sped.lrtt.fronteira.visualizar.balancete;

import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import serpro.sped.lrtt.controle.visualizar.ControleVisualizarInformacoes;
import serpro.sped.lrtt.fronteira.visualizar.PainelVisualizarRelatorioComParametro;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;

public class PainelVisualizarRelatorioBalanceteReferencialFiscal extends
		PainelVisualizarRelatorioComParametro {

	private static final long serialVersionUID = 3054435700364970704L;

	private ControleVisualizarInformacoes controle = null;

	private static String TITULO = "Balancete Referencial Fiscal (Valores expressos em Reais)";

	public PainelVisualizarRelatorioBalanceteReferencialFiscal(boolean tipoDeBalancete) {
		super();
		getPnlAjuda().setDescricaoAjuda(TITULO);
	}

	public PainelVisualizarRelatorioBalanceteReferencialFiscal(ControleVisualizarInformacoes controleVisualizarInformacoes) throws ExcecaoAcessoPersistencia, Exception {
		super();
		getPnlAjuda().setDescricaoAjuda(TITULO);
		controle = controleVisualizarInformacoes;
	
		try {
        	this.viewRelatorioBalancete(controle.criarRelatorioComAguarde("aguarde.getRelatorioBalanceteReferencialFiscal"));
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
