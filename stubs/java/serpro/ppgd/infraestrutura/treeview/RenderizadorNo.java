// Stand-in for the host platform's tree cell renderer: only what the program's views use.
package serpro.ppgd.infraestrutura.treeview;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Mostra um {@link NoGenerico} com o seu rótulo, a sua dica, os seus ícones (recursos do
 * classpath) e esmaecido quando a sua ação está desabilitada. Nomeado na visão pelo atributo
 * <code>cellRenderer</code> da árvore.
 */
public class RenderizadorNo extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;

	public RenderizadorNo(JTree arvore) {
		ToolTipManager.sharedInstance().registerComponent(arvore);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree arvore, Object valor, boolean selecionado,
			boolean expandido, boolean folha, int linha, boolean comFoco) {
		super.getTreeCellRendererComponent(arvore, valor, selecionado, expandido, folha, linha, comFoco);
		if (valor instanceof NoGenerico) {
			NoGenerico no = (NoGenerico) valor;
			setToolTipText(no.getTooltip());
			setEnabled(no.isActionHabilitado());
			URL icone = recurso(expandido ? no.getIconeExpandido() : no.getIconeContraido());
			if (icone != null) {
				setIcon(new ImageIcon(icone));
			}
		}
		return this;
	}

	private static URL recurso(String caminho) {
		return caminho == null ? null : RenderizadorNo.class.getResource(caminho);
	}
}
