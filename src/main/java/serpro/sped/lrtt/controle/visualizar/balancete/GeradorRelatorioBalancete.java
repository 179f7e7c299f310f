/*
 * Builds the rows of a trial balance report for one assessment period as a background task,
 * turning records from the persistence facade into Balancete rows of formatted monetary strings.
 * The constructor reads QUALI_PJ from the first M020 record and uses it, with the bookkeeping's
 * end date, to load the referential chart of accounts. run calls gerarRelatorioBalancete, which
 * sets progress, fills dadosListaBalancete through criaListaBalancete and then pauses; callers
 * read the rows from getDadosListaBalancete, since getObjetoProcessado returns null. A Boolean
 * view flag picks taxpayer accounts with cost centres or referential accounts, and for QUALI_PJ
 * "00" consecutive records of one referential account merge into a single row.
 */
package serpro.sped.lrtt.controle.visualizar.balancete;

import serpro.sped.lrtt.controle.progresso.AcaoProgressiva;
import serpro.sped.lrtt.sistema.excecao.ExcecaoAcaoProgressiva;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.datasource.ItemDataSourceComValidade;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas.PlanoContasReferencial;
import serpro.sped.lrtt.controle.visualizar.apuracao.FachadaPersistencia;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.relatorio.apuracao.Apuracao;
import serpro.sped.lrtt.entidade.relatorio.balancete.Balancete;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.ppgd.acoes.AcoesArvoreRelatorios;
import serpro.sped.lrtt.sistema.util.UtilVepXml;
import serpro.sped.lrtt.sistema.util.formatador.Formatador;

public class GeradorRelatorioBalancete extends AcaoProgressiva<Object, Object>   { 
	
	
	/**
	 * Output rows. criaListaBalancete appends to this list and getDadosListaBalancete hands out
	 * this same object; nothing here clears it, so a second run appends after the first run's
	 * rows.
	 */
	private List<Balancete> dadosListaBalancete = new ArrayList <Balancete>();
	
	private final Apuracao _apuracao;
	/**
	 * Written by encerrar and read by the loop in criaListaBalancete; volatile so that a write
	 * from the thread calling encerrar is seen by the thread running run.
	 */
	private volatile boolean _cancelado;
	private final EscrituracaoLRTT _escrituracao;
	private final FachadaPersistencia _persistencia;
	/**
	 * gerarRelatorioBalancete sets this to 50 before the build and to 100 after it.
	 */
	private int _progresso;
	/**
	 * Compared with AcoesArvoreRelatorios.VISAO_CONTRIBUINTE to choose the taxpayer view; any
	 * other value takes the referential view. It also selects which data the facade returns.
	 */
	private Boolean _tipoDeBalancete;
	/**
	 * Used only in the referential view, to look up each referential code's description and, for
	 * QUALI_PJ "00", its displayed code.
	 */
	private PlanoContasReferencial planoContasReferencial;
	/**
	 * QUALI_PJ of the first M020 record. The value "00" switches on code replacement and row
	 * merging in the referential view.
	 */
	private String codEnt;
	
	/**
	 * The M020 record is read here because the chart of accounts needs QUALI_PJ. Any failure
	 * opening the DAO or reading the record leaves the constructor, since it declares throws
	 * Exception.
	 */
	public GeradorRelatorioBalancete(EscrituracaoLRTT escrituracaoAberta, Apuracao periodoApuracaoSelecionado, FachadaPersistencia persistencia, Boolean tipoDeBalancete)
			throws Exception {
		_escrituracao = escrituracaoAberta;
		_apuracao = periodoApuracaoSelecionado;
		_persistencia = persistencia;
		_tipoDeBalancete = tipoDeBalancete;
		
		IRegistroDAO daoEscrituracao = FabricaDAOEscrituracao.getIRegistroDAO(escrituracaoAberta.getNomeBD());
		
		// An empty filter list is passed, so the first M020 record is taken whatever its contents.
		Registro registroM020 = daoEscrituracao.selecionarPrimeiroRegistro(UtilVepXml.getDescritor().getMetadadosRegistro("M020"), new ArrayList<>());
		codEnt = registroM020.getCampo("QUALI_PJ").getValor();
		
		planoContasReferencial = new PlanoContasReferencial(escrituracaoAberta.getDataFinal(), codEnt);
	}

