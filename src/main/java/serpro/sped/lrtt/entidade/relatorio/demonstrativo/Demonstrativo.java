/*
 * Holds one report row as nine text columns: the account, its description, ccus, the accounting
 * balance, debit and credit expurgos, debit and credit inclusions, and the fiscal balance. Every
 * value is a String, so the class does no arithmetic, parsing or formatting. The getters return
 * exactly the text the caller supplied through the constructor or the setters.
 */
package serpro.sped.lrtt.entidade.relatorio.demonstrativo;

public class Demonstrativo {

	private String conta;
	private String descricaoConta;
	private String ccus;
	private String saldoContabil;
	private String expurgosDevedores;
	private String expurgosCredores;
	private String inclusoesDevedores;
	private String inclusoesCredores;
	private String saldoFiscal;
	
	/**
	 * All nine parameters are Strings and are assigned by position, so two swapped arguments still
	 * compile and silently land in the wrong columns; callers must follow this exact order. No
	 * value is checked, so null or empty text is stored as given and later returned unchanged.
	 */
	public Demonstrativo(
	String conta,
	String descricaoConta, 
	String ccus,
	String saldoContabil,
	String expurgosDevedores,
	String expurgosCredores,
	String inclusoesDevedores,
	String inclusoesCredores,
	String saldoFiscal 
	
	) {
		super();
		this.conta = conta;
		this.descricaoConta = descricaoConta;
		this.ccus = ccus;
		this.saldoContabil = saldoContabil;
		this.expurgosDevedores = expurgosDevedores;
		this.expurgosCredores = expurgosCredores;
		this.inclusoesDevedores = inclusoesDevedores;
		this.inclusoesCredores = inclusoesCredores;
		this.saldoFiscal = saldoFiscal;
	}
	public String getConta() {
		return conta;
	}
	public void setConta(String conta) {
		this.conta = conta;
	}
	public String getDescricaoConta() {
		return descricaoConta;
	}
	public void setDescricaoConta(String descricaoConta) {
		this.descricaoConta = descricaoConta;
	}
	public String getCcus() {
		return ccus;
	}
	public void setCcus(String ccus) {
		this.ccus = ccus;
	}
	public String getSaldoContabil() {
		return saldoContabil;
	}
	public void setSaldoContabil(String saldoContabil) {
		this.saldoContabil = saldoContabil;
	}
	public String getExpurgosDevedores() {
		return expurgosDevedores;
	}
	public void setExpurgosDevedores(String expurgosDevedores) {
		this.expurgosDevedores = expurgosDevedores;
	}
	public String getExpurgosCredores() {
		return expurgosCredores;
	}
	public void setExpurgosCredores(String expurgosCredores) {
		this.expurgosCredores = expurgosCredores;
	}
	public String getInclusoesDevedores() {
		return inclusoesDevedores;
	}
	public void setInclusoesDevedores(String inclusoesDevedores) {
		this.inclusoesDevedores = inclusoesDevedores;
	}
	public String getInclusoesCredores() {
		return inclusoesCredores;
	}
	public void setInclusoesCredores(String inclusoesCredores) {
		this.inclusoesCredores = inclusoesCredores;
	}
	public String getSaldoFiscal() {
		return saldoFiscal;
	}
	public void setSaldoFiscal(String saldoFiscal) {
		this.saldoFiscal = saldoFiscal;
	}
	
	
}
