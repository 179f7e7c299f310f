// Stand-in for the bookkeeping-file core's exception of the same name: only the members this
// program calls.
package br.gov.serpro.vepxml.nucleo.excecao;

/**
 * Registro cujo conteúdo não confere com o seu código de verificação (CRC) guardado.
 */
public class ExcecaoRegistroCorrompido extends Exception {

	private static final long serialVersionUID = 1L;

	public ExcecaoRegistroCorrompido(String mensagem) {
		super(mensagem);
	}
}
