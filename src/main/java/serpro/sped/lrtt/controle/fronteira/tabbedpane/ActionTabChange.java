/*
 * Keeps one saved content panel for each of two tab indexes and swaps them in the platform panel
 * area when the tab selection changes. On each change, the panel currently shown in "pnlPPGD" is
 * stored under the tab being left. Then the panel stored for the new tab is shown, or the area is
 * cleared if that tab has none.
 */
package serpro.sped.lrtt.controle.fronteira.tabbedpane;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.fronteira.comum.UtilSwing;
import serpro.sped.lrtt.ppgd.controle.ControlePpgd;

public class ActionTabChange implements ChangeListener {

	/**
	 * Indexed by tab index, so the selected index must stay 0 or 1; resetarPaineis replaces the
	 * array, dropping every saved panel.
	 */
	private JPanel[] pnls = new JPanel[2];
	int ultimoIndiceSelecionado = 0;
	int ABA_RELATORIO = 1;

	@Override
	public void stateChanged(ChangeEvent e) {
		JTabbedPane tab = (JTabbedPane) e.getSource();
		int indiceSelecionado = tab.getSelectedIndex();

		Component[] componentesTela = ((JPanel) PlataformaPPGD.getPlataforma().getSwingEngine().find("pnlPPGD")).getComponents();
		if (componentesTela.length > 0) {
			// Only the first child of "pnlPPGD" is kept; if it has no children, the tab being left
			// gets no saved panel.
			pnls[ultimoIndiceSelecionado] = (JPanel) ((JPanel) PlataformaPPGD.getPlataforma().getSwingEngine().find("pnlPPGD")).getComponents()[0];
		} else {
			pnls[ultimoIndiceSelecionado] = null;
		}
		// With no selection (-1), the first tab is used.
		if (indiceSelecionado == -1) {
			indiceSelecionado = 0;
		}

		JPanel pnl = pnls[indiceSelecionado];
		ultimoIndiceSelecionado = indiceSelecionado;
		if (pnl != null) {
			PlataformaPPGD.getPlataforma().mudaPainelExibido(pnl);
		} else {
			ControlePpgd.obterUnicaInstancia().limparAreaPaineis();
		}

		if (indiceSelecionado == ABA_RELATORIO) {
			UtilSwing.ocultarJanelaErro();
		}

		// Shown after every change and hidden again by resetarPaineis.
		PlataformaPPGD.getPlataforma().getJanelaPrincipal().getGlassPane().setVisible(true);
	}

	public void resetarPaineis() {
		pnls = new JPanel[2];
		ultimoIndiceSelecionado = 0;
		PlataformaPPGD.getPlataforma().getJanelaPrincipal().getGlassPane().setVisible(false);
	}

	public void repaintAllPanel() {

		if (pnls != null) {
			for (int i = 0; i < pnls.length; i++) {

				if (pnls[i] != null) {
					pnls[i].removeAll();
					pnls[i].repaint();

					pnls[i].validate();
				}

			}
		}

	}
	
}
