/*
 * Configures the period-start indicator table for the integrity-checked base class: its message
 * code, data file path, and no filtering support.
 */
package serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas;

import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

public class TabelaIndicadorInicioPeriodo extends TabelaArquivoComValidadeIntegro {
	public TabelaIndicadorInicioPeriodo() throws Exception {
	}

	@Override
	public String getCodigoMensagem() {
		return "MSG_TABELA_IND_INICIO";
	}

	@Override
	public String getNomeRecursoDataSource() {
		return "tabelasexternas/indicadorinicioperiodo.txt";
	}
	
	/**
	 * Ignores both arguments; the table is never narrowed.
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
