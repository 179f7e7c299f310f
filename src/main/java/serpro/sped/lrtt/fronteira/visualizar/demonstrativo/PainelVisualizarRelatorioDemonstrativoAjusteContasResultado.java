/*
 * Shows the demonstrative of adjustments to result accounts in one of two variants, chosen by one
 * boolean compared with AcoesArvoreRelatorios.CONTABIL_FISCAL. The constructor sets the static
 * TITULO first so the help text matches the variant. It then builds the report through
 * criarRelatorioComAguarde and shows it with viewRelatorioDemonstrativo, printing and swallowing
 * any exception.
 */
package serpro.sped.lrtt.fronteira.visualizar.demonstrativo;

import serpro.sped.lrtt.controle.visualizar.ControleVisualizarInformacoes;
import serpro.sped.lrtt.fronteira.visualizar.PainelVisualizarRelatorioComParametro;
import serpro.sped.lrtt.ppgd.acoes.AcoesArvoreRelatorios;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;

public class PainelVisualizarRelatorioDemonstrativoAjusteContasResultado extends PainelVisualizarRelatorioComParametro {

	private static final long serialVersionUID = 3054435700364970704L;

	private static String TITULO;
	private ControleVisualizarInformacoes controle = null;
	
	public PainelVisualizarRelatorioDemonstrativoAjusteContasResultado(ControleVisualizarInformacoes controleVisualizarInformacoes, boolean tipoDeDemonstrativo){
		super();
		setaTitulo(tipoDeDemonstrativo);
		getPnlAjuda().setDescricaoAjuda(TITULO);
		controle = controleVisualizarInformacoes;
		try {
			// Any value other than CONTABIL_FISCAL falls to the referential report, so one report
			// is always requested, unlike the four-way choice in
			// PainelVisualizarRelatorioDemonstrativo.
			if(tipoDeDemonstrativo == AcoesArvoreRelatorios.CONTABIL_FISCAL){
				viewRelatorioDemonstrativo(controle.criarRelatorioComAguarde("aguarde.getRelatorioContabilFiscal"));
			} else {
				viewRelatorioDemonstrativo(controle.criarRelatorioComAguarde("aguarde.getRelatorioContabilReferencial"));
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	
	protected void setaTitulo(boolean tipoDeDemonstrativo) {
		if (tipoDeDemonstrativo == AcoesArvoreRelatorios.CONTABIL_FISCAL) {
			TITULO = "Demonstrativo de Ajuste nas Contas de Resultado Contábil";
		} else {
			TITULO = "Demonstrativo de Ajuste nas Contas de Resultado Referencial Contábil";
		}
	}


	protected void btnReloadClick() {
		// Não utilizado
	}

	protected void btnGerarRelatorioClick() throws ExcecaoSistema {
		// Não utilizado
	}
	
}
