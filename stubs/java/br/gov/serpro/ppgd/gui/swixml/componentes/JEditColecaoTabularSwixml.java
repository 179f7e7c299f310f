// Stand-in for the host platform's swixml-built code-and-description picker: only the members this program calls.
package br.gov.serpro.ppgd.gui.swixml.componentes;

import br.gov.serpro.ppgd.gui.componentes.JEditColecaoTabular;

/**
 * O {@link JEditColecaoTabular} montado pela visão.
 */
public class JEditColecaoTabularSwixml extends JEditColecaoTabular {

	private static final long serialVersionUID = 1L;
}
