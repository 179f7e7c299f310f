/*
 * Checks whether a string is a well-formed CNPJ with correct check digits. isCnpjValido first
 * rejects a fixed blocklist and anything that is not exactly fourteen decimal digits. It then
 * computes both check digits from the first twelve digits using the shared weight table and
 * compares them with the last two characters.
 */
package serpro.sped.lrtt.fronteira.validadores;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class UtilitarioValidacao {

	/**
	 * Lookup of inputs rejected outright; the null key makes a null argument return false here, so
	 * it never reaches the regex matcher.
	 */
	private final static Map<String, Boolean> CNPJS_INVALIDOS = new HashMap<String, Boolean>();
	static {
		CNPJS_INVALIDOS.put(null, true);
		CNPJS_INVALIDOS.put("11111111000191", true);
		CNPJS_INVALIDOS.put("00000000000000", true);
		CNPJS_INVALIDOS.put("22222222000191", true);
		CNPJS_INVALIDOS.put("33333333000191", true);
		CNPJS_INVALIDOS.put("44444444000191", true);
		CNPJS_INVALIDOS.put("55555555000191", true);
		CNPJS_INVALIDOS.put("66666666000191", true);
		CNPJS_INVALIDOS.put("77777777000191", true);
		CNPJS_INVALIDOS.put("88888888000191", true);
		CNPJS_INVALIDOS.put("99999999000191", true);
	}

	/**
	 * Used by both check digits: the first uses positions 1 to 12, the second uses positions 0 to
	 * 11 plus position 12 for the first check digit.
	 */
	private final static int[] PESOS_CNPJ = new int[] { 6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2 };

	
	private final static int TAMANHO_CNPJ = 14;

	private final static Pattern PADRAO_DIGITOS_CNPJ = Pattern.compile("^[0-9]{" + TAMANHO_CNPJ + "}$");

	public static boolean isCnpjValido(String cnpj) {
		if (CNPJS_INVALIDOS.containsKey(cnpj)) {
			return false;
		}

		if (!PADRAO_DIGITOS_CNPJ.matcher(cnpj).matches()) {
			return false;
		}

		// Example for 11222333000181: the weighted sum is 102, 102 % 11 = 3, so the digit is 11 -
		// 3 = 8. The second sum is 104 + 8 * 2 = 120, 120 % 11 = 10, so the digit is 1, matching
		// the trailing 81.
		int digitoVerificador1 = getResto(getTotal(cnpj, true));

		int digitoVerificador2 = getResto(getTotal(cnpj, false) + digitoVerificador1 * PESOS_CNPJ[TAMANHO_CNPJ - 2]);

		if (digitoVerificador1 == getDigito(cnpj, TAMANHO_CNPJ - 2) && digitoVerificador2 == getDigito(cnpj, TAMANHO_CNPJ - 1)) {
			return true;
		}

		return false;

	}

	/**
	 * Relies on the earlier regex match, so every character is 0 to 9 and so is the result.
	 */
	private static int getDigito(String digitos, int indice) {
		return digitos.charAt(indice) - '0';
	}

	// Digito verificador pelo modulo 11: restos 0 e 1 resultam em 0
	private static int getResto(long total) {
		long modulo11 = total % 11;
		if (modulo11 > 1) {
			return 11 - (int) modulo11;
		}
		return 0;
	}

	// Soma ponderada dos 12 primeiros digitos; o offset desloca os pesos para o primeiro digito verificador
	private static long getTotal(String cnpj, boolean comOffset) {
		int offset = comOffset ? 1 : 0;
		long total = 0;
		for (int i = 0; i < TAMANHO_CNPJ - 2; i++) {
			total += getDigito(cnpj, i) * PESOS_CNPJ[i + offset];
		}

		return total;
	}

}
