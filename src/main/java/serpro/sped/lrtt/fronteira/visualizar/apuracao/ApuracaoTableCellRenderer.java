/*
 * Renders the value column of the apuration tree table as an unsigned monetary amount followed by
 * C or D. The sign picks the letter, and the number is right-aligned. All other columns keep the
 * default rendering from the superclass.
 */
package serpro.sped.lrtt.fronteira.visualizar.apuracao;

import java.awt.Component;
import java.math.BigDecimal;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import serpro.sped.lrtt.sistema.util.formatador.Formatador;

public class ApuracaoTableCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1231859649464127276L;

	/**
	 * Formats the absolute value and picks the suffix from the sign. Zero and positive amounts get
	 * C, negatives get D. For -150 the text is the formatted 150 plus a non-breaking space and D;
	 * the non-breaking space keeps the letter on the same line as the number.
	 */
	private static String formatarValorMonetario(BigDecimal valor) {
        String valorAbsoluto = Formatador.formataValorMonetario(valor.abs());
        if (valor.signum() >= 0) {
            return valorAbsoluto + "\u00A0C";
        } else {
            return valorAbsoluto + "\u00A0D";
        }
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table,
            final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        // DefaultTableCellRenderer returns itself, so the setValue and alignment calls below
        // change the component that is returned.
        final Component componenteDefault = super
                .getTableCellRendererComponent(table, value, isSelected,
                        hasFocus, row, column);
        switch (column) {
        case 4:
            // The value in column 4 is cast to BigDecimal; a null value would fail at valor.abs()
            // inside the formatter call.
            final BigDecimal valor = (BigDecimal) value;
            setValue(formatarValorMonetario(valor));
            setHorizontalAlignment(SwingConstants.RIGHT);
            break;
        }
        return componenteDefault;
    }
}
