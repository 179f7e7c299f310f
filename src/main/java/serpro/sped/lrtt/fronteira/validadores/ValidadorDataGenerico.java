/*
 * Provides date helpers and a field validator built on them. isDate parses dd/MM/yyyy text and
 * confirms each part survives the parse unchanged. converteTextoParaData parses compact yyyyMMdd
 * text strictly and returns null rather than throwing. The validator gives the same error message
 * for a false result or for either exception.
 */
package serpro.sped.lrtt.fronteira.validadores;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import serpro.ppgd.gui.xbeans.JEditData;
import serpro.ppgd.negocio.RetornoValidacao;
import serpro.ppgd.negocio.validadoresBasicos.ValidadorNaoNulo;


public class ValidadorDataGenerico extends ValidadorNaoNulo {

	JEditData campo;

	static final String MSG_ERRO = "Entre com uma Data v\u00e1lida.";
	/**
	 * Made non-lenient by the static block, so 20120231 fails to parse instead of rolling into
	 * March; this one static instance is used for every call.
	 */
	private static final SimpleDateFormat FORMAT_DATA = new SimpleDateFormat("yyyyMMdd");

	static {
		FORMAT_DATA.setLenient(false);
	}

	public ValidadorDataGenerico(JEditData campo) {
		super((byte) 3);

		this.campo = campo;
	}

	public RetornoValidacao validarImplementado() {
		try {
			if (this.isDataValida(campo.getInformacao().asString())) {
				return null;
			} else {
				RetornoValidacao retorno = new RetornoValidacao((byte) 3);
				retorno.setMensagemValidacao(MSG_ERRO);
				return retorno;
			}
		} catch (NumberFormatException e) {
			RetornoValidacao retorno = new RetornoValidacao((byte) 3);
			retorno.setMensagemValidacao(MSG_ERRO);
			return retorno;
		} catch (ParseException e) {
			// A parse failure is reported as an invalid date.
			RetornoValidacao retorno = new RetornoValidacao((byte) 3);
			retorno.setMensagemValidacao(MSG_ERRO);
			return retorno;
		}
	}

	/**
	 * Overridable hook; by default it applies isDate to the field's text as returned by asString.
	 */
	protected boolean isDataValida(String data) throws ParseException {
		return isDate(data);
	}

	public static Date converteTextoParaData(String data) {
		if (data != null) {
			try {
				return FORMAT_DATA.parse(data);

			} catch (ParseException e) {
				return null;
			}

		} else {
			return null;
		}
	}

	// O formato e leniente, por isso cada parte lida e comparada com a data resultante
	public static boolean isDate(String dateStr) throws ParseException {

		DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		Calendar cal = new GregorianCalendar();
		// Example: 31/02/2012 parses leniently to 2 March 2012, so the day check below compares 31
		// with 2 and returns false.
		cal.setTime(df.parse(dateStr));
		String dia, mes, ano, data[];
		data = dateStr.split("/");
		dia = data[0];
		mes = data[1];
		ano = data[2];

		// A part that is not a plain integer throws NumberFormatException here, and isDate passes
		// it on to its caller.
		if (new Integer(dia).intValue() != new Integer(cal.get(Calendar.DAY_OF_MONTH)).intValue())
			return false;

		// Calendar.MONTH counts from 0, hence the + 1 before comparing with the typed month.
		if (new Integer(mes).intValue() != new Integer(cal.get(Calendar.MONTH) + 1).intValue())
			return false;

		if (new Integer(ano).intValue() != new Integer(cal.get(Calendar.YEAR)).intValue())
			return false;

		if (dia == null || mes == null || ano == null)
			return false;

		return true;

	}
}
