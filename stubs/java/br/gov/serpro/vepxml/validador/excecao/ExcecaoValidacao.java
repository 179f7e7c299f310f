// Stand-in for the bookkeeping-file validator's exception of the same name: only the members this
// program calls.
package br.gov.serpro.vepxml.validador.excecao;

/**
 * Falha de uma validação que impede o seu processamento (não uma inconsistência encontrada).
 */
public class ExcecaoValidacao extends Exception {

	private static final long serialVersionUID = 1L;

	public ExcecaoValidacao(String mensagem) {
		super(mensagem);
	}

	public ExcecaoValidacao(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
}
