/*
 * Shows a transmission receipt in a modal, resizable dialog with Salvar, Imprimir and Fechar
 * actions. The constructor first lays out the window through initialize, which lazily builds the
 * content pane, footer and report holder. It then asks the ControleVisualizarInformacoes singleton
 * for a JRVizualisador built from the receipt path and the bookkeeping entity, and places it in
 * the report holder. The save and print handlers delegate to that stored viewer.
 */
package serpro.sped.lrtt.fronteira.visualizar.recibotrasmissao;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import net.sf.jasperreports.engine.JRException;

import serpro.sped.lrtt.controle.visualizar.ControleVisualizarInformacoes;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.fronteira.comum.JDialogSPED;
import serpro.sped.lrtt.fronteira.comum.TitulosFronteira;
import serpro.sped.lrtt.fronteira.comum.paineis.PainelRodape;
import serpro.sped.lrtt.fronteira.visualizar.JRVizualisador;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;

public class DialogVisualizarReciboTransmissao extends JDialogSPED {

    private static final long serialVersionUID = 8666179783343055790L;

    /**
     * Painel conteudo
     */
    private JPanel jContentPane = null;

    /**
     * Painel Rodape padrao
     */
    private PainelRodape pnlRodape = null;

    /**
     * Holds the report viewer; getPnlRelatorio creates it during initialize and viewRelatorio
     * fills it.
     */
    private JPanel pnlRelatorio = null;

    /**
     * Botao que salva o Relatorio
     */
    private JButton btnSalvar = null;

    /**
     * Viewer returned by the controller; the save and print handlers call it, and btnFecharClick
     * sets it to null.
     */
    private JRVizualisador viewRelatorioReciboTransmissao = null;

    /**
     * Construtor do Dialog para Recibo de Transmissão da Escrituração
     * 
     * @param caminhoRecibo
     * @param escrituracao
     * @throws ExcecaoSistema
     * @throws Exception
     */
    public DialogVisualizarReciboTransmissao(String caminhoRecibo, EscrituracaoLRTT escrituracao) throws ExcecaoSistema, Exception {
        super();
        // Must come before the report lookup, since viewRelatorio adds to pnlRelatorio, which
        // exists only after initialize builds the content pane.
        initialize();

        try {
            // If this call or viewRelatorio fails, the exception is printed and passed to
            // TratadorExcecao as a warning; the dialog is still constructed, with an empty report
            // area and this field possibly still null.
            viewRelatorioReciboTransmissao = ControleVisualizarInformacoes.obterUnicaInstancia().getRelatorioReciboTransmissaoEscrituracaoArquivo(caminhoRecibo, escrituracao);
            viewRelatorio(viewRelatorioReciboTransmissao);
        } catch (JRException e) {
            e.printStackTrace();
            TratadorExcecao.obterUnicaInstancia().tratarAviso(e);
        } catch (Exception e) {
            e.printStackTrace();
            TratadorExcecao.obterUnicaInstancia().tratarAviso(e);
        }
    }

    /**
     * This method initializes this
     *
     */
    private void initialize() {
        this.setTitle("Recibo de Transmissão");
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // Modal, so setVisible(true) blocks the caller until the dialog is hidden or disposed.
        this.setModal(true);
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setSize(800, 600);
        this.getJContentPane();

        this.setResizable(true);

        // Runs after setSize, so positioning uses the final 800x600 size.
        this.setLocationRelativeTo(this.getParent());
    }

    /**
     * Metodo que retorna o painel de conteudo com o painel do relatorio e o rodape.
     *
     * @return JPanel que contem: Painel do relatorio, Rodape
     */
    private JPanel getJContentPane() {
        // Built once; later calls return the same pane without adding components again.
        if (jContentPane == null) {
            GridBagConstraints constraintsTxtpaneRelatorio = new GridBagConstraints();
            constraintsTxtpaneRelatorio.fill = GridBagConstraints.BOTH;
            // The report holder sits in row 1 and takes all extra space (weights 1.0, fill BOTH);
            // the footer in row 2 only stretches horizontally, so resizing grows the report and
            // not the footer.
            constraintsTxtpaneRelatorio.gridy = 1;
            constraintsTxtpaneRelatorio.weightx = 1.0;
            constraintsTxtpaneRelatorio.weighty = 1.0;
            constraintsTxtpaneRelatorio.insets = new java.awt.Insets(5, 5, 5, 5);
            constraintsTxtpaneRelatorio.gridx = 0;

            GridBagConstraints constraintsPnlRodape = new GridBagConstraints();
            constraintsPnlRodape.gridx = 0;
            constraintsPnlRodape.insets = new java.awt.Insets(5, 5, 5, 5);
            constraintsPnlRodape.fill = java.awt.GridBagConstraints.HORIZONTAL;
            constraintsPnlRodape.weightx = 1.0D;
            constraintsPnlRodape.gridy = 2;

            // Reuses the dialog's own content pane, so the components go straight into the window.
            jContentPane = (JPanel) this.getContentPane();
            jContentPane.add(getPnlRodape(), constraintsPnlRodape);

            jContentPane.add(getPnlRelatorio(), constraintsTxtpaneRelatorio);

            // Sets the help title and description from the VISUALIZAR_RECIBO entry.
            this.ajustarPnlAjuda();
        }
        return jContentPane;
    }

