/*
 * Lists the accounting periods, one annual and four quarterly. Each has a text code, a label, an
 * order number and its first and last month, and can be looked up by code.
 */
package serpro.sped.lrtt.entidade.master;

public enum EnumPeriodoApuracao {

	/**
	 * Months run from 1 to 12 inclusive. ordem is the quarter number for T01 to T04 and 1 for the
	 * annual period, so ANUAL and TRIMESTRAL1 share order 1 and start month 1.
	 */
	ANUAL("A00", "Anual", 1, 1, 12), 
	TRIMESTRAL1("T01", "Trimestral", 1, 1, 3), 
	TRIMESTRAL2("T02", "Trimestral", 2, 4, 6), 
	TRIMESTRAL3("T03", "Trimestral", 3, 7, 9), 
	TRIMESTRAL4("T04", "Trimestral", 4, 10, 12);

	private String codigo;
	private String descricao;
	private int ordem;
	private int mesInicio;
	private int mesFim;

	private EnumPeriodoApuracao(String codigo, String descricao, int ordem, int mesInicio, int mesFim) {
		this.codigo = codigo;
		this.descricao = descricao;
		this.ordem = ordem;
		this.mesInicio = mesInicio;
		this.mesFim = mesFim;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public static EnumPeriodoApuracao get(String codigo) {

		// Linear scan comparing codes exactly. get("T02") returns TRIMESTRAL2, months 4 to 6. An
		// unknown or null code returns null, which exists turns into false.
		for (EnumPeriodoApuracao entidade : EnumPeriodoApuracao.values()) {

			if (entidade.getCodigo().equals(codigo)) {

				return entidade;
			}
		}

		return null;
	}

	public static boolean exists(String codigo) {

		if (EnumPeriodoApuracao.get(codigo) == null) {

			return false;
		}

		return true;
	}
	
	public int getOrdem() {
		return ordem;
	}

	public void setOrdem(int ordem) {
		this.ordem = ordem;
	}

	public int getMesInicio() {
		return mesInicio;
	}

	public void setMesInicio(int mesInicio) {
		this.mesInicio = mesInicio;
	}

	public int getMesFim() {
		return mesFim;
	}

	public void setMesFim(int mesFim) {
		this.mesFim = mesFim;
	}
}
