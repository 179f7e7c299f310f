/*
 * Holds one row keyed by the referential account as ten strings, fixed by the constructor and read
 * through getters. Unlike the fiscal rows it has no expurgo, inclusion or closing columns, and
 * transfers come as a debit and a credit text. Nothing is parsed or summed; each value prints as
 * given.
 */
package serpro.sped.lrtt.entidade.relatorio.balancete;

/**
 * One row of the referencial societário trial balance (M155): a referential account with its
 * corporate balances and transfer totals, all kept as formatted text.
 */
public class BalanceteReferencialSocietario {

	private String contaReferencial;
	private String descricao;
	private String saldoReferencialSocietarioInicial;
	private String lancamentosInicializacao;
	private String saldoReferencialSocietarioInicialAjustado;
	private String movimentosContabeisDevedores;
	private String movimentosContabeisCredores;
	/**
	 * Debit and credit transfers are separate columns, whereas the fiscal rows keep a single
	 * transfer text.
	 */
	private String lancamentosAjusteTransferenciasDevedoras;
	private String lancamentosAjusteTransferenciasCredoras;
	private String saldoReferencialSocietarioFinal;

	/**
	 * The ten arguments are assigned by position, in the order of the report's columns.
	 */
	public BalanceteReferencialSocietario(String contaReferencial, String descricao,
			String saldoReferencialSocietarioInicial, String lancamentosInicializacao,
			String saldoReferencialSocietarioInicialAjustado, String movimentosContabeisDevedores,
			String movimentosContabeisCredores, String lancamentosAjusteTransferenciasDevedoras,
			String lancamentosAjusteTransferenciasCredoras,
			String saldoReferencialSocietarioFinal) {
		// Arguments are stored without checks, so the order of the call decides which column each
		// text lands in.
		this.contaReferencial = contaReferencial;
		this.descricao = descricao;
		this.saldoReferencialSocietarioInicial = saldoReferencialSocietarioInicial;
		this.lancamentosInicializacao = lancamentosInicializacao;
		this.saldoReferencialSocietarioInicialAjustado = saldoReferencialSocietarioInicialAjustado;
		this.movimentosContabeisDevedores = movimentosContabeisDevedores;
		this.movimentosContabeisCredores = movimentosContabeisCredores;
		this.lancamentosAjusteTransferenciasDevedoras = lancamentosAjusteTransferenciasDevedoras;
		this.lancamentosAjusteTransferenciasCredoras = lancamentosAjusteTransferenciasCredoras;
		this.saldoReferencialSocietarioFinal = saldoReferencialSocietarioFinal;
	}

	public String getContaReferencial() {
		return contaReferencial;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getSaldoReferencialSocietarioInicial() {
		return saldoReferencialSocietarioInicial;
	}

	public String getLancamentosInicializacao() {
		return lancamentosInicializacao;
	}

	public String getSaldoReferencialSocietarioInicialAjustado() {
		return saldoReferencialSocietarioInicialAjustado;
	}

	public String getMovimentosContabeisDevedores() {
		return movimentosContabeisDevedores;
	}

	public String getMovimentosContabeisCredores() {
		return movimentosContabeisCredores;
	}

	/**
	 * Each getter returns the stored text unchanged, empty or null values included.
	 */
	public String getLancamentosAjusteTransferenciasDevedoras() {
		return lancamentosAjusteTransferenciasDevedoras;
	}

	public String getLancamentosAjusteTransferenciasCredoras() {
		return lancamentosAjusteTransferenciasCredoras;
	}

	/**
	 * Final balance as supplied; this class never recomputes it from the other columns.
	 */
	public String getSaldoReferencialSocietarioFinal() {
		return saldoReferencialSocietarioFinal;
	}
}
