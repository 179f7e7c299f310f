package serpro.sped.lrtt.fronteira.comum.paineis;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 *<p>Classe para controle do painel da FrontEira para o SPED.</p>
 *
 */
public class PainelSPED extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Amarzena as referências para os componentes que formarão
	 * o cabeçaho da janela/dialog
	 */
	private PainelAjuda pnlAjuda = null;
	private GridBagConstraints constraintsPnlAjuda;

	/**
	 * Construtor padrão. Inicializa as variáveis de instância
	 */
	public PainelSPED() {
		this.initialize();
	}

	public PainelSPED(String titulo, String descricao){
		this.initialize();
		// Needs initialize to have created pnlAjuda first; setTitulo throws on a null titulo.
		this.getPnlAjuda().setTitulosFronteira(titulo, descricao);
	}

	/**
	 * Inicializa os componentes Gráficos:
	 * 		Define o tamanho, o layout e adiciona o componente PainelAjuda
	 * */
	private void initialize() {
		constraintsPnlAjuda = new GridBagConstraints();
	    constraintsPnlAjuda.gridx = 0;
	    constraintsPnlAjuda.weightx = 1.0;
	    constraintsPnlAjuda.fill = GridBagConstraints.HORIZONTAL;
	    constraintsPnlAjuda.insets = new Insets(10, 10, 5, 10);
	    // A gridwidth of 10 lets the help panel span the columns that subclasses use in the rows
	    // below.
	    constraintsPnlAjuda.gridwidth = 10;
	    constraintsPnlAjuda.gridy = 0;

		this.setSize(700, 400);
		this.setLayout(new GridBagLayout());
		this.add(this.getPnlAjuda(), constraintsPnlAjuda);
	}

	/**
	 * Cria o painel de Ajuda
	 *
	 * @return javax.swing.JPanel
	 */
	public PainelAjuda getPnlAjuda() {
		if (pnlAjuda == null) {
			pnlAjuda = new PainelAjuda();
			// Preferred size of 537x72; this replaces the 556x65 that PainelAjuda sets on itself.
			pnlAjuda.setPreferredSize(new java.awt.Dimension(537,72));
		}
		return pnlAjuda;
	}

	/**
	 * GridBagLayout copies the constraints when add is called, so changing insets only takes
	 * effect after a remove and re-add; call this after initialize, when pnlAjuda is not null.
	 */
	public void setInsetPnlAjuda(Insets insets){
		constraintsPnlAjuda.insets = insets;
		this.remove(pnlAjuda);
		this.add(pnlAjuda, constraintsPnlAjuda);
	}

}
