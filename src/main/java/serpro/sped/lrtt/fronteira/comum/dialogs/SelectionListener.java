/*
 * Keeps the Ok button enabled only while the given table has at least one selected row, rechecking
 * on every selection change.
 */
package serpro.sped.lrtt.fronteira.comum.dialogs;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SelectionListener implements ListSelectionListener {

	JTable table;
	JButton btnOk;

	SelectionListener(JTable table, JButton btnOk) {
		this.table = table;
		this.btnOk = btnOk;
	}

	public void valueChanged(ListSelectionEvent e) {
        // getSelectedRow returns -1 when nothing is selected, so clearing the selection disables
        // Ok again.
        if (table.getSelectedRow() != -1) {
            btnOk.setEnabled(true);
        }
        else
            btnOk.setEnabled(false);
    }
}
