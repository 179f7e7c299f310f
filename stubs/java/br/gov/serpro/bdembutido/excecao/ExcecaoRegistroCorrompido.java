// Stand-in for the embedded-database library's corrupted-row exception: only the members this program calls.
package br.gov.serpro.bdembutido.excecao;

import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;

/**
 * Linha lida cujo CRC gravado não confere com o calculado dos seus campos. É uma falha de banco:
 * quem repassa só ExcecaoBanco (como as consultas com aguarde) a entrega tal qual.
 */
public class ExcecaoRegistroCorrompido extends ExcecaoBanco {

	private static final long serialVersionUID = 1L;

	public ExcecaoRegistroCorrompido(String mensagem) {
		super(mensagem);
	}
}
