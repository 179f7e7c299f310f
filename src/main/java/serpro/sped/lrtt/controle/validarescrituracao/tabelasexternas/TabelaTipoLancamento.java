/*
 * Configures the entry-type table for the integrity-checked base class, with its data file path
 * and no filtering.
 */
package serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas;

import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

public class TabelaTipoLancamento extends TabelaArquivoComValidadeIntegro {
    public TabelaTipoLancamento() throws Exception {
    }

    /**
     * Returns the generic invalid-field-value message code, not a code named after this table.
     */
    @Override
    public String getCodigoMensagem() {
        return "MSG_ERRO_VALOR_VALIDO_CAMPO";
    }

    @Override
    public String getNomeRecursoDataSource() {
        return "tabelasexternas/tipolancamento.txt";
    }

    /**
     * Filtering is a no-op; `implementaFiltro` reports false.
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
