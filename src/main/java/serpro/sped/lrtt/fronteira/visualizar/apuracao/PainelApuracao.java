/*
 * Swing screen for the apuration view, acting as the passive side of an ApresentadorApuracao. The
 * presenter pushes taxpayer data, periods and the tree of values through the setters. It reads
 * back the chosen period, the export target and overwrite answers through the getters. Widgets are
 * created lazily by getters and placed on a GridBagLayout by the adicionar methods that the
 * constructor calls. The period combo and the export button both call the presenter directly, so
 * setApresentador must run before the user can trigger either of them.
 */
package serpro.sped.lrtt.fronteira.visualizar.apuracao;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jdesktop.swingx.treetable.TreeTableNode;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.controle.visualizar.apuracao.ApresentadorApuracao;
import serpro.sped.lrtt.controle.visualizar.apuracao.ApuracaoTreeTableModel;
import serpro.sped.lrtt.fronteira.comum.selecionararquivo.FileChooserSelecionarArquivo;
import serpro.sped.lrtt.fronteira.comum.selecionararquivo.filtro.FiltroExtensaoArquivo;
import serpro.sped.lrtt.fronteira.mensagem.ExibirMensagem;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;

public class PainelApuracao extends JPanel implements ViewApuracao {

    /**
     * Matches every cell whose row sits at tree depth 2.
     */
    private final class HighlightPredicateNivel2 implements HighlightPredicate {

        @Override
        public boolean isHighlighted(Component renderer, ComponentAdapter adapter) {
            if (adapter.getDepth() == 2) {
                return true;
            }
            return false;
        }
    }

    /**
     * Matches only view column 4 on rows at tree depth 1, the cells the bold font highlighter
     * enlarges.
     */
    private static final class HighlightPredicateValorNivel1 implements HighlightPredicate {

