/*
 * Builds the rows of the result statement over referential accounts. Each parent synthetic account
 * also gets a row whose balance is the running sum of its descendants. The constructor may first
 * generate M355 records, then picks a referential chart file from QUALI_PJ of the first M020
 * record and wraps it in a table that reports that file as its data source. run calls
 * gerarRelatorioDemonstrativo, which calls criaListaDemonstrativo: each account is looked up for
 * its level, description and parent, its balance is folded into every ancestor row, its own row is
 * appended, and the list is sorted at the end. Results are read through the list getter, and
 * encerrar stops the loop between records.
 */
package serpro.sped.lrtt.controle.visualizar.demonstrativo;

import serpro.sped.lrtt.controle.progresso.AcaoProgressiva;
import serpro.sped.lrtt.sistema.excecao.ExcecaoAcaoProgressiva;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import serpro.sped.lrtt.controle.gerararquivoparaentrega.GerarArquivoParaEntrega;
import serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas.ItemDataSourceComValidadeComContasSinteticas;
import serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas.TabelaContasRefComValidadeComContasSinteticas;
import serpro.sped.lrtt.controle.visualizar.apuracao.FachadaPersistencia;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.master.EstadoEscrituracao;
import serpro.sped.lrtt.entidade.relatorio.apuracao.Apuracao;
import serpro.sped.lrtt.entidade.relatorio.demonstrativoresultadoexercicio.DemonstrativoResultadoExercicio;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.sistema.util.UtilVepXml;
import serpro.sped.lrtt.sistema.util.UtilitarioSistema;
import serpro.sped.lrtt.sistema.util.formatador.Formatador;

public class GeradorRelatorioDemonstrativoResultadoExercicio extends AcaoProgressiva<Object, Object> {
    
    private List<DemonstrativoResultadoExercicio> dadosListaDemonstrativoResultadoExercicio;
    
    private final Apuracao _apuracao;
    /**
     * Marked volatile so that a cancel from another thread through encerrar is seen by the loop in
     * criaListaDemonstrativo.
     */
    private volatile boolean _cancelado;
    private final EscrituracaoLRTT _escrituracao;
    private final FachadaPersistencia _persistencia;
    private int _progresso;
    private TabelaContasRefComValidadeComContasSinteticas t;
    private String codEnt;
    
	/**
	 * Stays empty when there is no M020 record or when QUALI_PJ is not "10", "20" or "00". The
	 * table built below reads it through getNomeRecursoDataSource.
	 */
	protected String nomeArquivo = "";

