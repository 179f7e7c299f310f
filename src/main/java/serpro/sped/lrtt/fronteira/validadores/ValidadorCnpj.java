/*
 * Validates a CNPJ edit field and returns null when the value passes. An empty field yields the
 * required-field message, and a value failing the check-digit test yields the CNPJ message.
 */
package serpro.sped.lrtt.fronteira.validadores;

import serpro.ppgd.gui.xbeans.JEditCNPJ;
import serpro.ppgd.negocio.RetornoValidacao;
import serpro.ppgd.negocio.validadoresBasicos.ValidadorNaoNulo;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;

public class ValidadorCnpj extends ValidadorNaoNulo {

	JEditCNPJ campo;

	static final String MSG_ERRO = "Entre com um Cnpj v\u00e1lido.";

	public ValidadorCnpj(JEditCNPJ campo) {
		super((byte) 3);

		this.campo = campo;
	}

	public RetornoValidacao validarImplementado() {
		try {
			if (campo.getInformacao().isVazio()) {
				RetornoValidacao retorno = new RetornoValidacao((byte) 3);
				retorno.setMensagemValidacao(MensagensSistema.MSG_CAMPO_OBRIGATORIO.getMensagem());
				return retorno;
			}

			// Goes through the overridable isCnpjValido, so a subclass can change the rule without
			// repeating the message handling.
			if (!isCnpjValido(campo.getInformacao().asString())) {
				RetornoValidacao retorno = new RetornoValidacao((byte) 3);
				retorno.setMensagemValidacao(MensagensSistema.MSG_VALIDA_CNPJ.getMensagem());				
				return retorno;
			}

			return null;

		} catch (NumberFormatException e) {
			// A NumberFormatException raised while reading the field becomes the generic
			// invalid-field message instead of propagating.
			RetornoValidacao retorno = new RetornoValidacao((byte) 3);
			retorno.setMensagemValidacao(MensagensSistema.MSG_CAMPO_INVALIDO.getMensagem());				
			return retorno;
		}
	}

	protected boolean isCnpjValido(String cnpj14) {
		return UtilitarioValidacao.isCnpjValido(cnpj14);
	}

}
