/*
 * Referential chart-of-accounts table chosen by an entity code and limited by validity dates given
 * at construction. inicializar loads three text tables into this class's own static map, keyed
 * "10", "20" and "00". Each constructor selects the entry for its code. getItem delegates to the
 * base lookup, except for "00", which searches by prefix.
 */
package serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas;

import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoLeituraTabelaExterna;
import br.gov.serpro.vepxml.persistencia.datasource.ItemDataSourceComValidade;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanoContasReferencial extends TabelaContasRefComValidade {

	public static Map<String, Map<String, List<ItemDataSourceComValidade>>> mapPlanosContasRefToContasReferenciais = new HashMap<String, Map<String, List<ItemDataSourceComValidade>>>();

	private String codEnt;
	
	/**
	 * An empty entity code returns early, so no table is selected and getItem later answers null.
	 */
	public PlanoContasReferencial(Date dataValidaDosCodigos, String codEnt) throws ExcecaoLeituraTabelaExterna {
		super();
		this.codEnt = codEnt;
		this.dataValidaDosCodigos = dataValidaDosCodigos;
		if( Campo.verificaVazio(codEnt)) {
			return;
		} else {
			this.setElementosTabelaExterna(mapPlanosContasRefToContasReferenciais
					.get(codEnt));
		}
	}

	public PlanoContasReferencial(Date dataInicialValidaDosCodigos, Date dataValidaDosCodigos, String codEnt) throws ExcecaoLeituraTabelaExterna {
		super();
		this.codEnt = codEnt;
		this.dataValidaDosCodigos = dataValidaDosCodigos;
		this.dataInicialValidaDosCodigos = dataInicialValidaDosCodigos;
		if( Campo.verificaVazio(codEnt)) {
			return;
		} else {
			this.setElementosTabelaExterna(mapPlanosContasRefToContasReferenciais
					.get(codEnt));
		}
	}
	
	@Override
	public void inicializar() throws ExcecaoLeituraTabelaExterna
	{
		mapPlanosContasRefToContasReferenciais.put("10", inicializaHashMapTabelaExterna("tabelasexternas/contasref-SRF.txt"));
		mapPlanosContasRefToContasReferenciais.put("20", inicializaHashMapTabelaExterna("tabelasexternas/contasref-BACEN.txt"));
		mapPlanosContasRefToContasReferenciais.put("00", inicializaHashMapTabelaExterna("tabelasexternas/contasref-SUSEP.txt"));		
	}

	public String getCodigoMensagem() {
		return null;
	}

	public String getNomeRecursoDataSource() {
		return null;
	}

	public boolean implementaFiltro() {
		return false;
	}
	
	@Override
	public ItemDataSourceComValidade getItem(String codigo) {
		if( Campo.verificaVazio(codEnt) ) {
			return null;
		}
		// Codes "10" and "20" use the base dated lookup directly. Code "00" goes through the
		// prefix search.
		if (!codEnt.equals("00")) {
			return super.getItem(codigo);
		} else {
			return getItemSusep(codigo);
		}
	}

	/**
	 * Cuts the code to 8, then 7, 6, 5 and 4 characters, keeping it unchanged when it is already
	 * shorter. The first prefix found in the table decides the result. Example: for "1234567890",
	 * the search tries "12345678", then "1234567", down to "1234". If "123456" is present, the
	 * base getItem result for it is returned, even when null, and shorter prefixes are not tried.
	 */
	public ItemDataSourceComValidade getItemSusep(String codigo) {
		ItemDataSourceComValidade itemEncontrado = null;
		for(int i = 8 ; i > 3 ; i--) {
			codigo = codigo.length() > i ? codigo.substring(0, i) : codigo;
			if( hashMapTabelaExterna.get(codigo) != null ) {
				itemEncontrado = super.getItem(codigo);
				if( itemEncontrado != null ) {
					return itemEncontrado;
				}else {
					return null;
				}
			}
		}
		// No prefix of 4 to 8 characters is in the table.
		return null;
		
	}

}
