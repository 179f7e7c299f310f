/*
 * Writes HTML-formatted text into the JLabel registered under the name "StatusBar" in the
 * platform's Swing engine, looking it up again on every call. Two variants describe an open
 * escrituração: one shows entity name, formatted CNPJ and state, and the other also adds the
 * period. When either variant receives a null escrituração, it falls back to the default title.
 */
package serpro.sped.lrtt.controle.fronteira.statusbar;

import javax.swing.JLabel;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.sistema.util.formatador.Formatador;

public class ControleStatusBar {
	
	private static ControleStatusBar unicaInstancia;
	
	public static synchronized ControleStatusBar obterUnicaInstancia(){
		if (unicaInstancia == null){
			unicaInstancia = new ControleStatusBar();
		}
		return unicaInstancia;
	}
	
	public void setTextoStatusBar(String texto) {
		JLabel statusBar = (JLabel) PlataformaPPGD.getPlataforma().getSwingEngine().find("StatusBar");
		// Drops any child components placed on the label, then revalidates and repaints it before
		// setting the new text; the default-text method skips this step.
		statusBar.removeAll();
		statusBar.validate();
		statusBar.repaint();
		statusBar.setText(texto);
	}

	public void setTextoPadraoDaStatusBar(){
		JLabel statusBar = (JLabel) PlataformaPPGD.getPlataforma().getSwingEngine().find("StatusBar");
		statusBar.setText("<html><b>SPED FCONT - Controle Fiscal Contábil de Transição</b></html>");
	}
	
	public void setTextoStatusBarContribuinte(EscrituracaoLRTT escrituracao){
		if (escrituracao == null){
			setTextoPadraoDaStatusBar();
		}else{
			String Cnpj = "CNPJ";
			setTextoStatusBar("<html><b>" + "Escrituração Aberta: " + "</b>        " + escrituracao.getNomeContribuinte()
					+ "        " + "<b>" + Cnpj + " - "
					+ "</b>"  + " " + Formatador.getCPF_CNPJ(String.valueOf(escrituracao.getCnpj()))
					+ "        " + "<b>" + "Estado - "+ "</b> "
					+ escrituracao.getEstado().getDescricao());
		}
	}
	

	public void setTextoStatusBarEscrituracao(EscrituracaoLRTT escrituracao){
		if (escrituracao == null){
			setTextoPadraoDaStatusBar();
		}else{
			String Cnpj = "CNPJ";
			setTextoStatusBar("<html><b>" + "Escrituração Aberta - " + "</b>        " + "<b>"+ "Entidade - "+ "</b> "+ escrituracao.getNomeContribuinte()
					+ "        " + "<b>" + Cnpj + " - "
					+ "</b>"  + " " + Formatador.getCPF_CNPJ(escrituracao.getCnpj())+ "        " 
					+ " <b>Período da Escrituração - </b> " + Formatador.dateParaString(escrituracao.getDataInicial()) + " a "
					+ Formatador.dateParaString(escrituracao.getDataFinal())
					+ "        " + "<b>" + "Estado - "
					+ "</b> " +  escrituracao.getEstado().getDescricao());
		}
	}
}
