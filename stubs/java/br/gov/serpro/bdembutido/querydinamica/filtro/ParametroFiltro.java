// Stand-in for the embedded-database library's filter parameter: only the members this program calls.
package br.gov.serpro.bdembutido.querydinamica.filtro;

/**
 * Condição sobre um atributo da entidade (nome do atributo Java, não da coluna).
 */
public class ParametroFiltro {

	private final String atributo;

	private final Object valor;

	private final EnumComparadores comparador;

	public ParametroFiltro(String atributo, Object valor, EnumComparadores comparador) {
		this.atributo = atributo;
		this.valor = valor;
		this.comparador = comparador;
	}

	public String getAtributo() {
		return this.atributo;
	}

	public Object getValor() {
		return this.valor;
	}

	public EnumComparadores getComparador() {
		return this.comparador;
	}
}
