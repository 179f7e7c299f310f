/*
 * Flags records returned by the RegraCodCtaRefSinteticaI051 query whose COD_CTA_REF, looked up in
 * the inherited planoContasReferencialComSinteticas, has only non-analytic entries valid during
 * the period of the 0000 record. Each code's entries are filtered by their start and end dates
 * against dtIniReg0000 and dtFinReg0000 and then checked for a tipoConta of "A". The chart, the
 * period dates and getInconsistencia are inherited from RegraCodCtaRefSintetica.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.fabricaobjetos.ioc.FabricaObjetosVep;
import br.gov.serpro.vepxml.nucleo.sessao.SessaoVep;
import serpro.sped.lrtt.sistema.util.UtilData;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.datasource.ItemDataSourceComValidade;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegraRegistroI051CodCtaRefSintetica extends RegraCodCtaRefSintetica {  
    
    @Inject
    public RegraRegistroI051CodCtaRefSintetica(SessaoVep sessao, FabricaObjetosVep fabrica) {
        super(sessao, fabrica);
    }
       
    @Override
    public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
       List<Inconsistencia> inconsistencias = new ArrayList<>();       
       // Fetched on every call and kept local to this method.
       IRegistroDAO registroDAO = persistencia.getRegistroDAO();       
       try {
          IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, 
                  "RegraCodCtaRefSinteticaI051", new ArrayList());
          for (Registro registro : registros) {
               String codCtaRef = registro.getCampo("COD_CTA_REF").getValor();
               // The entries stored under this code, each with its own validity dates. A null
               // result, for an unknown code, skips the record without an inconsistency.
               List<ItemDataSourceComValidade> listaItensDoCodigo = (List) planoContasReferencialComSinteticas.getItens().get(codCtaRef);
               boolean encontrouAnalitica = false;              
               boolean encontrouSintetica = false;
               // A code with no entries is not reported by this rule.
               if(listaItensDoCodigo != null && !listaItensDoCodigo.isEmpty()) {
                   for (ItemDataSourceComValidade item : listaItensDoCodigo) {   
                       Map<String,Object> campos = item.getOutrosCampos();
                       String tipoConta = (String)campos.get("tipoConta");
                       
                       // only items valid within the period of the 0000 record count
                       if(UtilData.data1MenorIgualData2(item.getDtIni(), UtilData.converterDate2DataSped(this.dtFinReg0000))
                        && (item.getDtFin()== null || "".equals(item.getDtFin().trim()) || UtilData.data1MaiorIgualData2(item.getDtFin(), UtilData.converterDate2DataSped(this.dtIniReg0000)))) {
                            // A valid analytic entry clears the record, so the loop stops. Any
                            // other valid entry, including one with an empty tipoConta, counts as
                            // synthetic. Entry order does not change the outcome: S then A, or A
                            // then S, both end with encontrouAnalitica true and no report.
                            if(!Campo.verificaVazio(tipoConta) && tipoConta.equals("A")) { 
                                encontrouAnalitica = true;
                                break;
                            } else {
                                encontrouSintetica = true;
                            }
                        }
                   }                          
                   // Reported only when at least one entry overlapped the period and none of those
                   // was analytic. If no entry overlaps, both flags stay false and nothing is
                   // reported.
                   if(encontrouSintetica && !encontrouAnalitica) {
                       inconsistencias.add(getInconsistencia(registro));
                   }
              }              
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
