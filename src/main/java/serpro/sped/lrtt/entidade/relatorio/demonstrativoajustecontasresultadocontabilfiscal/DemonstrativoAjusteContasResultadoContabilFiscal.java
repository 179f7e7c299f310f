/*
 * Holds one row of an adjustment report at the level of an analytic accounting account and cost
 * centre: the balance before closing, four adjustment amounts and the final balance. All nine
 * values are Strings stored exactly as given. The class does not derive the final balance from the
 * others, so keeping the columns consistent is left to whoever builds the row. No equals or
 * hashCode is defined, so two rows with identical text are still distinct objects in sets and
 * maps.
 */
package serpro.sped.lrtt.entidade.relatorio.demonstrativoajustecontasresultadocontabilfiscal;

public class DemonstrativoAjusteContasResultadoContabilFiscal {

	private String contaContabilAnalitica;
	private String descricao;
	private String centroCustos;
	private String saldoSocietarioFinalAntesEncerramento;
	private String expurgosDevedores; // Valor corresponde ao campo de Expurgos Devedores
	private String expurgosCredores; // Valor corresponde ao campo de Expurgos Credores
	private String inclusoesDevedoras; // Valor corresponde ao campo de Inclusões Devedoras
	private String inclusoesCredoras; // Valor corresponde ao campo de Inclusões Credoras
	/**
	 * Stored independently of the four adjustment fields above; nothing here checks that it equals
	 * the starting balance adjusted by those amounts.
	 */
	private String saldoContabilFiscalFinal;

	/**
	 * Takes nine Strings in field order, with centroCustos third and the adjustments ordered debit
	 * expurgos, credit expurgos, debit inclusions, credit inclusions. Because all share one type,
	 * a swapped argument compiles and moves an amount into the wrong column. Null is accepted and
	 * stored.
	 */
	public DemonstrativoAjusteContasResultadoContabilFiscal(String contaContabilAnalitica, String descricao,
			String centroCustos, String saldoSocietarioFinalAntesEncerramento, String expurgosDevedores,
			String expurgosCredores, String inclusoesDevedoras, String inclusoesCredoras, String saldoContabilFiscalFinal) {
		this.contaContabilAnalitica = contaContabilAnalitica;
		this.descricao = descricao;
		this.centroCustos = centroCustos;
		this.saldoSocietarioFinalAntesEncerramento = saldoSocietarioFinalAntesEncerramento;
		this.expurgosDevedores = expurgosDevedores;
		this.expurgosCredores = expurgosCredores;
		this.inclusoesDevedoras = inclusoesDevedoras;
		this.inclusoesCredoras = inclusoesCredoras;
		this.saldoContabilFiscalFinal = saldoContabilFiscalFinal;
	}

	public String getContaContabilAnalitica() {
		return contaContabilAnalitica;
	}

	public void setContaContabilAnalitica(String contaContabilAnalitica) {
		this.contaContabilAnalitica = contaContabilAnalitica;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getCentroCustos() {
		return centroCustos;
	}

	public void setCentroCustos(String centroCustos) {
		this.centroCustos = centroCustos;
	}

	public String getSaldoSocietarioFinalAntesEncerramento() {
		return saldoSocietarioFinalAntesEncerramento;
	}

	public void setSaldoSocietarioFinalAntesEncerramento(String saldoSocietarioFinalAntesEncerramento) {
		this.saldoSocietarioFinalAntesEncerramento = saldoSocietarioFinalAntesEncerramento;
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

	public String getInclusoesDevedoras() {
		return inclusoesDevedoras;
	}

	public void setInclusoesDevedoras(String inclusoesDevedoras) {
		this.inclusoesDevedoras = inclusoesDevedoras;
	}

	public String getInclusoesCredoras() {
		return inclusoesCredoras;
	}

	public void setInclusoesCredoras(String inclusoesCredoras) {
		this.inclusoesCredoras = inclusoesCredoras;
	}

	public String getSaldoContabilFiscalFinal() {
		return saldoContabilFiscalFinal;
	}

	public void setSaldoContabilFiscalFinal(String saldoContabilFiscalFinal) {
		this.saldoContabilFiscalFinal = saldoContabilFiscalFinal;
	}
}
