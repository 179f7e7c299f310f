/*
 * Abstract Swing panel that lays out a bordered report area in grid row 3 and a close button in
 * row 4. It also configures the inherited help panel. Subclasses supply `btnGerarRelatorioClick`
 * and `btnReloadClick`. They put a report on screen through the `viewRelatorio*` methods, which
 * clear `pnlRelatorio` and place one child filling it. The generate button is created lazily with
 * a default listener that calls the subclass hook and routes any `ExcecaoSistema` to the shared
 * exception handler. `setBtnExibir` lets callers add one extra action on top of that default. The
 * close button clears the panel area through the `ControlePpgd` singleton.
 */
package serpro.sped.lrtt.fronteira.visualizar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import serpro.sped.lrtt.fronteira.comum.paineis.PainelSPED;
import serpro.sped.lrtt.ppgd.controle.ControlePpgd;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;

/**
 * JPanel padrão para exibição de relatórios
 *
 */
public abstract class PainelVisualizarRelatorioComParametro extends PainelSPED {

    private static final long serialVersionUID = 1L;
    /**
     * Help panel title; in `initialize` it is applied in upper case after `ajustarPnlAjuda` sets
     * its own placeholder title.
     */
    private String TITULO_JANELA_AJUDA = "Visualizar Informações da Escrituração";
    /**
     * Created in the constructor through `getPnlRelatorio`, so the `viewRelatorio*` and
     * `limparJpaneRelatorio` methods can use it directly.
     */
    protected JPanel pnlRelatorio = null;
    private JPanel pnlMenu = null;
    private JButton jButtonGerarRelatorio = null;

    private JPanel pnlBtnFechar;
    private JButton btnFechar;

    public PainelVisualizarRelatorioComParametro() {
        initialize();
    }

    /**
     * Inicializa o painel
     *
     */
    private void initialize() {

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();

        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridwidth = 2;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.gridy = 1;

        // Weights of 1.0 in both directions give the report area all extra space, so it grows with
        // the panel while the close row keeps its height.
        GridBagConstraints constraintsPnlRelatorio = new GridBagConstraints();
        constraintsPnlRelatorio.fill = GridBagConstraints.BOTH;
        constraintsPnlRelatorio.insets = new Insets(5, 5, 5, 5);
        constraintsPnlRelatorio.gridy = 3;
        constraintsPnlRelatorio.weightx = 1.0D;
        constraintsPnlRelatorio.weighty = 1.0D;
        constraintsPnlRelatorio.gridx = 0;


        GridBagConstraints constraintsPnlRodape = new GridBagConstraints();
        constraintsPnlRodape.gridx = 0;
        constraintsPnlRodape.weightx = 1.0D;
        constraintsPnlRodape.fill = GridBagConstraints.HORIZONTAL;
        constraintsPnlRodape.insets = new Insets(5, 5, 5, 5);
        constraintsPnlRodape.gridy = 4;

        // The size is set from code, at 438x505 with a preferred width of 425.
        setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        setSize(new Dimension(438, 505));
        setPreferredSize(new Dimension(425, 505));

        // The report panel uses gridy 3 and the close panel gridy 4 in the same column.
        this.add(getPnlRelatorio(), constraintsPnlRelatorio);
        // Same column as the report area, one row below. It fills horizontally and has wider side
        // and bottom insets than the report.
        GridBagConstraints contraintsBtnFechar = new GridBagConstraints();
        contraintsBtnFechar.gridx = 0;
        contraintsBtnFechar.fill = GridBagConstraints.HORIZONTAL;
        contraintsBtnFechar.weightx = 1.0;
        contraintsBtnFechar.insets = new Insets(5, 10, 10, 10);
        contraintsBtnFechar.gridy = 4;
        this.add(getPnlBtnFechar(), contraintsBtnFechar);

        // The order matters: `ajustarPnlAjuda` sets a placeholder title, and the next line
        // replaces it with the upper-cased `TITULO_JANELA_AJUDA`. Swapping them would leave the
        // placeholder on screen.
        ajustarPnlAjuda();
        getPnlAjuda().setTitulo(TITULO_JANELA_AJUDA.toUpperCase());
    }

