/*
 * Reports an error for each record returned by the RegraRegistroI050NaoDeveExistirI051ParaSusep
 * query, but only when the session value stored under qualiPjM020 is non-empty and equals "00".
 * With any other value, or an empty one, it returns an empty list and runs no query. A persistence
 * failure stops validation with an IllegalStateException.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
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

public class RegraRegistroI050NaoDeveExistirI051ParaSusep extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros  { 
    private IRegistroDAO registroDAO;

    @Override
    public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
       List<Inconsistencia> inconsistencias = new ArrayList<>();
       // Read from the session under the key qualiPjM020; a value that is not a String fails the
       // cast with ClassCastException.
       String qualiPjM030 = (String)sessao.getObjetoNaSessao("qualiPjM020");
       // The emptiness test runs first, so equals is reached only for values Campo.verificaVazio
       // treats as non-empty. This is the exact complement of the condition in
       // RegraRegistroI050ObrigatorioRegistroI051, so at most one of the two rules queries for a
       // given session.
       if (!Campo.verificaVazio(qualiPjM030) && qualiPjM030.equals("00")) { 
           List<ParametroCampoValor> parametros = new ArrayList<>();
           registroDAO = persistencia.getRegistroDAO();
           try {
               IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, 
                       "RegraRegistroI050NaoDeveExistirI051ParaSusep", parametros);   
               for (Registro registro : registros) {
                   Inconsistencia erroValidacao = new Inconsistencia();
                   erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
                   erroValidacao.setIdRegistro(registro.getId());
                   erroValidacao.setIdentificador("MSG_REGRA_REGISTRO_NAO_DEVE_EXISTIR_I051"); 
                   // The error points at REG with the record's metadata id as value, so it
                   // concerns the record as a whole rather than one data field.
                   erroValidacao.setIdentificadorCampo("REG");
                   erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
                   erroValidacao.setValorCampo(registro.getMetadadosRegistro().getId());                   
                   erroValidacao.setValorEsperado(null);
                   erroValidacao.setValorRegistro(registro.getLinhaLida());
                   erroValidacao.setLinhaArquivo(registro.getNumeroLinhaArquivo());
                   inconsistencias.add(erroValidacao);
               }
           } catch (ExcecaoAcessoPersistencia e) {
               e.printStackTrace();
               throw new IllegalStateException(e);
           }
       }
       
       // Empty when the session condition fails or the query finds no records.
       return inconsistencias;       
    }

    @Override
    public String[] getOutrosCamposMsg() {
       return null;
    }  
}
