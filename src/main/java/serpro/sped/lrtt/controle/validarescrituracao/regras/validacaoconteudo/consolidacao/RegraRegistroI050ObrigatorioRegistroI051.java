/*
 * Reports an error for every record returned by the RegraRegistroI050ObrigatorioRegistroI051
 * query, unless the session value under qualiPjM020 is non-empty and equals "00". It therefore
 * runs exactly where RegraRegistroI050NaoDeveExistirI051ParaSusep does not. Each error targets the
 * REG field and uses the record's metadata id as its value.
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

public class RegraRegistroI050ObrigatorioRegistroI051 extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros  {
    
    private IRegistroDAO registroDAO;

    @Override
    public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
       List<Inconsistencia> inconsistencias = new ArrayList<>();
       // Cast to String; the session value must be absent or a String.
       String qualiPjM020 = (String)sessao.getObjetoNaSessao("qualiPjM020");
       // True when Campo.verificaVazio reports the value as empty, or when it is anything but
       // "00". The short-circuit skips equals whenever the first test already holds.
       if (Campo.verificaVazio(qualiPjM020) || !qualiPjM020.equals("00")) {          
           List<ParametroCampoValor> parametros = new ArrayList<>();          
           registroDAO = persistencia.getRegistroDAO();
           
           try {
              // Records come from the named query with no parameters, and every one of them is
              // reported.
              IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, 
                      "RegraRegistroI050ObrigatorioRegistroI051", parametros);   
               for (Registro registro : registros) {                       
                   Inconsistencia erroValidacao = new Inconsistencia();
                   erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
                   erroValidacao.setIdRegistro(registro.getId());
                   erroValidacao.setIdentificador("MSG_REGRA_REGISTRO_OBRIGATORIO_I051"); 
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
       
       // Empty when the session value is "00" or the query returns no records.
       return inconsistencias;       
    }

    @Override
    public String[] getOutrosCamposMsg() {
       return null;
    }  
}