        @Override
        public boolean isHighlighted(Component renderer, ComponentAdapter adapter) {
            if ((adapter.getDepth() == 1) && (adapter.column == 4)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Header renderer that lets the original renderer do its work and then copies its background,
     * border, font and icon onto a fresh centered JLabel. The original component's own alignment
     * is left untouched. Header values must be Strings because of the cast in the copy. Components
     * that are not JLabels pass through unchanged.
     */
    private static class RendererWrapper extends DefaultTableCellRenderer {
        private TableCellRenderer _originalRenderer;

        public RendererWrapper(TableCellRenderer tableCellRenderer) {
            this._originalRenderer = tableCellRenderer;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                        int row, int column) {
            Component rendererComponent = _originalRenderer.getTableCellRendererComponent(table, value, isSelected,
                            hasFocus, row, column);

            if (rendererComponent instanceof JLabel) {
                JLabel label = (JLabel) rendererComponent;
                JLabel newLabel = new JLabel();

                newLabel.setBackground(label.getBackground());
                newLabel.setBorder(label.getBorder());
                newLabel.setText((String) value);
                newLabel.setFont(label.getFont());
                newLabel.setIcon(label.getIcon());
                newLabel.setHorizontalAlignment(JLabel.CENTER);

                return newLabel;
            } else {
                return rendererComponent;
            }

        }

    }

	/**
	 * Reuses ColorHighlighter's predicate handling but overrides doHighlight. It only swaps the
	 * font and applies no colors.
	 */
	static class FontHighlighter extends ColorHighlighter {
		
		private final Font _font;

		public FontHighlighter(final HighlightPredicate predicate,
				final Font font) {
			super(predicate);
			_font = font;
			fireStateChanged();
		}

		@Override
		protected Component doHighlight(final Component component,
				final ComponentAdapter adapter) {
			component.setFont(_font);
			return component;
		}
	}

    private static final String LABEL_CNPJ = "CNPJ:";

    private static final String LABEL_NOME = "Entidade:";

    private static final String LABEL_PERIODO_ESCRITURACAO = "Per\u00edodo da Escritura\u00e7\u00e3o:";

    private static final String LABEL_PERIODO_SELECIONADO = "Per\u00edodo Selecionado:";

    /**
     * Surrounds the text with one space on each side, so "ABC" becomes " ABC ". String.format
     * turns a null argument into " null ".
     */
    private static String pad(final String entrada) {
        return String.format(" %s ", entrada);
    }

    private ApresentadorApuracao _apresentador;

    private JTextField _cnpj;
    private JButton _exportar;
    private JTextField _nome;
    private JTextField _periodo;
    private JComboBox _periodos;
    private JXTreeTable _treeTable;

    public PainelApuracao() {
        setLayout(new GridBagLayout());
        adicionarContribuinte();
        adicionarPeriodos();
        adicionarArvore();
        adicionarBotao();
    }

    @Override
    public void erro(final Exception excecao) {
        TratadorExcecao.obterUnicaInstancia().tratarExcecao(excecao);
    }

    /**
     * Opens a save dialog with a PDF filter over the main window. It returns the chosen file
     * unless the user cancels or nothing is selected, in which case it returns null.
     */
    @Override
    public File getArquivo() {
        final FileChooserSelecionarArquivo chooser = new FileChooserSelecionarArquivo("Exportar relat\u00f3rio para PDF");
		chooser.setFileFilter(new FiltroExtensaoArquivo(".pdf",
				"Documentos PDF (*.pdf)"));
		final int opcao = chooser.showSaveDialog(PlataformaPPGD.getPlataforma()
				.getJanelaPrincipal());
		if ((opcao != JFileChooser.CANCEL_OPTION)
				&& (chooser.getSelectedFile() != null)) {
			return chooser.getSelectedFile();
		}
		return null;
    }

    @Override
    public String getPeriodoSelecionado() {
        // Returns null when the combo has no selection. Items are the Strings given to
        // setPeriodosApuracao.
        return (String) getPeriodos().getSelectedItem();
    }

    @Override
    public boolean getSobrescrever(final File arquivo) {
        // Builds the confirmation text by inserting the file name into the system's existing-file
        // message. The method returns true only for YES_OPTION; any other answer means do not
        // overwrite.
        final String mensagem = String.format(
                MensagensSistema.MSG_ARQ_JA_EXISTE.getMensagem(), arquivo.getName());
        if (ExibirMensagem.obterUnicaInstancia().solicitarConfirmacao(mensagem) == JOptionPane.YES_OPTION) {
            return true;
        }
        return false;
    }

    @Override
    public void setApresentador(final ApresentadorApuracao apresentador) {
        _apresentador = apresentador;
    }

    @Override
    public void setArvoreApuracao(final TreeTableNode raiz) {
        // A null root is ignored and the table keeps its current model.
        if (raiz != null) {
        	getTreeTable().setTreeTableModel(new ApuracaoTreeTableModel(raiz));
            getTreeTable().packColumn(0, 5);            
            // The renderer and widths are set after the model is installed because a new model
            // makes JTable rebuild its columns, which drops per-column settings. This is why they
            // are applied again on every call.
            ApuracaoTableCellRenderer renderer = new ApuracaoTableCellRenderer();            
            getTreeTable().getColumn(3).setMinWidth(110);
            getTreeTable().getColumn(4).setCellRenderer(renderer);
            getTreeTable().getTableHeader().updateUI();
            getTreeTable().updateUI();
        }
    }

    @Override
    public void setCnpj(final String cnpj) {
    	getCnpj().setText(pad(cnpj));
    }

    @Override
    public void setNome(final String nomeContribuinte) {
        getNome().setText(pad(nomeContribuinte));
    }

    @Override
    public void setPeriodoEscrituracao(final String periodo) {
        getPeriodo().setText(pad(periodo));
    }

    @Override
    public void setPeriodosApuracao(final String... periodos) {
        getPeriodos().setModel(new DefaultComboBoxModel(periodos));
        // Zero or one period leaves nothing to choose, so the combo is disabled.
        if (periodos.length <= 1) {
            getPeriodos().setEnabled(false);
        }
    }

    private void adicionarArvore() {
        final GridBagConstraints gbc = new GridBagConstraints();
        // Spans all four columns. Its weighty is the only nonzero vertical weight in the panel, so
        // the table takes all extra height.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = 4;
        gbc.gridy = 2;
        gbc.weightx = 50;
        gbc.weighty = 50;
        gbc.insets.right = gbc.insets.left = 5;
        gbc.insets.top = 5;
        add(new JScrollPane(getTreeTable()), gbc);
    }

    private void adicionarBotao() {
        final GridBagConstraints gbc = new GridBagConstraints();
        // Spans all four columns with no fill, so the export button stays centered at its
        // preferred size.
        gbc.gridwidth = 4;
        gbc.gridy = 3;
        gbc.insets.bottom = 5;
        gbc.insets.top = 5;
        add(getExportar(), gbc);
    }

    private void adicionarContribuinte() {
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        // Weights 150 for the name field, 1 for the label and 50 for the CNPJ field give the name
        // field most of the extra width. Only the last column gets a right inset.
        gbc.insets.top = gbc.insets.left = 5;
        add(new JLabel(LABEL_NOME), gbc);
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 150;
        add(getNome(), gbc);
        gbc.weightx = 1;
        gbc.gridx = 2;
        add(new JLabel(LABEL_CNPJ), gbc);
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridx = 3;
        gbc.insets.right = 5;
        gbc.weightx = 50;
        add(getCnpj(), gbc);
    }

    private void adicionarPeriodos() {
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        // Second row, using the same column weights as the taxpayer row so the period fields line
        // up with the name and CNPJ fields above.
        gbc.gridy = 1;
        gbc.gridx = 0;
        gbc.insets.top = gbc.insets.left = 5;
        add(new JLabel(LABEL_PERIODO_ESCRITURACAO), gbc);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 1;
        gbc.weightx = 150;
        add(getPeriodo(), gbc);
        gbc.gridx = 2;
        gbc.weightx = 1;
        add(new JLabel(LABEL_PERIODO_SELECIONADO), gbc);
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridx = 3;
        gbc.insets.right = 5;
        gbc.weightx = 50;
        add(getPeriodos(), gbc);
    }

    private JTextField getCnpj() {
        if (_cnpj == null) {
            // Width of 14 columns for the CNPJ digits; the field is read-only like the other text
            // fields.
            _cnpj = new JTextField(14);
            _cnpj.setEditable(false);
        }
        return _cnpj;
    }

    private JButton getExportar() {
        if (_exportar == null) {
            _exportar = new JButton("Exportar...");
            _exportar.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent evt) {
                    // Delegates to the presenter, which needs to have been set by setApresentador
                    // before the button is pressed.
                    _apresentador.exportar();
                }

            });
        }
        return _exportar;
    }

