/*
 * Flags with an error each record returned by the RegraRegistroI051CCustoVazioUnico query. Each
 * error points at the COD_CCUS field, with no current value and "Diferente de Vazio" as the
 * expected one. The rule reads no session state and passes no query parameters. A persistence
 * failure stops validation with an IllegalStateException.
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

public class RegraRegistroI051CCustoVazioUnico extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros  {
    
    private IRegistroDAO registroDAO;

    @Override
    public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
       List<Inconsistencia> inconsistencias = new ArrayList<>();
       // No parameters; the query alone determines which records qualify.
       List<ParametroCampoValor> parametros = new ArrayList<>();
       registroDAO = persistencia.getRegistroDAO();
       
       try {
          IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, 
                  "RegraRegistroI051CCustoVazioUnico", parametros);  
           for (Registro registro : registros) {
              Inconsistencia erroValidacao = new Inconsistencia();
              erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
              erroValidacao.setIdRegistro(registro.getId());
              erroValidacao.setIdentificador("MSG_CCUS_UNICO"); 
              erroValidacao.setIdentificadorCampo("COD_CCUS");
              erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
              // The field value is left null and the expected value states the requirement as
              // text, so the report does not depend on what the record holds.
              erroValidacao.setValorCampo(null);
              erroValidacao.setValorEsperado("Diferente de Vazio");
              erroValidacao.setValorRegistro(registro.getLinhaLida());
              erroValidacao.setLinhaArquivo(registro.getNumeroLinhaArquivo());
              inconsistencias.add(erroValidacao);
           }
       } catch (ExcecaoAcessoPersistencia e) {
           e.printStackTrace();
           throw new IllegalStateException(e);
       }
       
       // Empty when the query returns no records.
       return inconsistencias;       
    }

    /**
     * Returns null, as the message needs no other fields.
     */
    @Override
    public String[] getOutrosCamposMsg() {
       return null;
    }
}
