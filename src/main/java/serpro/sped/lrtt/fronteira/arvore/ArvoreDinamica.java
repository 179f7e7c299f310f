package serpro.sped.lrtt.fronteira.arvore;

import java.lang.reflect.Constructor;

import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import serpro.ppgd.infraestrutura.treeview.NoGenerico;

/**
 * Classe que representa uma Árvore dinâmica, é instanciada através da tag
 * arvore do SwingEngine.
 * 
 */
public class ArvoreDinamica extends JTree implements Scrollable {
	private static final long serialVersionUID = 1L;

	protected DefaultMutableTreeNode raizTree;

	public ArvoreDinamica() {
		// The root is a NoGenerico created with an empty label. The setters below cast the root to
		// NoGenerico, so replacing the model with another root type makes them throw
		// ClassCastException.
		super(new NoGenerico("", null));
		raizTree = (DefaultMutableTreeNode) getModel().getRoot();
		// A single click expands or collapses a node, instead of the default double click.
		this.setToggleClickCount(1);
	}

	/**
	 * The tree stretches to the viewport width only while the viewport is wider than the tree's
	 * preferred width; otherwise horizontal scrolling takes over.
	 */
	public boolean getScrollableTracksViewportWidth() {
		if (getParent() instanceof JViewport) {
			if (((JViewport) getParent()).getWidth() > getPreferredSize().width)
				return true;
			else
				return false;
		} else
			return false;
	}

	public boolean getScrollableTracksViewportHeight() {
		if (getParent() instanceof JViewport) {
			// This getter also clears any fixed preferred size, so the tree's UI recomputes it for
			// the current expansion state: rows times row height, e.g. 12 rows of 16 px gives 192,
			// or the rows' own heights when the row height is variable (0).
			setPreferredSize(null);
			if (((JViewport) getParent()).getHeight() > getPreferredSize().height)
				return true;
			else
				return false;
		} else
			return false;
	}

	/**
	 * Metodo para a atribuição do icone expandido da raiz através da tag
	 * arvore.
	 * 
	 * @param iconeExpandido
	 */
	public void setIconeExpandidoRaiz(String iconeExpandido) {
		((NoGenerico) raizTree.getRoot()).setIconeExpandido(iconeExpandido);
	}

	/**
	 * Metodo para a atribuição do icone contraido da raiz através da tag
	 * arvore.
	 * 
	 * @param iconeContraido
	 */
	public void setIconeContraidoRaiz(String iconeContraido) {
		((NoGenerico) raizTree.getRoot()).setIconeContraido(iconeContraido);
	}

	/**
	 * Metodo para definir o label do no raiz através da tag arvore.
	 * 
	 * @param label
	 */
	public void setLabelRaiz(String label) {
		((NoGenerico) raizTree.getRoot()).setLabel(label);
	}

	/**
	 * Define o cell renderer da árvore.
	 * 
	 * @param c
	 */
	public void setCellRenderer(Constructor c) {
		// The given constructor must take a single argument that accepts this tree. Any failure is
		// only printed, and the renderer stays unchanged.
		Object args[] = { this };
		try {
			setCellRenderer((TreeCellRenderer) c.newInstance(args));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Realiza o controle de selecao no no.
	 * 
	 * @param c
	 */
	public void setTreeSelectionListener(Constructor c) {
		// On failure the stack trace is printed and no listener is added.
		Object args[] = { this };
		try {
			addTreeSelectionListener((TreeSelectionListener) c
					.newInstance(args));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Retorna a raiz da árvore dinâmica.
	 * 
	 * @return
	 */
	public DefaultMutableTreeNode getRaiz() {
		return raizTree;
	}
}
