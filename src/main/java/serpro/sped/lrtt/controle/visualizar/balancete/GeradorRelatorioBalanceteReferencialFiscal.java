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
import serpro.sped.lrtt.entidade.relatorio.balancete.BalanceteReferencialFiscal;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.sistema.util.UtilVepXml;
import serpro.sped.lrtt.sistema.util.formatador.Formatador;

/**
 * Builds the rows of the fiscal referential trial balance for one bookkeeping file and period.
 * Account descriptions come from the referential chart of accounts that is valid between the
 * file's start and end dates.
 */
public class GeradorRelatorioBalanceteReferencialFiscal extends AcaoProgressiva<Object, Object> {
	
	// Campos da tabela para Relatório 
	private List<BalanceteReferencialFiscal> dadosListaBalanceteReferencialFiscal  = new ArrayList<BalanceteReferencialFiscal>();	
	// plano de contas referencial do período
	private PlanoContasReferencial planoContasReferencial;
	
	private final Apuracao _apuracao;
	private volatile boolean _cancelado;
	private final EscrituracaoLRTT _escrituracao;
	private final FachadaPersistencia _persistencia;
	private int _progresso;
	/**
	 * The company qualification code from record M020. It stays null when the file has no M020. It
	 * selects the referential chart and decides whether the account code is taken from the chart
	 * item.
	 */
	private String codEnt;
	
	public GeradorRelatorioBalanceteReferencialFiscal(EscrituracaoLRTT escrituracaoAberta,
			Apuracao periodoApuracaoSelecionado, FachadaPersistencia persistencia) throws Exception {
		_escrituracao = escrituracaoAberta;
		_apuracao = periodoApuracaoSelecionado;
		_persistencia = persistencia;
		// qualificação da PJ, lida do registro M020
		IRegistroDAO daoEscrituracao = FabricaDAOEscrituracao.getIRegistroDAO(escrituracaoAberta.getNomeBD());
		// Only the first M020 record is read. The empty list means no filter is applied.
		Registro registroM020 = daoEscrituracao.selecionarPrimeiroRegistro(
				UtilVepXml.getDescritor().getMetadadosRegistro("M020"), new ArrayList<>());
		// Without M020 the chart below is built with a null qualification.
		if (registroM020 != null){
			codEnt = registroM020.getCampo("QUALI_PJ").getValor();
		}
		// Built in the constructor, so the database is queried as soon as the generator is
		// created, not when run starts.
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
			gerarRelatorioBalanceteReferencialFiscal();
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
		String saldoReferencialFiscalInicial = null;
		String lancamentosInicializacao = null;
		String saldoReferencialFiscalInicialAjustado = null;
		String movimentosContabeisDevedores = null;
		String movimentosContabeisCredores = null;
		String lancamentosAjusteExpurgos = null;
		String lancamentosAjusteInclusoes = null;
		String lancamentosAjusteTransferencias = null;
		String lancamentosAjusteEncerramentoFiscal = null;
		String saldoReferencialFiscalFinal = null;
		
		// The setter accepts null, so the list is recreated here. A list set from outside is
		// appended to, not cleared.
		if (dadosListaBalanceteReferencialFiscal==null){
			dadosListaBalanceteReferencialFiscal = new ArrayList<BalanceteReferencialFiscal>();
		}
		for (Registro registro : _persistencia.getDadosBalanceteReferencialFiscal(_escrituracao, _apuracao)) {
			// Checked before each record; after cancellation the list keeps only the rows built so
			// far.
			if (_cancelado) {
				return;
			}
			
			contaReferencial = registro.getCampo("COD_CTA_REF").getValor(); 
			// Referential fiscal balances and adjustments use the inverted sign convention: a
			// positive total is shown with D, a negative one with C.
			saldoReferencialFiscalInicial = formataValorMonetarioDCinvertido(registro.getCampo("TOT_VL_SLD_INI_FC_ANT").getBigDecimal(2));
			lancamentosInicializacao = formataValorMonetarioDCinvertido(registro.getCampo("TOT_LANC_IF_DC").getBigDecimal(2));
			saldoReferencialFiscalInicialAjustado = formataValorMonetarioDCinvertido(registro.getCampo("TOT_VL_SLD_INI_FC").getBigDecimal(2));
			// Debit and credit accounting movements are shown without a letter, unlike the
			// balances and adjustment columns.
			movimentosContabeisDevedores = Formatador.formataValorMonetario(registro.getCampo("TOT_VL_DEB_CONTABIL").getBigDecimal(2));
			movimentosContabeisCredores = Formatador.formataValorMonetario(registro.getCampo("TOT_VL_CRED_CONTABIL").getBigDecimal(2));
			lancamentosAjusteExpurgos = formataValorMonetarioDCinvertido(registro.getCampo("TOT_EXPURGOS").getBigDecimal(2));
			lancamentosAjusteInclusoes = formataValorMonetarioDCinvertido(registro.getCampo("TOT_INCLUSOES").getBigDecimal(2));
			lancamentosAjusteTransferencias = formataValorMonetarioDCinvertido(registro.getCampo("TOT_TRANSFERENCIAS").getBigDecimal(2));
			lancamentosAjusteEncerramentoFiscal = formataValorMonetarioDCinvertido(registro.getCampo("TOT_ENCERRAMENTO_FISCAL").getBigDecimal(2));
			saldoReferencialFiscalFinal = formataValorMonetarioDCinvertido(registro.getCampo("TOT_VL_SLD_FIN_FC").getBigDecimal(2));
						
			String codCta = contaReferencial; 

			// procura a descricao do item do plano de contas referencial periodo
			ItemDataSourceComValidade item = planoContasReferencial.getItem(codCta);
			// A code that is not in the period's chart still produces a row, with a blank
			// description instead of failing.
			String nomCta = item != null ? item.getDescricao() : " ";
			// troca o código da conta pelo código do item do plano referencial
			// quando a qualificação da PJ é 00
			if ("00".equals(codEnt)){
				codCta = item != null ? item.getCodigo(): " ";
			}
			// The row always uses the code as read from the record.
			dadosListaBalanceteReferencialFiscal.add(new BalanceteReferencialFiscal(contaReferencial, 
					nomCta, saldoReferencialFiscalInicial,
					lancamentosInicializacao, saldoReferencialFiscalInicialAjustado,
					movimentosContabeisDevedores, movimentosContabeisCredores,
					lancamentosAjusteExpurgos, lancamentosAjusteInclusoes,
					lancamentosAjusteTransferencias, lancamentosAjusteEncerramentoFiscal,
					saldoReferencialFiscalFinal));			
		}
	}
	
	/*
	 * Gera o relatório
	 */
	private void gerarRelatorioBalanceteReferencialFiscal() throws Exception {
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
		// Zero has no letter. Otherwise: 500.00 gives the amount with D, and -500.00 gives the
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
		// Compares exactly and is case sensitive: "d" is returned as it is. A null argument throws
		// a NullPointerException.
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
	 * Ler os dados da lista de balancete
	 * @return dadosListaBalanceteReferencialFiscal 
	 */
	public List<BalanceteReferencialFiscal> getdadosListaBalanceteReferencialFiscal() {
		return dadosListaBalanceteReferencialFiscal;
	}

	/**
	 * Informa a lista de Balancete
	 * @param dadosListaBalanceteReferencialFiscal 
	 */
	public void setdadosListaBalanceteReferencialFiscal(List<BalanceteReferencialFiscal> dadosListaBalanceteReferencialFiscal) {
		this.dadosListaBalanceteReferencialFiscal = dadosListaBalanceteReferencialFiscal;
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

}
