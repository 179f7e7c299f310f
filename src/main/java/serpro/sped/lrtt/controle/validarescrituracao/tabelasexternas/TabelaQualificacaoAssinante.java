/*
 * Configures the signer-qualification table for the integrity-checked base class: its message
 * code, the path of its data file, and that filtering is not supported.
 */
package serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas;

import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

public class TabelaQualificacaoAssinante extends TabelaArquivoComValidadeIntegro {
    public TabelaQualificacaoAssinante() throws Exception {
    }

    @Override
    public String getCodigoMensagem() {
        return "MSG_TABELA_ASSINANTE";
    }

    @Override
    public String getNomeRecursoDataSource() {
        return "tabelasexternas/qualificacaoassinante.txt";
    }

    /**
     * Does nothing with the filter or column, consistent with `implementaFiltro` returning false.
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
