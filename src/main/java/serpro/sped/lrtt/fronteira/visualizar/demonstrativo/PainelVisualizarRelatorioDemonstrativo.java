/*
 * Shows one of four initial-balance or pre-closing demonstratives, in contributor or fiscal view,
 * chosen by two boolean flags compared with constants of AcoesArvoreRelatorios. Each constructor
 * calls setaTitulo before setting the help text; TITULO is static and shared by every instance, so
 * the latest constructor call decides its value. The controller constructor picks the matching
 * message key, builds the report through criarRelatorioComAguarde and shows it with
 * viewRelatorioDemonstrativo. Exceptions there are printed and swallowed.
 */
package serpro.sped.lrtt.fronteira.visualizar.demonstrativo;

import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import serpro.sped.lrtt.controle.visualizar.ControleVisualizarInformacoes;
import serpro.sped.lrtt.fronteira.visualizar.PainelVisualizarRelatorioComParametro;
import serpro.sped.lrtt.ppgd.acoes.AcoesArvoreRelatorios;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;

public class PainelVisualizarRelatorioDemonstrativo extends PainelVisualizarRelatorioComParametro {

	private static final long serialVersionUID = 3054435700364970704L;

	private ControleVisualizarInformacoes controle = null;
	
	private static String TITULO;
	
	/**
	 * Sets the title and help text only; no report is loaded.
	 */
	public PainelVisualizarRelatorioDemonstrativo(boolean tipoDeDemonstrativo, boolean tipoDeVisao){
		super();
		setaTitulo(tipoDeDemonstrativo, tipoDeVisao);
		getPnlAjuda().setDescricaoAjuda(TITULO);
	}

	public PainelVisualizarRelatorioDemonstrativo(ControleVisualizarInformacoes controleVisualizarInformacoes, boolean tipoDeDemonstrativo, boolean tipoDeVisao) throws ExcecaoAcessoPersistencia, Exception{
		super();
		setaTitulo(tipoDeDemonstrativo, tipoDeVisao);
		getPnlAjuda().setDescricaoAjuda(TITULO);
		controle = controleVisualizarInformacoes;
		try {
			// Each branch pairs a demonstrative flag with a view flag; if no pair matches,
			// viewRelatorioDemonstrativo is not called.
			if(tipoDeDemonstrativo == AcoesArvoreRelatorios.DEMONSTRATIVO_SALDOS_INICIAIS && tipoDeVisao == AcoesArvoreRelatorios.VISAO_CONTRIBUINTE){
				viewRelatorioDemonstrativo(controle.criarRelatorioComAguarde("aguarde.getRelatorioDemonstrativoSaldosIniciaisVisaoContribuinte"));
			} else if(tipoDeDemonstrativo == AcoesArvoreRelatorios.DEMONSTRATIVO_SALDOS_INICIAIS && tipoDeVisao == AcoesArvoreRelatorios.VISAO_FISCO){
				viewRelatorioDemonstrativo(controle.criarRelatorioComAguarde("aguarde.getRelatorioDemonstrativoSaldosIniciaisVisaoFisco"));
			} else if(tipoDeDemonstrativo == AcoesArvoreRelatorios.DEMONSTRATIVO_SALDOS_PRE_ENCERRAMENTO && tipoDeVisao == AcoesArvoreRelatorios.VISAO_CONTRIBUINTE){
				viewRelatorioDemonstrativo(controle.criarRelatorioComAguarde("aguarde.getRelatorioDemonstrativoSaldosPreEncerramentoVisaoContribuinte"));
			} else if(tipoDeDemonstrativo == AcoesArvoreRelatorios.DEMONSTRATIVO_SALDOS_PRE_ENCERRAMENTO && tipoDeVisao == AcoesArvoreRelatorios.VISAO_FISCO){
				viewRelatorioDemonstrativo(controle.criarRelatorioComAguarde("aguarde.getRelatorioDemonstrativoSaldosPreEncerramentoVisaoFisco"));
			} 
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	
	protected void setaTitulo(boolean tipoDeDemonstrativo, boolean tipoDeVisao) {
		// When no pair matches, TITULO is not assigned and keeps whatever an earlier instance set,
		// or null if none did.
		if (tipoDeDemonstrativo == AcoesArvoreRelatorios.DEMONSTRATIVO_SALDOS_INICIAIS
				&& tipoDeVisao == AcoesArvoreRelatorios.VISAO_CONTRIBUINTE) {
			TITULO = "Demonstrativo de Cálculo de Saldo Inicial FCONT Visão Contribuinte(Valores expressos em Reais)";
		} else if (tipoDeDemonstrativo == AcoesArvoreRelatorios.DEMONSTRATIVO_SALDOS_INICIAIS
				&& tipoDeVisao == AcoesArvoreRelatorios.VISAO_FISCO) {
			TITULO = "Demonstrativo de Cálculo de Saldo Inicial FCONT Visão Fisco (Valores expressos em Reais)";
		} else if (tipoDeDemonstrativo == AcoesArvoreRelatorios.DEMONSTRATIVO_SALDOS_PRE_ENCERRAMENTO 
				&& tipoDeVisao == AcoesArvoreRelatorios.VISAO_CONTRIBUINTE) {
			TITULO = "Demonstrativo de Cálculo de Saldo Contábil e FCONT Antes do Encerramento Visão Contribuinte (Valores expressos em Reais)";
		} else if (tipoDeDemonstrativo == AcoesArvoreRelatorios.DEMONSTRATIVO_SALDOS_PRE_ENCERRAMENTO 
				&& tipoDeVisao == AcoesArvoreRelatorios.VISAO_FISCO) {
			TITULO = "Demonstrativo de Cálculo de Saldo Contábil e FCONT Antes do Encerramento Visão Fisco (Valores expressos em Reais)";
		}
	}


	protected void btnReloadClick() {
		// Não utilizado
	}

	protected void btnGerarRelatorioClick() throws ExcecaoSistema {
		// Não utilizado
	}
	
}
