// Stand-in for the embedded-database library's database exception: only the members this program calls.
package br.gov.serpro.bdembutido.conexao.excecao;

/**
 * Falha de acesso ao banco embutido.
 */
public class ExcecaoBanco extends Exception {

	private static final long serialVersionUID = 1L;

	public ExcecaoBanco(String mensagem) {
		super(mensagem);
	}

	public ExcecaoBanco(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
}
