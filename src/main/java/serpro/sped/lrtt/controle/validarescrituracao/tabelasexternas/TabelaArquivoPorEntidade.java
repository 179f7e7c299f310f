/*
 * File-backed validity table read from "tabelasexternas/contasrefporentidade.txt", with no message
 * code and no filtering: implementaFiltro reports false and filtrarDataSource leaves the data as
 * loaded.
 */
package serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas;

import br.gov.serpro.vepxml.persistencia.datasource.TabelaArquivoComValidade;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

public class TabelaArquivoPorEntidade extends TabelaArquivoComValidade {

	public TabelaArquivoPorEntidade() throws Exception {
		super();
	}

	public String getCodigoMensagem() {
		return null;
	}

	public String getNomeRecursoDataSource() {
		return "tabelasexternas/contasrefporentidade.txt";
	}

	public boolean implementaFiltro() {
		return false;
	}

	public void filtrarDataSource(String stringFiltro, int coluna) throws ExcecaoAcessoPersistencia {
		// nenhum filtro é aplicado
	}
}
