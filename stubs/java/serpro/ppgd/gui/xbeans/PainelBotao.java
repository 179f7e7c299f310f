// Stand-in for the host platform's holder of an edit's error button: only the members this program calls.
package serpro.ppgd.gui.xbeans;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * Guarda o botão de erro de um edit num espaço de tamanho fixo, para que o edit não mude de
 * largura quando o botão aparece ou some.
 */
public class PainelBotao extends JPanel {

	private static final long serialVersionUID = 1L;

	public PainelBotao(JButtonMensagem botao) {
		super(new FlowLayout(FlowLayout.CENTER, 2, 0));
		add(botao);
		setPreferredSize(new java.awt.Dimension(20, botao.getPreferredSize().height));
	}
}
