// Stand-in for the bookkeeping-file persistence layer's kind of finding: only the members this
// program calls.
package br.gov.serpro.vepxml.persistencia.datasource;

/**
 * Gravidade do que uma tabela externa aponta num código não encontrado ou fora da validade.
 */
public enum TipoInconsistencia {
	ERRO,
	ADVERTENCIA;
}
