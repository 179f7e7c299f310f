// Stand-in for the bookkeeping-file persistence layer's item of a data source: only the members
// this program calls.
package br.gov.serpro.vepxml.persistencia.datasource;

/**
 * Item de uma tabela de códigos: código e descrição.
 */
public class ItemDataSource {

	private String codigo;
	private String descricao;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	/** @return a descrição, como o item aparece numa lista de opções. */
	@Override
	public String toString() {
		return descricao;
	}
}
