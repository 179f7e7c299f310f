// Stand-in for the embedded-database library's base of stored objects: only the members this program calls.
package br.gov.serpro.bdembutido.entidade;

/**
 * Base dos objetos gravados com id e CRC. O programa tem a sua própria base com o mesmo cálculo do
 * CRC; ela é usada aqui tal qual, e o DAO genérico grava o id na coluna ID e o CRC na coluna HASH.
 */
public abstract class ObjetoPersistente extends serpro.sped.lrtt.entidade.escrituracao.ObjetoPersistente {

	private static final long serialVersionUID = 1L;
}
