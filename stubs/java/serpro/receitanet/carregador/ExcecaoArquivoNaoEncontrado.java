// Stand-in for the transmission program's loader exception for a file it cannot find: only the members this program calls.
package serpro.receitanet.carregador;

/**
 * Lançada quando o arquivo entregue para transmissão não existe ou não pode ser lido.
 */
public class ExcecaoArquivoNaoEncontrado extends Exception {

	private static final long serialVersionUID = 1L;

	public ExcecaoArquivoNaoEncontrado(String mensagem) {
		super(mensagem);
	}
}
