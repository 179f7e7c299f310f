/*
 * Checks that the annual period indicator appears on at most one M030 record. It runs the generic
 * counting query RegraQuantidadeRegistros with the table name as its only parameter. Each returned
 * row pairs an IND_PER value with how many records carry it. A row whose indicator is A00 and
 * whose total exceeds one becomes an ERRO on IND_PER, with the found total written into the
 * expected-value text.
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

public class RegraRegistroM030OcorrenciaAnual extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

    /**
     * Joined with "M030" to give the table name REG_M030, which is passed as PARAMETRO1 to the
     * shared counting query.
     */
    private String prefixoTabela = "REG_";
    private IRegistroDAO registroDAO;

    @Override
    public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
        List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
        List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
        parametros.add(new ParametroCampoValor("PARAMETRO1", prefixoTabela + "M030"));
        registroDAO = persistencia.getRegistroDAO();

        try {

            IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraQuantidadeRegistros", parametros);

            for (Registro registro : registros) {
                String indPer = registro.getCampo("IND_PER").getValor();
                String totalRegistros = registro.getCampo("TOTAL_REGISTROS").getValor();

                // IND_PER is matched case-insensitively, so "a00" also counts. Totals are parsed
                // as short, so a null, non-numeric or above-32767 total throws
                // NumberFormatException, which this catch does not handle. Example: A00 with total
                // "3" gives an error, while A00 with "1", or any other indicator with "3", gives
                // none.
                if (indPer != null && indPer.toUpperCase().equals("A00") && (Short.parseShort(totalRegistros) > 1)) {
                    Inconsistencia erroValidacao = new Inconsistencia();

                    erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
                    erroValidacao.setIdRegistro(registro.getId());
                    erroValidacao.setIdentificador("MSG_OCORRENCIA_ANUAL");
                    erroValidacao.setIdentificadorCampo("IND_PER");
                    erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
                    erroValidacao.setValorCampo(indPer);
                    // Example: a total of "3" yields "1 linha no registro (Total encontradas =
                    // 3)".
                    erroValidacao.setValorEsperado("1 linha no registro (Total encontradas = " + totalRegistros + ")");

                    inconsistencias.add(erroValidacao);
                }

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
