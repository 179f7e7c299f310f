/*
 * Carries the data for one fine as plain text: company, period, calculation, delegate, DARF
 * fields, and receipt and notification numbers. Every value is a String, including amounts, dates
 * and month counts, and no method here parses, formats or checks it. Callers must supply values
 * already in display form and convert them themselves before any arithmetic or date comparison.
 * All fields start as null, and each getter returns exactly what its setter last stored.
 */
package serpro.sped.lrtt.entidade.multa;

public class DadosMulta {

	// Dados da empresa
	private String cnpj;
	private String nomeEmpresarial;
	private String localMunicipio;
	// Periodo da multa
	private String semestreAnoRecibo;
	/**
	 * Dates are plain strings, so sorting them as text matches chronological order only if the
	 * caller uses a sortable format.
	 */
	private String dataFinalEntrega;
	private String dataRecepcao;
	// Informacoes da multa
	private String mesesAtraso;
	private String memoriaCalculo;
	/**
	 * valorMulta and valorUnitario are separate strings. Nothing here keeps the total consistent
	 * with the unit value and the months of delay, so whoever fills the object must compute them
	 * together.
	 */
	private String valorMulta;
	private String valorUnitario;
	// Agente delegado
	private String nomeDelegado;
	private String cargoDelegado;
	private String matriculaDelegado;
	private String localDelegacia;
	// Info DARF
	private String codigoMulta;
	/**
	 * valorDARF is held apart from valorMulta and no method links the two, so they differ whenever
	 * the caller sets them differently.
	 */
	private String valorDARF;
	private String dataApuracao;
	private String dataVencimento;
	// Complementar
	private String numeroRecibo;
	/**
	 * Receipt and notification numbers are kept as strings, so leading zeros are stored as given.
	 */
	private String numeroNotificacao;

	public String getCnpj() {
		return cnpj;
	}

	/**
	 * Setters accept null or empty values without any check.
	 */
	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getNomeEmpresarial() {
		return nomeEmpresarial;
	}

	public void setNomeEmpresarial(String nomeEmpresarial) {
		this.nomeEmpresarial = nomeEmpresarial;
	}

	public String getLocalMunicipio() {
		return localMunicipio;
	}

	public void setLocalMunicipio(String localMunicipio) {
		this.localMunicipio = localMunicipio;
	}

	public String getSemestreAnoRecibo() {
		return semestreAnoRecibo;
	}

	public void setSemestreAnoRecibo(String semestreAnoRecibo) {
		this.semestreAnoRecibo = semestreAnoRecibo;
	}

	public String getDataFinalEntrega() {
		return dataFinalEntrega;
	}

	public void setDataFinalEntrega(String dataFinalEntrega) {
		this.dataFinalEntrega = dataFinalEntrega;
	}

	public String getDataRecepcao() {
		return dataRecepcao;
	}

	public void setDataRecepcao(String dataRecepcao) {
		this.dataRecepcao = dataRecepcao;
	}

	public String getMesesAtraso() {
		return mesesAtraso;
	}

	public void setMesesAtraso(String mesesAtraso) {
		this.mesesAtraso = mesesAtraso;
	}

	public String getMemoriaCalculo() {
		return memoriaCalculo;
	}

	public void setMemoriaCalculo(String memoriaCalculo) {
		this.memoriaCalculo = memoriaCalculo;
	}

	public String getValorMulta() {
		return valorMulta;
	}

	public void setValorMulta(String valorMulta) {
		this.valorMulta = valorMulta;
	}

	public String getValorUnitario() {
		return valorUnitario;
	}

	public void setValorUnitario(String valorUnitario) {
		this.valorUnitario = valorUnitario;
	}

	public String getNomeDelegado() {
		return nomeDelegado;
	}

	public void setNomeDelegado(String nomeDelegado) {
		this.nomeDelegado = nomeDelegado;
	}

	public String getCargoDelegado() {
		return cargoDelegado;
	}

	public void setCargoDelegado(String cargoDelegado) {
		this.cargoDelegado = cargoDelegado;
	}

	public String getMatriculaDelegado() {
		return matriculaDelegado;
	}

	public void setMatriculaDelegado(String matriculaDelegado) {
		this.matriculaDelegado = matriculaDelegado;
	}

	public String getLocalDelegacia() {
		return localDelegacia;
	}

	public void setLocalDelegacia(String localDelegacia) {
		this.localDelegacia = localDelegacia;
	}

	public String getCodigoMulta() {
		return codigoMulta;
	}

	public void setCodigoMulta(String codigoMulta) {
		this.codigoMulta = codigoMulta;
	}

	public String getValorDARF() {
		return valorDARF;
	}

	public void setValorDARF(String valorDARF) {
		this.valorDARF = valorDARF;
	}

	public String getDataApuracao() {
		return dataApuracao;
	}

	public void setDataApuracao(String dataApuracao) {
		this.dataApuracao = dataApuracao;
	}

	public String getDataVencimento() {
		return dataVencimento;
	}

	public void setDataVencimento(String dataVencimento) {
		this.dataVencimento = dataVencimento;
	}

	public String getNumeroRecibo() {
		return numeroRecibo;
	}

	public void setNumeroRecibo(String numeroRecibo) {
		this.numeroRecibo = numeroRecibo;
	}

	public String getNumeroNotificacao() {
		return numeroNotificacao;
	}

	public void setNumeroNotificacao(String numeroNotificacao) {
		this.numeroNotificacao = numeroNotificacao;
	}
}
