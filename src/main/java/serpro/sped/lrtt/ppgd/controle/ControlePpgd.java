/*
 * Keeps one lazily created shared controller that empties the platform's panel area and redraws it
 * at once.
 */
package serpro.sped.lrtt.ppgd.controle;

import javax.swing.JPanel;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

public class ControlePpgd {
	
	private static ControlePpgd unicaInstancia;
	
	/**
	 * Being synchronized, concurrent first calls still create only one instance.
	 */
	public static synchronized ControlePpgd obterUnicaInstancia() {
		if (unicaInstancia == null) {
			unicaInstancia = new ControlePpgd();
		}
		return unicaInstancia;
	}
	
	public void limparAreaPaineis() {
		((JPanel) PlataformaPPGD.getPlataforma().getAreaPaineis()).removeAll();
		// Redraws straight away with the area's own graphics, so the removed panels vanish without
		// waiting for a repaint.
		PlataformaPPGD.getPlataforma().getAreaPaineis().
								update(PlataformaPPGD.getPlataforma().getAreaPaineis().getGraphics());
	}

}
