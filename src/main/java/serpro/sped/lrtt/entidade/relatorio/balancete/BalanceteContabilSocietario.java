package serpro.sped.lrtt.entidade.relatorio.balancete;

/**
 * One row of the contábil societário trial balance (I155): a corporate account with its cost
 * centre, opening and closing balances and the period's movements, all kept as formatted text.
 */
public class BalanceteContabilSocietario {

	/**
	 * No setters: a row is fixed once built.
	 */
	private String contaSocietaria;
	private String descricao;
	private String centroCusto;
	private String saldoSocietarioInicial;
	private String movimentosContabeisDevedores;
	private String movimentosContabeisCredores;
	private String saldoSocietarioFinal;

	/**
	 * The seven arguments are assigned by position, in the order of the report's columns.
	 */
	public BalanceteContabilSocietario(String contaSocietaria, String descricao,
			String centroCusto, String saldoSocietarioInicial, String movimentosContabeisDevedores,
			String movimentosContabeisCredores, String saldoSocietarioFinal) {
		this.contaSocietaria = contaSocietaria;
		this.descricao = descricao;
		this.centroCusto = centroCusto;
		this.saldoSocietarioInicial = saldoSocietarioInicial;
		// Debit movements come before credit, the opposite of Balancete. Swapped String arguments
		// compile silently.
		this.movimentosContabeisDevedores = movimentosContabeisDevedores;
		this.movimentosContabeisCredores = movimentosContabeisCredores;
		// Stored as given, not computed from the opening balance and the movements.
		this.saldoSocietarioFinal = saldoSocietarioFinal;
	}

	public String getContaSocietaria() {
		return contaSocietaria;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getCentroCusto() {
		return centroCusto;
	}

	public String getSaldoSocietarioInicial() {
		return saldoSocietarioInicial;
	}

	public String getMovimentosContabeisDevedores() {
		return movimentosContabeisDevedores;
	}

	public String getMovimentosContabeisCredores() {
		return movimentosContabeisCredores;
	}

	public String getSaldoSocietarioFinal() {
		return saldoSocietarioFinal;
	}
}
