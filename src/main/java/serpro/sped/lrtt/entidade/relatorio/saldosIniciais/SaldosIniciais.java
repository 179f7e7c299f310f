/*
 * Holds one row of an initial-balances report as twelve text fields. The constructor sets all
 * twelve at once, and each field has its own getter and setter. Values are stored exactly as
 * given, with no parsing, validation or formatting.
 */
package serpro.sped.lrtt.entidade.relatorio.saldosIniciais;

public class SaldosIniciais
{
	private String contaSocietaria;
	private String centroCusto;
	private String contaReferencial;
	private String descricao;
	/**
	 * Balances and entry totals are kept as strings rather than numbers, so this class does no
	 * arithmetic on them. Any numeric format they follow is whatever the caller supplies.
	 */
	private String saldoSocietarioInicial;
	private String lancamentosInicializacaoISDevedores;
	private String lancamentosInicializacaoISCredores;
	/**
	 * The adjusted balance is not derived here from the initial balance and the two entry totals
	 * before it. It simply holds the value passed in.
	 */
	private String saldoSocietarioInicialAjustado;
	private String saldoFiscalInicial;
	private String lancamentosInicializacaoIFDevedores;
	private String lancamentosInicializacaoIFCredores;
	private String saldoFiscalInicialAjustado;
	
	/**
	 * Every parameter is a String, so swapping two arguments still compiles and silently stores
	 * values in the wrong fields. Callers must keep this exact order. Null is accepted for any
	 * argument, since nothing is checked.
	 */
	public SaldosIniciais(String contaSocietaria, String centroCusto,
			String contaReferencial, String descricao,
			String saldoSocietarioInicial,
			String lancamentosInicializacaoISDevedores,
			String lancamentosInicializacaoISCredores,
			String saldoSocietarioInicialAjustado, String saldoFiscalInicial,
			String lancamentosInicializacaoIFDevedores,
			String lancamentosInicializacaoIFCredores,
			String saldoFiscalInicialAjustado) {
		super();
		this.contaSocietaria = contaSocietaria;
		this.centroCusto = centroCusto;
		this.contaReferencial = contaReferencial;
		this.descricao = descricao;
		this.saldoSocietarioInicial = saldoSocietarioInicial;
		this.lancamentosInicializacaoISDevedores = lancamentosInicializacaoISDevedores;
		this.lancamentosInicializacaoISCredores = lancamentosInicializacaoISCredores;
		this.saldoSocietarioInicialAjustado = saldoSocietarioInicialAjustado;
		this.saldoFiscalInicial = saldoFiscalInicial;
		this.lancamentosInicializacaoIFDevedores = lancamentosInicializacaoIFDevedores;
		this.lancamentosInicializacaoIFCredores = lancamentosInicializacaoIFCredores;
		this.saldoFiscalInicialAjustado = saldoFiscalInicialAjustado;
	}

	public String getContaSocietaria() {
		return contaSocietaria;
	}

	public void setContaSocietaria(String contaSocietaria) {
		this.contaSocietaria = contaSocietaria;
	}

	public String getCentroCusto() {
		return centroCusto;
	}

	public void setCentroCusto(String centroCusto) {
		this.centroCusto = centroCusto;
	}

	public String getContaReferencial() {
		return contaReferencial;
	}

	public void setContaReferencial(String contaReferencial) {
		this.contaReferencial = contaReferencial;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getSaldoSocietarioInicial() {
		return saldoSocietarioInicial;
	}

	public void setSaldoSocietarioInicial(String saldoSocietarioInicial) {
		this.saldoSocietarioInicial = saldoSocietarioInicial;
	}

	public String getLancamentosInicializacaoISDevedores() {
		return lancamentosInicializacaoISDevedores;
	}

	public void setLancamentosInicializacaoISDevedores(
			String lancamentosInicializacaoISDevedores) {
		this.lancamentosInicializacaoISDevedores = lancamentosInicializacaoISDevedores;
	}

	public String getLancamentosInicializacaoISCredores() {
		return lancamentosInicializacaoISCredores;
	}

	public void setLancamentosInicializacaoISCredores(
			String lancamentosInicializacaoISCredores) {
		this.lancamentosInicializacaoISCredores = lancamentosInicializacaoISCredores;
	}

	public String getSaldoSocietarioInicialAjustado() {
		return saldoSocietarioInicialAjustado;
	}

	public void setSaldoSocietarioInicialAjustado(
			String saldoSocietarioInicialAjustado) {
		this.saldoSocietarioInicialAjustado = saldoSocietarioInicialAjustado;
	}

	public String getSaldoFiscalInicial() {
		return saldoFiscalInicial;
	}

	public void setSaldoFiscalInicial(String saldoFiscalInicial) {
		this.saldoFiscalInicial = saldoFiscalInicial;
	}

	public String getLancamentosInicializacaoIFDevedores() {
		return lancamentosInicializacaoIFDevedores;
	}

	public void setLancamentosInicializacaoIFDevedores(
			String lancamentosInicializacaoIFDevedores) {
		this.lancamentosInicializacaoIFDevedores = lancamentosInicializacaoIFDevedores;
	}

	public String getLancamentosInicializacaoIFCredores() {
		return lancamentosInicializacaoIFCredores;
	}

	public void setLancamentosInicializacaoIFCredores(
			String lancamentosInicializacaoIFCredores) {
		this.lancamentosInicializacaoIFCredores = lancamentosInicializacaoIFCredores;
	}

	public String getSaldoFiscalInicialAjustado() {
		return saldoFiscalInicialAjustado;
	}

	public void setSaldoFiscalInicialAjustado(String saldoFiscalInicialAjustado) {
		this.saldoFiscalInicialAjustado = saldoFiscalInicialAjustado;
	}


	
}