    private JTextField getNome() {
        if (_nome == null) {
            _nome = new JTextField();
            _nome.setEditable(false);
        }
        return _nome;
    }

    private JTextField getPeriodo() {
        if (_periodo == null) {
            _periodo = new JTextField();
            _periodo.setEditable(false);
        }
        return _periodo;
    }

    private JComboBox getPeriodos() {
        if (_periodos == null) {
            _periodos = new JComboBox();
            // Every selection change asks the presenter to reload for the new period.
            _periodos.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    _apresentador.mudarPeriodo();
                }
            });
        }
        return _periodos;
    }

    private JXTreeTable getTreeTable() {
        if (_treeTable == null) {
            _treeTable = new JXTreeTable();
            // Bold font 1.2 times the table's size; a 12-point font gives 14.4 points.
            final Font negrito = _treeTable.getFont().deriveFont(Font.BOLD, 1.2f * _treeTable.getFont().getSize2D());
            FontHighlighter h = new FontHighlighter(new HighlightPredicateValorNivel1(), negrito);
            
            ColorHighlighter h2 = new ColorHighlighter(new HighlightPredicateNivel2());
            h2.setBackground(new Color(0xDDDDDD));            
                                    
            // Installs the bold-font highlighter for depth-1 value cells plus alternating row
            // striping.
            _treeTable.setHighlighters(new Highlighter[] { h, HighlighterFactory.createSimpleStriping() });
            _treeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // With reordering off, view column 4 stays the value column that the predicate and the
            // cell renderer both address by index.
            _treeTable.getTableHeader().setReorderingAllowed(false);
            _treeTable.getTableHeader().setDefaultRenderer(new RendererWrapper(_treeTable.getTableHeader().getDefaultRenderer()));
        }
        return _treeTable;
    }

}
