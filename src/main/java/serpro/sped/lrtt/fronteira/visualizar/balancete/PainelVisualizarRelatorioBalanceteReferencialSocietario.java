/*
 * Presents the societary referential trial-balance report in the parameterized report panel it
 * extends, with the help text set to the fixed title. The constructor that takes a controller asks
 * it, through criarRelatorioComAguarde with a message key, to build the report, and hands the
 * result to viewRelatorioBalancete. Any exception there is printed and swallowed, so construction
 * still completes, without a report.
 */
package serpro.sped.lrtt.fronteira.visualizar.balancete;

import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import serpro.sped.lrtt.controle.visualizar.ControleVisualizarInformacoes;
import serpro.sped.lrtt.fronteira.visualizar.PainelVisualizarRelatorioComParametro;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;

public class PainelVisualizarRelatorioBalanceteReferencialSocietario extends PainelVisualizarRelatorioComParametro {

	private static final long serialVersionUID = 3054435700364970706L;
	private static String TITULO = "Balancete Referencial Societário (Valores expressos em Reais)";
	private ControleVisualizarInformacoes controle = null;

	
	/**
	 * Only sets the help title and loads no report; the boolean argument is not read.
	 */
	public PainelVisualizarRelatorioBalanceteReferencialSocietario(boolean tipoDeBalancete) {
		super();
		getPnlAjuda().setDescricaoAjuda(TITULO);
	}
	
		
	public PainelVisualizarRelatorioBalanceteReferencialSocietario(ControleVisualizarInformacoes controleVisualizarInformacoes) throws ExcecaoAcessoPersistencia, Exception{
		super();
		getPnlAjuda().setDescricaoAjuda(TITULO);
		controle = controleVisualizarInformacoes;
		try {
			viewRelatorioBalancete(controle.criarRelatorioComAguarde("aguarde.getRelatorioBalanceteReferencialSocietario"));
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	protected void btnReloadClick() {
		// Não utilizado
	}

	protected void btnGerarRelatorioClick() throws ExcecaoSistema {
		// Não utilizado
	}
}
