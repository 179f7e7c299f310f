package serpro.sped.lrtt.fronteira.mensagem;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Esta classe é um singleton, usada para permitir acesso a informações utilizadas
 * durante a execução do aplicativo, tais como:
 * janela principal.
 *
 */
public class ExibirMensagem {

    /**
     * Fixed title for success dialogs; warning, confirmation and error dialogs use their own fixed
     * titles instead.
     */
    private static final String SPED_LRTT_PGE = "Sped FCONT PVA";
    private static ExibirMensagem unicaInstancia;
    private Component aJanelaPrincipal;

    /**
     * Obtém a única instância da classe.
     * @return única instância da classe.
     */
    public static ExibirMensagem obterUnicaInstancia() {

        // The instance is created on the first call and reused afterwards, so the main window set
        // on it is shared by every caller.
        if (unicaInstancia == null) {
            ExibirMensagem.unicaInstancia = new ExibirMensagem();
        }

        return ExibirMensagem.unicaInstancia;
    }

    /**
     * Altera a janela principal da aplicação
     * @param janelaPrincipal janela principal
     */
    public void atribuirJanelaPrincipal(Component janelaPrincipal) {
        // Until this is called the field is null, and JOptionPane then positions the dialogs on
        // its default frame instead of over the main window.
        this.aJanelaPrincipal = janelaPrincipal;
    }

    /**
     * @param mensagem Mensagem
     * @param titulo Título da mensagem
     * @param tipoMensagem Tipo da mensagem
     */
    public void exibirMensagem(final String mensagem, final String titulo, final int tipoMensagem) {

        JOptionPane.showMessageDialog(this.aJanelaPrincipal, mensagem, titulo, tipoMensagem);

    }

    /**
     * 
     * @param janelaPai Janela que vai aparecer por cima
     * @param mensagem Mensagem
     * @param titulo Título da mensagem
     * @param tipoMensagem Tipo da mensagem
     */
    public void exibirMensagem(final JDialog janelaPai, final String mensagem, final String titulo, final int tipoMensagem) {

        // Lets a dialog that is already open own the message, so the message appears above that
        // dialog rather than above the main window.
        JOptionPane.showMessageDialog(janelaPai, mensagem, titulo, tipoMensagem);

    }

