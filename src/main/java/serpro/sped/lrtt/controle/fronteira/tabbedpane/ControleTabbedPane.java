/*
 * Lazily creates one shared controller over the platform's "tabbedpaneppgd" pane and attaches an
 * ActionTabChange listener to it. It switches the pane between a two-tab layout and a one-tab
 * layout by removing and re-adding the component first found at index 0. Selections made here pass
 * through that listener, which saves and restores the shown panels.
 */
package serpro.sped.lrtt.controle.fronteira.tabbedpane;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTabbedPane;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

public class ControleTabbedPane {

	private static ControleTabbedPane unicaInstancia;
	private JTabbedPane tabbedPane;
	private ActionTabChange tabChange;
	private Component componentAbaRelatorios;


	public static synchronized ControleTabbedPane obterUnicaInstancia() {
		if (unicaInstancia == null) {
			unicaInstancia = new ControleTabbedPane();
			unicaInstancia.tabbedPane =  (JTabbedPane) PlataformaPPGD.getPlataforma().getComponent("tabbedpaneppgd");
			unicaInstancia.tabChange = new ActionTabChange();
			unicaInstancia.tabbedPane.addChangeListener(unicaInstancia.tabChange);
			unicaInstancia.componentAbaRelatorios = unicaInstancia.tabbedPane.getComponent(0);
		}
		return unicaInstancia;
	}
	
	public JTabbedPane getTabbedPaneEscrituracao() {
		// From the one-tab layout the count is 1, so the saved component returns at index 0 and
		// the remaining tab moves to index 1.
		if (tabbedPane.getTabCount() < 2) {
			tabbedPane.add(componentAbaRelatorios, 0);
		}
		tabbedPane.setTitleAt(0, "Escrituração");
		tabbedPane.setTitleAt(1, "Relatórios");
		return tabbedPane;
	}

	public JTabbedPane getTabbedPaneContribuinte() {
		if (tabbedPane.getTabCount() > 1) {
			tabbedPane.remove(0);
		}
		tabbedPane.setTitleAt(0, "Contribuinte");
		return tabbedPane;
	}
	
	public void exibirTabbedPane() {
		tabbedPane.setVisible(true);
	}

	public void fecharTabbedPane() {
		tabbedPane.setVisible(false);
	}
	
	public void resetarTabs() {
		// If the index changes, the listener first stores the current panel; resetarPaineis then
		// discards every saved panel and hides the glass pane.
		tabbedPane.setSelectedIndex(0);
		tabChange.resetarPaineis();
	}
	
	public void selecionarTabbedPaneContribuinte() {
		tabbedPane.setSelectedIndex(0);
	}
	
	public void selecionarTabbedPaneEscrituracao() {
		tabbedPane.setSelectedIndex(0);
	}
	
	public void selecionarTabbedPaneRelatorios() {
		tabbedPane.setSelectedIndex(1);
	}
	
	public void clearPanel() {
		
		Container areaPaineis = (Container) PlataformaPPGD.getPlataforma().getAreaPaineis();
		areaPaineis.removeAll();
		areaPaineis.validate();
		areaPaineis.repaint();
		tabChange.repaintAllPanel();

	}
}
