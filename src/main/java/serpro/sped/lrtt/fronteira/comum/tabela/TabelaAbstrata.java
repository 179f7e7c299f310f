/*
 * Base table for the screens. It gives visual feedback on focus by darkening the grid lines, and
 * it sends the Enter key to the subclass's acao method instead of JTable's own binding.
 */
package serpro.sped.lrtt.fronteira.comum.tabela;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.KeyStroke;

public abstract class TabelaAbstrata extends JTable {


	public TabelaAbstrata() {
		addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				setGridColor(new Color(160, 160, 160));

				if (TabelaAbstrata.this.getSelectedRow() == -1) {
					TabelaAbstrata.this.getRowCount();
				}
			}

			public void focusLost(FocusEvent e) {
				// This lighter gray replaces the darker one chosen in focusGained, so a table
				// without focus has fainter grid lines.
				setGridColor(new Color(212, 208, 200));
			}
		});
	}

	// Enter executa a ação da tabela
	protected boolean processKeyBinding(KeyStroke ks,
			KeyEvent e, int condition, boolean pressed) {
		if (e.getKeyCode() == 10 && pressed == true) {
			acao();
			// Returning true marks the key as handled. JTable's default Enter action, which moves
			// the selection to the next row, then does not run. Only the press of Enter is taken;
			// its release goes to the superclass.
			return true;
		}
		return super.processKeyBinding(ks, e, condition, pressed);
	}

	public abstract void acao();

}
