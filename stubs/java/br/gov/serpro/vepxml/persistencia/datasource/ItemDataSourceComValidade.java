// Stand-in for the bookkeeping-file persistence layer's dated item of a data source: only the
// members this program calls.
package br.gov.serpro.vepxml.persistencia.datasource;

import java.util.Map;

/**
 * Item de uma tabela externa com o período de validade (datas DDMMAAAA; vazia quando aberta) e
 * os demais campos da linha, por nome.
 */
public class ItemDataSourceComValidade extends ItemDataSource {

	private String dtIni;
	private String dtFin;
	private Map<String, Object> outrosCampos;

	public String getDtIni() {
		return dtIni;
	}

	public void setDtIni(String dtIni) {
		this.dtIni = dtIni;
	}

	public String getDtFin() {
		return dtFin;
	}

	public void setDtFin(String dtFin) {
		this.dtFin = dtFin;
	}

	public Map<String, Object> getOutrosCampos() {
		return outrosCampos;
	}

	public void setOutrosCampos(Map<String, Object> outrosCampos) {
		this.outrosCampos = outrosCampos;
	}
}
