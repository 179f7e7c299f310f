/*
 * Checks the date helpers on ddMMyyyy strings as they come from the file: ordering, quarter,
 * validity, and conversion to slashed and hyphenated forms.
 */
package serpro.sped.lrtt.sistema.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UtilDataTest {

	@Test
	void datasDoArquivoSaoComparadasPorAnoMesEDia() {
		// Como texto ddMMyyyy, "01012013" viria antes de "31122012".
		assertTrue(UtilData.data1MaiorData2("01012013", "31122012"));
		// Equal dates satisfy the less-or-equal comparison.
		assertTrue(UtilData.data1MenorIgualData2("31122012", "31122012"));
	}

	@Test
	void trimestreDaDataDoArquivo() {
		assertEquals(2, UtilData.getTrimestre("30062012"));
		// 30 June falls in quarter 2, and 1 October starts quarter 4.
		assertEquals(4, UtilData.getTrimestre("01102012"));
	}

	@Test
	void dataValidaRespeitaAnoBissexto() {
		assertTrue(UtilData.isDataValidaFormatoDDMMYYYY("29022012"));
		// 29 February exists in 2012 but not in 2011.
		assertFalse(UtilData.isDataValidaFormatoDDMMYYYY("29022011"));
	}

	@Test
	void mascarasDasDatasDoArquivoEDoRecibo() {
		assertEquals("31/12/2012", UtilData.converteDataFormatoDDMMYYYYComMascara("31122012"));
		// The receipt date comes as yyyyMMdd and gets the same dd/MM/yyyy mask.
		assertEquals("30/06/2010", UtilData.converteDataFormatoYYYYMMDDComMascara("20100630"));
	}

	@Test
	void dataDoArquivoVaiParaOBancoComHifen() throws Exception {
		assertEquals("2012-12-31", UtilData.dataParaStringComHifen("31122012"));
		// Both conversions give yyyy-MM-dd, the form the database takes.
		assertEquals("2012-01-15", UtilData.converteDataFormatoDerby("15012012"));
	}
}
