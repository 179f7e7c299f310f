/*
 * Shows the signature data report in the parameterised report panel, with "DADOS DA ASSINATURA" as
 * help text. The no-argument constructor only sets that text. The controller constructor also
 * keeps the controller, fetches its signature report and passes it to viewRelatorio. Any exception
 * from that step is printed to standard error and not rethrown, so the panel is still built.
 */
package serpro.sped.lrtt.fronteira.visualizar.assinaturas;

import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;

import serpro.sped.lrtt.controle.visualizar.ControleVisualizarInformacoes;
import serpro.sped.lrtt.fronteira.visualizar.PainelVisualizarRelatorioComParametro;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;

public class PainelVisualizarRelatorioAssinaturas extends
		PainelVisualizarRelatorioComParametro {

	private static final long serialVersionUID = 1705323161488243540L;
	private ControleVisualizarInformacoes controle = null;
	private static String TITULO = "DADOS DA ASSINATURA";

	public PainelVisualizarRelatorioAssinaturas() {
		super();
		getPnlAjuda().setDescricaoAjuda(TITULO);
	}

	public PainelVisualizarRelatorioAssinaturas(
			ControleVisualizarInformacoes controleVisualizarInformacoes)
			throws ExcecaoBanco {
		super();
		getPnlAjuda().setDescricaoAjuda(TITULO);
		this.controle = controleVisualizarInformacoes;
		try {
            viewRelatorio(this.controle.getRelatorioAssinaturas());
        } catch (Exception exc) {
            exc.printStackTrace();
        }
	}
	
	private void inicializarRelatorio() throws ExcecaoSistema  {
        } 

	@Override
	protected void btnGerarRelatorioClick() throws ExcecaoSistema {
	}

	@Override
	protected void btnReloadClick() {
		
	}

}
