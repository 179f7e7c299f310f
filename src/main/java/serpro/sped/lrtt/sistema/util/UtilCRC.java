package serpro.sped.lrtt.sistema.util;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * Cálculo do CRC32 de atributos, usado para detectar alteração de dados gravados.
 */
public class UtilCRC {

	/**
	 * Calcula o CRC32 dos atributos concatenados na ordem informada.
	 *
	 * @param atributos textos que entram no cálculo; um atributo nulo entra como vazio
	 * @return valor do CRC32
	 */
	public static long calcularCrc(String[] atributos) {
		StringBuilder dados = new StringBuilder();
		for (String atributo : atributos) {
			// A null adds nothing, the same as "". Attributes are joined without a separator, so
			// {"ab","c"} and {"a","bc"} give the same CRC.
			if (atributo != null) {
				dados.append(atributo);
			}
		}
		return calcularCrc(dados);
	}

	/**
	 * Calcula o CRC32 do texto, codificado em ISO-8859-1.
	 *
	 * @param dados texto já com os atributos concatenados
	 * @return valor do CRC32
	 */
	public static long calcularCrc(CharSequence dados) {
		CRC32 crc = new CRC32();
		// A fixed charset keeps the value the same on every machine. Characters outside ISO-8859-1
		// become '?', so texts that differ only in those characters get the same CRC.
		crc.update(dados.toString().getBytes(StandardCharsets.ISO_8859_1));
		return crc.getValue();
	}
}
