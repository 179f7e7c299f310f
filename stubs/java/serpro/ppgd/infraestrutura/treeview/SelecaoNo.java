// Stand-in for the host platform's tree selection handler: only what the program's views use.
package serpro.ppgd.infraestrutura.treeview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;

/**
 * Ao selecionar um {@link NoGenerico} com comando e ação habilitada, entrega o comando à ação do
 * nó (ou à do nó acima mais próximo que tem uma). Nomeado na visão pelo atributo
 * <code>treeSelectionListener</code> da árvore.
 */
public class SelecaoNo implements TreeSelectionListener {

	private final JTree arvore;

	public SelecaoNo(JTree arvore) {
		this.arvore = arvore;
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		if (e.getNewLeadSelectionPath() == null
				|| !(e.getNewLeadSelectionPath().getLastPathComponent() instanceof NoGenerico)) {
			return;
		}
		NoGenerico no = (NoGenerico) e.getNewLeadSelectionPath().getLastPathComponent();
		if (no.getComando() == null || !no.isActionHabilitado()) {
			return;
		}
		for (TreeNode atual = no; atual != null; atual = atual.getParent()) {
			ActionListener acao = (atual instanceof NoGenerico) ? ((NoGenerico) atual).getAcao() : null;
			if (acao != null) {
				acao.actionPerformed(new ActionEvent(arvore, ActionEvent.ACTION_PERFORMED, no.getComando()));
				return;
			}
		}
	}
}
