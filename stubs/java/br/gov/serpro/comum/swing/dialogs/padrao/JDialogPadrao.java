// Stand-in for the shared library's standard dialog: only the members this program calls.
package br.gov.serpro.comum.swing.dialogs.padrao;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog with a description on top, a central panel the subclass fills (GridBagLayout) and a
 * footer with Ok and Cancelar buttons whose actions the subclass registers.
 */
public class JDialogPadrao extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JLabel lblDescricao = new JLabel();
    private final JPanel pnlCentral = new JPanel(new GridBagLayout());
    private final PainelRodape pnlRodape = new PainelRodape();

    public JDialogPadrao(Frame janelaPai, boolean modal) {
        super(janelaPai, modal);
        lblDescricao.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(lblDescricao, BorderLayout.NORTH);
        getContentPane().add(pnlCentral, BorderLayout.CENTER);
        getContentPane().add(pnlRodape, BorderLayout.SOUTH);
    }

    /**
     * Sets the window title and the description shown above the central panel.
     */
    public void setTextos(String titulo, String descricao) {
        setTitle(titulo);
        lblDescricao.setText(descricao);
    }

    public JPanel getPnlCentral() {
        return pnlCentral;
    }

    public PainelRodape getPnlRodape() {
        return pnlRodape;
    }

    /**
     * Footer with the Ok and Cancelar buttons, laid out with GridBagLayout.
     */
    public static class PainelRodape extends JPanel {

        private static final long serialVersionUID = 1L;

        private final JButton btnOk = new JButton("Ok");
        private final JButton btnCancelar = new JButton("Cancelar");

        PainelRodape() {
            super(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.insets = new Insets(10, 10, 10, 10);
            gbc.gridx = 0;
            add(btnOk, gbc);
            gbc.gridx = 1;
            add(btnCancelar, gbc);
        }

        public JButton getBtnOk() {
            return btnOk;
        }

        public JButton getBtnCancelar() {
            return btnCancelar;
        }

        public void registrarAcaoBotaoOk(ActionListener acao) {
            btnOk.addActionListener(acao);
        }

        public void registrarAcaoBotaoCancelar(ActionListener acao) {
            btnCancelar.addActionListener(acao);
        }
    }
}
