/*
 * Holds one row of an adjustment report keyed by referential account instead of accounting
 * account, so it has eight columns and no cost-centre field. The columns are the code,
 * description, balance before closing, four adjustment amounts and the final referential fiscal
 * balance. Every value is a String kept exactly as passed, with no computation between columns. No
 * equals or hashCode is defined, so rows compare by identity.
 */
package serpro.sped.lrtt.entidade.relatorio.demonstrativoajustecontasresultadoreferencialfiscal;

public class DemonstrativoAjusteContasResultadoReferencialFiscal {

	private String contaReferencial;
	private String descricao;
	private String saldoSocietarioFinalAntesEncerramento;
	private String expurgosDevedores; // Valor corresponde ao campo de Expurgos Devedores
	private String expurgosCredores; // Valor corresponde ao campo de Expurgos Credores
	private String inclusoesDevedoras; // Valor corresponde ao campo de Inclusões Devedoras
	private String inclusoesCredoras; // Valor corresponde ao campo de Inclusões Credoras
	/**
	 * Not recalculated from the balance and the four adjustments; whatever text the constructor or
	 * setter receives is what the getter returns.
	 */
	private String saldoReferencialFiscalFinal;

	/**
	 * Arguments map by position to the eight fields. Because all are Strings, misordering the four
	 * adjustment parameters compiles silently and moves amounts between the debit and credit
	 * columns. No argument is validated, so null is stored and returned as is.
	 */
	public DemonstrativoAjusteContasResultadoReferencialFiscal(String contaReferencial, String descricao,
			String saldoSocietarioFinalAntesEncerramento, String expurgosDevedores, String expurgosCredores,
			String inclusoesDevedoras, String inclusoesCredoras, String saldoReferencialFiscalFinal) {
		this.contaReferencial = contaReferencial;
		this.descricao = descricao;
		this.saldoSocietarioFinalAntesEncerramento = saldoSocietarioFinalAntesEncerramento;
		this.expurgosDevedores = expurgosDevedores;
		this.expurgosCredores = expurgosCredores;
		this.inclusoesDevedoras = inclusoesDevedoras;
		this.inclusoesCredoras = inclusoesCredoras;
		this.saldoReferencialFiscalFinal = saldoReferencialFiscalFinal;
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

	public String getSaldoReferencialFiscalFinal() {
		return saldoReferencialFiscalFinal;
	}

	public void setSaldoReferencialFiscalFinal(String saldoReferencialFiscalFinal) {
		this.saldoReferencialFiscalFinal = saldoReferencialFiscalFinal;
	}
}
