/*
 * A tree-table node that keeps its cell values in a map keyed by column index. It reports five
 * columns, and getValueAt returns null for any column that was never set.
 */
package serpro.sped.lrtt.controle.visualizar.apuracao;

import java.util.HashMap;
import java.util.Map;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;

public class DetalheApuracaoTreeNode extends AbstractMutableTreeTableNode {
	@Override
	public int getColumnCount() {
		return 5;
	}

	@Override
	public Object getValueAt(int column) {
		return _colunas.get(column);
	}

	private final Map<Integer, Object> _colunas = new HashMap<Integer, Object>() ;

	@Override
	public void setValueAt(Object aValue, int column) {	
		_colunas.put(column, aValue);
	}	
}
