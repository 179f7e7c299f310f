/*
 * Builds receipt files by hand and reads them with Recibo. Each line is a fixed-width register,
 * then a 10-digit CRC32, then CR LF, and the CRC of each line covers the register text of every
 * line up to and including it. The tests check validation against the CNPJ, rejection of a line
 * changed after its CRC, reading of the fine data, and refusal of a line too short for a CRC.
 */
package serpro.sped.lrtt.controle.recibo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.CRC32;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import serpro.sped.lrtt.sistema.excecao.ExcecaoRecibo;
import serpro.sped.lrtt.sistema.util.formatador.Formatador;

class ReciboTest {

	private static final String CNPJ = "12345678000190";
	private static final String HASH = "0123456789ABCDEF0123456789ABCDEF01234567";

	/**
	 * RC register: type, CNPJ, date, time, three 40-character hex strings with HASH first and
	 * last, a flag and a field padded to 14.
	 */
	private static final String RC = "RC01" + CNPJ + "25122012" + "134501" + HASH
			+ "FEDCBA9876543210FEDCBA9876543210FEDCBA98" + HASH + "1" + campo("98765432100", 14);

	/**
	 * NC register with the fine data; amounts are 15 digits with two implied decimals, so
	 * 000000000500000 is read back as 5.000,00 and 000000000250000 as 2.500,00, and 20100630 as
	 * 30/06/2010.
	 */
	private static final String NC = "NC2010" + " " + "0812200" + "6163" + "20100630" + "01" + "1512"
			+ "000000000500000" + "000000000500000" + campo("MARIA TESTE", 60) + "1" + "00057192"
			+ campo("ARARAQUARA", 60) + "000000000250000" + "20100701" + "20100804" + "20100903" + "1"
			+ "04933842739626" + campo("", 7) + "0000000001";

	/**
	 * VC register: text fields padded to 60, 60 and 150 characters; the 150-wide one comes back
	 * trimmed as the company name.
	 */
	private static final String VC = "VC" + campo("DELEGADO", 60) + campo("2 x 2.500,00", 60)
			+ campo("EMPRESA TESTE LTDA", 150) + "0000000001";

	@Test
	void reciboDaEscrituracaoEhLidoEValidado(@TempDir Path dir) throws Exception {
		// A single RC line, whose CRC covers only its own register.
		Recibo recibo = new Recibo(gravar(dir, linha(RC, RC)));

		assertTrue(recibo.eValido(CNPJ));
		assertFalse(recibo.eValido("99999999000199"));
		assertEquals(HASH, recibo.getNumeroRecibo());
		assertEquals("25/12/2012", Formatador.dateParaString(recibo.getDataHora()));
		assertFalse(recibo.existeMulta());
	}

	@Test
	void linhaAlteradaDepoisDoCrcInvalidaORecibo(@TempDir Path dir) throws Exception {
		// The date is changed after the CRC was computed, so the stored CRC no longer matches the
		// line.
		String alterada = linha(RC, RC).replace("25122012", "26122012");

		assertFalse(new Recibo(gravar(dir, alterada)).eValido(CNPJ));
	}

	@Test
	void multaDoReciboEhLidaEFormatada(@TempDir Path dir) throws Exception {
		// The CRCs cover RC, then RC+NC, then RC+NC+VC: each one spans every register so far.
		Recibo recibo = new Recibo(gravar(dir, linha(RC, RC) + linha(NC, RC + NC) + linha(VC, RC + NC + VC)));

		assertTrue(recibo.eValido(CNPJ));
		Maed maed = recibo.getMaed();
		assertEquals("5.000,00", maed.getValorMulta());
		assertEquals("2.500,00", maed.getValorDARF());
		assertEquals("30/06/2010", maed.getDataFinalEntrega());
		assertEquals("EMPRESA TESTE LTDA", maed.getNomeEmpresarial());
	}

	@Test
	void linhaSemEspacoParaOCrcTornaOReciboIlegivel(@TempDir Path dir) throws Exception {
		// RC01 followed only by CR LF leaves no room for the 10-digit CRC, so the constructor
		// throws rather than returning a receipt.
		File arquivo = gravar(dir, "RC01\r\n");

		assertThrows(ExcecaoRecibo.class, () -> new Recibo(arquivo));
	}

	/**
	 * Linha do recibo: o registro, o CRC32 (10 dígitos) do texto informado e CR LF.
	 */
	private static String linha(String registro, String textoDoCrc) {
		CRC32 crc = new CRC32();
		crc.update(textoDoCrc.getBytes(StandardCharsets.ISO_8859_1));
		// %010d zero-pads the unsigned CRC value, which fits 10 digits since it is at most
		// 4294967295.
		return registro + String.format("%010d", crc.getValue()) + "\r\n";
	}

	private static String campo(String valor, int tamanho) {
		// Left-justified and padded with spaces; a longer value is kept whole, not cut.
		return String.format("%-" + tamanho + "s", valor);
	}

	private static File gravar(Path dir, String conteudo) throws Exception {
		// Always recibo.REC in the given directory, written as ISO-8859-1 like the CRC input, so
		// the bytes match what the CRC covered.
		return Files.write(dir.resolve("recibo.REC"), conteudo.getBytes(StandardCharsets.ISO_8859_1)).toFile();
	}
}
