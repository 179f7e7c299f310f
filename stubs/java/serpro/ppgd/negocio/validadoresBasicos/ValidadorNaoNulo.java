// Stand-in for the host platform's required-field validator: only the members this program calls.
package serpro.ppgd.negocio.validadoresBasicos;

import serpro.ppgd.negocio.RetornoValidacao;
import serpro.ppgd.negocio.ValidadorDefault;

/**
 * Recusa a informação vazia, com a mensagem do validador.
 */
public class ValidadorNaoNulo extends ValidadorDefault {

	public ValidadorNaoNulo(byte severidade) {
		super(severidade);
		setMensagemValidacao("Campo de preenchimento obrigatório.");
	}

	@Override
	public RetornoValidacao validarImplementado() {
		if (getInformacao() == null || getInformacao().isVazio()) {
			return new RetornoValidacao(getSeveridade());
		}
		return null;
	}
}
