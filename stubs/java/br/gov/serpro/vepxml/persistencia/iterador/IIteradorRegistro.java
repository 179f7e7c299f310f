// Stand-in for the bookkeeping-file persistence layer's register cursor: only the members this
// program calls.
package br.gov.serpro.vepxml.persistencia.iterador;

import java.util.Iterator;

import br.gov.serpro.vepxml.nucleo.entidade.Registro;

/**
 * Registros lidos de uma consulta, um a um, sem carregar o resultado inteiro. Pode ser percorrido
 * uma vez (num for, ele mesmo é o seu iterador). O cursor fecha ao chegar ao fim ou com
 * {@link #fechar()}. Uma falha de leitura no meio da iteração (inclusive um registro corrompido)
 * sai como IllegalStateException, com a causa.
 */
public interface IIteradorRegistro extends Iterator<Registro>, Iterable<Registro> {

	/** Fecha o cursor; depois disso não há mais registros. */
	void fechar();
}
