/*
 * External tables are read from the files under tabelasexternas/. The UF table comes from the
 * `FabricaTabelasExternas` singleton, and `PlanoContasReferencial` is built for a date and an
 * entity code.
 */
package serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import br.gov.serpro.vepxml.persistencia.datasource.ItemDataSourceComValidade;

import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;

import serpro.sped.lrtt.sistema.util.FabricaTabelasExternas;

/**
 * Tabelas externas lidas dos arquivos distribuídos em tabelasexternas/ (diretório de trabalho).
 */
class TabelasExternasTest {

	@Test
	void tabelaDeUfsCarregaOrdenadaPelaDescricao() throws Exception {
		List<ItemDataSourceComValidade> ufs = FabricaTabelasExternas.obterUnicaInstancia().getTabela(TabelaUF.class)
				.getListaItensOrdenadosDescricao();
		// 27 items; sorted by description, the first item's code is AC.
		assertEquals(27, ufs.size());
		assertEquals("AC", ufs.get(0).getCodigo());
		assertEquals("São Paulo", FabricaTabelasExternas.obterUnicaInstancia().getTabela(TabelaUF.class).getItem("SP").getDescricao());
	}

	@Test
	void planoReferencialAchaSoAsContasAnaliticasValidasNaData() throws Exception {
		// `GregorianCalendar` months start at zero, so 11 is December and the date is 31/12/2010.
		PlanoContasReferencial plano = new PlanoContasReferencial(new GregorianCalendar(2010, 11, 31).getTime(), "10");
		assertNotNull(plano.getItem("1.01.01.01.00"));
		// The nature code is not a getter; it comes from the item's map of other fields under key
		// codNat.
		assertEquals("01", plano.getItem("1.01.01.01.00").getOutrosCampos().get("codNat"));
		// conta sintética: fora do mapa das analíticas
		assertNull(plano.getItem("1.01"));
		// antes do início da validade
		assertNull(new PlanoContasReferencial(new GregorianCalendar(2007, 11, 31).getTime(), "10").getItem("1.01.01.01.00"));
	}
}
