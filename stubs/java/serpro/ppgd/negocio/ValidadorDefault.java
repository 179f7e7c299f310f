// Stand-in for the host platform's base validator: only the members this program calls.
package serpro.ppgd.negocio;

/**
 * Validador de uma informação. A subclasse implementa a regra em {@link #validarImplementado()};
 * {@link #validar()} só a executa enquanto o validador está ativo e completa a mensagem da recusa
 * com a mensagem do validador quando a regra não deu uma.
 */
public abstract class ValidadorDefault {

	private final byte severidade;
	private String mensagemValidacao;
	private boolean validadorAtivo = true;
	private Informacao informacao;

	public ValidadorDefault(byte severidade) {
		this.severidade = severidade;
	}

	/**
	 * @return null quando o conteúdo é aceito; senão a recusa, com sua mensagem.
	 */
	public abstract RetornoValidacao validarImplementado();

	public RetornoValidacao validar() {
		if (!validadorAtivo) {
			return null;
		}
		RetornoValidacao retorno = validarImplementado();
		if (retorno != null && retorno.getMensagemValidacao() == null) {
			retorno.setMensagemValidacao(mensagemValidacao);
		}
		return retorno;
	}

	public byte getSeveridade() {
		return severidade;
	}

	public String getMensagemValidacao() {
		return mensagemValidacao;
	}

	public void setMensagemValidacao(String mensagemValidacao) {
		this.mensagemValidacao = mensagemValidacao;
	}

	public void setValidadorAtivo(boolean validadorAtivo) {
		this.validadorAtivo = validadorAtivo;
	}

	/**
	 * A informação validada; atribuída quando o validador é acrescentado a ela.
	 */
	public Informacao getInformacao() {
		return informacao;
	}

	void setInformacao(Informacao informacao) {
		this.informacao = informacao;
	}
}
