/*
 * Builds a panel that sets a fixed title as its help text on construction. It then shows the
 * report the controller creates for the key "aguarde.getRelatorioDRE", using the inherited
 * viewRelatorioDemonstrativo.
 */
package serpro.sped.lrtt.fronteira.visualizar.demonstrativo;

import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import serpro.sped.lrtt.controle.visualizar.ControleVisualizarInformacoes;
import serpro.sped.lrtt.fronteira.visualizar.PainelVisualizarRelatorioComParametro;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;

public class PainelVisualizarRelatorioDemonstrativoResultadoExercicio extends PainelVisualizarRelatorioComParametro {

	private static final long serialVersionUID = 3054435700364970704L;
	private static String TITULO;

	private ControleVisualizarInformacoes controle = null;

	public PainelVisualizarRelatorioDemonstrativoResultadoExercicio(ControleVisualizarInformacoes controleVisualizarInformacoes) throws ExcecaoAcessoPersistencia, Exception {

		// Assigns the static TITULO, shared by all instances, before the next line reads it.
		TITULO = "Demonstrativo do Resultado do Exercício - Referencial Fiscal (M355)";
		getPnlAjuda().setDescricaoAjuda(TITULO);

		controle = controleVisualizarInformacoes;

		try {
        	viewRelatorioDemonstrativo(controle.criarRelatorioComAguarde("aguarde.getRelatorioDRE"));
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
