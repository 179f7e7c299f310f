package serpro.sped.lrtt.entidade.relatorio.balancete;

/**
 * One row of the trial balance in the contributor or the fiscal view, identified by account and
 * cost centre. Amounts are kept as formatted text, with their D/C letter, and print exactly as the
 * generator built them; the setters let consecutive rows of one referential account be merged.
 */
public class Balancete {

	/**
	 * Account, name and cost centre have no setters: they identify the row and stay fixed when
	 * rows are merged.
	 */
	private String conta;
	private String descricaoConta;
	private String ccus;
	private String saldoContabil;
	private String lancamentosContabeisCredores;
	private String lancamentosContabeisDevedores;
	private String expurgosDevedores;
	private String expurgosCredores;
	private String inclusoesDevedores;
	private String inclusoesCredores;
	private String saldoFiscal;

	/**
	 * The arguments are assigned by position: account, name, cost centre, opening balance, credit and
	 * debit entries, debit and credit exclusions, debit and credit inclusions, fiscal balance.
	 */
	public Balancete(String conta, String descricaoConta, String ccus, String saldoContabil,
			String lancamentosContabeisCredores, String lancamentosContabeisDevedores,
			String expurgosDevedores, String expurgosCredores, String inclusoesDevedores,
			String inclusoesCredores, String saldoFiscal) {
		this.conta = conta;
		this.descricaoConta = descricaoConta;
		this.ccus = ccus;
		this.saldoContabil = saldoContabil;
		// Entries come credit first, then debit, whereas exclusions and inclusions come debit
		// first. All arguments are Strings, so a swapped argument compiles and lands in the wrong
		// column.
		this.lancamentosContabeisCredores = lancamentosContabeisCredores;
		this.lancamentosContabeisDevedores = lancamentosContabeisDevedores;
		this.expurgosDevedores = expurgosDevedores;
		this.expurgosCredores = expurgosCredores;
		this.inclusoesDevedores = inclusoesDevedores;
		this.inclusoesCredores = inclusoesCredores;
		this.saldoFiscal = saldoFiscal;
	}

	public String getConta() {
		return conta;
	}

	public String getDescricaoConta() {
		return descricaoConta;
	}

	public String getCcus() {
		return ccus;
	}

	public String getSaldoContabil() {
		return saldoContabil;
	}

	/**
	 * Each setter replaces the text whole. A merged value must already be formatted with its D/C
	 * letter, since nothing here parses or reformats it.
	 */
	public void setSaldoContabil(String saldoContabil) {
		this.saldoContabil = saldoContabil;
	}

	public String getLancamentosContabeisCredores() {
		return lancamentosContabeisCredores;
	}

	public void setLancamentosContabeisCredores(String lancamentosContabeisCredores) {
		this.lancamentosContabeisCredores = lancamentosContabeisCredores;
	}

	public String getLancamentosContabeisDevedores() {
		return lancamentosContabeisDevedores;
	}

	public void setLancamentosContabeisDevedores(String lancamentosContabeisDevedores) {
		this.lancamentosContabeisDevedores = lancamentosContabeisDevedores;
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
