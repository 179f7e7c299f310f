/*
 * Configures the UF table for the integrity-checked base class: its message code, the path of its
 * data file, and no filtering.
 */
package serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas;

import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

public class TabelaUF extends TabelaArquivoComValidadeIntegro {
	public TabelaUF() throws Exception {
	}

	@Override
	public String getCodigoMensagem() {
		return "MSG_TABELA_UF";
	}

	@Override
	public String getNomeRecursoDataSource() {
		return "tabelasexternas/uf.txt";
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
