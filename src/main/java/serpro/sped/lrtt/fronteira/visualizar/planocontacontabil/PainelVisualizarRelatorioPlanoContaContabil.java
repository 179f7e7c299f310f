/*
 * Builds a panel for the report titled by TITULO. The constructor taking a controller requests the
 * report under "aguarde.getRelatorioPlanoContaContabil" and displays it through the inherited
 * viewRelatorio; the no-argument constructor only sets the help text.
 */
package serpro.sped.lrtt.fronteira.visualizar.planocontacontabil;

import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;

import serpro.sped.lrtt.controle.visualizar.ControleVisualizarInformacoes;
import serpro.sped.lrtt.fronteira.visualizar.PainelVisualizarRelatorioComParametro;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;

public class PainelVisualizarRelatorioPlanoContaContabil extends PainelVisualizarRelatorioComParametro {

    private static final long serialVersionUID = 3054435700364970704L;

    private ControleVisualizarInformacoes controle = null;

    private static String TITULO = "REGISTRO DE PLANO DE CONTA CONTÁBIL";

    /**
     * Leaves controle null, so no report is requested.
     */
    public PainelVisualizarRelatorioPlanoContaContabil() {
        getPnlAjuda().setDescricaoAjuda(TITULO);
    }

    public PainelVisualizarRelatorioPlanoContaContabil(ControleVisualizarInformacoes controleVisualizarInformacoes) throws ExcecaoBanco {
        getPnlAjuda().setDescricaoAjuda(TITULO);
        controle = controleVisualizarInformacoes;
        try {
            viewRelatorio(controle.criarRelatorioComAguarde("aguarde.getRelatorioPlanoContaContabil"));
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
