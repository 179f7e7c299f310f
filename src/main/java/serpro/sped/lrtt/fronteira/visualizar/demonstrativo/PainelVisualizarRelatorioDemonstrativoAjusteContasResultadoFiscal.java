/*
 * Builds a panel showing one of two result-account adjustment reports, chosen by a boolean in the
 * constructor. The flag first sets the static TITULO, which becomes the help text. It then picks
 * the key passed to the controller's criarRelatorioComAguarde, and the result is shown through the
 * inherited viewRelatorioDemonstrativo.
 */
package serpro.sped.lrtt.fronteira.visualizar.demonstrativo;

import serpro.sped.lrtt.controle.visualizar.ControleVisualizarInformacoes;
import serpro.sped.lrtt.fronteira.visualizar.PainelVisualizarRelatorioComParametro;
import serpro.sped.lrtt.ppgd.acoes.AcoesArvoreRelatorios;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;

public class PainelVisualizarRelatorioDemonstrativoAjusteContasResultadoFiscal extends PainelVisualizarRelatorioComParametro {

	private static final long serialVersionUID = 3054435700364970719L;
	/**
	 * Static, so all instances share it and it keeps the title set by whichever panel was built
	 * last.
	 */
	private static String TITULO;

	private ControleVisualizarInformacoes controle = null;

	public PainelVisualizarRelatorioDemonstrativoAjusteContasResultadoFiscal(ControleVisualizarInformacoes controleVisualizarInformacoes, boolean tipoDeDemonstrativo) {
		// Must run before the next line, which reads TITULO for the help description.
		setaTitulo(tipoDeDemonstrativo);
		getPnlAjuda().setDescricaoAjuda(TITULO);

		controle = controleVisualizarInformacoes;

		try {
            // Passing the same boolean that CONTABIL_FISCAL holds selects the contábil-fiscal key;
            // the other value selects the referencial-fiscal key.
            if (tipoDeDemonstrativo == AcoesArvoreRelatorios.CONTABIL_FISCAL.booleanValue()) {
                viewRelatorioDemonstrativo(controle.criarRelatorioComAguarde("aguarde.getRelatorioDemonstrativoAjusteContasResultadoContabilFiscal"));
            } else {
                viewRelatorioDemonstrativo(controle.criarRelatorioComAguarde("aguarde.getRelatorioDemonstrativoAjusteContasResultadoReferencialFiscal"));
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
	}

	protected void setaTitulo(boolean tipoDeDemonstrativo) {
		if (tipoDeDemonstrativo == AcoesArvoreRelatorios.CONTABIL_FISCAL.booleanValue())
			TITULO = "Demonstrativo de Ajuste nas Contas de Resultado - Contábil Fiscal (M355)";
		else
			TITULO = "Demonstrativo de Ajuste nas Contas de Resultado - Referencial Fiscal (M355)";
	}

	@Override
    protected void btnGerarRelatorioClick() throws ExcecaoSistema {
	}

	@Override
    protected void btnReloadClick() {
	}

}
