package serpro.sped.lrtt.fronteira.comum;

import br.gov.serpro.vepxml.edicao.util.EdicaoUtil;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import serpro.ppgd.gui.PainelDicas;
import serpro.ppgd.infraestrutura.PlataformaPPGD;

/**
 * Fornece métodos para ser utilizados por componentes Swing.
 * */
public class UtilSwing {
	
	/**
	 * Retorna um TableCellRenderer que alinha o texto para a
	 * direita.
	 * */
	public static TextoAlinhadoDireitaRenderer getTextoAlinhadoDireitaRenderer(){
		// The renderer is a non-static inner class, so a throwaway UtilSwing instance is needed to
		// create each one.
		return new UtilSwing().new TextoAlinhadoDireitaRenderer();
	}
	
	/**
	 * TableCellRenderer que alinha o texto para a direita.
	 * */
	private class TextoAlinhadoDireitaRenderer extends DefaultTableCellRenderer {
	    
	    // Cria uma JLabel com texto alinhado a direita
	    public Component getTableCellRendererComponent(JTable table, Object value,
	            boolean isSelected, boolean hasFocus, int row, int column) {
	        
	        JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	        
	        // Only alignment is changed; colours, selection and focus styling come from
	        // DefaultTableCellRenderer.
	        lbl.setHorizontalAlignment(JLabel.RIGHT);
	        
	        return lbl;
	    }
	}
	/**
	 * The JanelaPopUp constructor displays the window itself, so no reference is kept here.
	 */
	public static void exibirJanelaSemBorda(List<? extends Component> componentesExibir, Component componentPai, String titulo) {

		new JanelaPopUp(componentesExibir, componentPai, titulo);
		
	}
	public static void ocultarJanelaErro() {
		// Searches the main window for a PainelDicas; when none is found nothing is hidden.
		PainelDicas pd = (PainelDicas) EdicaoUtil.getComponentByClass(PlataformaPPGD.getPlataforma().getJanelaPrincipal(), PainelDicas.class);
		
		if(pd != null){
			pd.setVisible(false);
		}
	}
}
