/*
 * Builds the rows of the initial-balances report for one calculation period as a progressive
 * background action. The constructor reads QUALI_PJ from the first M020 record into codEnt and
 * prepares a reference chart of accounts for the file's date range. run calls
 * gerarRelatorioSaldosIniciais, which sets progress to 50 and fills the list from the period's
 * records. It then sets progress to 100 and pauses. encerrar may be called from another thread and
 * stops the loop at the next record. Callers read the result through getDadosListaSaldosIniciais,
 * since getObjetoProcessado returns null.
 */
package serpro.sped.lrtt.controle.visualizar.saldosIniciais;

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
import serpro.sped.lrtt.entidade.relatorio.saldosIniciais.SaldosIniciais;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.sistema.util.UtilVepXml;
import serpro.sped.lrtt.sistema.util.formatador.Formatador;

public class GeradorRelatorioSaldosIniciais extends AcaoProgressiva<Object, Object>{

	private List<SaldosIniciais> dadosListaSaldosIniciais = new ArrayList<SaldosIniciais>();
	private final Apuracao _apuracao;
	/**
	 * Volatile because encerrar writes it from a different thread than the one running the loop
	 * that reads it.
	 */
	private volatile boolean _cancelado;
	private final EscrituracaoLRTT _escrituracao;
	private final FachadaPersistencia _persistencia;

	private int _progresso;
	
	private PlanoContasReferencial planoContasReferencial;
	/**
	 * Stays null when the file has no M020 record, and the chart is then built with a null code.
	 */
	private String codEnt;
	
	public GeradorRelatorioSaldosIniciais(EscrituracaoLRTT escrituracaoAberta, 
			Apuracao periodoApuracaoSelecionado,
			FachadaPersistencia persistencia) throws Exception {	
		_escrituracao = escrituracaoAberta;
		_apuracao = periodoApuracaoSelecionado;
		_persistencia = persistencia;
		
		IRegistroDAO daoEscrituracao = FabricaDAOEscrituracao.getIRegistroDAO(escrituracaoAberta.getNomeBD());
		// The empty list means no filter criteria, so this takes the first M020 record of the
		// file.
		Registro registroM020 = daoEscrituracao.selecionarPrimeiroRegistro(UtilVepXml.getDescritor().getMetadadosRegistro("M020"), 
																		   new ArrayList<>());
		if(registroM020 != null){
			codEnt = registroM020.getCampo("QUALI_PJ").getValor();
		}
		
		planoContasReferencial = new PlanoContasReferencial(escrituracaoAberta.getDataInicial(), escrituracaoAberta.getDataFinal(), codEnt);
	}
	
	/**
	 * Cancelling does not clear rows already added; the list keeps whatever was built before the
	 * flag was seen.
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
	 * Exceptions are wrapped in ExcecaoAcaoProgressiva and registered rather than thrown, because
	 * run has no throws clause.
	 */
	public void run(){
		try{
			gerarRelatorioSaldosIniciais();
		}catch(Exception exc){
			// Exceptions from gerarRelatorioSaldosIniciais reach this point. Failures while
			// building the list are printed there, rethrown and registered here.
			registrarExcecao(new ExcecaoAcaoProgressiva(exc));
		}
	}
			
	public void setProgresso(int progresso){
		_progresso = progresso;
	}
	