    /**
     * Lazily builds the bordered panel that centres the close button. Later calls return the same
     * instance.
     */
    private JPanel getPnlBtnFechar() {
        if (pnlBtnFechar == null) {
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.insets = new Insets(10, 10, 10, 10);
            pnlBtnFechar = new JPanel();
            pnlBtnFechar.setLayout(new GridBagLayout());
            pnlBtnFechar.setBorder(javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED));
            pnlBtnFechar.add(getBtnFechar(), gridBagConstraints1);
        }

        return pnlBtnFechar;
    }

    private JButton getBtnFechar() {
        if (btnFechar == null) {
            btnFechar = new JButton();
            btnFechar.setText("Fechar");
            btnFechar.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Closing does not remove this panel directly; it asks the `ControlePpgd`
                    // singleton to clear the whole panel area.
                    ControlePpgd.obterUnicaInstancia().limparAreaPaineis();
                }
            });
        }
        return btnFechar;
    }


    /**
     * Sets insets, size limits (preferred 472x50, minimum 430x50) and a generic description on the
     * inherited help panel.
     */
    private void ajustarPnlAjuda() {
        this.setInsetPnlAjuda(new java.awt.Insets(5, 5, 5, 5));

        this.getPnlAjuda().setTitulo("VISUALIZAR VISUALIZAR VISUALIZAR VISUALIZAR VISUALIZAR");
        this.getPnlAjuda().setPreferredSize(new java.awt.Dimension(472, 50));
        this.getPnlAjuda().setMinimumSize(new java.awt.Dimension(430, 50)); //Menor tamanho do painel de ajuda
        this.getPnlAjuda().setDescricaoAjuda("Genérico");
    }

    /**
     * This method initializes pnlRelatorio
     *
     */
    protected JPanel getPnlRelatorio() {
        // Created once; every later call returns the same panel, which the view methods fill and
        // empty.
        if (pnlRelatorio == null) {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new Insets(1, 1, 1, 1);
            gridBagConstraints.gridy = 0;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            gridBagConstraints.gridx = 0;
            pnlRelatorio = new JPanel();
            pnlRelatorio.setLayout(new GridBagLayout());
            pnlRelatorio.setBorder(BorderFactory.createLineBorder(Color.black,
                    1));
        }
        return pnlRelatorio;
    }

    /**
     * No-op hook with an empty body.
     */
    public void btnClick() {

    }

    /**
     * Define a ação a ser disparada após clicar no botão gerar/exibir relatório
     *
     */
    public void setBtnExibir(ActionListener acao, KeyListener acaoTecla) {
        // Precondition: the button must already exist, created by `getJButtonGerarRelatorio`. The
        // first listener, index 0, is kept and all later ones are removed before `acao` is added.
        // Trace: the first call starts with no listeners, so the default becomes index 0. Passing
        // X then gives [default, X], and passing Y later gives [default, Y]. Key listeners are
        // never removed, so each call adds another one.
        ActionListener[] listaListener = jButtonGerarRelatorio.getActionListeners();

        for (int i = 1; i < listaListener.length; i++) {
            jButtonGerarRelatorio.removeActionListener(listaListener[i]);
        }

        jButtonGerarRelatorio.addActionListener(acao);
        jButtonGerarRelatorio.addKeyListener(acaoTecla);
    }

    /**
     * This method initializes jButtonGerarRelatorio
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonGerarRelatorio() {
        // Created on first use. The default action and Enter-key listener are registered here as
        // the first entries, which `setBtnExibir` later preserves.
        if (jButtonGerarRelatorio == null) {
            jButtonGerarRelatorio = new JButton();
            jButtonGerarRelatorio.setText("Gerar relatório");
            jButtonGerarRelatorio.setBounds(new Rectangle(253, 15, 105, 18));
            setBtnExibir(new ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    try {
                        btnGerarRelatorioClick();
                    } catch (ExcecaoSistema e) {
                        // The stack trace is printed and the exception is then handed to the
                        // shared handler, so errors from the subclass hook do not propagate out of
                        // the Swing event.
                        e.printStackTrace();
                        TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
                    }
                }
            }, new KeyAdapter() {
                public void keyPressed(java.awt.event.KeyEvent evento) {
                    // Compares the typed character with the Enter key code; both are 10, so Enter
                    // triggers generation as a click does.
                    if (evento.getKeyChar() == KeyEvent.VK_ENTER) {
                        try {
                            btnGerarRelatorioClick();
                        } catch (ExcecaoSistema e) {
                            e.printStackTrace();
                            TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
                        }
                    }
                }
            });
        }
        return jButtonGerarRelatorio;
    }

    /**
     * Enables or disables the generate button, creating it on first call.
     */
    private void exibirMenu(boolean b) {
        this.getJButtonGerarRelatorio().setEnabled(b);
    }

    /**
     * Trata a ação quando clica no botão btnGeraRelatório
     *
     */
    protected abstract void btnGerarRelatorioClick() throws ExcecaoSistema;

    /**
     * Adiciona o painelrelatório passado como parâmetro ao painel de visualização.
     *
     * @param painel painel contendo relatório
     */
    protected void viewRelatorio(JPanel painel) {
        // These constraints match a single cell filling both directions, so the report takes the
        // whole report area.
        GridBagConstraints gridBagConstraintsRelatorio = new GridBagConstraints();
        gridBagConstraintsRelatorio.insets = new Insets(1, 1, 1, 1);
        gridBagConstraintsRelatorio.gridy = 0;
        gridBagConstraintsRelatorio.fill = GridBagConstraints.BOTH;
        gridBagConstraintsRelatorio.gridwidth = 2;
        gridBagConstraintsRelatorio.weightx = 1.0;
        gridBagConstraintsRelatorio.weighty = 1.0;
        gridBagConstraintsRelatorio.gridx = 0;
        // A null argument is replaced by an empty panel, which clears the displayed report.
        if (painel == null) { // não exibe nada
            JPanel p = new JPanel();
            painel = p;
        }
        // Clearing first keeps exactly one child in `pnlRelatorio`. `validate` then lays out the
        // new child and `repaint` redraws it.
        limparJpaneRelatorio();
        pnlRelatorio.add(painel, gridBagConstraintsRelatorio);
        pnlRelatorio.validate();
        pnlRelatorio.repaint();
    }

    /**
     * O método adiciona o painelrelatório passado como parâmetro ao painel de visualização.
     *
     * @param painel painel contendo relatório
     */
    protected void viewRelatorioBalancete(JPanel painel) {

        // Same steps and result as `viewRelatorio`.
        GridBagConstraints gridBagConstraintsRelatorio = new GridBagConstraints();
        gridBagConstraintsRelatorio.insets = new Insets(1, 1, 1, 1);
        gridBagConstraintsRelatorio.gridy = 0;
        gridBagConstraintsRelatorio.fill = GridBagConstraints.BOTH;
        gridBagConstraintsRelatorio.gridwidth = 2;
        gridBagConstraintsRelatorio.weightx = 1.0;
        gridBagConstraintsRelatorio.weighty = 1.0;
        gridBagConstraintsRelatorio.gridx = 0;
        if (painel == null) { // não exibe nada
            JPanel p = new JPanel();
            painel = p;
        }
        limparJpaneRelatorio();
        pnlRelatorio.add(painel, gridBagConstraintsRelatorio);
        pnlRelatorio.validate();
        pnlRelatorio.repaint();
    }


    /**
     * O método adiciona o painelrelatório passado como parâmetro ao painel de visualização.
     *
     * @param painel painel contendo relatório
     */
    protected void viewRelatorioDemonstrativo(JPanel painel) {

        // Same steps and result as `viewRelatorio`.
        GridBagConstraints gridBagConstraintsRelatorio = new GridBagConstraints();
        gridBagConstraintsRelatorio.insets = new Insets(1, 1, 1, 1);
        gridBagConstraintsRelatorio.gridy = 0;
        gridBagConstraintsRelatorio.fill = GridBagConstraints.BOTH;
        gridBagConstraintsRelatorio.gridwidth = 2;
        gridBagConstraintsRelatorio.weightx = 1.0;
        gridBagConstraintsRelatorio.weighty = 1.0;
        gridBagConstraintsRelatorio.gridx = 0;
        if (painel == null) { // não exibe nada
            JPanel p = new JPanel();
            painel = p;
        }
        limparJpaneRelatorio();
        pnlRelatorio.add(painel, gridBagConstraintsRelatorio);
        pnlRelatorio.validate();
        pnlRelatorio.repaint();
    }

    /**
     * O método remove todo o componente do painel de visualização
     *
     */
    protected void limparJpaneRelatorio() {
        // Removing all children and then validating and repainting makes the area show blank at
        // once.
        pnlRelatorio.removeAll();
        pnlRelatorio.validate();
        pnlRelatorio.repaint();
    }

    /**
     * Subclass hook for reloading the report.
     */
    protected abstract void btnReloadClick();
}
