/*
 * Configures the legal-entity qualification table for the integrity-checked base class, with its
 * data file path and no filtering.
 */
package serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas;

import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

public class TabelaQualificacaoPJ extends TabelaArquivoComValidadeIntegro {
    public TabelaQualificacaoPJ() throws Exception {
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
        return "tabelasexternas/quali-pj.txt";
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
