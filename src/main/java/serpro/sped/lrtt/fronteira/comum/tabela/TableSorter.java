package serpro.sped.lrtt.fronteira.comum.tabela;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Modelo de tabela que apresenta as linhas de outro modelo ordenadas pela coluna cujo cabeçalho
 * foi clicado; um novo clique na mesma coluna inverte a ordem. O modelo original não é alterado.
 */
public class TableSorter extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final TableModel modelo;

	/**
	 * Índice no modelo original de cada linha exibida; null enquanto não há ordenação.
	 */
	private Integer[] linhasOrdenadas;

	/**
	 * -1 matches no column, so the first click on any column sorts ascending.
	 */
	private int colunaOrdenada = -1;

	private boolean ascendente = true;

	/**
	 * @param modelo modelo com as linhas na ordem original
	 */
	public TableSorter(TableModel modelo) {
		this.modelo = modelo;
		if (modelo != null) {
			modelo.addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent e) {
					// Qualquer alteração no modelo invalida a ordenação calculada.
					linhasOrdenadas = null;
					colunaOrdenada = -1;
					fireTableDataChanged();
				}
			});
		}
	}

	/**
	 * Faz o clique no cabeçalho ordenar pela coluna clicada.
	 *
	 * @param cabecalho cabeçalho da tabela que exibe este modelo
	 */
	public void setTableHeader(final JTableHeader cabecalho) {
		cabecalho.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int colunaVisao = cabecalho.columnAtPoint(e.getPoint());
				// columnAtPoint gives -1 when the click falls outside every column; such clicks
				// are ignored.
				if (colunaVisao >= 0) {
					// Converted to the model index so that the sort follows the data column even
					// after the user reorders the view's columns.
					ordenar(cabecalho.getTable().convertColumnIndexToModel(colunaVisao));
				}
			}
		});
	}

	/**
	 * Ordena pela coluna; se já ordenada por ela, inverte a ordem.
	 */
	private void ordenar(final int coluna) {
		// A click on a new column sorts ascending, and a second click on the same column reverses
		// it: clicks on A, A, B give ascending, descending, ascending.
		ascendente = (coluna == colunaOrdenada) ? !ascendente : true;
		colunaOrdenada = coluna;
		// Rebuilt from the identity order on each sort. Arrays.sort on objects is stable, so rows
		// with equal values keep their model order.
		linhasOrdenadas = new Integer[modelo.getRowCount()];
		for (int i = 0; i < linhasOrdenadas.length; i++) {
			linhasOrdenadas[i] = i;
		}
		Arrays.sort(linhasOrdenadas, new Comparator<Integer>() {
			public int compare(Integer linha1, Integer linha2) {
				int resultado = comparar(modelo.getValueAt(linha1, coluna), modelo.getValueAt(linha2, coluna));
				return ascendente ? resultado : -resultado;
			}
		});
		fireTableDataChanged();
	}

	/**
	 * Converte o índice de uma linha exibida no índice da mesma linha no modelo original.
	 */
	public int modelIndex(int linhaVisao) {
		return linhasOrdenadas == null ? linhaVisao : linhasOrdenadas[linhaVisao];
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int comparar(Object valor1, Object valor2) {
		if (valor1 == null || valor2 == null) {
			// In ascending order null sorts before any value, and two nulls are equal.
			return valor1 == null ? (valor2 == null ? 0 : -1) : 1;
		}
		// compareTo is used only when the second value is of the first one's class. Otherwise the
		// values compare as text, where "10" sorts before "9".
		if (valor1 instanceof Comparable && valor1.getClass().isInstance(valor2)) {
			return ((Comparable) valor1).compareTo(valor2);
		}
		return valor1.toString().compareTo(valor2.toString());
	}

	public int getRowCount() {
		return modelo == null ? 0 : modelo.getRowCount();
	}

	public int getColumnCount() {
		return modelo == null ? 0 : modelo.getColumnCount();
	}

	@Override
	public String getColumnName(int coluna) {
		return modelo.getColumnName(coluna);
	}

	@Override
	public Class<?> getColumnClass(int coluna) {
		return modelo.getColumnClass(coluna);
	}

	public Object getValueAt(int linha, int coluna) {
		return modelo.getValueAt(modelIndex(linha), coluna);
	}
}
