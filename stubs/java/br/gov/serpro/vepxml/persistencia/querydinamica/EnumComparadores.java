// Stand-in for the bookkeeping-file persistence layer's filter comparators: only the members this
// program calls.
package br.gov.serpro.vepxml.persistencia.querydinamica;

/**
 * Comparação de um filtro de registros, com o operador SQL correspondente.
 */
public enum EnumComparadores {

	IGUAL("="),
	DIFERENTE("<>");

	private final String operador;

	private EnumComparadores(String operador) {
		this.operador = operador;
	}

	public String getOperador() {
		return operador;
	}
}
