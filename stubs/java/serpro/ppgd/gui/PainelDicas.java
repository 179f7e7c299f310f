// Stand-in for the host platform's hint panel: only the members this program calls.
package serpro.ppgd.gui;

import javax.swing.JPanel;

/**
 * Painel de dicas e erros que a plataforma põe junto dos painéis de edição; o programa só o
 * procura na janela principal para escondê-lo.
 */
public class PainelDicas extends JPanel {

	private static final long serialVersionUID = 1L;
}
