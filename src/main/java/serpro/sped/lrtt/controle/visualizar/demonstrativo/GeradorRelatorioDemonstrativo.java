/*
 * Builds the rows of a demonstrativo report as a progressive action. The constructor reads the
 * QUALI_PJ field of the first M020 record and loads the referential chart of accounts for the
 * bookkeeping's final date. run calls gerarRelatorioDemonstrativo, which sets progress to 50,
 * fills dadosListaDemonstrativo through criaListaDemonstrativo, then sets progress to 100 and
 * waits two seconds. Failures are wrapped in ExcecaoAcaoProgressiva and registered. encerrar
 * raises a volatile flag that the loop checks before each record, and callers read the finished
 * rows through getDadosListaDemonstrativo.
 */
package serpro.sped.lrtt.controle.visualizar.demonstrativo;

import static serpro.sped.lrtt.controle.visualizar.demonstrativo.ConstantesDemonstrativo.*;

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
import serpro.sped.lrtt.entidade.relatorio.demonstrativo.Demonstrativo;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.ppgd.acoes.AcoesArvoreRelatorios;
import serpro.sped.lrtt.sistema.util.UtilVepXml;
import serpro.sped.lrtt.sistema.util.formatador.Formatador;

public class GeradorRelatorioDemonstrativo extends AcaoProgressiva<Object, Object> {

	/**
	 * criaListaDemonstrativo appends to this list and never clears it. The getter exposes the same
	 * instance.
	 */
	private List<Demonstrativo> dadosListaDemonstrativo = new ArrayList<Demonstrativo>();

	private final Apuracao _apuracao;
	
	/**
	 * This is volatile so that a write made by encerrar on another thread is seen by the loop in
	 * criaListaDemonstrativo.
	 */
	private volatile boolean _cancelado;

	private final EscrituracaoLRTT _escrituracao;

	private final FachadaPersistencia _persistencia;

	/**
	 * Only 50 and 100 are set here, apart from direct calls to setProgresso.
	 */
	private int _progresso;

	/**
	 * This and _tipoDeVisao are compared with == against constants of AcoesArvoreRelatorios, so
	 * the branches depend on that reference comparison.
	 */
	private Boolean _tipoDeDemonstrativo;
	
	private Boolean _tipoDeVisao;
	
	private PlanoContasReferencial planoContasReferencial;

	/**
	 * This holds QUALI_PJ from M020. The value "00" enables merging of consecutive rows with the
	 * same referential code in the referential view.
	 */
	private String codEnt;

	/**
	 * All lookups run eagerly. A missing M020 record or a failure in the DAO or in
	 * PlanoContasReferencial throws from here, before run is ever called.
	 */
	public GeradorRelatorioDemonstrativo(EscrituracaoLRTT escrituracaoAberta, Apuracao periodoApuracaoSelecionado, FachadaPersistencia persistencia, Boolean tipoDeDemonstrativo, Boolean tipoDeVisao) throws Exception {
		_escrituracao = escrituracaoAberta;
		_apuracao = periodoApuracaoSelecionado;
		_persistencia = persistencia;
		_tipoDeDemonstrativo = tipoDeDemonstrativo;
		_tipoDeVisao = tipoDeVisao;
		IRegistroDAO daoEscrituracao = FabricaDAOEscrituracao.getIRegistroDAO(escrituracaoAberta.getNomeBD());
		// The empty list passes no filter, so the first M020 record found is used.
		Registro registroM020 = daoEscrituracao.selecionarPrimeiroRegistro(UtilVepXml.getDescritor().getMetadadosRegistro("M020"), new ArrayList());
		codEnt = registroM020.getCampo("QUALI_PJ").getValor();
		planoContasReferencial = new PlanoContasReferencial(escrituracaoAberta.getDataFinal(),codEnt);
	}

	/**
	 * This only sets the flag. The loop returns at its next record, and rows already added stay in
	 * the list.
	 */
	public void encerrar() {
		_cancelado = true;
	}

	/**
	 * This always returns null. The results are read through getDadosListaDemonstrativo instead.
	 */
	public Object getObjetoProcessado() {

		return null;
	}

	public int getProgresso() {

		return _progresso;
	}

	/**
	 * Any Exception is registered, not thrown. An Error, such as the one pausarTempo can raise,
	 * escapes this catch.
	 */
	public void run() {

		try {
			gerarRelatorioDemonstrativo();
		} catch (Exception exc) {
			registrarExcecao(new ExcecaoAcaoProgressiva(exc));
		}
	}

