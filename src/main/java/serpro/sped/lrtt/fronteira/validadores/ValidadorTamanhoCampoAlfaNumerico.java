/*
 * Requires an alphanumeric field's text to have exactly the configured length, returning null on a
 * match and the invalid-field message otherwise.
 */
package serpro.sped.lrtt.fronteira.validadores;

import serpro.ppgd.negocio.RetornoValidacao;
import serpro.ppgd.negocio.ValidadorDefault;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;
import serpro.sped.lrtt.sistema.util.JEditAlfaNumerico;

public class ValidadorTamanhoCampoAlfaNumerico extends ValidadorDefault {

	JEditAlfaNumerico campo;
	/**
	 * An exact length, not a maximum: with tamanho 14, both 13 and 15 characters fail.
	 */
	int tamanho;

	public ValidadorTamanhoCampoAlfaNumerico(JEditAlfaNumerico campo, int tamanho) {
		super((byte) 3);
		this.campo = campo;
		this.tamanho = tamanho;
	}

	public RetornoValidacao validarImplementado() {
		try {
			// Length is counted in Java chars of the asString value, so an empty value fails
			// unless tamanho is 0.
			if (campo.getInformacao().asString().length()==tamanho) {
				return null;
			} else {
				RetornoValidacao retorno = new RetornoValidacao((byte) 3);
				retorno.setMensagemValidacao(MensagensSistema.MSG_CAMPO_INVALIDO.getMensagem());
				return retorno;
			}
		} catch (NumberFormatException e) {
			RetornoValidacao retorno = new RetornoValidacao((byte) 3);
			retorno.setMensagemValidacao(MensagensSistema.MSG_CAMPO_INVALIDO.getMensagem());
			return retorno;
		}
	}
}
