// Stand-in for the bookkeeping-file validator's Swing panel of a validation report: only the
// members this program calls.
package br.gov.serpro.vepxml.validador.resultado.relatorio.swing;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import br.gov.serpro.vepxml.validador.resultado.EnumTipoInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;

/**
 * Relatório das inconsistências de uma importação ou validação: quantos erros e advertências, e
 * uma tabela com o tipo, o registro, a linha do arquivo, o campo, o valor e a mensagem de cada
 * uma. O ouvinte do relatório, se for um ListSelectionListener, é avisado da seleção de uma linha
 * (a inconsistência selecionada vem de {@link #getInconsistenciaSelecionada()}).
 */
public class PainelVisualizarRelatorioResultadoValidacao extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final String[] COLUNAS = { "Tipo", "Registro", "Linha", "Campo", "Valor", "Mensagem" };

	private final List<Inconsistencia> inconsistencias;
	private final Object relatorioValidacaoListener;
	private final JTable tabela;

	/**
	 * @param relatorioValidacaoListener o ouvinte do relatório, ou null
	 */
	public PainelVisualizarRelatorioResultadoValidacao(List<Inconsistencia> inconsistencias, Object relatorioValidacaoListener) {
		super(new BorderLayout());
		this.inconsistencias = new ArrayList<Inconsistencia>(inconsistencias);
		this.relatorioValidacaoListener = relatorioValidacaoListener;
		int erros = 0;
		for (Inconsistencia inconsistencia : inconsistencias) {
			if (inconsistencia.getTipo() == EnumTipoInconsistencia.ERRO) {
				erros++;
			}
		}
		JLabel resumo = new JLabel(inconsistencias.isEmpty() ? "Nenhuma inconsistência encontrada." : erros
				+ " erro(s) e " + (inconsistencias.size() - erros) + " advertência(s) encontrados.");
		resumo.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		tabela = new JTable(new Modelo());
		tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if (relatorioValidacaoListener instanceof ListSelectionListener) {
			tabela.getSelectionModel().addListSelectionListener((ListSelectionListener) relatorioValidacaoListener);
		}
		add(resumo, BorderLayout.NORTH);
		add(new JScrollPane(tabela), BorderLayout.CENTER);
	}

	/** @return o ouvinte do relatório dado na criação. */
	public Object getRelatorioValidacaoListener() {
		return relatorioValidacaoListener;
	}

	/** @return a inconsistência da linha selecionada, ou null. */
	public Inconsistencia getInconsistenciaSelecionada() {
		int linha = tabela.getSelectedRow();
		return linha < 0 ? null : inconsistencias.get(tabela.convertRowIndexToModel(linha));
	}

	private class Modelo extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		public int getRowCount() {
			return inconsistencias.size();
		}

		public int getColumnCount() {
			return COLUNAS.length;
		}

		@Override
		public String getColumnName(int coluna) {
			return COLUNAS[coluna];
		}

		public Object getValueAt(int linha, int coluna) {
			Inconsistencia inconsistencia = inconsistencias.get(linha);
			switch (coluna) {
			case 0:
				return inconsistencia.getTipo();
			case 1:
				return inconsistencia.getNomeRegistro();
			case 2:
				return inconsistencia.getLinhaArquivo() == 0 ? "" : String.valueOf(inconsistencia.getLinhaArquivo());
			case 3:
				return inconsistencia.getIdentificadorCampo();
			case 4:
				return inconsistencia.getValorCampo();
			default:
				return inconsistencia.getMensagem();
			}
		}
	}
}
