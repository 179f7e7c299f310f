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
import serpro.sped.lrtt.entidade.relatorio.balancete.BalanceteReferencialSocietario;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.sistema.util.UtilVepXml;
import serpro.sped.lrtt.sistema.util.formatador.Formatador;

/**
 * Builds the rows of the corporate referential trial balance for one bookkeeping file and period.
 * Account descriptions come from the referential chart of accounts valid for the file's dates.
 */
public class GeradorRelatorioBalanceteReferencialSocietario extends AcaoProgressiva<Object, Object> {
	
	// Campos da tabela para Relatório 
	private List<BalanceteReferencialSocietario> dadosListaBalanceteReferencialSocietario  = new ArrayList<BalanceteReferencialSocietario>();	
	// plano de contas referencial do período
	private PlanoContasReferencial planoContasReferencial;
	
	private final Apuracao _apuracao;
	private volatile boolean _cancelado;
	private final EscrituracaoLRTT _escrituracao;
	private final FachadaPersistencia _persistencia;
	private int _progresso;
	/**
	 * The company qualification code from M020, or null when the record is absent. It is used to
	 * pick the referential chart and to decide whether the chart item's code is used.
	 */
	private String codEnt;
	
	public GeradorRelatorioBalanceteReferencialSocietario(EscrituracaoLRTT escrituracaoAberta,
			Apuracao periodoApuracaoSelecionado, FachadaPersistencia persistencia) throws Exception {
		_escrituracao = escrituracaoAberta;
		_apuracao = periodoApuracaoSelecionado;
		_persistencia = persistencia;
		// qualificação da PJ, lida do registro M020
		IRegistroDAO daoEscrituracao = FabricaDAOEscrituracao.getIRegistroDAO(escrituracaoAberta.getNomeBD());
		// Only the first M020 record is used. The empty list applies no filter.
		Registro registroM020 = daoEscrituracao.selecionarPrimeiroRegistro(
				UtilVepXml.getDescritor().getMetadadosRegistro("M020"), new ArrayList<>());
		if (registroM020 != null){
			codEnt = registroM020.getCampo("QUALI_PJ").getValor();
		}
		// Created in the constructor, so loading the chart happens when the generator is built.
		planoContasReferencial =  new PlanoContasReferencial(escrituracaoAberta.getDataInicial(),
				escrituracaoAberta.getDataFinal(), codEnt);
	}

	/*
	 * Cancela o processamento
	 */
	public void encerrar() {
		_cancelado = true;
	}

	public Object getObjetoProcessado() {
		return null;
	}

	/*
	 * Informa o progresso atual do processamento
	 */
	public int getProgresso() {
		return _progresso;
	}

	/*
	 * Executa a geração do relatório
	 */
	public void run() {
		try {
			gerarRelatorioBalanceteReferencialSocietario();
		} catch (Exception exc) {
			registrarExcecao(new ExcecaoAcaoProgressiva(exc));
		}
	}

	/*
	 * Atualiza o progresso do processamento, refletindo na barra de progresso
	 * da tela
	 */
	public void setProgresso(int progresso) {
		_progresso = progresso;
	}

	/*
	 * Preenche a lista do balancete com os registros de cada conta referencial
	 */
	private void criaListaBalancete() throws Exception {
		String contaReferencial = null;
		String saldoReferencialSocietarioInicial = null;
		String lancamentosInicializacao = null;
		String saldoReferencialSocietarioInicialAjustado = null;
		String movimentosContabeisDevedores = null;
		String movimentosContabeisCredores = null;
		String lancamentosAjusteTransferenciasDevedoras = null;
		String lancamentosAjusteTransferenciasCredoras = null;
		String saldoReferencialSocietarioFinal = null;
		
		// The setter accepts null, so the list is recreated here. Rows are appended to any list
		// set from outside.
		if (dadosListaBalanceteReferencialSocietario==null){
			dadosListaBalanceteReferencialSocietario = new ArrayList<BalanceteReferencialSocietario>();
		}
		for (Registro registro : _persistencia.getDadosBalanceteReferencialSocietario(_escrituracao, _apuracao)) {
			// Checked before each record; a cancelled run leaves only the rows already built.
			if (_cancelado) {
				return;
			}
			
			contaReferencial = registro.getCampo("COD_CTA_REF").getValor(); 
			// Balances and transfers use the inverted convention: a positive value is shown with
			// D, a negative one with C.
			saldoReferencialSocietarioInicial = formataValorMonetarioDCinvertido(registro.getCampo("TOT_VL_SLD_INI_SOC_ANT").getBigDecimal(2));
			lancamentosInicializacao = formataValorMonetarioDCinvertido(registro.getCampo("TOT_LANC_IS_DC").getBigDecimal(2));
			saldoReferencialSocietarioInicialAjustado = formataValorMonetarioDCinvertido(registro.getCampo("TOT_VL_SLD_INI_SOC").getBigDecimal(2));
			// Accounting movements are shown as plain amounts without a D/C letter.
			movimentosContabeisDevedores = Formatador.formataValorMonetario(registro.getCampo("TOT_VL_DEB_CONTABIL").getBigDecimal(2));
			movimentosContabeisCredores = Formatador.formataValorMonetario(registro.getCampo("TOT_VL_CRED_CONTABIL").getBigDecimal(2));
			// Debit and credit transfers are formatted separately, and each one carries its own
			// letter derived from its own sign.
			lancamentosAjusteTransferenciasDevedoras = formataValorMonetarioDCinvertido(registro.getCampo("TOT_VL_TS_DEB").getBigDecimal(2));
			lancamentosAjusteTransferenciasCredoras = formataValorMonetarioDCinvertido(registro.getCampo("TOT_VL_TS_CRED").getBigDecimal(2));
			saldoReferencialSocietarioFinal = formataValorMonetarioDCinvertido(registro.getCampo("TOT_VL_SLD_FIN_SOC").getBigDecimal(2));
						
			String codCta = contaReferencial; 

			// procura a descricao do item do plano de contas referencial periodo
			ItemDataSourceComValidade item = planoContasReferencial.getItem(codCta);
			// An account missing from the chart still gets a row, with a blank description.
			String nomCta = item != null ? item.getDescricao() : " ";
			// troca o código da conta pelo código do item do plano referencial
			// quando a qualificação da PJ é 00
			if ("00".equals(codEnt)){
				codCta = item != null ? item.getCodigo(): " ";
			}
			// The row carries the code chosen above.
			dadosListaBalanceteReferencialSocietario.add(new BalanceteReferencialSocietario(codCta, 
					nomCta, saldoReferencialSocietarioInicial, lancamentosInicializacao,
					saldoReferencialSocietarioInicialAjustado, movimentosContabeisDevedores,
					movimentosContabeisCredores, lancamentosAjusteTransferenciasDevedoras,
					lancamentosAjusteTransferenciasCredoras, saldoReferencialSocietarioFinal));			
		}
	}
	
