// Stand-in for the embedded-database library's filter comparators: only the members this program calls.
package br.gov.serpro.bdembutido.querydinamica.filtro;

/**
 * Comparação de um filtro, com o operador SQL correspondente.
 */
public enum EnumComparadores {

	IGUAL("="),
	DIFERENTE("<>");

	private final String operador;

	private EnumComparadores(String operador) {
		this.operador = operador;
	}

	public String getOperador() {
		return this.operador;
	}
}
