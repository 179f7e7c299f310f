// Stand-in for the host platform's CNPJ edit: only the members this program calls.
package serpro.ppgd.gui.xbeans;

/**
 * Edit de CNPJ com a máscara "99.999.999/9999-99"; a informação guarda só os dígitos.
 */
public class JEditCNPJ extends JEditMascara {

	private static final long serialVersionUID = 1L;

	@Override
	protected String getMascara() {
		return "##.###.###/####-##";
	}
}
