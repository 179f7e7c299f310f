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
import serpro.sped.lrtt.entidade.relatorio.balancete.BalanceteContabilSocietario;
import serpro.sped.lrtt.sistema.util.formatador.Formatador;

/**
 * Builds the rows of the corporate accounting trial balance for one bookkeeping file and one
 * selected period. It runs as a progressive action: the screen reads progress and cancellation
 * through getProgresso and encerrar while run executes.
 */
public class GeradorRelatorioBalanceteContabilSocietario extends AcaoProgressiva<Object, Object> {
	
	// Campos da tabela 
	
	
	private List<BalanceteContabilSocietario> dadosListaBalanceteContabilSocietario  = new ArrayList<BalanceteContabilSocietario>();	
	
	private final Apuracao _apuracao;
	/**
	 * Written by encerrar from another thread and read inside the loop, so it is volatile; without
	 * that the loop might never see the cancellation.
	 */
	private volatile boolean _cancelado;
	private final EscrituracaoLRTT _escrituracao;
	private final FachadaPersistencia _persistencia;
	private int _progresso;

	public GeradorRelatorioBalanceteContabilSocietario(EscrituracaoLRTT escrituracaoAberta,
			Apuracao periodoApuracaoSelecionado, FachadaPersistencia persistencia) throws Exception {
		_escrituracao = escrituracaoAberta;
		_apuracao = periodoApuracaoSelecionado;
		_persistencia = persistencia;
	}

	/*
	 * Cancela o processamento
	 */
	public void encerrar() {
		// Only sets the flag. The loop stops at the next record, and the rows already added stay
		// in the list.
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
			// Exceptions that escape the generation are handed to the progressive-action framework
			// so the caller can be told of them.
			gerarRelatorioBalanceteContabilSocietario();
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
	 * Preenche a lista do balancete com os registros de cada conta
	 */
	private void criaListaBalancete() throws Exception {
		String contaSocietaria = null;
		String descricao = null;
		String centroCusto = null;
		String saldoSocietarioInicial = null;
		String movimentosContabeisDevedores = null;
		String movimentosContabeisCredores = null;
		String saldoSocietarioFinal = null;
		
		// The setter accepts null, so the list is recreated here before use. A list set from
		// outside is not cleared: new rows are appended to it.
		if (dadosListaBalanceteContabilSocietario==null){
			dadosListaBalanceteContabilSocietario = new ArrayList<BalanceteContabilSocietario>();
		}
		// Rows keep the order in which the persistence facade returns the records for this file
		// and period.
		for (Registro registro : _persistencia.getDadosBalanceteContabilSocietario(_escrituracao, _apuracao)) {
			// Cancellation is checked before each record, so a cancelled run leaves a partial list
			// rather than a half-built row.
			if (_cancelado) {
				return;
			}
			
			contaSocietaria = registro.getCampo("COD_CTA").getValor(); 
			descricao = registro.getCampo("CTA").getValor();  
			centroCusto = registro.getCampo("COD_CCUS").getValor();  
			// The balance is shown as the formatted amount with the D/C indicator field appended
			// as text, so the sign comes from the indicator field and not from the amount.
			saldoSocietarioInicial = Formatador.formataValorMonetario(registro.getCampo("VL_SLD_INI").getBigDecimal(2)).concat(registro.getCampo("IND_DC_INI").toString());  
			// Debit and credit movements have no D/C suffix, because their column already gives
			// their nature.
			movimentosContabeisDevedores = Formatador.formataValorMonetario(registro.getCampo("VL_DEB").getBigDecimal(2));  
			movimentosContabeisCredores = Formatador.formataValorMonetario(registro.getCampo("VL_CRED").getBigDecimal(2));
			saldoSocietarioFinal = Formatador.formataValorMonetario(registro.getCampo("VL_SLD_FIN").getBigDecimal(2)).concat(registro.getCampo("IND_DC_FIN").toString());
						
			dadosListaBalanceteContabilSocietario.add(new BalanceteContabilSocietario(contaSocietaria, descricao, centroCusto, saldoSocietarioInicial,
					movimentosContabeisDevedores, movimentosContabeisCredores, saldoSocietarioFinal));			
		}
		
		int i = dadosListaBalanceteContabilSocietario.size();
	}
	
	/*
	 * Gera o relatório
	 */
	private void gerarRelatorioBalanceteContabilSocietario() throws Exception {
		try {

			// When already cancelled, no data is read, but progress still jumps to 100 below so
			// the screen can close.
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
		// Zero gets no letter, because a zero balance is neither debit nor credit. The scale of
		// the zero constant is used, not the input's.
		if (vlDC.compareTo(BigDecimal.ZERO) == 0){
			return Formatador.formataValorMonetario(BigDecimal.ZERO);
		} else {
			// The letter replaces the sign: 1234.56 gives the amount with C, -1234.56 gives the
			// same amount with D.
			return vlDC.compareTo(BigDecimal.ZERO) > 0 ?
				new StringBuilder(String.valueOf(Formatador.formataValorMonetario(vlDC.abs()))).append("C").toString(): 
				new StringBuilder(String.valueOf(Formatador.formataValorMonetario(vlDC.abs()))).append("D").toString();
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
	 * @return dadosListaBalanceteContabilSocietario 
	 */
	public List<BalanceteContabilSocietario> getDadosListaBalanceteContabilSocietario() {
		// Returns the live list, not a copy, so changes made by the caller show up in this
		// generator's data.
		return dadosListaBalanceteContabilSocietario;
	}

	/**
	 * Informa a lista de Balancete
	 * @param dadosListaBalanceteContabilSocietario 
	 */
	public void setDadosListaBalanceteContabilSocietario(List<BalanceteContabilSocietario> dadosListaBalanceteContabilSocietario) {
		// Replaces the list that criaListaBalancete appends to. Null is allowed and is replaced by
		// a new empty list on the next load.
		this.dadosListaBalanceteContabilSocietario = dadosListaBalanceteContabilSocietario;
	}
}
