/*
 * Flags I256 records whose referential account code, at the record's launch date, matches only
 * synthetic entries in planoContasReferencialComSinteticas. The constructor only passes the
 * injected session and object factory to RegraCodCtaRefSintetica. validarRegistro runs
 * "RegraCodCtaRefSinteticaI256", looks up the items listed under each row's COD_CTA_REF and keeps
 * those whose validity window covers DT_LCTO. It reports the row through getInconsistencia when a
 * synthetic item is valid and no analytic one is.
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

public class RegraRegistroI256CodCtaRefSintetica extends RegraCodCtaRefSintetica implements 
IValidadorAoTerminarLeituraDeTodosRegistros {
	
	/**
	 * Guice supplies both arguments, and they are handed unchanged to the superclass.
	 */
	@Inject
	public RegraRegistroI256CodCtaRefSintetica(SessaoVep sessao, FabricaObjetosVep fabrica) {
		super(sessao, fabrica);
	}
	
	@Override
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {	
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		try {
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraCodCtaRefSinteticaI256", new ArrayList());
			for (Registro registro : registros) {
				String codCtaRef = registro.getCampo("COD_CTA_REF").getValor();
				String dtLcto = registro.getCampo("DT_LCTO").getValor();
				// Items are keyed by account code. A code missing from the map gives null, which
				// leaves both flags false, so that record produces no error.
				List<ItemDataSourceComValidade> listaItensDoCodigo = (List) planoContasReferencialComSinteticas.getItens().get(codCtaRef);
				boolean encontrouAnalitica = false;
				boolean encontrouSintetica = false;
				
				if(listaItensDoCodigo != null && !listaItensDoCodigo.isEmpty()){
					for(ItemDataSourceComValidade item: listaItensDoCodigo) {
						Map<String, Object> campos = item.getOutrosCampos();
						String tipoConta = (String) campos.get("tipoConta");
						// An item is valid at the launch date when its start date is not after
						// DT_LCTO and its end date is null, blank, or not before DT_LCTO. For
						// example, an item with a start before the launch and no end date is
						// valid.
						if(UtilData.data1MenorIgualData2(item.getDtIni(), dtLcto)) {
							if(item.getDtFin() == null || "".equals(item.getDtFin().trim()) || UtilData.data1MaiorIgualData2(item.getDtFin(), dtLcto)) {
								// A valid item with tipoConta "A" stops the scan at once. Any
								// other valid item, including one with an empty or missing
								// tipoConta, counts as synthetic.
								if(!Campo.verificaVazio(tipoConta) && tipoConta.equals("A")) {
									//Se a conta existe e é analítica
									encontrouAnalitica = true;
									break;
								} else if(!encontrouAnalitica){
									encontrouSintetica = true;
								}
							}							
						}
					}
				}				
				// If one synthetic and one analytic item are both valid at the date, no error is
				// raised, whatever their order. If only synthetic items are valid, the record is
				// reported. If no item is valid, no error is raised.
				if(encontrouSintetica && !encontrouAnalitica) {
					inconsistencias.add(getInconsistencia(registro));
				}
			}
		} catch (ExcecaoAcessoPersistencia e) {
			// A persistence failure is printed and raised, so the validation stops instead of passing.
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

		// Empty when no row matches only synthetic entries.
		return inconsistencias;
	}

	/**
	 * Utilizado para compatibilizar
	 * o tipo de interface implementada
	 * por esta classe.
	 */
	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}
}
