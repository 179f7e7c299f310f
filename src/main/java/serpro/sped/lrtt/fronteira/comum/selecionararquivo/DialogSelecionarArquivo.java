/*
 * Builds a file-import dialog whose subclasses decide what "Importar" does. A text field shows the
 * chosen path, a "Localizar..." button opens a file chooser, and the two bottom buttons either run
 * the subclass's btnOkClick or clear the choice and hide the dialog. Widgets are created lazily by
 * getter methods. The constructor builds all of them through getJContentPane, which calls
 * getPnlPrincipal and the button getters, so the fields are non-null once construction ends. The
 * chosen path is kept in arquivoSelecionado, which callers read after the dialog closes.
 */
package serpro.sped.lrtt.fronteira.comum.selecionararquivo;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import serpro.sped.lrtt.fronteira.comum.JDialogSPED;

public abstract class DialogSelecionarArquivo extends JDialogSPED {

	private JPanel jContentPane = null;
	private JPanel pnlPrincipal = null;
	private JLabel lblArquivo = null;
	private JTextField txtArquivo = null;
	private JButton btnLocalizarArquivo = null;

	private JButton btnOk = null;
	private JButton btnCancelar = null;
	/**
	 * Path of the last file approved in the chooser or passed to the setter. It is null before any
	 * choice and again after Cancelar. This class never copies text typed into txtArquivo into
	 * this field.
	 */
	private String arquivoSelecionado = null;

	public DialogSelecionarArquivo(String titulo, String ajuda) {
		super();
		initialize(titulo, ajuda);
	}

