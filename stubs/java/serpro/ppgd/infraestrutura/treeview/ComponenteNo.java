// Stand-in for the host platform's tree-node tag of its swixml views: only what the program's views use.
package serpro.ppgd.infraestrutura.treeview;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tag <code>no</code> das visões swixml: leva um {@link NoGenerico} para a árvore em que a tag está.
 * O swixml só acrescenta componentes a componentes; este componente, invisível, entrega o seu nó
 * ao nó da tag que o contém, ou à raiz da árvore quando é acrescentado a ela.
 * <p>
 * Atributos: <code>label</code>, <code>comando</code> (comando de ação do nó), <code>acao</code>
 * (classe ActionListener com construtor sem argumentos que recebe o comando deste nó e dos nós
 * abaixo dele que não nomeiam outra), <code>iconeExpandido</code>, <code>iconeContraido</code>,
 * <code>tooltip</code>.
 */
public class ComponenteNo extends JComponent {

	private static final long serialVersionUID = 1L;

	private final NoGenerico no = new NoGenerico("", null);

	public ComponenteNo() {
		setVisible(false);
		addHierarchyListener(e -> {
			if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0 && e.getChanged() == this
					&& getParent() instanceof JTree) {
				JTree arvore = (JTree) getParent();
				DefaultMutableTreeNode raiz = (DefaultMutableTreeNode) arvore.getModel().getRoot();
				raiz.add(no);
				((DefaultTreeModel) arvore.getModel()).reload(raiz);
			}
		});
	}

	public NoGenerico getNo() {
		return no;
	}

	public void setLabel(String label) {
		no.setLabel(label);
	}

	public void setComando(String comando) {
		no.setComando(comando);
	}

	public void setAcao(String classe) throws ReflectiveOperationException {
		no.setAcao((ActionListener) Class.forName(classe).getDeclaredConstructor().newInstance());
	}

	public void setIconeExpandido(String icone) {
		no.setIconeExpandido(icone);
	}

	public void setIconeContraido(String icone) {
		no.setIconeContraido(icone);
	}

	public void setTooltip(String tooltip) {
		no.setTooltip(tooltip);
	}

	/**
	 * Uma tag <code>no</code> dentro desta: o seu nó passa a filho do nó desta.
	 */
	@Override
	protected void addImpl(Component filho, Object restricoes, int indice) {
		if (filho instanceof ComponenteNo) {
			no.add(((ComponenteNo) filho).getNo());
		} else {
			super.addImpl(filho, restricoes, indice);
		}
	}
}
