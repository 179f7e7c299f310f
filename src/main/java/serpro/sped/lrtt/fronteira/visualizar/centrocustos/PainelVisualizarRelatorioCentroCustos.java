/*
 * Shows the cost-centre register report in the parameterized report panel, with the help text set
 * to the fixed title. The controller constructor builds the report through
 * criarRelatorioComAguarde and displays it with viewRelatorio. Any exception there is printed and
 * not rethrown, so despite the declared ExcecaoBanco the constructor ends normally. The
 * no-argument constructor only sets the help text.
 */
package serpro.sped.lrtt.fronteira.visualizar.centrocustos;

import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;

import serpro.sped.lrtt.controle.visualizar.ControleVisualizarInformacoes;
import serpro.sped.lrtt.fronteira.visualizar.PainelVisualizarRelatorioComParametro;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;

public class PainelVisualizarRelatorioCentroCustos extends PainelVisualizarRelatorioComParametro {

	private static final long serialVersionUID = 3054435700364970704L;

	private ControleVisualizarInformacoes controle = null;
	
	private static String TITULO = "REGISTRO DE CENTRO DE CUSTOS";
	
	public PainelVisualizarRelatorioCentroCustos(){
		super();
		getPnlAjuda().setDescricaoAjuda(TITULO);
	}
	
	public PainelVisualizarRelatorioCentroCustos(ControleVisualizarInformacoes controleVisualizarInformacoes) throws ExcecaoBanco{
		super();
		getPnlAjuda().setDescricaoAjuda(TITULO);
		controle = controleVisualizarInformacoes;
		try {
			viewRelatorio(controle.criarRelatorioComAguarde("aguarde.getRelatorioCentroCustos"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void inicializarRelatorio() throws ExcecaoSistema{
	}


	protected void btnReloadClick() {
		// Não utilizado
	}

	protected void btnGerarRelatorioClick() throws ExcecaoSistema {
		// Não utilizado
	}

}
