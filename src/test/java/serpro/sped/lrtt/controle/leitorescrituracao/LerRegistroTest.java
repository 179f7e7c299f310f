/*
 * Checks that lerRegistro reads single registers from bookkeeping files in the test resources,
 * with their field values, file line number and layout parent chain. It also checks that a
 * register type missing from the file gives null, and that a line whose field count differs from
 * the layout raises ExcecaoEscrituracaoInvalida.
 */
package serpro.sped.lrtt.controle.leitorescrituracao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import br.gov.serpro.vepxml.nucleo.entidade.Registro;

import serpro.sped.lrtt.sistema.excecao.ExcecaoEscrituracaoInvalida;

class LerRegistroTest {

	private static String caminho(String nome) throws Exception {
		// The resource URL is turned into a file path string, the form obterDadosRegistro takes.
		return new File(LerRegistroTest.class.getResource("/escrituracao/" + nome).toURI()).getPath();
	}

	@Test
	void encontraOsRegistrosDoArquivoComOsValoresEAHierarquiaDoLeiaute() throws Exception {
		String arquivo = caminho("fcont-exemplo.txt");

		Registro r0000 = lerRegistro.obterDadosRegistro("0000", arquivo);
		// Line numbers start at 1, and 0000 is the first line.
		assertEquals(1, r0000.getNumeroLinhaArquivo());
		assertEquals("LALU", r0000.getCampo("ID_ARQ").getValor());
		assertEquals("11222333000181", r0000.getCampo("CNPJ").getValor());
		assertEquals("31122010", r0000.getCampo("DT_FIN").getValor());
		// An empty field is read as an empty string, not null.
		assertEquals("", r0000.getCampo("IND_SIT_ESP").getValor());
		assertEquals("0", r0000.getCampo("IND_SIT_INI_PER").getValor());
		assertNull(r0000.getMetadadosRegistro().getMetadadosRegistroPai());

		Registro m030 = lerRegistro.obterDadosRegistro("M030", arquivo);
		assertEquals(14, m030.getNumeroLinhaArquivo());
		assertEquals("A00", m030.getCampo("IND_PER").getValor());
		// getBigDecimal(2) gives scale 2, and BigDecimal.equals compares scale, so the expected
		// value is written as 150000.00.
		assertEquals(new BigDecimal("150000.00"), m030.getCampo("VL_LUC_LIQ").getBigDecimal(2));
		assertEquals("M001", m030.getMetadadosRegistro().getMetadadosRegistroPai().getId());

		Registro i155 = lerRegistro.obterDadosRegistro("I155", arquivo);
		assertEquals("1.01", i155.getCampo("COD_CTA").getValor());
		assertEquals(new BigDecimal("1300.00"), i155.getCampo("VL_SLD_FIN").getBigDecimal(2));
		assertEquals("I150", i155.getMetadadosRegistro().getMetadadosRegistroPai().getId());
		// Two levels up: I155 sits under I150, which sits under I001.
		assertEquals("I001", i155.getMetadadosRegistro().getMetadadosRegistroPai().getMetadadosRegistroPai().getId());

		// A register type absent from the file gives null, not an exception.
		assertNull(lerRegistro.obterDadosRegistro("M155", arquivo));
	}

	@Test
	void registroComQuantidadeDeCamposDiferenteDoLeiauteEhRecusado() throws Exception {
		ExcecaoEscrituracaoInvalida erro = assertThrows(ExcecaoEscrituracaoInvalida.class,
				() -> lerRegistro.obterDadosRegistro("M030", caminho("fcont-m030-incompleto.txt")));
		// The message names the register, its line, the field count found and the count the layout
		// expects.
		assertTrue(erro.getMessage().contains("M030, linha 3: 3 campos; o leiaute prevê 4"), erro.getMessage());
	}
}
