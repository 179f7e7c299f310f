/*
 * Reports each row that the named query RegraRegistroM025NaturezaPermitida returns for the
 * validated record type, given the record 0000 start date from the session. Each row becomes a
 * MSG_NATUREZA_PERMITIDA error on its COD_NAT field. The error carries a fixed expected-value text
 * and has the field's value as its only message parameter. The loop adds one error per row without
 * checks of its own, so the query alone decides which natures fail.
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
import java.util.Date;
import java.util.List;

import serpro.sped.lrtt.sistema.util.UtilData;

public class RegraRegistroM025NaturezaPermitida extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

    @Override
    public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {

        List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();

        IRegistroDAO registroDAO = persistencia.getRegistroDAO();
        try {

            // This uses the same session key and the same parameter name as
            // RegraRegistroM025ContaParaLancamento, so both rules query against one start date.
            Date dtIniReg0000 = (Date) sessao.getObjetoNaSessao("dataIniRegistro0000");

            //Cria a lista de parâmetros com a data inicial do registro 0000
            List<ParametroCampoValor> listaParametros = new ArrayList<ParametroCampoValor>();
            ParametroCampoValor parametro1 = new ParametroCampoValor("dt_ini_0000", UtilData.converteDataFormatoYYYYMMAADerby(dtIniReg0000));
            listaParametros.add(parametro1);


            IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraRegistroM025NaturezaPermitida", listaParametros);
            for (Registro registro : registros) {
                Campo campo = registro.getCampo("COD_NAT");
                // The last argument is the expected-value text shown with the error.
                Inconsistencia erroValidacao = FabricaInconsistencia.getSingleton().getErro("MSG_NATUREZA_PERMITIDA", registro, campo, "Natureza = 01, 02 ou 03");
                // The COD_NAT value is passed through getParametroMensagem, which wraps it as the
                // single message parameter.
                erroValidacao.setParametrosMensagem(getParametroMensagem(campo.getValor()));
                inconsistencias.add(erroValidacao);
            }
            return inconsistencias;
        } catch (ExcecaoAcessoPersistencia e) {
            // A persistence failure is printed and raised, so the validation stops instead of passing.
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    /**
     * Wraps the code in a one-element list, the form that setParametrosMensagem takes.
     */
    private List<String> getParametroMensagem(String codConta) {
        List<String> parametro = new ArrayList<String>();
        parametro.add(codConta);

        return parametro;
    }

    @Override
    public String[] getOutrosCamposMsg() {
        return null;
    }

    /**
     * Only prints a fixed string. It reads no session or persistence state.
     */
    public static void main(String[] args) {
        System.out.println("xxx");
    }
}
