/*
 * Reports rows whose reference account code is valid on the row's DT_RES date only as non-analytic
 * entries. The stored query "RegraCodCtaRefSinteticaI356" supplies rows with COD_CTA_REF and
 * DT_RES. Each code is looked up in the inherited item map planoContasReferencialComSinteticas,
 * whose items carry validity dates and a tipoConta. An error, built by the inherited
 * getInconsistencia, is added only when some entry valid on DT_RES has a tipoConta that is empty
 * or not "A", and no valid "A" entry exists. Codes with no entries produce no error.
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
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegraRegistroI356CodCtaRefSintetica extends RegraCodCtaRefSintetica implements IValidadorAoTerminarLeituraDeTodosRegistros{

    /**
     * Guice injects the session and object factory, which are passed straight to
     * RegraCodCtaRefSintetica.
     */
    @Inject
	public RegraRegistroI356CodCtaRefSintetica(SessaoVep sessao, FabricaObjetosVep fabrica) {
    	super(sessao, fabrica);
    }
    
	@Override
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		
		try {
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraCodCtaRefSinteticaI356", new ArrayList());
			for (Registro registro : registros){
				String codCtaRef = registro.getCampo("COD_CTA_REF").getValor();
				String dtRes = registro.getCampo("DT_RES").getValor();
				// The raw List cast takes this code's map entry as is. A null or empty entry skips
				// the scan, leaves both flags false, and so reports nothing.
				List<ItemDataSourceComValidade> listaItensDoCodigo = (List) planoContasReferencialComSinteticas.getItens().get(codCtaRef);
				boolean encontrouAnalitica = false;
				boolean encontrouSintetica = false;
				if (listaItensDoCodigo != null && !listaItensDoCodigo.isEmpty()){
					for (ItemDataSourceComValidade item : listaItensDoCodigo){
						Map<String, Object> campos = item.getOutrosCampos();
						String tipoConta = (String) campos.get("tipoConta");
						// An entry counts only when its start date is on or before DT_RES and its
						// end date is null, blank, or on or after DT_RES.
						if (UtilData.data1MenorIgualData2(item.getDtIni(), dtRes) && 
								(item.getDtFin()==null || "".equals(item.getDtFin().trim()) || UtilData.data1MaiorIgualData2(item.getDtFin(), dtRes))){ 
							// Finding an analytic ("A") entry stops the scan; synthetic entries
							// valid on the date are only noted.
							if (!Campo.verificaVazio(tipoConta) && tipoConta.equals("A")){
								encontrouAnalitica = true;
								break;
							} else if (!encontrouAnalitica) {
								encontrouSintetica = true;
							}
						}	
					}
				}
				// Example: [non-analytic valid, "A" valid] sets both flags, so no error.
				// [non-analytic valid] alone reports one error. ["A" expired] sets neither flag
				// and reports nothing.
				if (encontrouSintetica && !encontrouAnalitica) {
					inconsistencias.add(getInconsistencia(registro));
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
