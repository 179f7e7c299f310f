/*
 * Turns each row of the named query RegraRegistroForaPeriodoI150, run without parameters, into an
 * error for the validated record type. Each error is filled in by hand rather than through
 * FabricaInconsistencia. It has type ERRO and key MSG_PERIODO_FORA_I150, is anchored on REG, and
 * carries the whole line as read as its value. Which records fall outside the period is decided by
 * the query alone.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;
import br.gov.serpro.vepxml.validador.resultado.EnumTipoInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

public class RegraRegistroM030ForaPeriodoI150 extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

    /**
     * Reassigned at the start of each call, so it holds no data between calls beyond the DAO
     * reference.
     */
    private IRegistroDAO registroDAO;

    @Override
    public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
        List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
        // Left empty because this query binds no values.
        List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
        registroDAO = persistencia.getRegistroDAO();

        try {

            IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraRegistroForaPeriodoI150", parametros);

            for (Registro registro : registros) {
                Inconsistencia erroValidacao = new Inconsistencia();


                erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
                erroValidacao.setIdRegistro(registro.getId());
                erroValidacao.setIdentificador("MSG_PERIODO_FORA_I150");
                erroValidacao.setIdentificadorCampo("REG");
                // The record name comes from the row's own metadata, not from the
                // metadadosRegistro argument.
                erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
                erroValidacao.setValorEsperado(null);
                // The full line as read is stored as the value, so the message shows the whole
                // record rather than one field.
                erroValidacao.setValorRegistro(registro.getLinhaLida());


                inconsistencias.add(erroValidacao);
            }
            return inconsistencias;
        } catch (ExcecaoAcessoPersistencia e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String[] getOutrosCamposMsg() {
        return null;
    }
}