	private void criaListaSaldosIniciais() throws Exception {
		String contaSocietaria;
		String centroCusto;
		String contaReferencial;
		String saldoSocietarioInicial;
		String lancamentosInicializacaoISDevedores;
		String lancamentosInicializacaoISCredores;
		String saldoSocietarioInicialAjustado;
		String saldoFiscalInicial;
		String lancamentosInicializacaoIFDevedores;
		String lancamentosInicializacaoIFCredores;
		String saldoFiscalInicialAjustado;
		
		// The setter can replace the list with null, so it is recreated here before rows are
		// appended.
		if(dadosListaSaldosIniciais == null){
			dadosListaSaldosIniciais = new ArrayList<SaldosIniciais>();
		}
		
		// Cancellation is checked before each record, so at most the current record is finished
		// after encerrar.
		for (Registro registro : _persistencia.getDadosSaldosIniciais(_escrituracao, _apuracao)) {
			if (_cancelado) {
				return;
			}
			contaSocietaria = registro.getCampo("COD_CTA").getValor();
			centroCusto = registro.getCampo("COD_CCUS").getValor();
			contaReferencial = registro.getCampo("COD_CTA_REF").getValor();
			// Each balance column is the formatted amount with the toString of its D/C indicator
			// field appended; the IS and IF debit and credit columns below carry no indicator.
			saldoSocietarioInicial = Formatador.formataValorMonetario(registro.getCampo("VL_SLD_INI_SOC_ANT").getBigDecimal(2)).concat(registro.getCampo("IND_DC_INI_SOC_ANT").toString());
			lancamentosInicializacaoISDevedores = Formatador.formataValorMonetario(registro.getCampo("VL_IS_DEB").getBigDecimal(2));
			lancamentosInicializacaoISCredores = Formatador.formataValorMonetario(registro.getCampo("VL_IS_CRED").getBigDecimal(2));
			saldoSocietarioInicialAjustado = Formatador.formataValorMonetario(registro.getCampo("VL_SLD_INI_SOC").getBigDecimal(2)).concat(registro.getCampo("IND_DC_INI_SOC").toString());
			saldoFiscalInicial = Formatador.formataValorMonetario(registro.getCampo("VL_SLD_INI_FC_ANT").getBigDecimal(2)).concat(registro.getCampo("IND_DC_INI_FC_ANT").toString());
			lancamentosInicializacaoIFDevedores = Formatador.formataValorMonetario(registro.getCampo("VL_IF_DEB").getBigDecimal(2));
			lancamentosInicializacaoIFCredores = Formatador.formataValorMonetario(registro.getCampo("VL_IF_CRED").getBigDecimal(2));
			saldoFiscalInicialAjustado = Formatador.formataValorMonetario(registro.getCampo("VL_SLD_INI_FC").getBigDecimal(2)).concat(registro.getCampo("IND_DC_INI_FC").toString());
			
			String codCta = contaReferencial;
			ItemDataSourceComValidade item = planoContasReferencial.getItem(codCta);
			// A reference account missing from the chart gets a single space as its name rather
			// than null.
			String nomCta = (item != null) ? item.getDescricao() : " ";
			
			if("00".equals(codEnt)){
				codCta = (item != null) ? item.getCodigo() : " ";
			}
			
			dadosListaSaldosIniciais.add(new SaldosIniciais(contaSocietaria, 
													        centroCusto, 
													        contaReferencial, 
													        nomCta, 
													        saldoSocietarioInicial, 
													        lancamentosInicializacaoISDevedores, 
													        lancamentosInicializacaoISCredores, 
													        saldoSocietarioInicialAjustado, 
													        saldoFiscalInicial, 
													        lancamentosInicializacaoIFDevedores, 
													        lancamentosInicializacaoIFCredores, 
													        saldoFiscalInicialAjustado));
		}
	}

	/**
	 * If already cancelled, the list is skipped but progress still reaches 100 and the 2000 ms
	 * pause still happens.
	 */
	private void gerarRelatorioSaldosIniciais() throws Exception {
		try {
			if(!_cancelado){
				setProgresso(50);
				criaListaSaldosIniciais();
			}
			setProgresso(100);
			pausarTempo(2000);
		} catch (Exception e) {
			// The trace is printed here and the exception rethrown so that run can register it.
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Zero gives the formatted zero with no letter; otherwise the absolute value gets C when
	 * positive and D when negative, e.g. -150 becomes formatted 150 followed by D.
	 */
	protected String formataValorMonetarioDC(BigDecimal vlDC){
		if (vlDC.compareTo(BigDecimal.ZERO) == 0){
			return Formatador.formataValorMonetario(BigDecimal.ZERO);
		}
		return vlDC.compareTo(BigDecimal.ZERO) > 0 ? Formatador.formataValorMonetario(vlDC.abs()) + "C" : Formatador.formataValorMonetario(vlDC.abs()) + "D";
	}
	
	/**
	 * Mirror of formataValorMonetarioDC: positive gets D, negative gets C, e.g. -150 becomes
	 * formatted 150 followed by C; zero still has no letter.
	 */
	protected String formataValorMonetarioDCinvertido(BigDecimal vlDC){
		if (vlDC.compareTo(BigDecimal.ZERO) == 0){
			return Formatador.formataValorMonetario(BigDecimal.ZERO);
		}
		return vlDC.compareTo(BigDecimal.ZERO) > 0 ? Formatador.formataValorMonetario(vlDC.abs()) + "D" : Formatador.formataValorMonetario(vlDC.abs()) + "C";
	}
	
	/**
	 * Swaps D and C and returns any other string unchanged; dc must be non-null, because dc.equals
	 * is called on it.
	 */
	protected String inverteDC(String dc){
		if(dc.equals("D")) return "C";
		if(dc.equals("C")) return "D";
		return dc;
	}
	
	/**
	 * Blocks the running thread for the given milliseconds; gerarRelatorioSaldosIniciais calls it
	 * with 2000 after progress reaches 100.
	 */
	protected void pausarTempo(long qtdMilisegundos) {
		try {
			Thread.sleep(qtdMilisegundos);
		} catch (Throwable t) {
			throw new OutOfMemoryError("An Error has occured");
		}
	}

	public PlanoContasReferencial getPlanoContasReferencial() {
		return planoContasReferencial;
	}

	/**
	 * Replacing the chart affects only account lookups in a later run, not rows already built.
	 */
	public void setPlanoContasReferencial(
			PlanoContasReferencial planoContasReferencial) {
		this.planoContasReferencial = planoContasReferencial;
	}

	/**
	 * Returns the live list, so rows added by a still-running action appear in it.
	 */
	public List<SaldosIniciais> getDadosListaSaldosIniciais() {
		return dadosListaSaldosIniciais;
	}

	public void setDadosListaSaldosIniciais(List<SaldosIniciais> dadosListaSaldosIniciais) {
		this.dadosListaSaldosIniciais = dadosListaSaldosIniciais;
	}
}
