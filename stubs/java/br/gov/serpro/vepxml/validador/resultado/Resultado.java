// Stand-in for the bookkeeping-file validator's result of a field check: only the members this
// program calls.
package br.gov.serpro.vepxml.validador.resultado;

/**
 * Resultado da validação de um campo: um {@link Sucesso} ou uma {@link Inconsistencia}.
 */
public abstract class Resultado {
}
