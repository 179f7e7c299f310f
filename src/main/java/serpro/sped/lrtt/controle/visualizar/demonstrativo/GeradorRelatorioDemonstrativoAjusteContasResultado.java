/*
 * Builds the rows of the result-account adjustment statement as a progressive action run on its
 * own thread, in one of two shapes: contabil-fiscal or referencial-fiscal. The constructor picks
 * the shape, reads QUALI_PJ from the first M020 record and loads the referential chart for the
 * bookkeeping's date range. run calls gerarRelatorioDemonstrativo, which calls
 * criaListaDemonstrativo to turn each record from FachadaPersistencia into a row with formatted
 * totals and a computed final fiscal balance. Callers read the finished rows through the list
 * getters, since getObjetoProcessado returns null, and may stop the work through encerrar.
 */
package serpro.sped.lrtt.controle.visualizar.demonstrativo;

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
import serpro.sped.lrtt.entidade.relatorio.demonstrativoajustecontasresultadocontabilfiscal.DemonstrativoAjusteContasResultadoContabilFiscal;
import serpro.sped.lrtt.entidade.relatorio.demonstrativoajustecontasresultadoreferencialfiscal.DemonstrativoAjusteContasResultadoReferencialFiscal;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.ppgd.acoes.AcoesArvoreRelatorios;
import serpro.sped.lrtt.sistema.util.UtilVepXml;
import serpro.sped.lrtt.sistema.util.formatador.Formatador;

public class GeradorRelatorioDemonstrativoAjusteContasResultado extends AcaoProgressiva<Object, Object> {
    
    /**
     * The constructor creates only the list for the chosen shape. The other stays null unless it
     * is set through its setter.
     */
    private List<DemonstrativoAjusteContasResultadoContabilFiscal> dadosListaDemonstrativoContabilFiscal;
    private List<DemonstrativoAjusteContasResultadoReferencialFiscal> dadosListaDemonstrativoReferencialFiscal;
    
    private final Apuracao _apuracao;
    /**
     * Marked volatile because encerrar may be called from another thread while
     * criaListaDemonstrativo loops, and the loop must see the change.
     */
    private volatile boolean _cancelado;
    private final EscrituracaoLRTT _escrituracao;
    private final FachadaPersistencia _persistencia;
    private int _progresso;
    /**
     * Compared by reference with AcoesArvoreRelatorios.CONTABIL_FISCAL wherever the shape is
     * chosen, so any other value, including null, selects the referencial-fiscal shape.
     */
    private Boolean _tipoDeDemonstrativo;
    private PlanoContasReferencial planoContasReferencial;
    /**
     * Stays null when the bookkeeping has no M020 record, and is passed as it is to
     * PlanoContasReferencial.
     */
    private String codEnt;

	public GeradorRelatorioDemonstrativoAjusteContasResultado(EscrituracaoLRTT escrituracaoAberta, Apuracao periodoApuracaoSelecionado, FachadaPersistencia persistencia, Boolean tipoDeDemonstrativo) throws Exception {
        
    	// criaListaDemonstrativo repeats the same identity test, so the list created here is the
    	// one it fills later.
    	if ( tipoDeDemonstrativo == AcoesArvoreRelatorios.CONTABIL_FISCAL ) {
    		dadosListaDemonstrativoContabilFiscal = new ArrayList<DemonstrativoAjusteContasResultadoContabilFiscal>();
    	} else {
    		dadosListaDemonstrativoReferencialFiscal = new ArrayList<DemonstrativoAjusteContasResultadoReferencialFiscal>();
    	}
    	
        _escrituracao = escrituracaoAberta;
        _apuracao = periodoApuracaoSelecionado;
        _persistencia = persistencia;
        _tipoDeDemonstrativo = tipoDeDemonstrativo;
        IRegistroDAO daoEscrituracao = FabricaDAOEscrituracao.getIRegistroDAO(escrituracaoAberta.getNomeBD());
        // Reads the first M020 record with an empty filter list. Its QUALI_PJ value selects which
        // referential chart is loaded below.
        Registro registroM020 = daoEscrituracao.selecionarPrimeiroRegistro(UtilVepXml.getDescritor().getMetadadosRegistro("M020"), new ArrayList<>());
        
		// Recupera o registro M020 (Se houver)
		if (registroM020 != null) {
			codEnt = registroM020.getCampo("QUALI_PJ").getValor();
		}
		
		// Built once here, then queried for each record in the referencial-fiscal shape to get
		// account descriptions.
		planoContasReferencial = new PlanoContasReferencial(escrituracaoAberta.getDataInicial(), escrituracaoAberta.getDataFinal(), codEnt);
    }

    /**
     * Only raises the flag. The loop stops at its next record and keeps the rows it has already
     * built.
     */
    public void encerrar() {
        _cancelado = true;
    }

    /**
     * Rows are exposed through the list getters instead, so this gives null.
     */
    public Object getObjetoProcessado() {
        return null;
    }