    /**
     * @param mensagem Mensagem
     */
    public void exibirMensagemSucesso(final String mensagem) {

        this.exibirMensagem(mensagem, SPED_LRTT_PGE, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * @param mensagem Mensagem
     */
    public void exibirMensagemAviso(final String mensagem) {

        this.exibirMensagem(mensagem, "Aviso", JOptionPane.WARNING_MESSAGE);

    }

    /**
     * 
     * @param janelaPai Janela que vai aparecer por cima
     * @param mensagem Mensagem
     */
    public void exibirMensagemAviso(final JDialog janelaPai, final String mensagem) {

        this.exibirMensagem(janelaPai, mensagem, "Aviso", JOptionPane.WARNING_MESSAGE);

    }
    
    /**
     * @param mensagem Mensagem
     * @return código da confirmação  0 - Sim, 1 - Não
     */
    public int solicitarConfirmacao(final String mensagem) {

        // Uses the main window as parent; it may still be null if no main window has been set.
        return solicitarConfirmacao(this.aJanelaPrincipal, mensagem);
    }
    
    /**
     * @param janelaPai Component
     * @param mensagem String
     * @return código da confirmação  0 - Sim, 1 - Não
     */
    public int solicitarConfirmacao(final Component janelaPai, final String mensagem) {

        // Returns JOptionPane.YES_OPTION (0) or NO_OPTION (1), or CLOSED_OPTION (-1) when the
        // dialog is closed without choosing, so callers must not treat every non-zero value as No.
        return JOptionPane.showOptionDialog(janelaPai, mensagem, "Aviso", JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE, null, null, JOptionPane.YES_OPTION);

    }

    /**
     * @param opcoes texto dos botões das opções de escolha.
     * @param mensagem mensagem de confirmação.
     * @return int código da confirmação de acordo com a opção selecionada.
     */
    public int solicitarConfirmacao(final String mensagem, String[] opcoes) {

    	// With custom button texts the result is the index of the chosen text in opcoes, e.g. 1
    	// for the second text, or -1 if the dialog is closed; YES_OPTION (0) makes the first text
    	// the default button.
    	return JOptionPane.showOptionDialog(this.aJanelaPrincipal, mensagem, "Aviso", 
    			JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE, null, opcoes, JOptionPane.YES_OPTION);
    }

    /**
     * @param mensagem Mensagem
     */
    public void exibirMensagemErro(final String mensagem) {

        this.exibirMensagem(mensagem, "Erro", JOptionPane.ERROR_MESSAGE);

    }
	
	/**
	 * Shows a message with a check box and returns whether the box was ticked when the dialog
	 * closed; it returns false if no check box is found in the panel.
	 */
	public boolean exibirMensagemComCheckBox(final String mensagem, final String mensagemCheckBox) {

		JPanel pnl = criarPainelComCheckBox(mensagem, mensagemCheckBox);
    
		// The dialog is modal, so this call only returns after the user closes it, and the check
		// box state read below is final.
		JOptionPane.showMessageDialog(this.aJanelaPrincipal, pnl, "Aviso", JOptionPane.PLAIN_MESSAGE);

		// The check box is found by type among the panel's children, so the panel must keep
		// exactly one JCheckBox for this lookup to be unambiguous.
		Component[] componentes = pnl.getComponents();
		for (Component c : componentes) {
			if (c instanceof JCheckBox) {
				return ((JCheckBox) c).isSelected();
			}
		}
		return false;
	}

	/**
	 * Método que é utilizado pra exibir os botões "SIM" e "NÃO" junto a um check box
	 * @param mensagem
	 * @param mensagemCheckBox
	 * @return SelecaoOptionPane - contendo a opção selecionada pelo usuário 
	 */
	public SelecaoOptionPane solicitarConfirmacaoComCheckBox(final String mensagem, final String mensagemCheckBox) {

		// The check box is not returned by the helper, so its state is read back from the panel
		// after the dialog closes.
		JPanel pnl = criarPainelComCheckBox(mensagem, mensagemCheckBox);

		boolean checkBoxSelecionado = false;

		// opcao is 0 for Yes, 1 for No, or -1 when the dialog is closed without a choice; it is
		// stored unchanged in the result.
		int opcao = JOptionPane.showOptionDialog(this.aJanelaPrincipal, pnl, "Aviso", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, JOptionPane.YES_OPTION);

		Component[] componentes = pnl.getComponents();
		for (Component c : componentes) {
			if (c instanceof JCheckBox) {
				checkBoxSelecionado = ((JCheckBox) c).isSelected();
				break;
			}
		}

		// SelecaoOptionPane is an inner class, so it can only be created through an instance of
		// ExibirMensagem.
		SelecaoOptionPane selecaoUsuario = new SelecaoOptionPane();
		selecaoUsuario.setOpcaoSimNao(opcao);
		selecaoUsuario.setCheckBoxMarcado(checkBoxSelecionado);
	
		return selecaoUsuario;
	}

	/**
	 * Builds a one-column grid with the message on row 0 and the check box on row 1, both
	 * stretched to the panel width.
	 */
	private JPanel criarPainelComCheckBox(final String mensagem, final String mensagemCheckBox) {

		JPanel pnl = new JPanel();

		pnl.setLayout(new GridBagLayout());

		// posição do label
		GridBagConstraints constraintLbl = new GridBagConstraints();
		constraintLbl.gridx = 0; // coluna 0        
		constraintLbl.gridy = 0; // linha 0        
		constraintLbl.weightx = 1.0;       
		constraintLbl.fill = GridBagConstraints.HORIZONTAL;        
		constraintLbl.insets = new Insets(5, 5, 5, 5); // margem de 5 em todos os lados

		// posição do checkbox
		GridBagConstraints constraintChkBox = new GridBagConstraints();
		constraintChkBox.gridx = 0; // coluna 0
		constraintChkBox.gridy = 1; // linha 1
		constraintChkBox.weightx = 1.0;
		constraintChkBox.fill = GridBagConstraints.HORIZONTAL;
		// Leaves 10 pixels above the check box to separate it from the message, and no margin
		// below it.
		constraintChkBox.insets = new Insets(10, 5, 0, 5); // top 10

		JLabel lbl = new JLabel(mensagem);
		JCheckBox chk = new JCheckBox(mensagemCheckBox);

		pnl.add(lbl, constraintLbl);
		pnl.add(chk, constraintChkBox);

		return pnl;
	}

	/**
	 * Classe de fachada que encapsula todas as seleções possíveis.
	 */
	public class SelecaoOptionPane {

		// Opção selecionada pelo usuário entre Sim e Não
		private int opcaoSimNao;

		// indica se a opção do check box está marcada
		private boolean checkBoxMarcado;

		public int getOpcaoSimNao() {
			return opcaoSimNao;
		}

		public void setOpcaoSimNao(int opcaoSimNao) {
			this.opcaoSimNao = opcaoSimNao;
		}

		public boolean isCheckBoxMarcado() {
			return checkBoxMarcado;
		}

		public void setCheckBoxMarcado(boolean checkBoxMarcado) {
			this.checkBoxMarcado = checkBoxMarcado;
		}
	}
}
