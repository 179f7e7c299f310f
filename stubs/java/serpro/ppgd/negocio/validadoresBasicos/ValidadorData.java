// Stand-in for the host platform's date validator: only the members this program calls.
package serpro.ppgd.negocio.validadoresBasicos;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import serpro.ppgd.negocio.RetornoValidacao;
import serpro.ppgd.negocio.ValidadorDefault;

/**
 * Recusa uma data que não existe no calendário; aceita "dd/MM/aaaa" ou só os dígitos "ddMMaaaa".
 * A informação vazia é deixada para o validador de obrigatoriedade.
 */
public class ValidadorData extends ValidadorDefault {

	public ValidadorData(byte severidade) {
		super(severidade);
		setMensagemValidacao("Data inválida.");
	}

	@Override
	public RetornoValidacao validarImplementado() {
		if (getInformacao() == null || getInformacao().isVazio()) {
			return null;
		}
		String digitos = getInformacao().asString().replace("/", "");
		SimpleDateFormat formato = new SimpleDateFormat("ddMMyyyy");
		formato.setLenient(false);
		try {
			if (digitos.length() == 8) {
				formato.parse(digitos);
				return null;
			}
		} catch (ParseException e) {
			// recusada abaixo
		}
		return new RetornoValidacao(getSeveridade());
	}
}
