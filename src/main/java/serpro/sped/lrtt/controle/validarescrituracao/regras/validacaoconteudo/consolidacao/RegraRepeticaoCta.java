/*
 * Reports each row of the named query RegraRepeticaoCta, run with no parameters, as a
 * MSG_REPETICAO_CTA error on the REG field of the validated record type. The query alone decides
 * which rows count as repeats. getInconsistencia turns each row into an error whose two message
 * parameters are the row's first and second columns.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RegraRepeticaoCta extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

    @Override
    public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
        List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();

        IRegistroDAO registroDAO = persistencia.getRegistroDAO();

        try {

            // A fresh empty list is passed because this query binds no values.
            IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraRepeticaoCta", new ArrayList<ParametroCampoValor>());

            for (Registro registro : registros) {
                inconsistencias.add(getInconsistencia(registro));
            }
            return inconsistencias;
        } catch (ExcecaoAcessoPersistencia e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    public Inconsistencia getInconsistencia(Registro registro) {
        Campo campo = registro.getCampo("REG");
        Inconsistencia inconsistencia = FabricaInconsistencia.getSingleton().getErro("MSG_REPETICAO_CTA", registro, campo, null);

        // Columns are read by position, so the message parameters follow the query's column order.
        // Changing the order of its selected columns would swap the two values in the message.
        String codCta = registro.getCampo(0).getValor();
        String codCcus = registro.getCampo(1).getValor();

        inconsistencia.setParametrosMensagem(Arrays.asList(new String[]{codCta, codCcus}));
        return inconsistencia;
    }

    @Override
    public String[] getOutrosCamposMsg() {
        return null;
    }
}