    public GeradorRelatorioDemonstrativoResultadoExercicio(EscrituracaoLRTT escrituracaoAberta, Apuracao periodoApuracaoSelecionado, FachadaPersistencia persistencia) throws Exception {
        
    	dadosListaDemonstrativoResultadoExercicio = new ArrayList<DemonstrativoResultadoExercicio>();
    	
    	// M355 records are generated here only for a bookkeeping in the edit or validated state,
    	// and before any data is read.
    	if ( escrituracaoAberta.getEstado() == EstadoEscrituracao.EM_EDICAO || escrituracaoAberta.getEstado() == EstadoEscrituracao.VALIDADA ) {
    		GerarArquivoParaEntrega.obterUnicaInstancia().gerarRegistroM355ComAguarde(escrituracaoAberta);
    	}
    	
        _escrituracao = escrituracaoAberta;
        _apuracao = periodoApuracaoSelecionado;
        _persistencia = persistencia;
        IRegistroDAO daoEscrituracao = FabricaDAOEscrituracao.getIRegistroDAO(escrituracaoAberta.getNomeBD());
        Registro registroM020 = daoEscrituracao.selecionarPrimeiroRegistro(UtilVepXml.getDescritor().getMetadadosRegistro("M020"), new ArrayList<>());
        
		// Recupera o registro M020 (Se houver)
		if (registroM020 != null) {
			codEnt = registroM020.getCampo("QUALI_PJ").getValor();
			
			// QUALI_PJ values "10", "20" and "00" each map to one referential chart file.
			if ( codEnt.equals("10") ) {
				nomeArquivo = "tabelasexternas/contasref-SRF.txt";
			} else if( codEnt.equals("20") ) {
				nomeArquivo = "tabelasexternas/contasref-BACEN.txt";
			} else if( codEnt.equals("00") ) {
				nomeArquivo = "tabelasexternas/contasref-SUSEP.txt";
			}
			
		}		

        // The anonymous subclass returns the outer nomeArquivo as its resource name, turns
        // filtering off and has no message code.
        t = new TabelaContasRefComValidadeComContasSinteticas(nomeArquivo){
			@Override
			public String getNomeRecursoDataSource() {
				return GeradorRelatorioDemonstrativoResultadoExercicio.this.nomeArquivo;
			}
			
			@Override
			public boolean implementaFiltro() {
				return false;
			}
			
			@Override
			public String getCodigoMensagem() {
				return null;
			}
		};		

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

    public void run() {

        try {
            gerarRelatorioDemonstrativo();
        }
        catch (Exception exc) {
            // Any exception during generation is wrapped in ExcecaoAcaoProgressiva and registered
            // instead of escaping the thread.
            registrarExcecao(new ExcecaoAcaoProgressiva(exc));
        }
    }

    public void setProgresso(int progresso) {
        _progresso = progresso;
    }
    
    private void criaListaDemonstrativo() throws Exception {

    	String codCta = null;
		String nomCta = "";
		String codCtaSup = null;
    	
		String espacos = "";
		String espacosPai = "";

    	for (Registro registro : _persistencia.getDadosDemonstrativoResultadoExercicio(_escrituracao, _apuracao)) {

    		// Checked once per record. A cancel returns before the sort at the end, so the rows
    		// built so far, parents included, stay unsorted.
    		if (_cancelado) {
    			return;
    		}

    		codCta = registro.getCampo("COD_CTA_REF").getValor();
			ItemDataSourceComValidadeComContasSinteticas item = t.getItem(codCta);
			
			espacos = "";
			// The level defaults to 0 when the code is not in the table. Only levels above 1 get
			// an indent: for example, level 3 gives filler(2).
			int nivel = 0;
			if (item != null) {
				nivel = new Integer(item.getNivelConta()).intValue();
			}
			if (nivel > 1) {
				espacos = UtilitarioSistema.filler(nivel - 1);
			}
			
			// An account missing from the table gets " " as both its parent code and its name.
			codCtaSup = item != null ? item.getCodCtaSup() : " ";
			nomCta = item != null ? item.getDescricao() : " ";
			String nomCtaSup = "";
			// A missing VL_SLD_FIN_FC_AL is shown as "0,00" and counted as zero.
			String sdoReferencialFiscalFinal = registro.getCampo("VL_SLD_FIN_FC_AL") == null ? "0,00" : formataValorMonetarioDCinvertido(registro.getCampo("VL_SLD_FIN_FC_AL").getBigDecimal(2));
			BigDecimal bdSdoReferencialFiscalFinal = registro.getCampo("VL_SLD_FIN_FC_AL") == null ? BigDecimal.ZERO : registro.getCampo("VL_SLD_FIN_FC_AL").getBigDecimal(2);

			// Acumula o saldo da conta em cada conta sintetica ascendente
			while (codCtaSup != null) {
				ItemDataSourceComValidadeComContasSinteticas itemPai = t.getItem(codCtaSup);
				nomCtaSup = itemPai != null ? itemPai.getDescricao() : " ";

				espacosPai = "";
				int nivelPai = 0;
				if (itemPai != null) {
					nivelPai = new Integer(itemPai.getNivelConta()).intValue();
				}
				if (nivelPai > 1) {
					espacosPai = UtilitarioSistema.filler(nivelPai - 1);
				}
	
				DemonstrativoResultadoExercicio dre = new DemonstrativoResultadoExercicio(codCtaSup, nomCtaSup, sdoReferencialFiscalFinal, espacosPai);
				// indexOf relies on DemonstrativoResultadoExercicio.equals to find a row already
				// made for this parent. If there is none, dre is added with this account's balance
				// as its starting value.
				int posic = dadosListaDemonstrativoResultadoExercicio.indexOf(dre);
				if (posic != -1) {
					// The stored text is turned back into a number: suffix D means positive and
					// anything else negative, and removing separators then dividing by 100
					// restores two decimals. For example, "1.234,56D" becomes 123456 and then
					// 1234.56, to which this account's balance is added before reformatting.
					BigDecimal signal = dadosListaDemonstrativoResultadoExercicio.get(posic).getSaldoReferencialFiscalFinal().endsWith("D") ? BigDecimal.ONE : BigDecimal.ONE.negate();
					BigDecimal bdSaldoAnterior = new BigDecimal(dadosListaDemonstrativoResultadoExercicio.get(posic).getSaldoReferencialFiscalFinal().replace(",", "").replace(".", "").replace("C", "").replace("D", ""));
    				
					bdSaldoAnterior = signal.multiply(bdSaldoAnterior).divide(new BigDecimal(100));
    				dadosListaDemonstrativoResultadoExercicio.get(posic).setSaldoReferencialFiscalFinal(formataValorMonetarioDCinvertido(bdSaldoAnterior.add(bdSdoReferencialFiscalFinal)));
				} else {
					dadosListaDemonstrativoResultadoExercicio.add(dre);
				}
				
				// Moves up to the next ancestor. An unknown parent gives " ", which ends the loop.
				codCtaSup = itemPai != null ? itemPai.getCodCtaSup() : " ";
				if (codCtaSup == null || codCtaSup.equals(" ") || codCtaSup.equals("")) {
					break;
				}
			}

			// The account's own row is appended after its ancestors are handled, with no lookup
			// for an existing row.
			dadosListaDemonstrativoResultadoExercicio.add(new DemonstrativoResultadoExercicio(codCta, nomCta, sdoReferencialFiscalFinal, espacos));
		}

		// Sorts by the entity's natural order, and runs only when the loop finishes without a
		// cancel.
		Collections.sort(dadosListaDemonstrativoResultadoExercicio);
	
    }
    
    private void gerarRelatorioDemonstrativo() throws Exception {

        try {

        	if (!_cancelado) {
                setProgresso(50);
                criaListaDemonstrativo();
            }
        	
	        // Progress reaches 100 and the two-second pause runs even after a cancel. Exceptions
	        // are rethrown unchanged so run can register them.
	        setProgresso(100);
	        pausarTempo(2000L);
            
        } catch(Exception e){
        	throw e;
        }
    }
    
    protected String formataValorMonetarioDC(BigDecimal vlDC) {

        if (vlDC.compareTo(BigDecimal.ZERO) == 0) {
            return Formatador.formataValorMonetario(BigDecimal.ZERO);
        }
        return vlDC.compareTo(BigDecimal.ZERO) > 0 ? (Formatador.formataValorMonetario(vlDC.abs())) + "C" : (Formatador.formataValorMonetario(vlDC.abs())) + "D";

    }
    
    /**
     * Positive balances get D, negative ones C, and zero no suffix. The parent-sum code in
     * criaListaDemonstrativo reads this text back, so changing the format breaks those sums.
     */
    protected String formataValorMonetarioDCinvertido(BigDecimal vlDC) {
    	
        if (vlDC.compareTo(BigDecimal.ZERO) == 0) {
            return Formatador.formataValorMonetario(BigDecimal.ZERO);
        }
        return vlDC.compareTo(BigDecimal.ZERO) > 0 ? (Formatador.formataValorMonetario(vlDC.abs())) + "D" : (Formatador.formataValorMonetario(vlDC.abs())) + "C";

    }
    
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
	 * @return the dadosListaDemonstrativoResultadoExercicio
	 */
	public List<DemonstrativoResultadoExercicio> getDadosListaDemonstrativoResultadoExercicio() {
		// The list is filled in place by criaListaDemonstrativo, so reading it before run finishes
		// shows a partial, unsorted list.
		return dadosListaDemonstrativoResultadoExercicio;
	}

	/**
	 * @param dadosListaDemonstrativoResultadoExercicio the dadosListaDemonstrativoResultadoExercicio to set
	 */
	public void setDadosListaDemonstrativoResultadoExercicio(List<DemonstrativoResultadoExercicio> dadosListaDemonstrativoResultadoExercicio) {
		this.dadosListaDemonstrativoResultadoExercicio = dadosListaDemonstrativoResultadoExercicio;
	}

}
