/*
 * Holds one row keyed by the referential account alone, with no cost-centre column, as twelve
 * strings set by the constructor and read through getters. No setter exists, so a row stays as
 * built. Columns are not parsed or summed here; each prints as the caller formatted it.
 */
package serpro.sped.lrtt.entidade.relatorio.balancete;

/**
 * One row of the referencial fiscal trial balance (M155): a referential account with its fiscal
 * balances and adjustment totals, all kept as formatted text.
 */
public class BalanceteReferencialFiscal {

	private String contaReferencial;
	private String descricao;
	/**
	 * The opening, adjusted and final balances are three independent texts; the class keeps no
	 * arithmetic link among them.
	 */
	private String saldoReferencialFiscalInicial;
	private String lancamentosInicializacao;
	private String saldoReferencialFiscalInicialAjustado;
	private String movimentosContabeisDevedores;
	private String movimentosContabeisCredores;
	/**
	 * Each adjustment kind is one text per row, with no debit/credit split.
	 */
	private String lancamentosAjusteExpurgos;
	private String lancamentosAjusteInclusoes;
	private String lancamentosAjusteTransferencias;
	private String lancamentosAjusteEncerramentoFiscal;
	private String saldoReferencialFiscalFinal;

	/**
	 * The twelve arguments are assigned by position, in the order of the report's columns.
	 */
	public BalanceteReferencialFiscal(String contaReferencial, String descricao,
			String saldoReferencialFiscalInicial, String lancamentosInicializacao,
			String saldoReferencialFiscalInicialAjustado, String movimentosContabeisDevedores,
			String movimentosContabeisCredores, String lancamentosAjusteExpurgos,
			String lancamentosAjusteInclusoes, String lancamentosAjusteTransferencias,
			String lancamentosAjusteEncerramentoFiscal, String saldoReferencialFiscalFinal) {
		// Values are assigned as passed, without validation or copying, so a null argument gives a
		// null getter result.
		this.contaReferencial = contaReferencial;
		this.descricao = descricao;
		this.saldoReferencialFiscalInicial = saldoReferencialFiscalInicial;
		this.lancamentosInicializacao = lancamentosInicializacao;
		this.saldoReferencialFiscalInicialAjustado = saldoReferencialFiscalInicialAjustado;
		this.movimentosContabeisDevedores = movimentosContabeisDevedores;
		this.movimentosContabeisCredores = movimentosContabeisCredores;
		this.lancamentosAjusteExpurgos = lancamentosAjusteExpurgos;
		this.lancamentosAjusteInclusoes = lancamentosAjusteInclusoes;
		this.lancamentosAjusteTransferencias = lancamentosAjusteTransferencias;
		this.lancamentosAjusteEncerramentoFiscal = lancamentosAjusteEncerramentoFiscal;
		this.saldoReferencialFiscalFinal = saldoReferencialFiscalFinal;
	}

	/**
	 * Getters hand back the stored text unchanged, including empty or null values.
	 */
	public String getContaReferencial() {
		return contaReferencial;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getSaldoReferencialFiscalInicial() {
		return saldoReferencialFiscalInicial;
	}

	public String getLancamentosInicializacao() {
		return lancamentosInicializacao;
	}

	public String getSaldoReferencialFiscalInicialAjustado() {
		return saldoReferencialFiscalInicialAjustado;
	}

	public String getMovimentosContabeisDevedores() {
		return movimentosContabeisDevedores;
	}

	public String getMovimentosContabeisCredores() {
		return movimentosContabeisCredores;
	}

	public String getLancamentosAjusteExpurgos() {
		return lancamentosAjusteExpurgos;
	}

	public String getLancamentosAjusteInclusoes() {
		return lancamentosAjusteInclusoes;
	}

	public String getLancamentosAjusteTransferencias() {
		return lancamentosAjusteTransferencias;
	}

	public String getLancamentosAjusteEncerramentoFiscal() {
		return lancamentosAjusteEncerramentoFiscal;
	}

	/**
	 * Returned as supplied; it is not derived from the initial balance and the movements.
	 */
	public String getSaldoReferencialFiscalFinal() {
		return saldoReferencialFiscalFinal;
	}
}
