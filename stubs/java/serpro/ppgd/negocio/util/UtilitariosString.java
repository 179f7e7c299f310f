// Stand-in for the host platform's string utilities: only the members this program calls.
package serpro.ppgd.negocio.util;

/**
 * Formatação de textos para exibição.
 */
public class UtilitariosString {

	/**
	 * Põe a máscara "99.999.999/9999-99" num CNPJ de 14 dígitos; outro texto volta como veio
	 * (null volta "").
	 */
	public static String formataCNPJ(String cnpj) {
		if (cnpj == null) {
			return "";
		}
		if (!cnpj.matches("[0-9]{14}")) {
			return cnpj;
		}
		return cnpj.substring(0, 2) + "." + cnpj.substring(2, 5) + "." + cnpj.substring(5, 8) + "/"
				+ cnpj.substring(8, 12) + "-" + cnpj.substring(12);
	}
}
