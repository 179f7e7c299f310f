/*
 * Shows the balance verification report in either a taxpayer view or a tax-authority view, chosen
 * by the boolean flag. Both constructors first set the static TITULO from the flag and then use it
 * as help text. The controller constructor also asks the controller for the report under the wait
 * key of that view and passes it to viewRelatorioBalancete, printing any exception instead of
 * rethrowing it.
 */
package serpro.sped.lrtt.fronteira.visualizar.balancete;

import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import serpro.sped.lrtt.controle.visualizar.ControleVisualizarInformacoes;
import serpro.sped.lrtt.fronteira.visualizar.PainelVisualizarRelatorioComParametro;
import serpro.sped.lrtt.ppgd.acoes.AcoesArvoreRelatorios;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;

public class PainelVisualizarRelatorioBalancete extends
		PainelVisualizarRelatorioComParametro {

	private static final long serialVersionUID = 3054435700364970704L;

	private ControleVisualizarInformacoes controle = null;

	/**
	 * Static, so each construction overwrites the title for every instance; setaTitulo must run
	 * before getPnlAjuda reads it.
	 */
	private static String TITULO;

	public PainelVisualizarRelatorioBalancete(boolean tipoDeBalancete) {
		super();
		setaTitulo(tipoDeBalancete);
		getPnlAjuda().setDescricaoAjuda(TITULO);
	}

	public PainelVisualizarRelatorioBalancete(ControleVisualizarInformacoes controleVisualizarInformacoes, boolean tipoDeBalancete) throws ExcecaoAcessoPersistencia, Exception {
		super();
		setaTitulo(tipoDeBalancete);
		getPnlAjuda().setDescricaoAjuda(TITULO);
		controle = controleVisualizarInformacoes;
	
		try {
			// Only a flag equal to VISAO_CONTRIBUINTE picks the taxpayer key; the other value uses
			// the tax-authority key.
			if(tipoDeBalancete == AcoesArvoreRelatorios.VISAO_CONTRIBUINTE) {
	        	this.viewRelatorioBalancete(controle.criarRelatorioComAguarde("aguarde.getRelatorioBalanceteVisaoContribuinte"));
			}
			else {
	        	this.viewRelatorioBalancete(controle.criarRelatorioComAguarde("aguarde.getRelatorioBalanceteVisaoFisco"));
			}
        } catch (Exception exc) {
            exc.printStackTrace();
        }
	}

	protected void setaTitulo(boolean tipoDeBalancete) {
		// True gives the accounting title and false the fiscal title.
		TITULO = tipoDeBalancete ? "Balancete de Verificação Contábil (Valores expressos em Reais)" : "Balancete de Verificação Fiscal (Valores expressos em Reais)";
	}
	
	@Override
	protected void btnGerarRelatorioClick() throws ExcecaoSistema {
	}

	@Override
	protected void btnReloadClick() {

	}

}
