// Stand-in for the bookkeeping-file core's field type of the same name: only the members this
// program calls.
package br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados;

/**
 * Tipo do conteúdo de um campo no leiaute.
 */
public enum EnumTipoCampo {
	/** Texto livre. */
	CARACTER,
	/** Número, com ou sem casas decimais (separador vírgula). */
	NUMERICO,
	/** Data no formato DDMMAAAA. */
	DATA;
}
