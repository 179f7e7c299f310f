package serpro.sped.lrtt.sistema.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Conversões e comparações de datas. As datas do arquivo da escrituração (formato SPED) são textos
 * ddMMyyyy; o banco recebe datas yyyy-MM-dd.
 */
public class UtilData {

	private static final String FORMATO_SPED = "ddMMyyyy";
	private static final String FORMATO_BANCO = "yyyy-MM-dd";

	/**
	 * Converte uma data SPED (ddMMyyyy) em Date; um texto nulo ou vazio (data não informada, como o
	 * fim da validade de uma conta referencial ainda válida) dá null.
	 * @throws IllegalArgumentException se o texto não for uma data válida
	 */
	public static Date converterDataSped2Date(String data) {
		if (data == null || data.trim().length() == 0) {
			return null;
		}
		try {
			// Parsing is strict, so "31022012" throws instead of rolling over into March. The
			// result is midnight in the default time zone.
			return formato(FORMATO_SPED).parse(data);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Data inválida: " + data, e);
		}
	}

	/**
	 * Converte uma data ddMMyyyy em Date.
	 * @throws IllegalArgumentException se o texto não for uma data válida
	 */
	public static Date converteDataFormatoDDMMYYYY(String data) {
		return converterDataSped2Date(data);
	}

	/**
	 * @return a data no formato SPED, ddMMyyyy
	 */
	public static String converterDate2DataSped(Date data) {
		return formato(FORMATO_SPED).format(data);
	}

	/**
	 * @return a data no formato ddMMyyyy
	 */
	public static String converteDataFormatoDDMMAAAA(Date data) {
		return converterDate2DataSped(data);
	}

	/**
	 * Põe as barras numa data ddMMyyyy: "31122012" vira "31/12/2012". Um texto que não tenha 8
	 * caracteres volta sem alteração.
	 */
	public static String converteDataFormatoDDMMYYYYComMascara(String data) {
		if (data == null || data.length() != 8) {
			return data;
		}
		return data.substring(0, 2) + "/" + data.substring(2, 4) + "/" + data.substring(4);
	}

	/**
	 * Converte uma data yyyyMMdd em dd/MM/yyyy: "20100630" vira "30/06/2010". Um texto que não
	 * tenha 8 caracteres volta sem alteração.
	 */
	public static String converteDataFormatoYYYYMMDDComMascara(String data) {
		if (data == null || data.length() != 8) {
			return data;
		}
		return data.substring(6) + "/" + data.substring(4, 6) + "/" + data.substring(0, 4);
	}

	/**
	 * Converte uma data SPED (ddMMyyyy) no formato de data do banco, yyyy-MM-dd.
	 */
	public static String converteDataFormatoDerby(String data) {
		return formato(FORMATO_BANCO).format(converterDataSped2Date(data));
	}

	/**
	 * @return a data no formato de data do banco, yyyy-MM-dd
	 */
	public static String converteDataFormatoYYYYMMAADerby(Date data) {
		return formato(FORMATO_BANCO).format(data);
	}

	/**
	 * Converte uma data SPED (ddMMyyyy) em yyyy-MM-dd, o formato de data que o banco importa.
	 * @throws ParseException se o texto não for uma data válida
	 */
	public static String dataParaStringComHifen(String data) throws ParseException {
		// Blank text is not turned into null here. The parse throws ParseException.
		return formato(FORMATO_BANCO).format(formato(FORMATO_SPED).parse(data));
	}

	/**
	 * @return os milissegundos da data ddMMyyyy, à zero hora
	 */
	public static long dataEmMilissegundos(String data) {
		// Midnight in the default time zone, so the value depends on the machine's zone.
		return converterDataSped2Date(data).getTime();
	}

	/**
	 * @return a data do dia anterior, na mesma hora
	 */
	public static Date dataMenosUmDia(Date data) {
		// Calendar handles month and year turns: 1 Jan 2013 becomes 31 Dec 2012.
		Calendar calendario = Calendar.getInstance();
		calendario.setTime(data);
		calendario.add(Calendar.DAY_OF_MONTH, -1);
		return calendario.getTime();
	}

	/**
	 * @return o trimestre (1 a 4) da data ddMMyyyy
	 * @throws NumberFormatException se o mês não for numérico
	 */
	public static int getTrimestre(String data) {
		// Example: "15082012" has month 8, and (8 - 1) / 3 + 1 = 3. The month is not
		// range-checked, so "15132012" gives 5.
		int mes = Integer.parseInt(data.substring(2, 4));
		return (mes - 1) / 3 + 1;
	}

	/**
	 * @return true se o texto for uma data ddMMyyyy existente
	 */
	public static boolean isDataValidaFormatoDDMMYYYY(String data) {
		// The 8-digit check runs first. The strict parse then rejects days that don't exist, such
		// as "30022012".
		if (data == null || !data.matches("\\d{8}")) {
			return false;
		}
		try {
			formato(FORMATO_SPED).parse(data);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * @return true se o texto for uma data SPED (ddMMyyyy) existente
	 */
	public static boolean isDataValida(String data) {
		return isDataValidaFormatoDDMMYYYY(data);
	}

	/**
	 * Compara duas datas ddMMyyyy.
	 * @throws NumberFormatException se alguma das datas não for numérica
	 */
	public static boolean data1MaiorData2(String data1, String data2) {
		return comparar(data1, data2) > 0;
	}

	/**
	 * Compara duas datas ddMMyyyy.
	 * @throws NumberFormatException se alguma das datas não for numérica
	 */
	public static boolean data1MaiorData2FormatoDDMMYYYY(String data1, String data2) {
		return comparar(data1, data2) > 0;
	}

	/**
	 * Compara duas datas ddMMyyyy.
	 * @throws NumberFormatException se alguma das datas não for numérica
	 */
	public static boolean data1MenorData2(String data1, String data2) {
		return comparar(data1, data2) < 0;
	}

	/**
	 * Compara duas datas ddMMyyyy.
	 * @throws NumberFormatException se alguma das datas não for numérica
	 */
	public static boolean data1MaiorIgualData2(String data1, String data2) {
		return comparar(data1, data2) >= 0;
	}

	/**
	 * Compara duas datas ddMMyyyy.
	 * @throws NumberFormatException se alguma das datas não for numérica
	 */
	public static boolean data1MenorIgualData2(String data1, String data2) {
		return comparar(data1, data2) <= 0;
	}

	/**
	 * Compara as datas ddMMyyyy como números yyyyMMdd.
	 */
	private static int comparar(String data1, String data2) {
		// The dates are rearranged as yyyyMMdd so numeric order is chronological. "31122012"
		// becomes 20121231, which is less than 20130101 from "01012013". The value always fits in
		// an int.
		return Integer.compare(anoMesDia(data1), anoMesDia(data2));
	}

	private static int anoMesDia(String data) {
		// Only the length is checked here. Non-digits make parseInt throw NumberFormatException,
		// and a null throws NullPointerException. A nonexistent date such as "99999999" still
		// compares.
		if (data.length() != 8) {
			throw new NumberFormatException("Data inválida: " + data);
		}
		return Integer.parseInt(data.substring(4) + data.substring(2, 4) + data.substring(0, 2));
	}

	private static SimpleDateFormat formato(String padrao) {
		// SimpleDateFormat is not thread-safe, so a fresh one per call lets these static methods
		// run on any thread. Non-lenient parsing rejects out-of-range fields.
		SimpleDateFormat formato = new SimpleDateFormat(padrao);
		formato.setLenient(false);
		return formato;
	}
}
