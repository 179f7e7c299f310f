package serpro.sped.lrtt.fronteira.comum.dialogs;

import javax.swing.table.AbstractTableModel;

/**
 * <p>Assinatura dos TableModel que devera ser implementada pelos TableModell de DialogSelecionar
 * */
public abstract class TableModelGenerico<T> extends AbstractTableModel {

	/**
	 * Oferece uma forma consistente de acessar a linha de indice informado em cada classe específica
	 * que forneça alguma informação - correspondente a uma linha da tabela - necessária.
	 * */
	public abstract T getRow(int linha);

}
