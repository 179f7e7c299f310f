package serpro.sped.lrtt.sistema.util;

import serpro.ppgd.gui.xbeans.JEditAlfa;

/**
 * Edit de texto que aceita só dígitos, para códigos numéricos guardados como texto (os zeros à
 * esquerda ficam), como o código do município.
 */
public class JEditAlfaNumerico extends JEditAlfa {

	private static final long serialVersionUID = 1L;

	/**
	 * Recusa o texto digitado ou colado que tenha algo além de dígitos.
	 */
	@Override
	protected boolean isTextoAceito(String texto) {
		// Empty text is accepted, since * allows zero digits. Any other character, including a
		// sign or decimal point, rejects the whole text.
		return texto.matches("[0-9]*");
	}
}
