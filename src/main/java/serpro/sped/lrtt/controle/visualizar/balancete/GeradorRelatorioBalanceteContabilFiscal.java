/*
 * Builds the rows of the accounting-to-fiscal balance report for one assessment period as a
 * background task. Each record from the facade's getDadosBalanceteContabilFiscal maps one-to-one
 * onto a BalanceteContabilFiscal row. run calls gerarRelatorioBalanceteContabilFiscal, which sets
 * progress, fills the list and pauses, and results are read through
 * getdadosListaBalanceteContabilFiscal because getObjetoProcessado returns null. There is no zero
 * filtering, merging or chart lookup, and encerrar stops the loop between records.
 */
package serpro.sped.lrtt.controle.visualizar.balancete;

import serpro.sped.lrtt.controle.progresso.AcaoProgressiva;
import serpro.sped.lrtt.sistema.excecao.ExcecaoAcaoProgressiva;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import serpro.sped.lrtt.controle.visualizar.apuracao.FachadaPersistencia;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.relatorio.apuracao.Apuracao;
import serpro.sped.lrtt.entidade.relatorio.balancete.BalanceteContabilFiscal;
import serpro.sped.lrtt.sistema.util.formatador.Formatador;

public class GeradorRelatorioBalanceteContabilFiscal extends AcaoProgressiva<Object, Object>   {

	/**
	 * Appended to by criaListaBalancete and handed out as the same object by the getter. It is
	 * recreated only when a caller has set it to null.
	 */
	private List<BalanceteContabilFiscal> dadosListaBalanceteContabilFiscal = new ArrayList<BalanceteContabilFiscal>();

	private final Apuracao _apuracao;
	/**
	 * Volatile so that encerrar, called from another thread, is seen by the loop in
	 * criaListaBalancete.
	 */
	private volatile boolean _cancelado;
	private final EscrituracaoLRTT _escrituracao;
	private final FachadaPersistencia _persistencia;
	private int _progresso;

	public GeradorRelatorioBalanceteContabilFiscal(EscrituracaoLRTT escrituracaoAberta, Apuracao periodoApuracaoSelecionado, FachadaPersistencia persistencia)
			throws Exception {
		_escrituracao = escrituracaoAberta;
		_apuracao = periodoApuracaoSelecionado;
		_persistencia = persistencia;
	}

	public void encerrar() {
		_cancelado = true;
	}


	public Object getObjetoProcessado() {
		return null;
	}


	public int getProgresso() {
		return _progresso;
	}


	/**
	 * Exceptions are wrapped and passed to registrarExcecao. Errors from pausarTempo pass through
	 * uncaught.
	 */
	public void run() {
		try {
			gerarRelatorioBalanceteContabilFiscal();
		} catch (Exception exc) {
			registrarExcecao(new ExcecaoAcaoProgressiva(exc));
		}
	}


	public void setProgresso(int progresso) {
		_progresso = progresso;
	}

	private void criaListaBalancete() throws Exception{
		
		// Covers a null list set through setdadosListaBalanceteContabilFiscal; a non-null list is
		// kept and appended to.
		if(dadosListaBalanceteContabilFiscal == null){
			dadosListaBalanceteContabilFiscal = new ArrayList<BalanceteContabilFiscal>();
		}
		
		for(Registro registro : _persistencia.getDadosBalanceteContabilFiscal(_escrituracao, _apuracao)) {

			// Checked once per record; on cancellation the rows already added remain.
			if(_cancelado){
				return;
			}

			// ARQUIVO
			String contaSocietaria   	            = registro.getCampo("COD_CTA").getValor();
			String descricao                        = registro.getCampo("CTA").getValor();
			// The cost centre is passed through as read, null included, with no space
			// substitution.
			String centroCusto                      = registro.getCampo("COD_CCUS").getValor();
			// Balances and adjustment totals use the inverted letter: a positive value gets "D", a
			// negative one its absolute value with "C", and zero has no letter.
			String saldoFiscalInicial               = formataValorMonetarioDCinvertido(registro.getCampo("TOT_VL_SLD_INI_FC_ANT").getBigDecimal(2));
			String lancamentosInicializacao         = formataValorMonetarioDCinvertido(registro.getCampo("TOT_VL_IF_DC").getBigDecimal(2)); 
			String saldoFiscalInicialAjustado       = formataValorMonetarioDCinvertido(registro.getCampo("TOT_VL_SLD_INI_FC").getBigDecimal(2));
			// Debit and credit movements are shown as plain amounts without a letter.
			String movimentosContabeisDevedores     = Formatador.formataValorMonetario(registro.getCampo("TOT_VL_DEB_CONTABIL").getBigDecimal(2));
			String movimentosContabeisCredores      = Formatador.formataValorMonetario(registro.getCampo("TOT_VL_CRED_CONTABIL").getBigDecimal(2));
			String lancamentosAjusteExpurgos        = formataValorMonetarioDCinvertido(registro.getCampo("TOT_EXPURGOS").getBigDecimal(2));
			String lancamentosAjusteInclusoes       = formataValorMonetarioDCinvertido(registro.getCampo("TOT_INCLUSOES").getBigDecimal(2));
			String lancamentosAjusteTransferencias  = formataValorMonetarioDCinvertido(registro.getCampo("TOT_TRANSFERENCIAS").getBigDecimal(2));
			String lancamentosAjusteEncerramentoFiscal=formataValorMonetarioDCinvertido(registro.getCampo("TOT_ENCERRAMENTO_FISCAL").getBigDecimal(2));
			String saldoFiscalFinal                 = formataValorMonetarioDCinvertido(registro.getCampo("TOT_VL_SLD_FIN_FC").getBigDecimal(2));

 
			// Every record yields a row, including one whose values are all zero.
			dadosListaBalanceteContabilFiscal.add(new BalanceteContabilFiscal(contaSocietaria, 			
					descricao, 					
					centroCusto, 				
					saldoFiscalInicial,        	
					lancamentosInicializacao,  	
					saldoFiscalInicialAjustado,	
					movimentosContabeisDevedores, 
					movimentosContabeisCredores, 
					lancamentosAjusteExpurgos, 
					lancamentosAjusteInclusoes, 
					lancamentosAjusteTransferencias, 
					lancamentosAjusteEncerramentoFiscal, 
					saldoFiscalFinal          ));
		}
	}


