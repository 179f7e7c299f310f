package serpro.sped.lrtt.fronteira.comum.paineis;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * <p>Renderiza os botões Imprimir e Fechar que poderão ser usados como rodapé de qualquer janela.
 *
 */

public class PainelRodape
	extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Instancia o botão imprimir para ser colocado no rodapé do frame/dialog corrente
	 * */
	private JButton btnImprimir = null;
	/**
	 * Instancia o botão encerrar para ser colocado no rodapé do frame/dialog corrente
	 * */
	private JButton btnFechar = null;

	public PainelRodape() {
		this.initialize();
	}

	/**
	 * Inicializa os componentes visuais:
	 * 		Inicializa o layout e adiciona os botões
	 * */
	private void initialize() {
		GridBagConstraints constraintsBtnFechar = new GridBagConstraints();
		constraintsBtnFechar.gridx = 3;
		constraintsBtnFechar.insets = new Insets(10, 10, 10, 20);
		constraintsBtnFechar.gridy = 0;
		GridBagConstraints constraintsBtnImprimir = new GridBagConstraints();
		constraintsBtnImprimir.gridx = 1;
		constraintsBtnImprimir.insets = new Insets(10, 10, 10, 10);
		constraintsBtnImprimir.gridy = 0;
		this.setLayout(new GridBagLayout());
		// setSize has no effect once the panel is placed in a parent that uses a layout manager.
		this.setSize(467,49);
		this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		this.add(this.getBtnImprimir(), constraintsBtnImprimir);
		this.add(this.getBtnFechar(),constraintsBtnFechar);

	}

	/**
	 * Cria o botão Imprimir
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getBtnImprimir() {
		if (btnImprimir == null) {
			btnImprimir = new JButton();
			btnImprimir.setText("Imprimir");
		}
		return btnImprimir;
	}

	/**
	 * Cria o botão Fechar
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getBtnFechar() {
		if (btnFechar == null) {
			btnFechar = new JButton();
			btnFechar.setText("Fechar");
		}
		return btnFechar;
	}

	/**
	 * Desabilita/habilita o botão imprimir
	 * */
	public void btnImprimirSetEnabled(boolean b){
		this.getBtnImprimir().setEnabled(b);
	}

	/**
	 * Modifica o texto do botão Imprimir
	 * */
	public void setBtnImprimirText(String nome){
		this.getBtnImprimir().setText(nome);
	}

	/**
	 * Desabilita o botão fechar
	 * */
	public void desabilitarBtnFechar(){
		// btnFechar is created in the constructor, so it is never null here; the button is hidden,
		// not disabled.
		btnFechar.setVisible(false);
	}

	/**
	 * Desabilita o botão imprimir
	 * */
	public void desabilitarBtnImprimir(){
		// Hidden with setVisible(false), not disabled; btnImprimirSetEnabled handles enabling.
		btnImprimir.setVisible(false);
	}
	/**
	 * Substitui os listeners de ação e teclado default do Imprimir pelos recebidos como parâmetro
	 * */
	public void setBtnImprimirListener(ActionListener acao, KeyAdapter acaoTeclado){
		// Verifica se já existe alguma ação para o componente
		ActionListener[] listaListener = btnImprimir.getActionListeners();
		// The loop starts at 1, so the listener at index 0 is kept; only the ones after it are
		// removed.
		for (int i = 1; i < listaListener.length; i++)
			btnImprimir.removeActionListener(listaListener[i]);

		btnImprimir.addActionListener(acao);
		// Key listeners are only added, never removed, so each call stacks one more handler.
		btnImprimir.addKeyListener(acaoTeclado);
	}

	/**
	 * Substitui os listeners de ação e teclado default do Fechar pelos recebidos como parâmetro
	 * */
	public void setBtnFecharListener(ActionListener acao, KeyAdapter acaoTeclado){
		// Verifica se já existe alguma ação para o componente
		ActionListener[] listaListener = btnFechar.getActionListeners();
		// Same rule as in Imprimir: index 0 is kept and only the later listeners are removed.
		for (int i = 1; i < listaListener.length; i++)
			btnFechar.removeActionListener(listaListener[i]);

		btnFechar.addActionListener(acao);
		btnFechar.addKeyListener(acaoTeclado);
	}

	/**
	 * Modifica o texto do botão Fechar
	 * */
	public void setBtnFecharText(String nome){
		this.getBtnFechar().setText(nome);
	}

}
