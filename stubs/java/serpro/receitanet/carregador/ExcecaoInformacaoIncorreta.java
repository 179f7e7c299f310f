// Stand-in for the transmission program's loader exception for wrong or missing information: only the members this program calls.
package serpro.receitanet.carregador;

/**
 * Lançada quando falta um parâmetro de envio ou ele não tem o tipo ou o valor esperado.
 */
public class ExcecaoInformacaoIncorreta extends Exception {

	private static final long serialVersionUID = 1L;

	public ExcecaoInformacaoIncorreta(String mensagem) {
		super(mensagem);
	}
}
