package serpro.sped.lrtt.fronteira.comum.dialogs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import serpro.sped.lrtt.fronteira.comum.JDialogSPED;
import serpro.sped.lrtt.fronteira.comum.tabela.TabelaAbstrata;

/**
 * <p>Esta classe implementa uma janela simples contendo uma tabela para a exibição dos conteúdos
 * e dois botões: botão OK e botão Cancelar. A seleção dos conteúdos é naturalmente possível por meio da seleção
 * de linhas da tabela. Para adicionar funcionalidades a estes botões ou para adicionar ações à tabela
 * as classes filhas podem sobrecarregar os métodos herdados.
 *
 */
public abstract class DialogTabela extends JDialogSPED {

	private JPanel jContentPane = null;
	private JPanel pnlPrincipal = null;
	private JScrollPane scrpaneTabela = null;
	private JTable tabela = null;
	private JButton btnOk = null;
	private JButton btnCancelar = null;

	/**
	 * Tabela cuja ação aciona o mesmo tratamento do botão Ok.
	 */
	protected class Tabela extends TabelaAbstrata {

		/**
		 * The action of TabelaAbstrata is sent to btnOkClick, so the table action behaves exactly
		 * like pressing OK.
		 */
		@Override
		public void acao() {
			DialogTabela.this.btnOkClick();
		}
	}

	/**
	 * initialize calls getJContentPane, and so builds the table and buttons, while the superclass
	 * constructor runs, before subclass fields are initialized; overrides must not use subclass
	 * state.
	 */
	public DialogTabela(String titulo, String ajuda){
		initialize(titulo, ajuda);
	}

	/**
	 * This method initializes this
	 *
	 * @return void
	 */
	private void initialize(String titulo, String ajuda) {
		// Fixed size of 897x410 that the user cannot resize; the layout below is built for this
		// size.
		this.setSize(897, 410);
		this.setResizable(false);
		this.getJContentPane(titulo, ajuda);
		// Must run after setSize, because the centering uses the current size of the dialog.
		this.setLocationRelativeTo(this.getParent());
		this.setTitle(titulo);
	}

	/**
	 * This method initializes jContentPane
	 *
	 * @return javax.swing.JPanel
	 */
	protected JPanel getJContentPane(String titulo, String ajuda) {
		if (jContentPane == null) {
			GridBagConstraints constraintsPnlPrincipal = new GridBagConstraints();
			constraintsPnlPrincipal.insets = new Insets(5, 10, 10, 10);
			// The main panel sits on row 1 of the content pane's GridBagLayout, which JDialogSPED
			// sets up; row 0 is presumably left for the help panel.
			constraintsPnlPrincipal.gridy = 1;
			constraintsPnlPrincipal.fill = GridBagConstraints.BOTH;
			constraintsPnlPrincipal.weightx = 1.0;
			constraintsPnlPrincipal.weighty = 1.0;
			constraintsPnlPrincipal.gridx = 0;
			jContentPane = (JPanel) this.getContentPane();
			jContentPane.add(this.getPnlPrincipal(), constraintsPnlPrincipal);
			// The help texts are filled in only on the first build of the content pane.
			ajustarPnlAjuda(titulo, ajuda);
		}
		return jContentPane;
	}

	/**
	 * This method initializes pnlPrincipal
	 *
	 * @return javax.swing.JPanel
	 */
	protected JPanel getPnlPrincipal() {
		if (pnlPrincipal == null) {
			GridBagConstraints constraintsBtnCancelar = new GridBagConstraints();
			constraintsBtnCancelar.insets = new Insets(15, 15, 15, 15);
			// Both buttons share row 10 below the table on row 5; with equal weightx, OK is
			// anchored EAST in column 0 and Cancel WEST in column 1, so they meet in the middle.
			constraintsBtnCancelar.gridy = 10;
			constraintsBtnCancelar.weightx = 1.0;
			constraintsBtnCancelar.gridx = 1;
			constraintsBtnCancelar.anchor = GridBagConstraints.WEST;
			GridBagConstraints constraintsBtnOk = new GridBagConstraints();
			constraintsBtnOk.insets = new Insets(15, 15, 15, 15);
			constraintsBtnOk.gridy = 10;
			constraintsBtnOk.weightx = 1.0;
			constraintsBtnOk.gridx = 0;
			constraintsBtnOk.anchor = GridBagConstraints.EAST;
			GridBagConstraints constraintsTabela = new GridBagConstraints();
			constraintsTabela.fill = GridBagConstraints.BOTH;
			// A gridwidth of 5 makes the table span both button columns.
			constraintsTabela.gridwidth = 5;
			constraintsTabela.gridx = 0;
			constraintsTabela.gridy = 5;
			constraintsTabela.weightx = 1.0;
			constraintsTabela.weighty = 1.0;
			constraintsTabela.insets = new Insets(10, 10, 10, 10);
			pnlPrincipal = new JPanel();
			pnlPrincipal.setLayout(new GridBagLayout());
			pnlPrincipal.setBorder(BorderFactory
					.createEtchedBorder(EtchedBorder.LOWERED));
			pnlPrincipal.add(this.getScrpaneTabelaListaEscrituracoesContabeis(),
					constraintsTabela);
			pnlPrincipal.add(this.getBtnOk(), constraintsBtnOk);
			pnlPrincipal.add(this.getBtnCancelar(), constraintsBtnCancelar);
		}
		return pnlPrincipal;
	}

