/*
 * Accepts a configuration field only when its text parses as an int from 1 to 500 inclusive,
 * returning null then and otherwise a result with MSG_ERRO.
 */
package serpro.sped.lrtt.fronteira.validadores;

import serpro.ppgd.gui.xbeans.JEditAlfa;
import serpro.ppgd.negocio.RetornoValidacao;
import serpro.ppgd.negocio.validadoresBasicos.ValidadorNaoNulo;

public class ValidadorParametroConfiguracao extends ValidadorNaoNulo {

	JEditAlfa campo;

	static final String MSG_ERRO = "Entre com um inteiro de 1 a 500";

	public ValidadorParametroConfiguracao(JEditAlfa campo) {
		super((byte) 3);

		this.campo = campo;
	}

	public RetornoValidacao validarImplementado() {
		try {
			int valor = Integer.parseInt(campo.getInformacao().asString());
			if (valor >= 1 && valor <= 500) {
				return null;
			} else {
				RetornoValidacao retorno = new RetornoValidacao((byte) 3);
				retorno.setMensagemValidacao(MSG_ERRO);
				return retorno;
			}
		} catch (NumberFormatException e) {
			// Empty or non-numeric text, or a number beyond int range, gets the same message as an
			// out-of-range value such as 0 or 501.
			RetornoValidacao retorno = new RetornoValidacao((byte) 3);
			retorno.setMensagemValidacao(MSG_ERRO);
			return retorno;
		}
	}

}
