/*
 * Fixed-size dialog owned by the platform's main window, showing a single PainelSPED, with Escape
 * bound to hide and dispose it. The no-argument constructor builds a modal dialog and the one
 * taking a dialog builds a non-modal one. Both run initialize first and then register the Escape
 * binding on the root pane, so the key works whatever child holds focus. getPnlAjuda reaches the
 * help panel inside that PainelSPED.
 */
package serpro.sped.lrtt.fronteira.comum;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.fronteira.comum.paineis.PainelAjuda;
import serpro.sped.lrtt.fronteira.comum.paineis.PainelSPED;

public class JDialogSPED extends JDialog {

	private static final long serialVersionUID = 1L;
	private PainelSPED pnlSPEDLRTT = null;

	public JDialogSPED(JDialog dialogoPai) {
		// The owner is the main window, not the dialog passed in, and super(owner) leaves this
		// variant non-modal.
		super(PlataformaPPGD.getPlataforma().getJanelaPrincipal());
		initialize();
		Action cancelKeyAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				dispose();
			}
		};
		KeyStroke cancelKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
				0);

		// Have the key bindings work no matter what has focus
		InputMap inputMap = this.getRootPane().getInputMap(
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap actionMap = this.getRootPane().getActionMap();
		if (inputMap != null && actionMap != null) {
			// The "cancelar" string links the input map entry to the action map entry, so both
			// puts must use the same key.
			inputMap.put(cancelKeyStroke, "cancelar");
			actionMap.put("cancelar", cancelKeyAction);
		}
	}

	public JDialogSPED() {
		// Passing true makes this variant modal, so setVisible(true) blocks the caller until
		// Escape or another close.
		super(PlataformaPPGD.getPlataforma().getJanelaPrincipal(), true);
		initialize();

		Action cancelKeyAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				dispose();
			}
		};
		KeyStroke cancelKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
				0);

		// Have the key bindings work no matter what has focus
		InputMap inputMap = this.getRootPane().getInputMap(
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap actionMap = this.getRootPane().getActionMap();
		if (inputMap != null && actionMap != null) {
			inputMap.put(cancelKeyStroke, "cancelar");
			actionMap.put("cancelar", cancelKeyAction);
		}
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setSize(new Dimension(382, 219));
		this.setContentPane(getPnlSPEDLRTT());
		// This runs after setSize so that centring over the main window uses the final 382x219
		// size.
		this.setLocationRelativeTo(this.getParent());
		this.setResizable(false);
	}

	private PainelSPED getPnlSPEDLRTT() {
		if (pnlSPEDLRTT == null) {
			pnlSPEDLRTT = new PainelSPED();
		}
		return pnlSPEDLRTT;
	}

	/**
	 * This reads from the PainelSPED created in initialize even after setJContentPane has swapped
	 * the visible content, so the returned panel may no longer be on screen.
	 */
	public PainelAjuda getPnlAjuda() {
		return pnlSPEDLRTT.getPnlAjuda();
	}
	
	public void setJContentPane(final JPanel p) {
		setContentPane(p);
	}

}