	/**
	 * This method initializes scrpaneTabelaListaEscrituracoesContabeis
	 *
	 * @return javax.swing.JScrollPane
	 */
	protected JScrollPane getScrpaneTabelaListaEscrituracoesContabeis() {
		if (scrpaneTabela == null) {
			scrpaneTabela = new JScrollPane();
			scrpaneTabela.setBorder(BorderFactory
					.createBevelBorder(BevelBorder.LOWERED));
			scrpaneTabela.setViewportView(this.getTabela());
		}
		return scrpaneTabela;
	}

	/**
	 * This method initializes tabela
	 *
	 * @return javax.swing.JTable
	 */
	protected JTable getTabela() {
		if (tabela == null) {
			tabela = new Tabela();
			// The columns can't be reordered, so the view column indexes match the model, for
			// example column 0 used by the tooltip.
			tabela.getTableHeader().setReorderingAllowed(false);
			tabela.getTableHeader().setResizingAllowed(false);
			// Single selection is the default; DialogSelecionar.setModoSelecao can change it.
			tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			// Tab and Shift+Tab move focus out of the table instead of moving between cells, as
			// JTable does by default.
			tabela.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
					KeyboardFocusManager.getCurrentKeyboardFocusManager().
					getDefaultFocusTraversalKeys(KeyboardFocusManager.
							FORWARD_TRAVERSAL_KEYS));
			tabela.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
					KeyboardFocusManager.getCurrentKeyboardFocusManager().
					getDefaultFocusTraversalKeys(KeyboardFocusManager.
							BACKWARD_TRAVERSAL_KEYS));
		}
		return tabela;
	}

	/**
	 * Para ajustar os textos da ajuda
	 * */
	protected void ajustarPnlAjuda(String titulo, String ajuda){
		this.getPnlAjuda().setTitulosFronteira(titulo, ajuda);
	}

	/**
	 * This method initializes btnOk
	 *
	 * @return javax.swing.JButton
	 */
	protected JButton getBtnOk() {
		if (btnOk == null) {
			btnOk = new JButton();
			btnOk.setText("Ok");
			btnOk.setMinimumSize(new Dimension(90, 23));
			btnOk.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					btnOkClick();
				}
			});
			btnOk.addKeyListener(new java.awt.event.KeyAdapter() {
				public void keyPressed(java.awt.event.KeyEvent arg0) {
					// The listener compares the key character with VK_ENTER, so Enter on the
					// focused button fires the action once more, in addition to the
					// ActionListener.
					if (arg0.getKeyChar() == KeyEvent.VK_ENTER)
						btnOkClick();
				}
			});
		}
		return btnOk;
	}

	/**
	 * This method initializes btnCancelar
	 *
	 * @return javax.swing.JButton
	 */
	protected JButton getBtnCancelar() {
		if (btnCancelar == null) {
			btnCancelar = new JButton();
			btnCancelar.setText("Cancelar");
			btnCancelar.setMinimumSize(new Dimension(90, 23));
			btnCancelar.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					btnCancelarClick();
				}
			});
			btnCancelar.addKeyListener(new java.awt.event.KeyAdapter() {
				@Override
				public void keyPressed(java.awt.event.KeyEvent arg0) {
					// Same Enter handling as on the OK button.
					if (arg0.getKeyChar() == KeyEvent.VK_ENTER)
						btnCancelarClick();
				}
			});
		}
		return btnCancelar;
	}

	/**
	 * Método abstrato para lançamento de ações ao ser acionado o botão OK
	 */
    protected abstract void btnOkClick();

    /**
     * Método abstrato para lançamento de ações ao ser acionado o botão Cancelar;
     */
    protected abstract void btnCancelarClick();

	}