    private void ajustarPnlAjuda() {
        this.getPnlAjuda().setTitulo(TitulosFronteira.VISUALIZAR_RECIBO.getTitulo());
        this.getPnlAjuda().setDescricaoAjuda(TitulosFronteira.VISUALIZAR_RECIBO.getDescricaoAjuda());
    }

    /**
     * Metodo para retornar o Painel de recursos (Botao)
     *
     * @return JPanel
     */
    private PainelRodape getPnlRodape() {
        if (pnlRodape == null) {
            pnlRodape = new PainelRodape();

            GridBagConstraints constraintsBtnSalvar = new GridBagConstraints();
            constraintsBtnSalvar.gridx = 2;
            constraintsBtnSalvar.insets = new java.awt.Insets(10, 10, 10, 10);
            constraintsBtnSalvar.gridy = 0;
            // getBtnSalvar creates the button here, which must happen before
            // setBtnbtnSalvarListener below, since that method reads btnSalvar directly.
            pnlRodape.add(getBtnSalvar(), constraintsBtnSalvar);

            pnlRodape.setBtnFecharListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    btnFecharClick();
                }
            }, new KeyAdapter() {
                @Override
                public void keyPressed(final KeyEvent evento) {
                    // Enter is matched by its key char: VK_ENTER is 10, the same value as '\n',
                    // the char Swing reports for the Enter key.
                    if (evento.getKeyChar() == KeyEvent.VK_ENTER) {
                        btnFecharClick();
                    }
                }
            });
            pnlRodape.setBtnImprimirListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    btnImprimirClick();
                }
            }, new KeyAdapter() {
                @Override
                public void keyPressed(final KeyEvent evento) {
                    if (evento.getKeyChar() == KeyEvent.VK_ENTER) {
                        btnImprimirClick();
                    }
                }
            });
            // Routes Salvar clicks to btnSalvarClick; the button was just created with no action
            // listeners, so the removal loop removes nothing on this first call.
            this.setBtnbtnSalvarListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    btnSalvarClick();
                }
            });
        }
        return pnlRodape;
    }

    /**
     * This method initializes pnlRelatorio
     *
     * @return JPanel
     */
    private JPanel getPnlRelatorio() {

        if (pnlRelatorio == null) {
            pnlRelatorio = new JPanel();
            pnlRelatorio.setLayout(new GridBagLayout());
            pnlRelatorio.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.black, 1));
            pnlRelatorio.setBackground(java.awt.Color.white);
        }
        return pnlRelatorio;
    }

    /**
     * Keeps the first registered action listener, removes the rest, then adds acao; for a button
     * holding [a, b] the result is [a, acao]. Key listeners are never removed, so each call adds
     * another Enter handler that calls btnSalvarClick directly, not acao.
     */
    public void setBtnbtnSalvarListener(final ActionListener acao) {
        ActionListener[] listaActionListener = btnSalvar.getActionListeners();
        // Remove os listeners existentes, exceto o primeiro
        for (int i = 1; i < listaActionListener.length; i++) {
            btnSalvar.removeActionListener(listaActionListener[i]);
        }
        btnSalvar.addActionListener(acao);
        btnSalvar.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent evento) {
                if (evento.getKeyChar() == KeyEvent.VK_ENTER) {
                    btnSalvarClick();
                }
            }
        });
    }

    private void btnFecharClick() {
        // Clears the viewer and only hides the window; hiding does not dispose it, while closing
        // through the window's own control disposes it per DISPOSE_ON_CLOSE.
        viewRelatorioReciboTransmissao = null;
        this.setVisible(false);
    }

    private void btnSalvarClick() {
        // Delegates to the viewer stored by the constructor.
        viewRelatorioReciboTransmissao.salvarVisualizacao();
    }

    private void btnImprimirClick() {
        viewRelatorioReciboTransmissao.imprimirVisualizacao();
    }

    /**
     * This method initializes btnSalvar
     *
     * @return JButton
     */
    private JButton getBtnSalvar() {
        // Created once and reused, so the listeners attached to it stay with the same instance.
        if (btnSalvar == null) {
            btnSalvar = new JButton();
            btnSalvar.setText("Salvar");
        }
        return btnSalvar;
    }

    /**
     * Metodo responsavel por exibir o relatorio que foi passado na janela Jasper Reports
     * 
     * @param relatorio
     *            Relatorio que sera exibido na janela do Jasper Reports
     */
    public void viewRelatorio(JPanel relatorio) {

        // Adiciona o relatorio
        GridBagConstraints gridBagConstraintsRelatorio = new GridBagConstraints();
        gridBagConstraintsRelatorio.insets = new java.awt.Insets(1, 1, 1, 1);
        gridBagConstraintsRelatorio.gridy = 0;
        gridBagConstraintsRelatorio.fill = GridBagConstraints.BOTH;
        gridBagConstraintsRelatorio.gridwidth = 2;
        gridBagConstraintsRelatorio.weightx = 1.0D;
        gridBagConstraintsRelatorio.weighty = 1.0D;
        gridBagConstraintsRelatorio.gridx = 0;
        // Each call adds another component at cell (0,0), spanning two columns and filling the
        // holder; earlier components are not removed.
        pnlRelatorio.add(relatorio, gridBagConstraintsRelatorio);
    }
}
