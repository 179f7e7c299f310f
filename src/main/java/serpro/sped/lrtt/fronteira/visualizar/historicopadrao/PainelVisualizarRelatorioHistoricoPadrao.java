/*
 * Builds a panel for the report titled by TITULO. The constructor taking a controller asks it for
 * the report under "aguarde.getRelatorioHistoricoPadrao" and shows it through the inherited
 * viewRelatorio; the no-argument constructor only sets the help text.
 */
package serpro.sped.lrtt.fronteira.visualizar.historicopadrao;

import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;

import serpro.sped.lrtt.controle.visualizar.ControleVisualizarInformacoes;
import serpro.sped.lrtt.fronteira.visualizar.PainelVisualizarRelatorioComParametro;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;

public class PainelVisualizarRelatorioHistoricoPadrao extends PainelVisualizarRelatorioComParametro {

    private static final long serialVersionUID = 3054435700364970704L;

    private ControleVisualizarInformacoes controle = null;

    private static String TITULO = "REGISTRO DE HISTORICO PADRÃO";

    /**
     * Leaves controle null, so no report is requested.
     */
    public PainelVisualizarRelatorioHistoricoPadrao() {
        getPnlAjuda().setDescricaoAjuda(TITULO);
    }

    public PainelVisualizarRelatorioHistoricoPadrao(ControleVisualizarInformacoes controleVisualizarInformacoes) throws ExcecaoBanco {
        getPnlAjuda().setDescricaoAjuda(TITULO);
        controle = controleVisualizarInformacoes;
        try {
            viewRelatorio(controle.criarRelatorioComAguarde("aguarde.getRelatorioHistoricoPadrao"));
        } catch (Exception e) {
            e.printStackTrace();
        }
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
