/*
 * Builds a panel for the report titled by TITULO. Unlike the sibling panels, the constructor calls
 * getRelatorioPendencias directly rather than criarRelatorioComAguarde, and shows the result with
 * the inherited viewRelatorio.
 */
package serpro.sped.lrtt.fronteira.visualizar.pendencias;

import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;

import serpro.sped.lrtt.controle.visualizar.ControleVisualizarInformacoes;
import serpro.sped.lrtt.fronteira.visualizar.PainelVisualizarRelatorioComParametro;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;

public class PainelVisualizarRelatorioPendencias extends PainelVisualizarRelatorioComParametro {
	private static final long serialVersionUID = 1705323161488243540L;
	private ControleVisualizarInformacoes controle = null;    
    private static String TITULO = "RELATÓRIO DE VERIFICAÇÃO DE PENDÊNCIAS";
    
	/**
	 * Sets only the help text; controle stays null and no report is loaded.
	 */
	public PainelVisualizarRelatorioPendencias() {
		getPnlAjuda().setDescricaoAjuda(TITULO);
	}

	public PainelVisualizarRelatorioPendencias(ControleVisualizarInformacoes controleVisualizarInformacoes) throws ExcecaoBanco {
		getPnlAjuda().setDescricaoAjuda(TITULO);
		controle = controleVisualizarInformacoes;
		// There is no try block, so an exception from fetching or showing the report propagates
		// out of the constructor.
		viewRelatorio(controle.getRelatorioPendencias());
	}

	private void inicializarRelatorio() throws ExcecaoSistema {
	}

	@Override
	protected void btnGerarRelatorioClick() throws ExcecaoSistema {
	}

	@Override
	protected void btnReloadClick() {
	}
}
