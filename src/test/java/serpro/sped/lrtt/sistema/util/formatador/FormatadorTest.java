/*
 * Checks Formatador conversions between file values and display or database text: dates, money,
 * CPF and CNPJ, and receipt numbers.
 */
package serpro.sped.lrtt.sistema.util.formatador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.jupiter.api.Test;

class FormatadorTest {

	@Test
	void dataDoArquivoEhExibidaComBarrasEGravadaNoFormatoDoBanco() {
		Date data = Formatador.stringParaDate("31122012");
		assertEquals("31/12/2012", Formatador.dateParaString(data));
		// The same Date is shown as dd/MM/yyyy and written as yyyy-MM-dd.
		assertEquals("2012-12-31", Formatador.dateParaStringSql(data));
	}

	@Test
	void dataInexistenteNoArquivoEhRecusada() {
		// Parsing is strict: 30 February raises an exception instead of being accepted.
		assertThrows(IllegalArgumentException.class, () -> Formatador.stringParaDate("30022012"));
	}

	@Test
	void valorMonetarioUsaPontoNoMilharEVirgulaDecimal() {
		// The sign is kept, dots separate thousands, and a comma precedes two decimals.
		assertEquals("-1.234.567,50", Formatador.formataValorMonetario(new BigDecimal("-1234567.5")));
	}

	@Test
	void valorDoReciboComPontoDecimalSaiComSimboloDaMoeda() {
		// The input uses a dot as decimal separator and has leading zeros; with true the result
		// carries the R$ prefix.
		assertEquals("R$ 2.500,00", Formatador.formataMoeda("0000000002500.00", true));
	}

	@Test
	void identificadorDeOnzeDigitosEhCpfEOsDemaisCnpj() {
		assertEquals("123.456.789-09", Formatador.getCPF_CNPJ("12345678909"));
		// The mask is chosen by length: 11 digits are formatted as CPF, 14 as CNPJ.
		assertEquals("12.345.678/0001-90", Formatador.getCPF_CNPJ("12345678000190"));
	}

	@Test
	void numeroDoReciboSeparaODigitoVerificador() {
		// The characters are grouped in pairs separated by dots, with the last character after a
		// hyphen.
		assertEquals("AB.CD.EF-7", Formatador.getHashFormatado("ABCDEF7"));
	}
}
