/*
 * Holds the data of one signature as a mutable bean: its position, the original file size, a hash,
 * certificate and signer details, and a verification flag. No method checks, converts or derives a
 * value. Each field is only stored by its setter and returned by its getter, and stays null, zero
 * or false until set.
 */
package serpro.sped.lrtt.entidade.assinatura;

public class DadosAssinatura {
	/**
	 * Static and shared by all instances, with a getter but no setter, so every caller of
	 * getNomeTag sees this same value.
	 */
	private static String nomeTag = "SBRCAAEPDR";
	/**
	 * Plain longs that start at zero. The setters accept any value, and nothing checks that the
	 * start is not after the end.
	 */
	private long inicioNoArquivo;
	private long fimNoArquivo;

	/**
	 * Starts false and changes only through setAssinaturaOK. No code in this class verifies
	 * anything before the flag is set.
	 */
	private boolean assinaturaOK = false;
	private long tamanhoArquivoOriginal;
	/**
	 * The text fields are stored exactly as given, with no format or length check, and are null
	 * until their setter runs.
	 */
	private String hashArquivo;
	private String qualificacao;
	private String codigoQualificacao;
	private String tipoCertificado;
	private String identificador;
	private String numeroSerieCertificado;
	private String nomeSignatarioCertificado;
	private String autoridadeCertificadoEmissora;
	private String validade;
	private String dataNascimento;
	private String cpfResponsavel;

	public String getCpfResponsavel() {
		return this.cpfResponsavel;
	}

	public void setCpfResponsavel(String cpfResponsavel) {
		this.cpfResponsavel = cpfResponsavel;
	}

	public String getAutoridadeCertificadoEmissora() {
		return this.autoridadeCertificadoEmissora;
	}

	public void setAutoridadeCertificadoEmissora(
			String autoridadeCertificadoEmissora) {
		this.autoridadeCertificadoEmissora = autoridadeCertificadoEmissora;
	}

	public String getNumeroSerieCertificado() {
		return this.numeroSerieCertificado;
	}

	public void setNumeroSerieCertificado(String numeroSerieCertificado) {
		this.numeroSerieCertificado = numeroSerieCertificado;
	}

	public String getQualificacao() {
		return this.qualificacao;
	}

	public void setQualificacao(String qualificacao) {
		this.qualificacao = qualificacao;
	}

	public String getTipoCertificado() {
		return this.tipoCertificado;
	}

	public void setTipoCertificado(String tipoCertificado) {
		this.tipoCertificado = tipoCertificado;
	}

	public String getValidade() {
		return this.validade;
	}

	public void setValidade(String validade) {
		this.validade = validade;
	}

	public String getNomeSignatarioCertificado() {
		return this.nomeSignatarioCertificado;
	}

	public void setNomeSignatarioCertificado(String nomeSignatarioCertificado) {
		this.nomeSignatarioCertificado = nomeSignatarioCertificado;
	}


	public long getFimNoArquivo() {
		return this.fimNoArquivo;
	}

	public void setFimNoArquivo(long fim) {
		this.fimNoArquivo = fim;
	}

	public long getInicioNoArquivo() {
		return this.inicioNoArquivo;
	}

	public void setInicioNoArquivo(long inicio) {
		this.inicioNoArquivo = inicio;
	}

	/**
	 * Static, so it is called on the class and needs no instance.
	 */
	public static String getNomeTag() {
		return nomeTag;
	}

	public long getTamanhoArquivoOriginal() {
		return this.tamanhoArquivoOriginal;
	}

	public void setTamanhoArquivoOriginal(long tamanhoArquivoOriginal) {
		this.tamanhoArquivoOriginal = tamanhoArquivoOriginal;
	}

	public boolean isAssinaturaOK() {
		return this.assinaturaOK;
	}

	public void setAssinaturaOK(boolean assinaturaOK) {
		this.assinaturaOK = assinaturaOK;
	}

	public String getHashArquivo() {
		return this.hashArquivo;
	}

	public void setHashArquivo(String hashArquivo) {
		this.hashArquivo = hashArquivo;
	}

	public String getIdentificador() {
		return this.identificador;
	}

	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}

	public String getDataNascimento() {
		return this.dataNascimento;
	}

	public void setDataNascimento(String dataNascimento) {
		this.dataNascimento = dataNascimento;
	}

	public String getCodigoQualificacao() {
		return this.codigoQualificacao;
	}

	public void setCodigoQualificacao(String codigoQualificacao) {
		this.codigoQualificacao = codigoQualificacao;
	}
}
