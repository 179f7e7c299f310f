package serpro.sped.lrtt.sistema.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class UtilCRCTest {

	@Test
	void crcDosAtributosConcatenadosEhOCrc32Padrao() {
		// 0xCBF43926 é o valor de verificação do CRC-32 para "123456789".
		assertEquals(0xCBF43926L, UtilCRC.calcularCrc(new String[] { "1234", "56789" }));
		assertEquals(0xCBF43926L, UtilCRC.calcularCrc(new StringBuilder("123456789")));
	}
}
