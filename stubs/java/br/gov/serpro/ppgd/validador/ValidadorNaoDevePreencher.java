// Stand-in for the host platform's must-stay-blank validator: only the members this program calls.
package br.gov.serpro.ppgd.validador;

import serpro.ppgd.negocio.RetornoValidacao;
import serpro.ppgd.negocio.ValidadorDefault;

/**
 * Recusa uma informação preenchida, para o campo que deve ficar em branco.
 */
public class ValidadorNaoDevePreencher extends ValidadorDefault {

	public ValidadorNaoDevePreencher(byte severidade) {
		super(severidade);
		setMensagemValidacao("Campo não deve ser preenchido.");
	}

	@Override
	public RetornoValidacao validarImplementado() {
		if (getInformacao() != null && !getInformacao().isVazio()) {
			return new RetornoValidacao(getSeveridade());
		}
		return null;
	}
}
