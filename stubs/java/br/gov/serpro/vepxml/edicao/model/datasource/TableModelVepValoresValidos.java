// Stand-in for the register-editing framework's table of valid values: only the members this
// program calls.
package br.gov.serpro.vepxml.edicao.model.datasource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

/**
 * Opções de um campo de código, em ordem de código: coluna 0 o código, coluna 1 a descrição.
 */
public class TableModelVepValoresValidos extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private static final String[] COLUNAS = { "Código", "Descrição" };

	private final List<String[]> linhas = new ArrayList<String[]>();

	/**
	 * @param valorDescricao código -> descrição
	 */
	public TableModelVepValoresValidos(Map<String, String> valorDescricao) {
		for (Map.Entry<String, String> item : new TreeMap<String, String>(valorDescricao).entrySet()) {
			linhas.add(new String[] { item.getKey(), item.getValue() });
		}
	}

	public int getRowCount() {
		return linhas.size();
	}

	public int getColumnCount() {
		return COLUNAS.length;
	}

	@Override
	public String getColumnName(int coluna) {
		return COLUNAS[coluna];
	}

	public Object getValueAt(int linha, int coluna) {
		return linhas.get(linha)[coluna];
	}
}
