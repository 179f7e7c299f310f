/*
 * Names the query RegraRegistroParaContaAnalitica for the consolidation base class it extends and
 * supplies no query parameters of its own. It defines how each returned row becomes an error.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;
import br.gov.serpro.vepxml.validador.resultado.EnumTipoInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;

import java.util.List;

public class RegraRegistroParaContaAnalitica extends RegraConsolidacaoAbstrata {

    @Override
    public String[] getOutrosCamposMsg() {
        return null;
    }

    @Override
    public String getIdQuery() {
        return "RegraRegistroParaContaAnalitica";
    }

    @Override
    public List<ParametroCampoValor> getListaDeParametros() {
        return null;
    }

    /**
     * Builds the error by hand as an ERRO anchored on REG. It carries the row's whole line and its
     * file line number, so the message points back to the source line.
     */
    @Override
    public Inconsistencia getInconsistencia(Registro registro) {
        Inconsistencia inconsistencia = new Inconsistencia();

        inconsistencia.setTipo(EnumTipoInconsistencia.ERRO);
        inconsistencia.setIdentificador("MSG_REGISTRO_PARA_CONTA_ANALITICA");
        inconsistencia.setIdentificadorCampo("REG");
        inconsistencia.setIdRegistro(registro.getId());
        inconsistencia.setNomeRegistro(registro.getMetadadosRegistro().getId());
        inconsistencia.setValorEsperado(null);
        inconsistencia.setValorRegistro(registro.getLinhaLida());
        inconsistencia.setLinhaArquivo(registro.getNumeroLinhaArquivo());

        return inconsistencia;
    }
}
