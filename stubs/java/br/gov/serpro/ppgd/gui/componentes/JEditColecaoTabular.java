// Stand-in for the host platform's code-and-description picker edit: only the members this program calls.
package br.gov.serpro.ppgd.gui.componentes;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import serpro.ppgd.gui.xbeans.JEditCampo;
import serpro.ppgd.gui.xbeans.PainelBotao;
import serpro.ppgd.negocio.Alfa;

/**
 * Edit de um código escolhido numa tabela de opções (coluna 0 o código, coluna 1 a descrição): o
 * código é digitado ou escolhido na lista do botão "...", e a descrição do código aparece ao lado.
 * A informação guarda o código.
 */
public class JEditColecaoTabular extends JEditCampo {

	private static final long serialVersionUID = 1L;

	private JTextField txtCodigo;
	private JTextField txtDescricao;
	private TableModel tableModelOpcoes;
	private boolean mostrando;

	public JEditColecaoTabular() {
		super(new Alfa());
	}

	public JTextField getTxtCodigo() {
		return txtCodigo;
	}

	public JTextField getTxtDescricao() {
		return txtDescricao;
	}

	public TableModel getTableModelOpcoes() {
		return tableModelOpcoes;
	}

	public void setTableModelOpcoes(TableModel tableModelOpcoes) {
		this.tableModelOpcoes = tableModelOpcoes;
		implementacaoPropertyChange(null);
	}

	private String getDescricao(String codigo) {
		TableModel opcoes = (tableModelOpcoes == null) ? new DefaultTableModel(0, 2) : tableModelOpcoes;
		for (int linha = 0; linha < opcoes.getRowCount(); linha++) {
			if (codigo.equals(String.valueOf(opcoes.getValueAt(linha, 0)))) {
				return String.valueOf(opcoes.getValueAt(linha, 1));
			}
		}
		return "";
	}

	private void escolherOpcao() {
		if (tableModelOpcoes == null || tableModelOpcoes.getRowCount() == 0) {
			return;
		}
		String[] opcoes = new String[tableModelOpcoes.getRowCount()];
		for (int linha = 0; linha < opcoes.length; linha++) {
			opcoes[linha] = tableModelOpcoes.getValueAt(linha, 0) + " - " + tableModelOpcoes.getValueAt(linha, 1);
		}
		JList lista = new JList(opcoes);
		if (JOptionPane.showConfirmDialog(this, new JScrollPane(lista), "Opções",
				JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION && lista.getSelectedIndex() >= 0) {
			getInformacao().setConteudo(String.valueOf(tableModelOpcoes.getValueAt(lista.getSelectedIndex(), 0)));
		}
	}

	@Override
	protected void buildComponente() {
		setLayout(new BorderLayout());
		txtCodigo = new JTextField(4);
		txtCodigo.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				gravarCodigo();
			}

			public void removeUpdate(DocumentEvent e) {
				gravarCodigo();
			}

			public void changedUpdate(DocumentEvent e) {
				gravarCodigo();
			}
		});
		txtDescricao = new JTextField();
		txtDescricao.setEditable(false);
		JButton btnOpcoes = new JButton("...");
		btnOpcoes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				escolherOpcao();
			}
		});
		JPanel pnlDescricao = new JPanel(new BorderLayout());
		pnlDescricao.add(txtDescricao, BorderLayout.CENTER);
		pnlDescricao.add(btnOpcoes, BorderLayout.EAST);
		add(txtCodigo, BorderLayout.WEST);
		add(pnlDescricao, BorderLayout.CENTER);
		add(new PainelBotao(getButtonMensagem()), BorderLayout.EAST);
	}

	private void gravarCodigo() {
		if (!mostrando) {
			getInformacao().setConteudo(txtCodigo.getText().trim());
		}
	}

	@Override
	protected void informacaoModificada() {
		implementacaoPropertyChange(null);
	}

	@Override
	protected void implementacaoPropertyChange(PropertyChangeEvent evt) {
		String codigo = getInformacao().asString();
		mostrando = true;
		if (!codigo.equals(txtCodigo.getText().trim())) {
			txtCodigo.setText(codigo);
		}
		txtDescricao.setText(getDescricao(codigo));
		mostrando = false;
	}

	@Override
	public JComponent getComponenteEditor() {
		return txtCodigo;
	}
}
