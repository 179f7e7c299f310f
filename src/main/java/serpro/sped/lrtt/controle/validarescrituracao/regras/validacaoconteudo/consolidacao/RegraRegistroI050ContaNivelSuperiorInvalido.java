/*
 * Checks the superior-account data of I050 records by running named persistence queries and
 * turning every record each query returns into an inconsistency. Hits from the first query are
 * errors that cite the COD_CTA_SUP value and the DT_ALT date. Only when that query finds nothing
 * do three more queries run: they report a non-synthetic superior account, a wrong account level
 * and, as warnings, a wrong nature. Which records count as faulty is decided by the queries named
 * here; this code only builds the messages. A persistence failure in any query stops validation
 * with an IllegalStateException.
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
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import serpro.sped.lrtt.sistema.util.UtilData;

public class RegraRegistroI050ContaNivelSuperiorInvalido extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {
    
    /**
     * Set from the inherited persistencia at the start of every validarRegistro call and not read
     * before that, so nothing from a previous call is relied on.
     */
    private IRegistroDAO registroDAO;

    @Override
    public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
        List< Inconsistencia> inconsistencias = new ArrayList<>();
        // Empty parameter list shared by all four queries below; none of them receives runtime
        // values from this code.
        List<ParametroCampoValor> parametros = new ArrayList();
        registroDAO = persistencia.getRegistroDAO();
        
        try {                        
            // Every record this query returns becomes one error; nothing is filtered here.
            IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraContaNoPlanoDeContasI050", parametros);
            for (Registro registro : registros) {
                Inconsistencia erroValidacao = new Inconsistencia();                           
                // Fetched once because its value serves both as the first message parameter and as
                // the reported field value.
                Campo campo = registro.getCampo("COD_CTA_SUP");                       
                erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
                erroValidacao.setIdRegistro(registro.getId());
                erroValidacao.setIdentificador("MSG_CONTA_NO_PLANO_CONTAS");
                // Message parameters, in order: the superior account code, then DT_ALT as
                // converted by UtilData.converteDataFormatoDDMMYYYYComMascara.
                erroValidacao.setParametrosMensagem( 
                        Arrays.asList(
                                campo.getValor(),
                                UtilData.converteDataFormatoDDMMYYYYComMascara(registro.getCampo("DT_ALT").getValor())));
                erroValidacao.setIdentificadorCampo("COD_CTA_SUP");
                erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
                erroValidacao.setValorCampo(campo.getValor());                    
                erroValidacao.setValorEsperado(null);
                erroValidacao.setLinhaArquivo(registro.getNumeroLinhaArquivo());
                erroValidacao.setValorRegistro(registro.getLinhaLida());
                inconsistencias.add(erroValidacao);                                  
            }                                         
        } catch (ExcecaoAcessoPersistencia e) {
            // A persistence failure is printed and raised, so the validation stops instead of passing.
            e.printStackTrace();
            throw new IllegalStateException(e);
        } 
        
        // The other three checks run only when the first query reported nothing, so their findings
        // appear only after every record the first query flags has been corrected.
        if (inconsistencias.size() == 0) {
           try {                        
               // Records from this query are flagged against COD_CTA_SUP, with the superior code
               // as value and no message parameters.
               IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraContaNivelSuperiorNaoSintetica", parametros);
               for (Registro registro : registros) {                 
                   String contaSuperior = registro.getCampo("COD_CTA_SUP").getValor();

                   Inconsistencia erroValidacao = new Inconsistencia();                           
                   erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
                   erroValidacao.setIdRegistro(registro.getId());
                   erroValidacao.setIdentificador("MSG_CONTA_NIVEL_SUPERIOR_NAO_SINTETICA");                 
                   erroValidacao.setIdentificadorCampo("COD_CTA_SUP");
                   erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
                   erroValidacao.setValorCampo(contaSuperior);                    
                   erroValidacao.setValorEsperado(null);
                   erroValidacao.setLinhaArquivo(registro.getNumeroLinhaArquivo());
                   erroValidacao.setValorRegistro(registro.getLinhaLida());
                   inconsistencias.add(erroValidacao);                                    
               }                                         
           } catch (ExcecaoAcessoPersistencia e) {
              e.printStackTrace();
              throw new IllegalStateException(e);
           } 
           
           try {                        
               IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraRegistrosNivelContaNivelSuperiorMaior", parametros);
               for (Registro registro : registros) {
                   Campo nivelContaAtual = registro.getCampo("NIVEL");
                   Campo codCtaSup = registro.getCampo("COD_CTA_SUP");
                  
                   // The shared factory builds the error from the record and the COD_CTA_SUP
                   // field; only the message parameter is added afterwards.
                   Inconsistencia erroValidacao = FabricaInconsistencia.getSingleton().getErro( 
                           "MSG_NIVEL_DE_CONTA_NIVEL_SUPERIOR_INVALIDO", registro, codCtaSup, null);
                   // The level stated in the message is one less than the record's own, so NIVEL
                   // "4" yields "3"; NIVEL must parse as an integer or Integer.valueOf throws
                   // NumberFormatException.
                   Integer nivelCorreto = Integer.valueOf(nivelContaAtual.getValor()) - 1;                   
                   erroValidacao.setParametrosMensagem(Arrays.asList(nivelCorreto.toString()));                                      
                   inconsistencias.add(erroValidacao);                                    
               }                                         
           } catch (ExcecaoAcessoPersistencia e) {
              e.printStackTrace();
              throw new IllegalStateException(e);
           }
           
           try {                        
               IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraRegistrosNaturezaNivelSuperiorInvalida", parametros);
               for (Registro registro : registros) {                 
                   String natureza = registro.getCampo("COD_NAT").getValor();
                   
                   // Built as a warning with no field, then pointed at COD_NAT with the record's
                   // nature code as value.
                   Inconsistencia erroValidacao = FabricaInconsistencia.getSingleton().getAdvertencia( 
                           "MSG_NATUREZA_CONTA", registro, null, null);                                     
                   erroValidacao.setIdentificadorCampo("COD_NAT"); 
                   erroValidacao.setValorCampo(natureza); 
                   inconsistencias.add(erroValidacao);                                    
               }                                         
           } catch (ExcecaoAcessoPersistencia e) {
              e.printStackTrace();
              throw new IllegalStateException(e);
           } 
        }
        // Holds the errors of the first query alone, or the findings of the other three, never
        // both at once.
        return inconsistencias;
    }

    /**
     * Returns null: this rule adds no extra fields to its messages.
     */
    @Override
    public String[] getOutrosCamposMsg() {
       return null;
    }
    
}
