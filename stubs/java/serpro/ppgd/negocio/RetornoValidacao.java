// Stand-in for the host platform's validation result: only the members this program calls.
package serpro.ppgd.negocio;

/**
 * Resultado de um validador que recusou o conteúdo de uma informação: a severidade e a mensagem
 * mostrada ao usuário. Um validador que aceita o conteúdo não devolve resultado (null).
 */
public class RetornoValidacao {

	private final byte severidade;
	private String mensagemValidacao;

	public RetornoValidacao(byte severidade) {
		this.severidade = severidade;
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
}