	/**
	 * Runs from the constructor, so subclasses get a fully built dialog. The help panel is filled
	 * with the same title and help text given to the constructor.
	 */
	private void initialize(String titulo, String ajuda) {
		this.setSize(446, 220);
		this.setPreferredSize(new Dimension(1003, 200));
		this.getJContentPane();
		this.setTitle(titulo);
		ajustarPnlAjuda(titulo, ajuda);
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints constraintsBtnCancelar = new GridBagConstraints();
			constraintsBtnCancelar.insets = new Insets(5, 10, 10, 10);
			constraintsBtnCancelar.gridy = 2;
			constraintsBtnCancelar.ipadx = 42;
			constraintsBtnCancelar.weightx = 1.0D;
			// Anchor 17 is GridBagConstraints.WEST, which pushes Cancelar to the left edge of
			// column 1. Anchor 13 (EAST) pushes Importar to the right edge of column 0, so the two
			// buttons meet near the middle.
			constraintsBtnCancelar.anchor = 17;
			constraintsBtnCancelar.gridx = 1;
			GridBagConstraints constraintsBtnImportar = new GridBagConstraints();
			constraintsBtnImportar.insets = new Insets(5, 10, 10, 10);
			constraintsBtnImportar.gridy = 2;
			constraintsBtnImportar.ipadx = 32;
			constraintsBtnImportar.weightx = 1.0D;
			constraintsBtnImportar.anchor = 13;
			constraintsBtnImportar.gridx = 0;
			GridBagConstraints constraintsPnlPrincipal = new GridBagConstraints();
			constraintsPnlPrincipal.insets = new Insets(5, 10, 5, 10);
			constraintsPnlPrincipal.gridx = 0;
			constraintsPnlPrincipal.gridy = 1;
			constraintsPnlPrincipal.ipadx = 0;
			constraintsPnlPrincipal.ipady = 0;
			// Fill 2 is HORIZONTAL: with gridwidth 2 the main panel stretches across both button
			// columns but keeps its own height.
			constraintsPnlPrincipal.fill = 2;
			constraintsPnlPrincipal.weightx = 1.0D;
			constraintsPnlPrincipal.weighty = 1.0D;
			constraintsPnlPrincipal.gridwidth = 2;
			// The content pane is reused rather than replaced, so whatever the superclass already
			// placed in it stays. The components added here use grid rows 1 and 2.
			jContentPane = (JPanel) this.getContentPane();
			jContentPane.setBorder(BorderFactory
					.createEtchedBorder(EtchedBorder.LOWERED));
			jContentPane.add(getPnlPrincipal(), constraintsPnlPrincipal);
			jContentPane.add(getBtnOk(), constraintsBtnImportar);
			jContentPane.add(getBtnCancelar(), constraintsBtnCancelar);
		}
		return jContentPane;
	}

	private JPanel getPnlPrincipal() {
		if (pnlPrincipal == null) {

			GridBagConstraints constraintsBtnLocalizar = new GridBagConstraints();
			constraintsBtnLocalizar.insets = new Insets(5, 5, 5, 10);
			constraintsBtnLocalizar.gridy = 0;
			constraintsBtnLocalizar.ipadx = 0;
			constraintsBtnLocalizar.ipady = 0;
			constraintsBtnLocalizar.gridx = 2;

			GridBagConstraints constraintsTxtArquivo = new GridBagConstraints();
			// With fill HORIZONTAL and weightx 1.0, the path field takes all the extra width
			// between the label in column 0 and the search button in column 2.
			constraintsTxtArquivo.fill = 2;
			constraintsTxtArquivo.gridwidth = 1;
			constraintsTxtArquivo.gridx = 1;
			constraintsTxtArquivo.gridy = 0;
			constraintsTxtArquivo.ipadx = 0;
			constraintsTxtArquivo.weightx = 1.0D;
			constraintsTxtArquivo.insets = new Insets(5, 5, 5, 5);

			GridBagConstraints constraintsLblArquivo = new GridBagConstraints();
			constraintsLblArquivo.insets = new Insets(5, 5, 5, 5);
			constraintsLblArquivo.gridy = 0;
			constraintsLblArquivo.ipadx = 0;
			constraintsLblArquivo.gridx = 0;

			lblArquivo = new JLabel();
			lblArquivo.setHorizontalTextPosition(SwingConstants.CENTER);
			lblArquivo.setHorizontalAlignment(SwingConstants.CENTER);
			lblArquivo.setFont(new Font("Dialog", Font.BOLD, 12));
			lblArquivo.setText("Arquivo:");

			pnlPrincipal = new JPanel();
			pnlPrincipal.setLayout(new GridBagLayout());
			pnlPrincipal.setPreferredSize(new Dimension(100, 50));
			pnlPrincipal.setBorder(BorderFactory
					.createEtchedBorder(EtchedBorder.LOWERED));
			pnlPrincipal
					.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			pnlPrincipal.setMinimumSize(new Dimension(100, 70));
			pnlPrincipal.add(lblArquivo, constraintsLblArquivo);
			pnlPrincipal.add(getTxtArquivo(), constraintsTxtArquivo);
			pnlPrincipal.add(getBtnLocalizarArquivo(), constraintsBtnLocalizar);
		}
		return pnlPrincipal;
	}

	/**
	 * Public so btnOkClick implementations can read the field directly. The null check only guards
	 * the first call; the constructor creates the field.
	 */
	public JTextField getTxtArquivo() {
		if (txtArquivo == null) {
			txtArquivo = new JTextField();
		}

		return txtArquivo;
	}

	private JButton getBtnLocalizarArquivo() {
		if (btnLocalizarArquivo == null) {
			btnLocalizarArquivo = new JButton();
			// getResource looks the icon up on the classpath relative to the root, because the
			// path starts with a slash.
			btnLocalizarArquivo.setIcon(new ImageIcon(getClass().getResource(
					"/icones/icones_sped/lupa.gif")));
			btnLocalizarArquivo.setText("Localizar...");
			btnLocalizarArquivo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					btnLocalizarArquivoClick();
				}
			});
		}
		return btnLocalizarArquivo;
	}

	public JButton getBtnOk() {
		if (btnOk == null) {
			btnOk = new JButton();
			btnOk.setPreferredSize(new Dimension(87, 23));
			btnOk.setText("Importar");
			btnOk.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					btnOkClick();
				}
			});
		}
		return btnOk;
	}

	public JButton getBtnCancelar() {
		if (btnCancelar == null) {
			btnCancelar = new JButton();
			btnCancelar.setText("Cancelar");
			btnCancelar.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					btnCancelarClick();
				}
			});
		}
		return btnCancelar;
	}

	/**
	 * Writes to txtArquivo through the field, not the getter. This relies on the constructor
	 * having already created the text field.
	 */
	private void btnLocalizarArquivoClick() {
		try {
			FileChooserSelecionarArquivo telaSelecionarArquivo = new FileChooserSelecionarArquivo(
					"Arquivo Fiscal");

			int btnClicado = telaSelecionarArquivo.showOpenDialog(this);
			// The path is updated only when the user approves a file. If the user cancels or
			// closes the chooser, the previous path and text stay as they were.
			if (telaSelecionarArquivo.getSelectedFile() != null
					&& btnClicado == FileChooserSelecionarArquivo.APPROVE_OPTION) {
				arquivoSelecionado = telaSelecionarArquivo.getSelectedFile()
						.getPath();
				txtArquivo.setText(arquivoSelecionado);
				// Moving the caret to 0 shows the start of a long path, such as the drive or root
				// folder, instead of its tail.
				txtArquivo.setCaretPosition(0);
			}
		} catch (HeadlessException e) {
			e.printStackTrace();
			this.setVisible(false);
		}
	}

	/**
	 * Runs when Importar is pressed. Subclasses decide how to read the chosen path, whether to
	 * hide the dialog and what to do when nothing was chosen.
	 */
	public abstract void btnOkClick();

	private void btnCancelarClick() {
		// Clearing the path first means a caller that reads getArquivoSelecionado after the dialog
		// closes gets null when the user cancelled.
		arquivoSelecionado = null;
		setVisible(false);
	}

	/**
	 * Public and called during construction. A later call replaces the help panel's title and
	 * text, and sets its minimum size again.
	 */
	public void ajustarPnlAjuda(String titulo, String ajuda) {
		this.getPnlAjuda().setMinimumSize(new Dimension(430, 72));
		getPnlAjuda().setTitulosFronteira(titulo, ajuda);
	}

	public String getArquivoSelecionado() {
		return arquivoSelecionado;
	}

	public void setArquivoSelecionado(String arquivoSelecionado) {
		this.arquivoSelecionado = arquivoSelecionado;
	}
}
