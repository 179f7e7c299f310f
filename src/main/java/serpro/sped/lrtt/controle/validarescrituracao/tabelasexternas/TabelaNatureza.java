/*
 * Configures the nature table for the integrity-checked base class: its message code, the path of
 * its data file, and no filtering.
 */
package serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas;

import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

public class TabelaNatureza extends TabelaArquivoComValidadeIntegro {
	public TabelaNatureza() throws Exception {
	}

	@Override
	public String getCodigoMensagem() {
		return "MSG_TABELA_NATUREZA";
	}

	@Override
	public String getNomeRecursoDataSource() {
		return "tabelasexternas/naturezas.txt";
	}
	
	/**
	 * Filtering is a no-op, matching `implementaFiltro` returning false.
	 */
	@Override
	public void filtrarDataSource(String stringFiltro, int coluna) throws ExcecaoAcessoPersistencia {
		return;
	}

	@Override
	public boolean implementaFiltro() {
		return false;
	}
}
