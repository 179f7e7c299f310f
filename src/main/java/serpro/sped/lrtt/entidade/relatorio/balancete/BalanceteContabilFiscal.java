/*
 * Holds one report row as thirteen strings, which only the constructor sets and the getters read,
 * so an instance does not change after creation. Nothing is parsed or computed here. Values print
 * as the caller formatted them, and no sums or cross-column checks are kept.
 */
package serpro.sped.lrtt.entidade.relatorio.balancete;

/**
 * One row of the contábil fiscal trial balance (M155): a corporate account with its cost centre,
 * fiscal balances and adjustment totals, all kept as formatted text.
 */
public class BalanceteContabilFiscal {

	private String contaSocietaria;
	private String descricao;
	private String centroCusto;
	private String saldoFiscalInicial;
	private String lancamentosInicializacao;
	/**
	 * Stored as received; this class does not derive it from the initial balance and the
	 * initialization entries.
	 */
	private String saldoFiscalInicialAjustado;
	private String movimentosContabeisDevedores;
	private String movimentosContabeisCredores;
	/**
	 * Expurgos, inclusions, transfers and fiscal closing each come as a single text per row,
	 * unlike the debit/credit pair of transfer columns in BalanceteReferencialSocietario.
	 */
	private String lancamentosAjusteExpurgos;
	private String lancamentosAjusteInclusoes;
	private String lancamentosAjusteTransferencias;
	private String lancamentosAjusteEncerramentoFiscal;
	private String saldoFiscalFinal;

	/**
	 * The thirteen arguments are assigned by position, in the order of the report's columns.
	 */
	public BalanceteContabilFiscal(String contaSocietaria, String descricao, String centroCusto,
			String saldoFiscalInicial, String lancamentosInicializacao,
			String saldoFiscalInicialAjustado, String movimentosContabeisDevedores,
			String movimentosContabeisCredores, String lancamentosAjusteExpurgos,
			String lancamentosAjusteInclusoes, String lancamentosAjusteTransferencias,
			String lancamentosAjusteEncerramentoFiscal, String saldoFiscalFinal) {
		// Arguments are stored as given, with no null check, so a null argument reads back as null
		// from its getter; String being immutable, the row cannot change through them.
		this.contaSocietaria = contaSocietaria;
		this.descricao = descricao;
		this.centroCusto = centroCusto;
		this.saldoFiscalInicial = saldoFiscalInicial;
		this.lancamentosInicializacao = lancamentosInicializacao;
		this.saldoFiscalInicialAjustado = saldoFiscalInicialAjustado;
		this.movimentosContabeisDevedores = movimentosContabeisDevedores;
		this.movimentosContabeisCredores = movimentosContabeisCredores;
		this.lancamentosAjusteExpurgos = lancamentosAjusteExpurgos;
		this.lancamentosAjusteInclusoes = lancamentosAjusteInclusoes;
		this.lancamentosAjusteTransferencias = lancamentosAjusteTransferencias;
		this.lancamentosAjusteEncerramentoFiscal = lancamentosAjusteEncerramentoFiscal;
		this.saldoFiscalFinal = saldoFiscalFinal;
	}

	/**
	 * Each getter returns the stored text unchanged, empty or null values included.
	 */
	public String getContaSocietaria() {
		return contaSocietaria;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getCentroCusto() {
		return centroCusto;
	}

	public String getSaldoFiscalInicial() {
		return saldoFiscalInicial;
	}

	public String getLancamentosInicializacao() {
		return lancamentosInicializacao;
	}

	public String getSaldoFiscalInicialAjustado() {
		return saldoFiscalInicialAjustado;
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
	 * Final balance exactly as supplied; it is not recomputed from the columns before it.
	 */
	public String getSaldoFiscalFinal() {
		return saldoFiscalFinal;
	}
}