	/**
	 * Only raises the flag. The loop checks it at the start of each record, so the record being
	 * processed still finishes.
	 */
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
	 * Exceptions are wrapped and passed to registrarExcecao instead of escaping the thread.
	 * Errors, such as the OutOfMemoryError raised by pausarTempo, are not caught here.
	 */
	public void run() {
		try {
			gerarRelatorioBalancete();
		} catch (Exception exc) {
			registrarExcecao(new ExcecaoAcaoProgressiva(exc));
		}
	}

	
	public void setProgresso(int progresso) {
		_progresso = progresso;
	}
	
	/**
	 * Walks the facade's records once and appends at most one row per record. On the merge path it
	 * instead rewrites the last row with running totals.
	 */
	private void criaListaBalancete() throws Exception{
		
		// The previous code and the eight accumulators hold the totals of the current run of
		// same-account records. They are updated for every record, but they are read only on the
		// QUALI_PJ "00" referential path.
		String codCtaAnterior = "";
		BigDecimal saldoContabilAnterior = BigDecimal.ZERO;
		BigDecimal expurgosCredoresAnterior = BigDecimal.ZERO;
		BigDecimal expurgosDevedoresAnterior = BigDecimal.ZERO;
		BigDecimal inclusoesCredoresAnterior = BigDecimal.ZERO;
		BigDecimal inclusoesDevedoresAnterior = BigDecimal.ZERO;
		BigDecimal saldoFiscalAnterior = BigDecimal.ZERO;
		BigDecimal valorCreditoContabilAnterior = BigDecimal.ZERO;
		BigDecimal valorDebitoContabilAnterior = BigDecimal.ZERO;
		BigDecimal saldoInicial = BigDecimal.ZERO;
		
		for(Registro registro : _persistencia.getDadosBalanceteRelatorio(_escrituracao, _apuracao, _tipoDeBalancete)) {
			
			// On cancellation it returns at once and keeps the rows added so far.
			if(_cancelado){
				return;
			}
			
			//ARQUIVO
			String totLancCred = Formatador.formataValorMonetario(registro.getCampo("VL_CRED").getBigDecimal(2));
			// Debit, credit, purge and inclusion totals are formatted as plain amounts without a D
			// or C letter. Only the opening and fiscal balances carry the letter.
			String totLancDev = Formatador.formataValorMonetario(registro.getCampo("VL_DEB").getBigDecimal(2));
			String totExpCred = Formatador.formataValorMonetario(registro.getCampo("TOT_EXPURGOS_CREDORES").getBigDecimal(2));
			String totExpDev = Formatador.formataValorMonetario(registro.getCampo("TOT_EXPURGOS_DEVEDORES").getBigDecimal(2));
			String totIncCred = Formatador.formataValorMonetario(registro.getCampo("TOT_INCLUSOES_CREDORAS").getBigDecimal(2));
			String totIncDev = Formatador.formataValorMonetario(registro.getCampo("TOT_INCLUSOES_DEVEDORAS").getBigDecimal(2));
			// Kept as a BigDecimal because it feeds the fiscal balance sum and the running totals
			// as well as the displayed value.
			saldoInicial = registro.getCampo("VL_SLD_INICIAL").getBigDecimal(2);
	
			//LISTA	
			BigDecimal bdSaldoFiscal;
			
			String codCta;
			String nomCta;
			String codCentroCustos;

			if(_tipoDeBalancete == AcoesArvoreRelatorios.VISAO_CONTRIBUINTE){
				
				codCta = registro.getCampo("COD_CTA").getValor();
				nomCta = registro.getCampo("CTA").getValor();
				// A null cost centre becomes a single space; otherwise a trailing space is
				// appended to the code.
				codCentroCustos =registro.getCampo("COD_CCUS").getValor() == null ? " " : registro.getCampo("COD_CCUS").getValor()+" ";
				
			}else{
				
				// The referential code comes from COD_CTA_REF and the name from the chart. A chart
				// miss gives the name " ", and this view has no cost centre.
				codCta = registro.getCampo("COD_CTA_REF").getValor();
				ItemDataSourceComValidade item = planoContasReferencial.getItem(codCta); 
				nomCta = item != null ? item.getDescricao() : " ";
				codCentroCustos = "";
				// For QUALI_PJ "00" the displayed code becomes the chart item's code, or " " on a
				// miss. codCta is therefore never null on this path, which the equals comparison
				// with the previous code relies on.
				if(codEnt.equals("00")){
					codCta = item != null ? item.getCodigo() : " ";
				}
			}
				
			// Inverted letter: a positive balance is shown with "D" and a negative one by its
			// absolute value with "C".
			String vlSdoInic = formataValorMonetarioDCinvertido(saldoInicial);
			
			// Example: opening 100, debits 50, credits 30, debit purges 10, credit inclusions 5,
			// credit purges 20 and debit inclusions 0 give 100+50-30-10-5+20+0 = 125, shown as
			// formatted 125 with "D".
			bdSaldoFiscal = BigDecimal.ZERO.add(saldoInicial)
									.add(registro.getCampo("VL_DEB").getBigDecimal(2))
									.subtract(registro.getCampo("VL_CRED").getBigDecimal(2))
									.subtract(registro.getCampo("TOT_EXPURGOS_DEVEDORES").getBigDecimal(2))
									.subtract(registro.getCampo("TOT_INCLUSOES_CREDORAS").getBigDecimal(2))
									.add(registro.getCampo("TOT_EXPURGOS_CREDORES").getBigDecimal(2))
									.add(registro.getCampo("TOT_INCLUSOES_DEVEDORAS").getBigDecimal(2));
			
			
			String sdoFiscal = formataValorMonetarioDCinvertido(bdSaldoFiscal);
			
			if(_tipoDeBalancete == AcoesArvoreRelatorios.VISAO_CONTRIBUINTE){
					
					// A row is added when any of the seven values is nonzero. If all values
					// are zero, the record produces no row.
					if(!saldoInicial.equals(BigDecimal.ZERO) 
							|| !registro.getCampo("VL_DEB").getBigDecimal(2).equals(BigDecimal.ZERO) 
							|| !registro.getCampo("VL_CRED").getBigDecimal(2).equals(BigDecimal.ZERO)
							|| !registro.getCampo("TOT_EXPURGOS_DEVEDORES").getBigDecimal(2).equals(BigDecimal.ZERO)
							|| !registro.getCampo("TOT_INCLUSOES_CREDORAS").getBigDecimal(2).equals(BigDecimal.ZERO)
							|| !registro.getCampo("TOT_EXPURGOS_CREDORES").getBigDecimal(2).equals(BigDecimal.ZERO)
							|| !registro.getCampo("TOT_INCLUSOES_DEVEDORAS").getBigDecimal(2).equals(BigDecimal.ZERO) ){
						
						if(codCta != null){
							dadosListaBalancete.add(new Balancete(codCta,
								nomCta, 
								codCentroCustos, 
								vlSdoInic, 
								totLancCred, 
								totLancDev, 
								totExpDev, 
								totExpCred, 
								totIncDev, 
								totIncCred, 
								sdoFiscal ));
						}
					}
				
			}else{
				
				// Only here are records merged. Other QUALI_PJ values take the branch that adds
				// one row per record.
				if(codEnt.equals("00")){
					// Only consecutive records merge, because the previous code is that of the
					// record just before. Records for A, B, A yield two rows for A.
					if(codCta.equals(codCtaAnterior)){
						// Registros consecutivos da mesma conta referencial sao somados na ultima linha da lista
						if(!dadosListaBalancete.isEmpty() && dadosListaBalancete.get((dadosListaBalancete.size() - 1)).getConta().equals(codCtaAnterior)){
							 
							// Rewrites the last row with accumulated values plus the current
							// record. Example: same-code records with openings 10 and 5 leave the
							// row's accounting balance at 15 and the accumulator at 15.
							dadosListaBalancete.get((dadosListaBalancete.size() - 1)).setSaldoContabil(
									formataValorMonetarioDCinvertido(saldoContabilAnterior.add(saldoInicial)));
							
							dadosListaBalancete.get((dadosListaBalancete.size() - 1)).setExpurgosCredores(
									Formatador.formataValorMonetario(expurgosCredoresAnterior.add(registro.getCampo("TOT_EXPURGOS_CREDORES").getBigDecimal(2))));
							
							dadosListaBalancete.get((dadosListaBalancete.size() - 1)).setExpurgosDevedores(
									Formatador.formataValorMonetario(expurgosDevedoresAnterior.add(registro.getCampo("TOT_EXPURGOS_DEVEDORES").getBigDecimal(2)))
									);
							
							dadosListaBalancete.get((dadosListaBalancete.size() - 1)).setInclusoesCredores(
									Formatador.formataValorMonetario(inclusoesCredoresAnterior.add(registro.getCampo("TOT_INCLUSOES_CREDORAS").getBigDecimal(2))));
							
							dadosListaBalancete.get((dadosListaBalancete.size() - 1)).setInclusoesDevedores(
									Formatador.formataValorMonetario(inclusoesDevedoresAnterior.add(registro.getCampo("TOT_INCLUSOES_DEVEDORAS").getBigDecimal(2))));
							
							dadosListaBalancete.get((dadosListaBalancete.size() - 1)).setSaldoFiscal(
									formataValorMonetarioDCinvertido(saldoFiscalAnterior.add(bdSaldoFiscal)));
							
							dadosListaBalancete.get((dadosListaBalancete.size() - 1)).setLancamentosContabeisCredores(
									Formatador.formataValorMonetario(valorCreditoContabilAnterior.add(registro.getCampo("VL_CRED").getBigDecimal(2))));
							
							dadosListaBalancete.get((dadosListaBalancete.size() - 1)).setLancamentosContabeisDevedores(
									Formatador.formataValorMonetario(valorDebitoContabilAnterior.add(registro.getCampo("VL_DEB").getBigDecimal(2))));
							
						}else{
							
							// The same code as before, but the last row is not for it, for example
							// when the earlier record added no row. A fresh row is added and the
							// accumulators are reset.
							if(!saldoInicial.equals(BigDecimal.ZERO) 
									|| !registro.getCampo("VL_DEB").getBigDecimal(2).equals(BigDecimal.ZERO) 
									|| !registro.getCampo("VL_CRED").getBigDecimal(2).equals(BigDecimal.ZERO)
									|| !registro.getCampo("TOT_EXPURGOS_DEVEDORES").getBigDecimal(2).equals(BigDecimal.ZERO)
									|| !registro.getCampo("TOT_INCLUSOES_CREDORAS").getBigDecimal(2).equals(BigDecimal.ZERO)
									|| !registro.getCampo("TOT_EXPURGOS_CREDORES").getBigDecimal(2).equals(BigDecimal.ZERO)
									|| !registro.getCampo("TOT_INCLUSOES_DEVEDORAS").getBigDecimal(2).equals(BigDecimal.ZERO) ){
								
								if(codCta != null){
									dadosListaBalancete.add(new Balancete(codCta,
											nomCta, 
											"", 
												vlSdoInic, 
											totLancCred, 
											totLancDev, 
											totExpDev, 
											totExpCred, 
											totIncDev, 
											totIncCred, 
											sdoFiscal ));
								}
							}
							// The reset lets the additions at the end of the loop leave the
							// accumulators holding this record's values alone, so the next
							// same-code record adds onto exactly this row.
							saldoContabilAnterior = BigDecimal.ZERO; 
						    expurgosCredoresAnterior = BigDecimal.ZERO; 
						    expurgosDevedoresAnterior = BigDecimal.ZERO; 
						    inclusoesCredoresAnterior = BigDecimal.ZERO;
						    inclusoesDevedoresAnterior = BigDecimal.ZERO; 
						    saldoFiscalAnterior = BigDecimal.ZERO; 
						    valorCreditoContabilAnterior = BigDecimal.ZERO;
						    valorDebitoContabilAnterior = BigDecimal.ZERO;

						    
						    
						}
					}else{
						// A new account: the row is added and the totals restart, as in the branch
						// above.
						if(!saldoInicial.equals(BigDecimal.ZERO) 
								|| !registro.getCampo("VL_DEB").getBigDecimal(2).equals(BigDecimal.ZERO) 
								|| !registro.getCampo("VL_CRED").getBigDecimal(2).equals(BigDecimal.ZERO)
								|| !registro.getCampo("TOT_EXPURGOS_DEVEDORES").getBigDecimal(2).equals(BigDecimal.ZERO)
								|| !registro.getCampo("TOT_INCLUSOES_CREDORAS").getBigDecimal(2).equals(BigDecimal.ZERO)
								|| !registro.getCampo("TOT_EXPURGOS_CREDORES").getBigDecimal(2).equals(BigDecimal.ZERO)
								|| !registro.getCampo("TOT_INCLUSOES_DEVEDORAS").getBigDecimal(2).equals(BigDecimal.ZERO) ){
							
							if(codCta != null){
								dadosListaBalancete.add(new Balancete(codCta,
									nomCta, 
									"", 
									vlSdoInic, 
									totLancCred, 
									totLancDev, 
									totExpDev, 
									totExpCred, 
									totIncDev, 
									totIncCred, 
									sdoFiscal ));
							}
						}
						saldoContabilAnterior = BigDecimal.ZERO; 
					    expurgosCredoresAnterior = BigDecimal.ZERO; 
					    expurgosDevedoresAnterior = BigDecimal.ZERO; 
					    inclusoesCredoresAnterior = BigDecimal.ZERO;
					    inclusoesDevedoresAnterior = BigDecimal.ZERO; 
					    saldoFiscalAnterior = BigDecimal.ZERO; 
					    valorCreditoContabilAnterior = BigDecimal.ZERO;
					    valorDebitoContabilAnterior = BigDecimal.ZERO;
					}
				}else{
					
					if(!saldoInicial.equals(BigDecimal.ZERO) 
							|| !registro.getCampo("VL_DEB").getBigDecimal(2).equals(BigDecimal.ZERO) 
							|| !registro.getCampo("VL_CRED").getBigDecimal(2).equals(BigDecimal.ZERO)
							|| !registro.getCampo("TOT_EXPURGOS_DEVEDORES").getBigDecimal(2).equals(BigDecimal.ZERO)
							|| !registro.getCampo("TOT_INCLUSOES_CREDORAS").getBigDecimal(2).equals(BigDecimal.ZERO)
							|| !registro.getCampo("TOT_EXPURGOS_CREDORES").getBigDecimal(2).equals(BigDecimal.ZERO)
							|| !registro.getCampo("TOT_INCLUSOES_DEVEDORAS").getBigDecimal(2).equals(BigDecimal.ZERO) ){
						
						if(codCta != null){
						dadosListaBalancete.add(new Balancete(codCta,
							nomCta, 
							"", 
							vlSdoInic, 
							totLancCred, 
							totLancDev, 
							totExpDev, 
							totExpCred, 
							totIncDev, 
							totIncCred, 
							sdoFiscal ));
						}
					}
					
					// The accumulators are never read on this path because codEnt does not change
					// during the loop, so these resets do not affect the output.
					saldoContabilAnterior = BigDecimal.ZERO; 
				    expurgosCredoresAnterior = BigDecimal.ZERO; 
				    expurgosDevedoresAnterior = BigDecimal.ZERO; 
				    inclusoesCredoresAnterior = BigDecimal.ZERO;
				    inclusoesDevedoresAnterior = BigDecimal.ZERO; 
				    saldoFiscalAnterior = BigDecimal.ZERO; 
				    valorCreditoContabilAnterior = BigDecimal.ZERO;
				    valorDebitoContabilAnterior = BigDecimal.ZERO;

				}
			}
				
			// Runs for every record, in both views. After a reset, each accumulator equals zero
			// plus this record's amount.
			codCtaAnterior = codCta;
			saldoContabilAnterior = saldoContabilAnterior.add(saldoInicial); 
		    expurgosCredoresAnterior = expurgosCredoresAnterior.add(registro.getCampo("TOT_EXPURGOS_CREDORES").getBigDecimal(2)); 
		    expurgosDevedoresAnterior = expurgosDevedoresAnterior.add(registro.getCampo("TOT_EXPURGOS_DEVEDORES").getBigDecimal(2)); 
		    inclusoesCredoresAnterior = inclusoesCredoresAnterior.add(registro.getCampo("TOT_INCLUSOES_CREDORAS").getBigDecimal(2));
		    inclusoesDevedoresAnterior = inclusoesDevedoresAnterior.add(registro.getCampo("TOT_INCLUSOES_DEVEDORAS").getBigDecimal(2)); 
		    saldoFiscalAnterior = saldoFiscalAnterior.add(bdSaldoFiscal); 
		    valorCreditoContabilAnterior = valorCreditoContabilAnterior.add(registro.getCampo("VL_CRED").getBigDecimal(2));
		    valorDebitoContabilAnterior = valorDebitoContabilAnterior.add(registro.getCampo("VL_DEB").getBigDecimal(2));
			
		}
	}

	
	/**
	 * Progress reaches 100 and the two-second pause happens even when the task was cancelled
	 * before the build. Exceptions are printed and rethrown to run.
	 */
	private void gerarRelatorioBalancete() throws Exception 
	{
		try
		{
			if (!_cancelado)
			{
				 setProgresso(50);
				 
				 criaListaBalancete();
				 
			}	
			setProgresso(100);
			pausarTempo(2000L);
		} catch (Exception exc) {
			exc.printStackTrace(); 
			throw exc;
		}
	}

	/**
	 * Zero gives a formatted zero with no letter. A positive value gets "C" and a negative one its
	 * absolute value with "D"; for example, -15 becomes formatted 15 with "D".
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
	 * Mirror of formataValorMonetarioDC: -40 becomes formatted 40 with "C", 125 becomes formatted
	 * 125 with "D", and zero has no letter.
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
	 * Swaps "D" and "C" and returns any other string unchanged. A null argument throws
	 * NullPointerException at the equals call.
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
	 * Any throwable from sleeping, interruption included, is rethrown as an OutOfMemoryError.
	 * Because that is an Error, the Exception handlers in gerarRelatorioBalancete and run let it
	 * pass.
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
	 * Returns the field itself, not a copy, so changes made by the caller and later appends by a
	 * new run are visible on both sides.
	 */
	public List<Balancete> getDadosListaBalancete() {
		return dadosListaBalancete;
	}

	/**
	 * Replaces the list the next build appends to. criaListaBalancete here has no null check, so
	 * setting null makes the first add fail.
	 */
	public void setDadosListaBalancete(List<Balancete> dadosListaBalancete) {
		this.dadosListaBalancete = dadosListaBalancete;
	}

}
