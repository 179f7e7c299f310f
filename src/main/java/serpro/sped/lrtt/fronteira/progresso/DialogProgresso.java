/*
 * Provides a fixed-size progress dialog with an action title, an icon, a progress bar and a cancel
 * button placed at absolute positions. Cancelling or closing the window only raises
 * canceladoOuFechado and hides the dialog; work running elsewhere learns of it only through
 * foiCanceladoOuFechado. naoMostrarBarraProgresso, naoMostrarBotaoCancelar and
 * removerDefaultCloseOperation shrink the window or turn off close handling for tasks that cannot
 * be stopped.
 */
package serpro.sped.lrtt.fronteira.progresso;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import serpro.sped.lrtt.controle.progresso.MostrarProgresso;

public class DialogProgresso extends JDialog implements MostrarProgresso{

	protected JPanel pnlBarraProgresso = null;
    private JLabel lblTituloAcao = null;
	private JButton btnCancelar = null;
	private JLabel lblImagem = null;

    private JProgressBar barraProgresso = null;
    protected boolean canceladoOuFechado = false;

	private WindowAdapter windowListenerFechar;


    public static final Color corProgresso = new Color(10,36,106);

    public DialogProgresso(Dialog janelaPai, String titulo) {
		super(janelaPai, titulo);
        initialize();
    }

    public DialogProgresso(JFrame janelaPai, String titulo){
    	super(janelaPai, titulo);
    	initialize();
    }

    public DialogProgresso(Window janelaPai, String titulo){
    	super(janelaPai, titulo);
    	initialize();
    }

    /**
     * This method initializes this
     *
     * @return void
     */
    private void initialize() {
        this.setSize(new Dimension(420, 196));
        // getPnlBarraProgresso creates the label, the button and the bar, so btnCancelar is
        // non-null when setFocusable runs below.
        this.setContentPane(getPnlBarraProgresso());

        windowListenerFechar = new WindowAdapter(){
            public void windowClosing(WindowEvent e){
            	janelaFechar();
            }
        };

        this.addWindowListener(windowListenerFechar);

        this.setLocationRelativeTo(this.getParent());
        this.setResizable(false);
        btnCancelar.setFocusable(false);
    }

    /**
     * This method initializes pnlBarraProgresso
     *
     * @return javax.swing.JPanel
     */

    private JPanel getPnlBarraProgresso() {
        if (pnlBarraProgresso == null) {

            lblImagem = new JLabel();
            // The icon must be on the classpath at this path, because the resource URL goes
            // straight to ImageIcon.
            lblImagem.setIcon(new ImageIcon(getClass().getResource("/icones/sped/3d_cd.gif")));
            lblImagem.setBounds(new Rectangle(180, 25, 50, 62));
            lblImagem.setText("");

            lblTituloAcao = new JLabel();
            lblTituloAcao.setText("Título");
            lblTituloAcao.setBounds(new Rectangle(9, 7, 384, 14));

            pnlBarraProgresso = new JPanel();
            // With a null layout, each child sits where its setBounds puts it, sized for the
            // 420x196 window.
            pnlBarraProgresso.setLayout(null);
            pnlBarraProgresso.add(lblTituloAcao, null);
            pnlBarraProgresso.add(getBtnCancelar(), null);
            pnlBarraProgresso.add(lblImagem, null);
            pnlBarraProgresso.add(getBarraProgresso(), null);
        }
        return pnlBarraProgresso;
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
            btnCancelar.setBounds(new Rectangle(135, 127, 138, 23));
            btnCancelar.addActionListener(
	    		new ActionListener(){
	    				public void actionPerformed(ActionEvent e) {
	    					btnCancelarClick();
	    				}
	    		}
	    		);
        }
        return btnCancelar;
    }

    protected void btnCancelarClick() {
        canceladoOuFechado = true;
		// Repaints the owner at once before hiding, so the area under the dialog is redrawn; the
		// running task is not stopped and has to poll foiCanceladoOuFechado.
		getParent().update(getParent().getGraphics());
		this.setVisible(false);
    }


    public void setTituloAcao(String titulo){
        this.lblTituloAcao.setText(titulo);
    }

	public void setProgresso(int progresso) {
        // JProgressBar defaults to a range of 0 to 100 and its model clamps the value, so 120
        // shows as 100.
        this.barraProgresso.setValue(progresso);
        this.repaint();
	}

    public int getProgresso(){
    	return barraProgresso.getValue();
    }

    public boolean foiCanceladoOuFechado(){
        return canceladoOuFechado;
    }

    /**
     * This method initializes barraProgresso
     *
     * @return javax.swing.JProgressBar
     */
    protected JProgressBar getBarraProgresso() {
        if (barraProgresso == null) {
            barraProgresso = new JProgressBar();
            barraProgresso.setBounds(new Rectangle(51, 92, 306, 20));
            barraProgresso.setForeground(corProgresso);
        }
        return barraProgresso;
    }

    /**
     * Called by the window-closing listener, with the same effect as Cancelar.
     */
    public void janelaFechar() {
		canceladoOuFechado = true;
		getParent().update(getParent().getGraphics());
		this.setVisible(false);
	}

	public void fecharProgresso() {
		this.setVisible(false);
	}

	/**
	 * Shrinks to 420x130 because the bar and the button are hidden; removing the listener and
	 * setting DO_NOTHING_ON_CLOSE make the close button do nothing, so only code can end the
	 * dialog.
	 */
	public void naoMostrarBarraProgresso() {
		getBarraProgresso().setVisible(false);
		getBtnCancelar().setVisible(false);
		this.setSize(new Dimension(420, 130));
		this.setLocationRelativeTo(this.getParent());
		removeWindowListener(windowListenerFechar);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	public void naoMostrarBotaoCancelar() {
		getBtnCancelar().setVisible(false);
		this.setSize(new Dimension(420, 160));
	}

	/**
	 * Gives the same close handling as naoMostrarBarraProgresso while leaving the bar and the
	 * button visible.
	 */
	public void removerDefaultCloseOperation() {
		this.setLocationRelativeTo(this.getParent());
		removeWindowListener(windowListenerFechar);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}
}
