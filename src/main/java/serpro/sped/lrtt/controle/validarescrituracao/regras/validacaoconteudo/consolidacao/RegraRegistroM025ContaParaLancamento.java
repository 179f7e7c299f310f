/*
 * Reports two kinds of errors for the validated record type, using the record 0000 start date kept
 * in the session. Two named queries run in turn with the same date parameter. Rows from the first
 * become MSG_CONTA_NO_PLANO_CONTAS errors on COD_CTA, and rows from the second become
 * MSG_CONTA_ANALITICA errors on REG. All errors are returned in that order. The loops add one
 * error per row without further checks, so the queries alone decide which rows fail.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;
import br.gov.serpro.vepxml.validador.excecao.ExcecaoValidacao;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import serpro.sped.lrtt.sistema.util.UtilData;

public class RegraRegistroM025ContaParaLancamento extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

    /**
     * Set by validarRegistro from the session and read by getInconsistenciaPlanoContas. That
     * method therefore needs validarRegistro to have run first on this instance, or it formats an
     * unset date.
     */
    private Date dtIniReg0000;

    @Override
    public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) throws ExcecaoValidacao {

        List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();

        IRegistroDAO registroDAO = persistencia.getRegistroDAO();

        // This read sits outside both try blocks, so a session value under this key that is not a
        // Date fails with ClassCastException before any query runs.
        dtIniReg0000 = (Date) sessao.getObjetoNaSessao("dataIniRegistro0000");

        //Cria a lista de parâmetros com a data inicial do registro 0000
        List<ParametroCampoValor> listaParametros = new ArrayList<ParametroCampoValor>();
        // Both named queries bind dt_ini_0000 to this string, so the date is converted to the
        // Derby text form once, before either query runs.
        ParametroCampoValor parametro1 = new ParametroCampoValor("dt_ini_0000", UtilData.converteDataFormatoYYYYMMAADerby(dtIniReg0000));
        listaParametros.add(parametro1);
        try {

            IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraRegistroM025ContaParaLancamento", listaParametros);
            for (Registro registro : registros) {
                inconsistencias.add(getInconsistenciaPlanoContas(registro));
            }

        } catch (ExcecaoAcessoPersistencia e) {
            // A persistence failure is printed and raised, so the validation stops instead of passing.
            e.printStackTrace();
            throw new IllegalStateException(e);
        }

        try {

            // The same parameter list is reused, so both queries check against one start date. The
            // returned list holds the first query's errors followed by this one's.
            IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraContaAnaliticaM025", listaParametros);
            for (Registro registro : registros) {
                inconsistencias.add(getInconsistenciaContaAnalitica(registro));
            }
            return inconsistencias;

        } catch (ExcecaoAcessoPersistencia e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    public Inconsistencia getInconsistenciaPlanoContas(Registro registro) {
        Campo campo = registro.getCampo("COD_CTA");
        Inconsistencia inconsistencia = FabricaInconsistencia.getSingleton().getErro("MSG_CONTA_NO_PLANO_CONTAS", registro, campo, null);
        // The message parameters are the account code and the record 0000 start date, in that
        // order, with the date reformatted for display.
        inconsistencia.setParametrosMensagem(Arrays.asList(new String[]{campo.getValor(), UtilData.converteDataFormatoDDMMAAAA(dtIniReg0000)}));
        return inconsistencia;
    }

    public Inconsistencia getInconsistenciaContaAnalitica(Registro registro) {
        // The analytic-account error is anchored on REG and carries no message parameters.
        Campo campo = registro.getCampo("REG");
        Inconsistencia inconsistencia = FabricaInconsistencia.getSingleton().getErro("MSG_CONTA_ANALITICA", registro, campo, null);
        return inconsistencia;
    }

    @Override
    public String[] getOutrosCamposMsg() {
        return null;
    }
}
