// Stand-in for the bookkeeping-file persistence layer's field filter: only the members this
// program calls.
package br.gov.serpro.vepxml.persistencia.querydinamica;

/**
 * Condição sobre um campo do registro (ou uma coluna como ID): campo, valor no formato do
 * arquivo e comparação.
 */
public class FiltroCampoValorComparador extends ParametroCampoValor {

	private final EnumComparadores comparador;

	public FiltroCampoValorComparador(String campo, String valor, EnumComparadores comparador) {
		super(campo, valor);
		this.comparador = comparador;
	}

	public EnumComparadores getComparador() {
		return comparador;
	}
}
