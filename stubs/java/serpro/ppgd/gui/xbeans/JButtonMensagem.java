// Stand-in for the host platform's error button of an edit: only the members this program calls.
package serpro.ppgd.gui.xbeans;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * Botão vermelho ao lado de um edit, visível só enquanto o edit tem uma recusa de validação; o
 * clique mostra a mensagem da recusa.
 */
public class JButtonMensagem extends JButton {

	private static final long serialVersionUID = 1L;
	private String mensagem;

	public JButtonMensagem() {
		setBackground(Color.RED);
		setPreferredSize(new Dimension(16, 16));
		setFocusable(false);
		setVisible(false);
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JOptionPane.showMessageDialog(JButtonMensagem.this, mensagem, "Erro",
						JOptionPane.ERROR_MESSAGE);
			}
		});
	}

	public String getMensagem() {
		return mensagem;
	}

	/**
	 * null esconde o botão.
	 */
	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
		setToolTipText(mensagem);
		setVisible(mensagem != null);
	}
}
