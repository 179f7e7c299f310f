// Stand-in for the bookkeeping-file core's exception of the same name: only the members this
// program calls.
package br.gov.serpro.vepxml.nucleo.excecao;

/**
 * Falha ao ler uma tabela externa (arquivo de dados auxiliar, como o plano de contas referencial).
 */
public class ExcecaoLeituraTabelaExterna extends Exception {

	private static final long serialVersionUID = 1L;

	public ExcecaoLeituraTabelaExterna(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
}
