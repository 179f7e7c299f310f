/*
 * Adapts a tree of `DetalheApuracaoTreeNode` objects to a SwingX tree-table model. The column
 * count comes from the root, headers are fixed HTML for five columns, and column 4 is typed as
 * `BigDecimal`. Column 0 values are upper-cased. Every navigation method casts to
 * `DetalheApuracaoTreeNode`, so any other node type throws `ClassCastException`.
 */
package serpro.sped.lrtt.controle.visualizar.apuracao;

import java.math.BigDecimal;

import javax.swing.tree.TreeNode;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

@SuppressWarnings("serial")
public class ApuracaoTreeTableModel extends AbstractTreeTableModel {
	/**
	 * Kept so the column count always follows the root node.
	 */
	private final TreeTableNode _raiz;

	public ApuracaoTreeTableModel(TreeTableNode raiz) {
		super(raiz);
		_raiz = raiz;
	}

	@Override
	public int getColumnCount() {
		return _raiz.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		// HTML markup centres headers and allows line breaks; columns past 4 get a numbered label.
		switch (column) {
		case 0:
			return "<html><center>Identificação</center></html>";
		case 1:
			return "<html><center>Descrição</center></html>";
		case 2:
			return "<html><center>Centro de <br/>Custos</center></html>";
		case 3:
			return "<html><center>Descrição do <br/>Centro de Custos</center></html>";
		case 4:
			return "<html><center>Valor</center></html>";
		default:
			return "<html><center>Coluna " + column + "</center></html>";
		}
	}

	@Override
	public Class<?> getColumnClass(int column) {
		switch (column) {
		case 0:
			return String.class;
		case 1:
			return String.class;
		case 2:
			return String.class;
		case 3:
			return String.class;
		case 4:
			return BigDecimal.class;
		default:
			return Object.class;
		}
	}

	@Override
	public Object getValueAt(Object node, int column) {
		if (column == 0) {
			// Column 0 must hold a String or null; upper-casing uses the default locale.
			Object value = ((DetalheApuracaoTreeNode) node).getValueAt(column);
			if (value == null) {
				return null;
			} else {
				return ((String) value).toUpperCase();
			}
		}
		else {
			return (((DetalheApuracaoTreeNode) node).getValueAt(column));
		}
	}

	@Override
	public Object getChild(Object parent, int index) {
		return ((DetalheApuracaoTreeNode) parent).getChildAt(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return ((DetalheApuracaoTreeNode) parent).getChildCount();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		// The child must be a `TreeNode` for the cast to succeed.
		return ((DetalheApuracaoTreeNode) parent).getIndex((TreeNode) child);
	}
}
