// Stand-in for the bookkeeping-file validator's successful result: only the members this program
// calls.
package br.gov.serpro.vepxml.validador.resultado;

/**
 * O campo validado não tem inconsistência.
 */
public class Sucesso extends Resultado {
}
