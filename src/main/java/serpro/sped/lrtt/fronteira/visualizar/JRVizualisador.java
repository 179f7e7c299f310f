/*
 * Extends the JasperReports viewer to change its default behaviour. The constructor shows the
 * status label only when the print has pages, hides the reload button and removes save formats by
 * their position in the contributor list. `setReload` stores a report name and wires the reload
 * button to a handler whose body is empty. The remaining methods click the print or save buttons
 * from code, or strip the toolbar and status bar for an embedded view at a fixed zoom.
 */
package serpro.sped.lrtt.fronteira.visualizar;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JRSaveContributor;
import net.sf.jasperreports.view.JRViewer;

public class JRVizualisador extends JRViewer {

    private String nomeRelatorio = "";
    private static final long serialVersionUID = 1L;

    /**
     * Modifica a visualização padrão inserindo ou alterando comportamento
     */
    @SuppressWarnings("unchecked")
    public JRVizualisador(JasperPrint jasperPrint) {

        super(jasperPrint);

        // The status label is shown only when the print has at least one page, so an empty report
        // hides it.
        lblStatus.setVisible((jasperPrint.getPages().size() > 0));

        init();

    }

    private void init() {

        // retira botão reload
        btnReload.setVisible(false);

        JRSaveContributor[] saveContributor = getSaveContributors();

        // The array is read once before any removal, so the indexes refer to the original order.
        // Indexes 0 and 3 to 8 are removed, which leaves entries 1 and 2. The array must hold at
        // least nine entries, or an ArrayIndexOutOfBoundsException is thrown.
        removeSaveContributor(saveContributor[0]);
        removeSaveContributor(saveContributor[3]);
        removeSaveContributor(saveContributor[4]);
        removeSaveContributor(saveContributor[5]);
        removeSaveContributor(saveContributor[6]);
        removeSaveContributor(saveContributor[7]);
        removeSaveContributor(saveContributor[8]);

    }

    public void setReload(final String nomeRelatorio) {

        this.nomeRelatorio = nomeRelatorio;

        final String nome = nomeRelatorio;

        btnReload.setEnabled(true);
        // Each call adds one more listener, so calling `setReload` twice runs the handler twice
        // per click. The listener captures the name passed at that call.
        btnReload.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {

                btnReloadActionPerformed(nome);
            }
        });

    }

    /**
     * Remove a barra de ferramentas e a barra de status da visualização e ajusta o zoom
     */
    public void removerComponent() {
        remove(tlbToolBar);
        remove(lblStatus);
        pnlStatus.setVisible(false);
        setZoomRatio(1.27f);
    }

    public void imprimirVisualizacao() {
        btnPrint.doClick();
    }

    public void salvarVisualizacao() {
        btnSave.doClick();
    }

    public void recarregarRelatorio() {
        // Uses the stored name, which stays "" until `setReload` is called.
        JRVizualisador.this.btnReloadActionPerformed(nomeRelatorio);
    }

    // recarga sem ação
    private void btnReloadActionPerformed(String nomeRelatorio) {
    }
}