    public int getProgresso() {
        return _progresso;
    }

    /**
     * Any exception during generation is wrapped in ExcecaoAcaoProgressiva and handed to
     * registrarExcecao instead of escaping the thread.
     */
    public void run() {

        try {
            gerarRelatorioDemonstrativo();
        }
        catch (Exception exc) {
            registrarExcecao(new ExcecaoAcaoProgressiva(exc));
        }
    }

    public void setProgresso(int progresso) {
        _progresso = progresso;
    }
    
    private void criaListaDemonstrativo() throws Exception {

    	String codCta = null;
    	BigDecimal bdSaldoFinalAntes = BigDecimal.ZERO;

    	for (Registro registro : 
    		_persistencia.getDemonstrativoAjusteContasResultadoFiscal(_escrituracao, _apuracao, _tipoDeDemonstrativo)) {

    		// Checked before each record, so a cancel returns at once and leaves a partial list.
    		if (_cancelado) {
    			return;
    		}
    		
    		String codCentroCustos = null, nomCta = null;
    		
	    	// Contabil-fiscal rows take the account code, name and cost center from the record. A
	    	// missing COD_CCUS becomes a single space; otherwise the code gets a trailing space.
	    	if ( _tipoDeDemonstrativo == AcoesArvoreRelatorios.CONTABIL_FISCAL ) {
		    	codCta = registro.getCampo("COD_CTA").getValor();
				codCentroCustos = registro.getCampo("COD_CCUS").getValor() == null ? " " : registro.getCampo("COD_CCUS").getValor() + " ";
	    		nomCta = registro.getCampo("CTA").getValor();
	    	} else {
		    	// Referencial rows carry no name in the record, so it is looked up in the
		    	// referential chart. An unknown code gives a single space, and the cost center is
		    	// always a single space.
		    	codCta = registro.getCampo("COD_CTA_REF").getValor();
				ItemDataSourceComValidade item = planoContasReferencial.getItem(codCta);
				nomCta = item != null ? item.getDescricao() : " ";
				codCentroCustos = " ";
	    	}

	    	// Missing value fields count as zero throughout, and present ones are read with two
	    	// decimals.
	    	bdSaldoFinalAntes = registro.getCampo("TOT_VL_SLD_FIN_SOC") == null ? BigDecimal.ZERO : registro.getCampo("TOT_VL_SLD_FIN_SOC").getBigDecimal(2);
	    	
	    	String expCred = Formatador.formataValorMonetario(registro.getCampo("TOT_EXPURGOS_C") == null ? BigDecimal.ZERO : registro.getCampo("TOT_EXPURGOS_C").getBigDecimal(2));
			String expDev = Formatador.formataValorMonetario(registro.getCampo("TOT_EXPURGOS_D") == null ? BigDecimal.ZERO : registro.getCampo("TOT_EXPURGOS_D").getBigDecimal(2));
			String incCred = Formatador.formataValorMonetario(registro.getCampo("TOT_INCLUSOES_C") == null ? BigDecimal.ZERO : registro.getCampo("TOT_INCLUSOES_C").getBigDecimal(2));
	    	String incDev = Formatador.formataValorMonetario(registro.getCampo("TOT_INCLUSOES_D") == null ? BigDecimal.ZERO : registro.getCampo("TOT_INCLUSOES_D").getBigDecimal(2));

			// Final fiscal balance = balance before closing − expurgos D − inclusões C + expurgos
			// C + inclusões D. For example, 1000 − 200 − 50 + 30 + 10 = 790.
			BigDecimal bdSaldoFiscalFinal = BigDecimal.ZERO
										.add(bdSaldoFinalAntes)
										.subtract(registro.getCampo("TOT_EXPURGOS_D") == null ? BigDecimal.ZERO : registro.getCampo("TOT_EXPURGOS_D").getBigDecimal(2))
										.subtract(registro.getCampo("TOT_INCLUSOES_C") == null ? BigDecimal.ZERO : registro.getCampo("TOT_INCLUSOES_C").getBigDecimal(2))
										.add(registro.getCampo("TOT_EXPURGOS_C") == null ? BigDecimal.ZERO : registro.getCampo("TOT_EXPURGOS_C").getBigDecimal(2))
										.add(registro.getCampo("TOT_INCLUSOES_D") == null ? BigDecimal.ZERO : registro.getCampo("TOT_INCLUSOES_D").getBigDecimal(2));

			// Both balances use the inverted suffix: a positive value such as 790 is shown with D,
			// a negative one with C, and zero with no suffix.
			String saldoSocietarioFinalAntesEncerramento = formataValorMonetarioDCinvertido(bdSaldoFinalAntes);
			String saldoContabilFiscalFinal = null, saldoReferencialFiscalFinal = null;

	    	if ( _tipoDeDemonstrativo == AcoesArvoreRelatorios.CONTABIL_FISCAL ) {
				saldoContabilFiscalFinal = formataValorMonetarioDCinvertido(bdSaldoFiscalFinal);
		    	
		    	dadosListaDemonstrativoContabilFiscal.add(
		    		new DemonstrativoAjusteContasResultadoContabilFiscal(
		    				codCta,
		    				nomCta,
		    				codCentroCustos,
		    				saldoSocietarioFinalAntesEncerramento,
							expDev, 
		    				expCred, 
		    				incDev, 
		    				incCred,
		    				saldoContabilFiscalFinal));
	    	} else {
				saldoReferencialFiscalFinal = formataValorMonetarioDCinvertido(bdSaldoFiscalFinal);
		    	
		    	dadosListaDemonstrativoReferencialFiscal.add(
		    		new DemonstrativoAjusteContasResultadoReferencialFiscal(
		    				codCta,
		    				nomCta,
		    				saldoSocietarioFinalAntesEncerramento,
							expDev, 
		    				expCred, 
		    				incDev, 
		    				incCred,
		    				saldoReferencialFiscalFinal));
	    	}	    	
		}
    			
	}
    
