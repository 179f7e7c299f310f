package serpro.sped.lrtt.sistema.util.formatador;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formatação de datas, valores, CNPJ/CPF e hashes para exibição e para o arquivo da escrituração.
 */
public class Formatador {

	private static final Locale LOCALE_BRASIL = new Locale("pt", "BR");

	private static final String PREFIXO_MOEDA = "R$ ";

	/**
	 * Converte uma data do arquivo (ddMMyyyy) em Date.
	 *
	 * @param data data no formato ddMMyyyy
	 * @return a data
	 * @throws IllegalArgumentException se o texto não for uma data ddMMyyyy válida
	 */
	public static Date stringParaDate(String data) {
		try {
			// Parsing is strict, so "31022012" throws. A null text throws NullPointerException.
			return formato("ddMMyyyy").parse(data);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Data inválida: " + data, e);
		}
	}

	/**
	 * @return a data no formato dd/MM/yyyy, ou "" se nula
	 */
	public static String dateParaString(Date data) {
		return formatar(data, "dd/MM/yyyy");
	}

	/**
	 * @return a data no formato de data do banco, yyyy-MM-dd, ou "" se nula
	 */
	public static String dateParaStringSql(Date data) {
		return formatar(data, "yyyy-MM-dd");
	}

	/**
	 * Data e hora sem separadores, para compor nomes de arquivo.
	 *
	 * @return a data no formato ddMMyyyyHHmmss
	 */
	public static String dataHoraParaStringSemBarras(Date data) {
		return formatar(data, "ddMMyyyyHHmmss");
	}

	/**
	 * Formata um valor com separador de milhar e duas casas decimais, por exemplo 1234.5 como
	 * "1.234,50".
	 */
	public static String formataValorMonetario(BigDecimal valor) {
		// Brazilian symbols: '.' groups thousands and ',' marks decimals. DecimalFormat rounds
		// half-even by default, so 2.345 gives "2,34" and 2.355 gives "2,36".
		DecimalFormat formato = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(LOCALE_BRASIL));
		return formato.format(valor);
	}

	/**
	 * Formata um valor numérico escrito com ponto decimal, por exemplo "0000000002500.00" como
	 * "R$ 2.500,00".
	 *
	 * @param valor valor com ponto decimal
	 * @param comSimbolo se o valor deve vir precedido de "R$ "
	 */
	public static String formataMoeda(String valor, boolean comSimbolo) {
		// BigDecimal needs '.' as the decimal point, so "2.500,00" throws NumberFormatException.
		// Leading zeros disappear in the formatting.
		String valorFormatado = formataValorMonetario(new BigDecimal(valor.trim()));
		return comSimbolo ? PREFIXO_MOEDA + valorFormatado : valorFormatado;
	}

	/**
	 * Formata um CNPJ como 00.000.000/0000-00. Um valor já formatado sai igual.
	 */
	public static String getCNPJFormatado(String cnpj) {
		// Non-digits are removed and short numbers are padded on the left: "191" becomes
		// "00.000.000/0001-91". With more than 14 digits, the extra ones stay in the last group.
		String n = completarComZeros(cnpj, 14);
		return n.substring(0, 2) + "." + n.substring(2, 5) + "." + n.substring(5, 8) + "/" + n.substring(8, 12) + "-" + n.substring(12);
	}

	/**
	 * Formata um CPF como 000.000.000-00. Um valor já formatado sai igual.
	 */
	public static String getCPFFormatado(String cpf) {
		// Example: "123" is padded to "00000000123" and gives "000.000.001-23".
		String n = completarComZeros(cpf, 11);
		return n.substring(0, 3) + "." + n.substring(3, 6) + "." + n.substring(6, 9) + "-" + n.substring(9);
	}

	/**
	 * Formata o número como CPF se tiver 11 dígitos, senão como CNPJ; nulo ou vazio resulta em "".
	 */
	public static String getCPF_CNPJ(String numero) {
		if (numero == null || numero.trim().length() == 0) {
			return "";
		}
		// Only digits are counted, so "123.456.789-09" is a CPF. Any other count, even 10 or 15,
		// goes to the CNPJ format.
		return numero.replaceAll("\\D", "").length() == 11 ? getCPFFormatado(numero) : getCNPJFormatado(numero);
	}

	/**
	 * Formata um número de recibo (hash seguido do dígito verificador) em pares de caracteres
	 * separados por ponto, com o dígito verificador após um hífen, por exemplo "ABCDE" como
	 * "AB.CD-E".
	 */
	public static String getHashFormatado(String hash) {
		// An even length has no check digit split off: "ABCD" gives "AB.CD". An empty text gives
		// "".
		if (hash.length() % 2 == 0) {
			return separarEmPares(hash);
		}
		return separarEmPares(hash.substring(0, hash.length() - 1)) + "-" + hash.substring(hash.length() - 1);
	}

	/**
	 * Formata a assinatura digital do recibo em pares de caracteres separados por ponto.
	 */
	public static String getHashReceitaNetFormatado(String hash) {
		return separarEmPares(hash);
	}

	/**
	 * Formata o hash de identificação do arquivo em pares de caracteres separados por ponto.
	 */
	public static String getIdentificacaoArquivoHashFormatado(String hash) {
		return separarEmPares(hash);
	}

	/**
	 * Junta a unidade local e o município da notificação, separados por barra.
	 */
	public static String getLocalMunicipioFormatado(String unidadeLocal, String municipio) {
		return unidadeLocal.trim() + "/" + municipio.trim();
	}

	/**
	 * Número da notificação como exibido no recibo: os dígitos do campo, sem espaços.
	 */
	public static String getNumeroNotificacao(String numero) {
		return numero.trim();
	}

	private static SimpleDateFormat formato(String padrao) {
		SimpleDateFormat formato = new SimpleDateFormat(padrao);
		formato.setLenient(false);
		return formato;
	}

	private static String formatar(Date data, String padrao) {
		return data == null ? "" : formato(padrao).format(data);
	}

	/**
	 * Mantém só os dígitos e completa com zeros à esquerda até o tamanho.
	 */
	private static String completarComZeros(String numero, int tamanho) {
		StringBuilder digitos = new StringBuilder(numero.replaceAll("\\D", ""));
		while (digitos.length() < tamanho) {
			digitos.insert(0, '0');
		}
		return digitos.toString();
	}

	private static String separarEmPares(String texto) {
		StringBuilder saida = new StringBuilder();
		// A trailing single character forms its own group: "ABC" gives "AB.C".
		for (int i = 0; i < texto.length(); i += 2) {
			if (i > 0) {
				saida.append('.');
			}
			saida.append(texto, i, Math.min(i + 2, texto.length()));
		}
		return saida.toString();
	}
}
