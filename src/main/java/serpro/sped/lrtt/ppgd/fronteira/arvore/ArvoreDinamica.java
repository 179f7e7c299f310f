package serpro.sped.lrtt.ppgd.fronteira.arvore;

import java.lang.reflect.Constructor;

import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import serpro.ppgd.infraestrutura.treeview.NoGenerico;

/**
 * Classe JTree com capacidade de utilizar qualquer TreecellRenderer por
 * injeção do construtor
 */
public class ArvoreDinamica extends JTree implements Scrollable {

	private static final long serialVersionUID = 1L;
	
	protected DefaultMutableTreeNode raizTree;

	/**
	 * Construtor vazio. Altere raizTree para ter sub-nós.
	 */
	public ArvoreDinamica() {
		// The root is a NoGenerico with an empty label; the setters for root icons and label below
		// cast to NoGenerico and rely on this.
		super(new NoGenerico("", null));
		raizTree = (DefaultMutableTreeNode) getModel().getRoot();
		// One click expands or collapses a node instead of the default double click.
		setToggleClickCount(1);
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		// Stretches to the viewport width only when the viewport is wider than the tree; otherwise
		// the scroll pane shows a horizontal bar.
		if (this.getParent() instanceof JViewport) {
			JViewport viewport = (JViewport) this.getParent();
			if (viewport.getWidth() > this.getPreferredSize().width) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		if (this.getParent() instanceof JViewport) {
			// No fixed preferred size is kept, so the tree's UI recomputes it for the current
			// expansion state: rows times row height, e.g. 12 rows of 16 px give 192, or the rows'
			// own heights when the row height is variable (0).
			setPreferredSize(null);
			JViewport viewport = (JViewport) this.getParent();
			if (viewport.getHeight() > this.getPreferredSize().height) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	public void setIconeExpandidoRaiz(String iconeExpandido) {
		((NoGenerico)raizTree.getRoot()).setIconeExpandido(iconeExpandido);
	}
	
	public void setIconeContraidoRaiz(String iconeContraido) {
		((NoGenerico)raizTree.getRoot()).setIconeContraido(iconeContraido);
	}
	
	public void setLabelRaiz(String label) {
		((NoGenerico)raizTree.getRoot()).setLabel(label);
	}
	
	
	/**
	 * The constructor must take one argument that accepts this tree; any reflection failure or
	 * wrong type is only printed and leaves the previous renderer in place.
	 */
	public void setCellRenderer(Constructor c) {
		Object[] arg = {this};
		try {
			setCellRenderer((TreeCellRenderer)c.newInstance(arg));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same contract as setCellRenderer: a one-argument constructor receiving this tree; on failure
	 * no listener is added.
	 */
	public void setTreeSelectionListener(Constructor c) {
		Object[] arg = {this};
		try {
			addTreeSelectionListener((TreeSelectionListener)c.newInstance(arg));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public DefaultMutableTreeNode getRaiz() {
		return raizTree;
	}	
}