	public void setProgresso(int progresso) {

		_progresso = progresso;
	}
	
	/**
	 * Turns each record into at most one row. The view flag decides the account code, the name and
	 * the cost centre, and the demonstrativo type decides the balance and the adjustment texts. It
	 * derives a fiscal balance and, in the referential view with codEnt "00", merges consecutive
	 * records with the same code into the last row.
	 */
	@SuppressWarnings("unchecked")
	private void criaListaDemonstrativo() throws Exception
	{
		// The variable ending in Anterior and the accumulators hold running totals for the current
		// run of consecutive records that share a code.
		String codCtaAnterior = "";
		
		BigDecimal saldoContabilAnterior = BigDecimal.ZERO;
		BigDecimal expurgosCredoresAnterior = BigDecimal.ZERO;
		BigDecimal expurgosDevedoresAnterior = BigDecimal.ZERO;
		BigDecimal inclusoesCredoresAnterior = BigDecimal.ZERO;
		BigDecimal inclusoesDevedoresAnterior = BigDecimal.ZERO;
		BigDecimal saldoFiscalAnterior = BigDecimal.ZERO;
		
		
		
		for (Registro registro : _persistencia.getDadosDemonstrativo(_escrituracao, _apuracao, _tipoDeDemonstrativo, _tipoDeVisao)) 
		{
			if (_cancelado) {
				
				return;
			}
			String codCta = null, codCentroCustos, nomCta;
			// In the contributor view, the cost centre gets a trailing space, or is " " when it is
			// null.
			if(_tipoDeVisao == AcoesArvoreRelatorios.VISAO_CONTRIBUINTE)
			{
				codCta = registro.getCampo(CAMPO_CODIGO_CONTA_CONTABIL).getValor();
				codCentroCustos = (registro.getCampo(CAMPO_CODIGO_CENTRO_CUSTOS).getValor() == null) ? " " : registro.getCampo(CAMPO_CODIGO_CENTRO_CUSTOS).getValor() + " ";
				nomCta = registro.getCampo(CAMPO_NOME_CONTA_CONTABIL).getValor();
			}
			else
			{
				// In the referential view, the code is resolved through the chart. An unknown code
				// leaves both the code and the name as " ".
				codCta = registro.getCampo(CAMPO_CODIGO_CONTA_REFERENCIAL).getValor();
				ItemDataSourceComValidade item = planoContasReferencial.getItem(codCta);
				nomCta = (item != null) ? item.getDescricao() : " ";
				codCentroCustos = " ";
				codCta = (item != null) ? item.getCodigo() : " ";
			}
			
			BigDecimal saldoInicial = BigDecimal.ZERO; 
			String expCred, expDev, incCred, incDev;
			// For initial balances, the balance is TOT_SLD_INI. Missing adjustment fields show
			// "0,00" instead of a formatted value.
			if(_tipoDeDemonstrativo == AcoesArvoreRelatorios.DEMONSTRATIVO_SALDOS_INICIAIS)
			{
				saldoInicial = registro.getCampo(CAMPO_VALOR_SALDO_INICIAL).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE);
				/* Se os ajustes M160 estão nulos, exibe "-" quando a flag de saldo final nulo
				   está zerada e 0,00 caso contrário; senão, exibe os totais do M160
				*/
				if(Integer.parseInt(registro.getCampo(CAMPO_FLAG_AJUSTES_M160_NULOS).getValor()) > 0){
					if( Integer.parseInt(registro.getCampo(CAMPO_FLAG_SALDO_FINAL_NULO).getValor()) == 0 ){
						expCred = "-";
						expDev = "-";
						incCred = "-";
						incDev = "-";						
					} else {
						expCred = "0,00";
						expDev = "0,00";
						incCred = "0,00";
						incDev = "0,00";						
					}
				} else {
					expCred = (registro.getCampo(CAMPO_TOTAL_EXPURGOS_CREDORES) == null) ? "0,00" : Formatador.formataValorMonetario(registro.getCampo(CAMPO_TOTAL_EXPURGOS_CREDORES).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE));
					expDev = (registro.getCampo(CAMPO_TOTAL_EXPURGOS_DEVEDORES) == null) ? "0,00" : Formatador.formataValorMonetario(registro.getCampo(CAMPO_TOTAL_EXPURGOS_DEVEDORES).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE));
					incCred = (registro.getCampo(CAMPO_TOTAL_INCLUSOES_CREDORAS) == null) ? "0,00" : Formatador.formataValorMonetario(registro.getCampo(CAMPO_TOTAL_INCLUSOES_CREDORAS).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE));
					incDev = (registro.getCampo(CAMPO_TOTAL_INCLUSOES_DEVEDORAS) == null) ? "0,00" : Formatador.formataValorMonetario(registro.getCampo(CAMPO_TOTAL_INCLUSOES_DEVEDORAS).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE));
				}				
			}
			else
			{
				// For other types, the balance is VL_CTA, or zero when the field is absent. Each
				// absent total is formatted as zero.
				saldoInicial = (registro.getCampo(CAMPO_VALOR_SALDO_CONTA) == null) ? BigDecimal.ZERO : registro.getCampo(CAMPO_VALOR_SALDO_CONTA).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE);
				expCred = Formatador.formataValorMonetario((registro.getCampo(CAMPO_TOTAL_EXPURGOS_CREDORES) == null) ? BigDecimal.ZERO : registro.getCampo(CAMPO_TOTAL_EXPURGOS_CREDORES).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE));
				expDev = Formatador.formataValorMonetario((registro.getCampo(CAMPO_TOTAL_EXPURGOS_DEVEDORES) == null) ? BigDecimal.ZERO : registro.getCampo(CAMPO_TOTAL_EXPURGOS_DEVEDORES).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE));
				incCred = Formatador.formataValorMonetario((registro.getCampo(CAMPO_TOTAL_INCLUSOES_CREDORAS) == null) ? BigDecimal.ZERO : registro.getCampo(CAMPO_TOTAL_INCLUSOES_CREDORAS).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE));
				incDev = Formatador.formataValorMonetario((registro.getCampo(CAMPO_TOTAL_INCLUSOES_DEVEDORAS) == null) ? BigDecimal.ZERO : registro.getCampo(CAMPO_TOTAL_INCLUSOES_DEVEDORAS).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE));
			}							
														
			// The fiscal balance is the balance − debit purges − credit inclusions + credit purges
			// + debit inclusions. For example, 100 − 10 − 5 + 20 + 0 gives 105, which is shown
			// with "D" by the inverted formatter.
			BigDecimal bdSaldoFiscal = BigDecimal.ZERO
										.add(saldoInicial)
										.subtract(((registro.getCampo(CAMPO_TOTAL_EXPURGOS_DEVEDORES) == null) ? BigDecimal.ZERO : registro.getCampo(CAMPO_TOTAL_EXPURGOS_DEVEDORES).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE)))
										.subtract(((registro.getCampo(CAMPO_TOTAL_INCLUSOES_CREDORAS) == null) ? BigDecimal.ZERO : registro.getCampo(CAMPO_TOTAL_INCLUSOES_CREDORAS).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE)))
										.add(((registro.getCampo(CAMPO_TOTAL_EXPURGOS_CREDORES) == null) ? BigDecimal.ZERO : registro.getCampo(CAMPO_TOTAL_EXPURGOS_CREDORES).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE)))
										.add(((registro.getCampo(CAMPO_TOTAL_INCLUSOES_DEVEDORAS) == null) ? BigDecimal.ZERO : registro.getCampo(CAMPO_TOTAL_INCLUSOES_DEVEDORAS).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE)));
			
			// In the inverted form, a positive value gets "D", a negative value gets "C", and zero
			// gets no letter.
			String vlSdoInic = formataValorMonetarioDCinvertido(saldoInicial);
			/* Com ajustes M160 nulos e flag de saldo final nulo zerada,
			   o saldo fiscal passa a ser o saldo final do FCONT
			*/
			
			if (_tipoDeDemonstrativo == AcoesArvoreRelatorios.DEMONSTRATIVO_SALDOS_INICIAIS && Integer.parseInt(registro.getCampo(CAMPO_FLAG_AJUSTES_M160_NULOS).getValor()) > 0 && Integer.parseInt(registro.getCampo(CAMPO_FLAG_SALDO_FINAL_NULO).getValor()) == 0){			
				vlSdoInic = "-";
				bdSaldoFiscal = registro.getCampo(CAMPO_VALOR_SALDO_FINAL_FCONT).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE);
			}
			
			String sdoFiscal = formataValorMonetarioDCinvertido(bdSaldoFiscal);
			
			if(_tipoDeVisao == AcoesArvoreRelatorios.VISAO_CONTRIBUINTE)	
			{
				// A row is added when the balance or any of the four adjustment totals is
				// non-zero; these reads, unlike earlier ones, assume the fields are present.
				if(!saldoInicial.equals(BigDecimal.ZERO) 
						|| !registro.getCampo(CAMPO_TOTAL_EXPURGOS_DEVEDORES).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE).equals(BigDecimal.ZERO)
						|| !registro.getCampo(CAMPO_TOTAL_INCLUSOES_CREDORAS).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE).equals(BigDecimal.ZERO)
						|| !registro.getCampo(CAMPO_TOTAL_EXPURGOS_CREDORES).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE).equals(BigDecimal.ZERO)
						|| !registro.getCampo(CAMPO_TOTAL_INCLUSOES_DEVEDORAS).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE).equals(BigDecimal.ZERO)){
					// Records whose code is null are skipped even when their values are non-zero.
					if(codCta != null)
						dadosListaDemonstrativo.add(new Demonstrativo(codCta,nomCta,codCentroCustos,vlSdoInic,expDev,expCred,incDev,incCred,sdoFiscal));
				}
			}
			else
			{
				// Merging needs three conditions: codEnt "00", a code equal to the previous
				// record's code, and a last row that belongs to that code. The last row is then
				// rewritten with the group's running totals plus this record. For example,
				// balances of 100 and 50 under one code give a single row with 150 followed by
				// "D".
				if(codEnt.equals("00") && 
				   codCta.equals(codCtaAnterior) && 
				   !dadosListaDemonstrativo.isEmpty() &&
				   dadosListaDemonstrativo.get(dadosListaDemonstrativo.size()-1).getConta().equals(codCtaAnterior))
				{
					//Soma valores das contas com o mesmo código de referencial
					dadosListaDemonstrativo.get(dadosListaDemonstrativo.size()-1).setSaldoContabil(formataValorMonetarioDCinvertido(saldoContabilAnterior.add(saldoInicial)));
					// These reads, like the accumulator updates below, expect all four total
					// fields to be present.
					dadosListaDemonstrativo.get(dadosListaDemonstrativo.size()-1).setExpurgosCredores(Formatador.formataValorMonetario(expurgosCredoresAnterior.add(registro.getCampo(CAMPO_TOTAL_EXPURGOS_CREDORES).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE))));
					dadosListaDemonstrativo.get(dadosListaDemonstrativo.size()-1).setExpurgosDevedores(Formatador.formataValorMonetario(expurgosDevedoresAnterior.add(registro.getCampo(CAMPO_TOTAL_EXPURGOS_DEVEDORES).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE))));
					dadosListaDemonstrativo.get(dadosListaDemonstrativo.size()-1).setInclusoesCredores(Formatador.formataValorMonetario(inclusoesCredoresAnterior.add(registro.getCampo(CAMPO_TOTAL_INCLUSOES_CREDORAS).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE))));
					dadosListaDemonstrativo.get(dadosListaDemonstrativo.size()-1).setInclusoesDevedores(Formatador.formataValorMonetario(inclusoesDevedoresAnterior.add(registro.getCampo(CAMPO_TOTAL_INCLUSOES_DEVEDORAS).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE))));
					dadosListaDemonstrativo.get(dadosListaDemonstrativo.size()-1).setSaldoFiscal(formataValorMonetarioDCinvertido(saldoFiscalAnterior.add(bdSaldoFiscal)));
				}
				else
				{
					if(!saldoInicial.equals(BigDecimal.ZERO) 
						|| !registro.getCampo(CAMPO_TOTAL_EXPURGOS_DEVEDORES).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE).equals(BigDecimal.ZERO)
						|| !registro.getCampo(CAMPO_TOTAL_INCLUSOES_CREDORAS).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE).equals(BigDecimal.ZERO)
						|| !registro.getCampo(CAMPO_TOTAL_EXPURGOS_CREDORES).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE).equals(BigDecimal.ZERO)
						|| !registro.getCampo(CAMPO_TOTAL_INCLUSOES_DEVEDORAS).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE).equals(BigDecimal.ZERO)){
						if(codCta != null)
							dadosListaDemonstrativo.add(new Demonstrativo(codCta,nomCta,codCentroCustos,vlSdoInic,expDev,expCred,incDev,incCred,sdoFiscal));
					}					
					// A record that is not merged starts a new group. The resets run before the
					// additions below, so the new group's totals begin with this record.
					saldoContabilAnterior = BigDecimal.ZERO;
					expurgosCredoresAnterior = BigDecimal.ZERO;
					expurgosDevedoresAnterior = BigDecimal.ZERO;
					inclusoesCredoresAnterior = BigDecimal.ZERO;
					inclusoesDevedoresAnterior = BigDecimal.ZERO;
					saldoFiscalAnterior = BigDecimal.ZERO;
				}
			}
			// This runs for every record in both views, including records that add no row. Their
			// values still count toward the group totals.
			codCtaAnterior = codCta;
			saldoContabilAnterior = saldoContabilAnterior.add(saldoInicial);
			expurgosCredoresAnterior = expurgosCredoresAnterior.add(registro.getCampo(CAMPO_TOTAL_EXPURGOS_CREDORES).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE));
			expurgosDevedoresAnterior = expurgosDevedoresAnterior.add(registro.getCampo(CAMPO_TOTAL_EXPURGOS_DEVEDORES).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE));
			inclusoesCredoresAnterior = inclusoesCredoresAnterior.add(registro.getCampo(CAMPO_TOTAL_INCLUSOES_CREDORAS).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE));
			inclusoesDevedoresAnterior = inclusoesDevedoresAnterior.add(registro.getCampo(CAMPO_TOTAL_INCLUSOES_DEVEDORAS).getBigDecimal(CASAS_DECIMAIS_ATO_COTEPE));
			saldoFiscalAnterior = saldoFiscalAnterior.add(bdSaldoFiscal);
		}
	}

	/**
	 * Exceptions are propagated to run, which reports them through registrarExcecao.
	 */
	private void gerarRelatorioDemonstrativo() throws Exception {

		// If the action was cancelled before it starts, the list is not built, but progress still
		// reaches 100 and the pause still happens.
		try {
			if (!_cancelado) {

				setProgresso(50);
				criaListaDemonstrativo();
			}

			setProgresso(100);

			// The two-second wait happens after progress reaches 100.
			pausarTempo(2000);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * A positive value gets "C", a negative value gets "D" on its absolute value, and zero is
	 * formatted without a letter.
	 */
	protected String formataValorMonetarioDC(BigDecimal vlDC) {
		if (vlDC.compareTo(BigDecimal.ZERO) == 0) {
			return Formatador.formataValorMonetario(BigDecimal.ZERO);
		} else {
			return (vlDC.compareTo(BigDecimal.ZERO) > 0) ? Formatador.formataValorMonetario(vlDC.abs())
					+ ConstantesDemonstrativo.INDICADOR_CREDITO
					: Formatador.formataValorMonetario(vlDC.abs()) + ConstantesDemonstrativo.INDICADOR_DEBITO;	
		}
	}
	
	/**
	 * This is the mirror of formataValorMonetarioDC. It is used for every balance in the rows
	 * built here.
	 */
	protected String formataValorMonetarioDCinvertido(BigDecimal vlDC) {
		if (vlDC.compareTo(BigDecimal.ZERO) == 0) {
			return Formatador.formataValorMonetario(BigDecimal.ZERO);
		} else {
			return (vlDC.compareTo(BigDecimal.ZERO) > 0) ? Formatador.formataValorMonetario(vlDC.abs())
					+ ConstantesDemonstrativo.INDICADOR_DEBITO
					: Formatador.formataValorMonetario(vlDC.abs()) + ConstantesDemonstrativo.INDICADOR_CREDITO;	
		}
	}

	/**
	 * This swaps "D" and "C" and returns any other string unchanged. A null argument throws
	 * NullPointerException from equals.
	 */
	protected String inverteDC(String dc) {
		if (dc.equals(ConstantesDemonstrativo.INDICADOR_DEBITO)) {
			return ConstantesDemonstrativo.INDICADOR_CREDITO;
		}
		if (dc.equals(ConstantesDemonstrativo.INDICADOR_CREDITO)) {
			return ConstantesDemonstrativo.INDICADOR_DEBITO;
		} else {
			return dc;
		}
	}

	/**
	 * Any Throwable from sleep, including an interruption, is rethrown as OutOfMemoryError. The
	 * catch in run does not handle it.
	 */
	protected void pausarTempo(long qtdMilisegundos) {

		try {
			Thread.sleep(qtdMilisegundos);
		} catch (Throwable t) {
			throw new OutOfMemoryError("An Error has occured");
		}
	}

	/**
	 * This returns the live list, not a copy.
	 */
	public List<Demonstrativo> getDadosListaDemonstrativo() {
		return dadosListaDemonstrativo;
	}

	/**
	 * A list set here receives the rows that a later run appends.
	 */
	public void setDadosListaDemonstrativo(List<Demonstrativo> dadosListaDemonstrativo) {
		this.dadosListaDemonstrativo = dadosListaDemonstrativo;
	}
}