	/**
	 * Any exception from building the list is printed here and passed on to run's own catch.
	 * Progress ends at 100 only when the list is built.
	 */
	private void gerarRelatorioBalanceteContabilFiscal() throws Exception 
	{
		try
		{
			if (!_cancelado)
			{
				setProgresso(50);

				criaListaBalancete();

			}	
			// Runs even when the task was cancelled before the build began.
			setProgresso(100);
			pausarTempo(2000L);
		} catch (Exception exc) {
			exc.printStackTrace(); 
			throw exc;
		}
	}

	/**
	 * Positive values get "C" and negative ones "D" on their absolute value; zero is formatted
	 * with no letter.
	 */
	protected String formataValorMonetarioDC(BigDecimal vlDC){
		BigDecimal total = vlDC;
		if (total.compareTo(BigDecimal.ZERO) == 0){
			return Formatador.formataValorMonetario(BigDecimal.ZERO);
		}else{
			if(total.compareTo(BigDecimal.ZERO) > 0){
				return Formatador.formataValorMonetario(total.abs()) + "C";
			}
		}
		return Formatador.formataValorMonetario(total.abs()) + "D";
	}

	/**
	 * Example: -8 becomes formatted 8 with "C", and 8 becomes formatted 8 with "D".
	 */
	protected String formataValorMonetarioDCinvertido(BigDecimal vlDC){
		BigDecimal total = vlDC;
		if (total.compareTo(BigDecimal.ZERO) == 0){
			return Formatador.formataValorMonetario(BigDecimal.ZERO);
		}else{
			if(total.compareTo(BigDecimal.ZERO) > 0){
				return Formatador.formataValorMonetario(total.abs()) + "D";
			}
		}
		return Formatador.formataValorMonetario(total.abs()) + "C";
	}

	/**
	 * Swaps "D" and "C" and returns other strings unchanged. A null argument throws
	 * NullPointerException.
	 */
	protected String inverteDC(String dc){
		if (dc.equals("D")){
			return "C";
		}
		if (dc.equals("C")){
			return "D";
		}
		return dc;
	}

	/**
	 * Any throwable from sleeping is rethrown as an OutOfMemoryError, which the Exception handlers
	 * above do not catch.
	 */
	protected void pausarTempo(long qtdMilisegundos) 
	{
		try 
		{
			Thread.sleep(qtdMilisegundos);
		} 
		catch (Throwable t) 
		{
			throw new OutOfMemoryError("An Error has occured");
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<BalanceteContabilFiscal> getdadosListaBalanceteContabilFiscal() {
		return dadosListaBalanceteContabilFiscal;
	}

	/**
	 * A null value is replaced by a fresh list at the start of the next build.
	 */
	public void setdadosListaBalanceteContabilFiscal(List<BalanceteContabilFiscal> dadosListaBalanceteContabilFiscal) {
		this.dadosListaBalanceteContabilFiscal = dadosListaBalanceteContabilFiscal;
	}

}
