/*
 * Warns about each record returned by the RegraTabelaMaior query. The query receives the I050 and
 * 0000 table names and the DT_ALT and DT_FIN field names as parameters. Each warning names DT_ALT
 * as the offending field, gives its value in display form and cites both fields and both record
 * names in its message.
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
import java.util.Arrays;
import java.util.List;

import serpro.sped.lrtt.sistema.util.UtilData;

public class RegraRegistroI050DataAlteracaoMaior extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {
    
    /**
     * Put in front of record codes to form table names, e.g. "REG_" + "I050" gives "REG_I050".
     */
    private String prefixoTabela = "REG_";
    private IRegistroDAO registroDAO;

    @Override
    public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {      
        List<Inconsistencia> inconsistencias = new ArrayList<>();
        List<ParametroCampoValor> parametros = new ArrayList<>();
        // PARAMETRO1 to PARAMETRO4 bind the two table names and the two field names to the query,
        // which decides how they are compared.
        parametros.add(new ParametroCampoValor("PARAMETRO1", prefixoTabela + "I050"));
        parametros.add(new ParametroCampoValor("PARAMETRO2", prefixoTabela + "0000"));
        parametros.add(new ParametroCampoValor("PARAMETRO3", "DT_ALT"));
        parametros.add(new ParametroCampoValor("PARAMETRO4", "DT_FIN"));
        registroDAO = persistencia.getRegistroDAO();
        
        try {
            IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraTabelaMaior", parametros);
            for (Registro registro : registros) {
                String data1 = registro.getCampo("DT_ALT").getValor();
                // Only a present date is converted; a null DT_ALT stays null and is reported that
                // way.
                if (data1 != null) {
                    data1 = UtilData.converteDataFormatoDDMMYYYYComMascara(data1);
                }
                Inconsistencia erroValidacao = new Inconsistencia();
                // A warning, not an error.
                erroValidacao.setTipo(EnumTipoInconsistencia.ADVERTENCIA);
                erroValidacao.setIdRegistro(registro.getId());
                erroValidacao.setIdentificador("MSG_DATA_MAIOR_REGISTROS");
                erroValidacao.setIdentificadorCampo("DT_ALT");
                erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
                erroValidacao.setValorCampo(data1);
                erroValidacao.setValorRegistro(registro.getLinhaLida());
                erroValidacao.setLinhaArquivo(registro.getNumeroLinhaArquivo());
                // Fixed parameters naming the compared fields and their records, the same for
                // every flagged record.
                erroValidacao.setParametrosMensagem(Arrays.asList("DT_ALT", "I050", "DT_FIN", "0000"));
                inconsistencias.add(erroValidacao);
            }                     
        } catch (ExcecaoAcessoPersistencia e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        } 
        return inconsistencias;
    }
   
    /**
     * No extra message fields for this rule.
     */
    @Override
    public String[] getOutrosCamposMsg() {
        return null;
    }
    
}