	/*
	 * Gera o relatório
	 */
	private void gerarRelatorioBalanceteReferencialSocietario() throws Exception {
		try {

			if (!_cancelado) {
				// carrega a lista de recuperação do banco de dados
				setProgresso(50);
				criaListaBalancete();
			}

			// após criação do relatório o progresso deve ser marcado com 100
			setProgresso(100);
			// pausa a thread atual por 2 segundos
			pausarTempo(2000);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/*
	 * Formata o valor informado conforme dados do balancete,aonde o
	 * campo C informa saldo credor e ao campo D informa o campo devedor.
	 * Necessário colocar a letra (C ou D) no fim do valor conforme o campo
	 * Ex: 1.234,56C
	 */
	protected String formataValorMonetarioDC(BigDecimal vlDC){			
		if (vlDC.compareTo(BigDecimal.ZERO) == 0){
			return Formatador.formataValorMonetario(BigDecimal.ZERO);
		} else {
			return vlDC.compareTo(BigDecimal.ZERO) > 0 ?
				new StringBuilder(String.valueOf(Formatador.formataValorMonetario(vlDC.abs()))).append("C").toString(): 
				new StringBuilder(String.valueOf(Formatador.formataValorMonetario(vlDC.abs()))).append("D").toString();
		}
	}	

	/*
	 * Formata o valor informado com a letra invertida em relação a
	 * formataValorMonetarioDC: D para valor positivo e C para negativo,
	 * colocada no fim do valor
	 * Ex: 1.234,56D
	 */
	protected String formataValorMonetarioDCinvertido(BigDecimal vlDC){			
		// Zero has no letter. For example, 200.00 gives the amount with D, and -200.00 gives the
		// same amount with C.
		if (vlDC.compareTo(BigDecimal.ZERO) == 0){
			return Formatador.formataValorMonetario(BigDecimal.ZERO);
		} else {
			return vlDC.compareTo(BigDecimal.ZERO) > 0 ?
				new StringBuilder(String.valueOf(Formatador.formataValorMonetario(vlDC.abs()))).append("D").toString(): 
				new StringBuilder(String.valueOf(Formatador.formataValorMonetario(vlDC.abs()))).append("C").toString();
		}
	}	

	/*
	 * Inverte a indicação D e C; outros valores retornam sem alteração
	 */
	protected String inverteDC(String dc){			
		// Exact, case-sensitive comparison; any other text is returned unchanged. Null throws a
		// NullPointerException.
		if (dc.equals("D")){
			return "C";
		} else if (dc.equals("C")){
			return "D";
		} else {
			return dc;
		}
	}	
	
	/*
	 * Pausa a thread atual pelo tempo informado em Milisegundos
	 */
	protected void pausarTempo(long qtdMilisegundos){
		// pausa a thread atual por qtdMilisegundos informados
		try {
            Thread.sleep(qtdMilisegundos);
        } catch ( Throwable t ) {
            throw new OutOfMemoryError( "An Error has occured" );
        }
	}

	/**
	 * @return the planoContasReferencial
	 */
	public PlanoContasReferencial getPlanoContasReferencial() {
		return planoContasReferencial;
	}

	/**
	 * @param planoContasReferencial the planoContasReferencial to set
	 */
	public void setPlanoContasReferencial(PlanoContasReferencial planoContasReferencial) {
		this.planoContasReferencial = planoContasReferencial;
	}

	/**
	 * @return the dadosListaBalanceteReferencialSocietario
	 */
	public List<BalanceteReferencialSocietario> getDadosListaBalanceteReferencialSocietario() {
		// Returns the live list, so changes made by the caller affect this generator's data.
		return dadosListaBalanceteReferencialSocietario;
	}

	/**
	 * @param dadosListaBalanceteReferencialSocietario the dadosListaBalanceteReferencialSocietario to set
	 */
	public void setDadosListaBalanceteReferencialSocietario(
			List<BalanceteReferencialSocietario> dadosListaBalanceteReferencialSocietario) {
		this.dadosListaBalanceteReferencialSocietario = dadosListaBalanceteReferencialSocietario;
	}

}