    /**
     * Exceptions are printed here and rethrown, so run() registers them.
     * Progress goes to 100 even after a cancel, and the 2-second pause keeps the finished state
     * visible.
     */
    private void gerarRelatorioDemonstrativo() throws Exception {

        try {

        	if (!_cancelado) {
                setProgresso(50);
                criaListaDemonstrativo();
            }
        	
	        setProgresso(100);
	        pausarTempo(2000L);
            
        } catch(Exception e){
        	e.printStackTrace();
        	throw e;
        }
    }
    
    /**
     * Positive values get the suffix C and negative ones D, with the sign dropped through abs.
     * Zero is formatted without a suffix.
     */
    protected String formataValorMonetarioDC(BigDecimal vlDC) {

        if (vlDC.compareTo(BigDecimal.ZERO) == 0) {
            return Formatador.formataValorMonetario(BigDecimal.ZERO);
        }
        return vlDC.compareTo(BigDecimal.ZERO) > 0 ? (Formatador.formataValorMonetario(vlDC.abs())) + "C" : (Formatador.formataValorMonetario(vlDC.abs())) + "D";

    }
    
    /**
     * Same as formataValorMonetarioDC with the suffixes swapped: positive gives D and negative
     * gives C.
     */
    protected String formataValorMonetarioDCinvertido(BigDecimal vlDC) {
    	
        if (vlDC.compareTo(BigDecimal.ZERO) == 0) {
            return Formatador.formataValorMonetario(BigDecimal.ZERO);
        }
        return vlDC.compareTo(BigDecimal.ZERO) > 0 ? (Formatador.formataValorMonetario(vlDC.abs())) + "D" : (Formatador.formataValorMonetario(vlDC.abs())) + "C";

    }
    
    /**
     * Swaps D and C. Any other string comes back unchanged.
     */
    protected String inverteDC(String dc) {
        if (dc.equals("D")) {
            return "C";
        } else if (dc.equals("C")) {
            return "D";
        }
        return dc;
    }

    /**
     * Blocks the calling thread for the given number of milliseconds. Any Throwable from the sleep
     * is replaced by an Error thrown to the caller.
     */
    protected void pausarTempo(long qtdMilisegundos) {
        try {
            Thread.sleep(qtdMilisegundos);
        }
        catch (Throwable t) {
            throw new OutOfMemoryError("An Error has occured");
        }
    }

	/**
	 * @return the dadosListaDemonstrativoReferencialFiscal
	 */
	public List<DemonstrativoAjusteContasResultadoReferencialFiscal> getDadosListaDemonstrativoReferencialFiscal() {
		// Null when the generator was built for the contabil-fiscal shape, unless a list was set.
		return dadosListaDemonstrativoReferencialFiscal;
	}

	/**
	 * @param dadosListaDemonstrativoReferencialFiscal the dadosListaDemonstrativoReferencialFiscal to set
	 */
	public void setDadosListaDemonstrativoReferencialFiscal(
			List<DemonstrativoAjusteContasResultadoReferencialFiscal> dadosListaDemonstrativoReferencialFiscal) {
		this.dadosListaDemonstrativoReferencialFiscal = dadosListaDemonstrativoReferencialFiscal;
	}

	/**
	 * @return the dadosListaDemonstrativoContabilFiscal
	 */
	public List<DemonstrativoAjusteContasResultadoContabilFiscal> getDadosListaDemonstrativoContabilFiscal() {
		// Null when the generator was built for the referencial-fiscal shape, unless a list was
		// set.
		return dadosListaDemonstrativoContabilFiscal;
	}

	/**
	 * @param dadosListaDemonstrativoContabilFiscal the dadosListaDemonstrativoContabilFiscal to set
	 */
	public void setDadosListaDemonstrativoContabilFiscal(
			List<DemonstrativoAjusteContasResultadoContabilFiscal> dadosListaDemonstrativoContabilFiscal) {
		this.dadosListaDemonstrativoContabilFiscal = dadosListaDemonstrativoContabilFiscal;
	}

}
