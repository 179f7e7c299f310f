// Stand-in for the host platform's date edit: only the members this program calls.
package serpro.ppgd.gui.xbeans;

/**
 * Edit de data com a máscara "dd/mm/aaaa"; a informação guarda o texto com as barras, ou "" quando
 * nenhum dígito foi digitado.
 */
public class JEditData extends JEditMascara {

	private static final long serialVersionUID = 1L;

	@Override
	protected String getMascara() {
		return "##/##/####";
	}

	@Override
	protected String converterTextoParaConteudo(String texto) {
		return apenasDigitos(texto).length() == 0 ? "" : texto;
	}
}
