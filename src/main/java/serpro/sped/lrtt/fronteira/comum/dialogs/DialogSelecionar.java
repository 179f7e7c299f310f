package serpro.sped.lrtt.fronteira.comum.dialogs;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;

import serpro.sped.lrtt.fronteira.comum.UtilSwing;
import serpro.sped.lrtt.fronteira.comum.tabela.TableSorter;
import serpro.sped.lrtt.fronteira.mensagem.ExibirMensagem;

/**
 * <p>Classe para controle da janela de seleção de um objeto
 * entre um conjunto de objetos. A tabela por padrão é iniciada como
 * modo de seleção de linha simples, para alterar este modo poderá ser feito usando o método
 * setModoSelecao(int).<br>
 */
public class DialogSelecionar<T> extends DialogTabela {
	private static final long serialVersionUID = 1L;

	/**
	 * Gerenciador de exibição de tabela que fornece ordenação de coluna automática
	 * */
	protected TableSorter tableSorter;

	/**
	 * Modelo da tabela sem ordenamento, usado para acesso aos dados da linha selecionada
	 */
	protected TableModelGenerico<T> tableModel;

	// Coleção de objetos de retorno em caso de seleção
	private List<T> objetosSelecionados;

	/**
	 * Runs after the DialogTabela constructor, so the table, OK button and help panel already
	 * exist when the model is attached.
	 */
	public DialogSelecionar(TableModelGenerico<T> model, String titulo, String ajuda){
		super(titulo, ajuda);
		initialize(model);
	}

	/**
	 * The order matters: the sorter must be the table model before the listeners are added, and OK
	 * ends up disabled until a row is selected.
	 */
	protected void initialize(TableModelGenerico<T> model){
		setarTableModel(model);
		parametrizarTabela();

		// Desabilita o botão de seleção como default,
		// seu controle passa a ser feito no SelectionListener
		getBtnOk().setEnabled(false);
	}

	/**
	 * Método Herdado - facilita a reutilização do Botão Ok
	 */
	@Override
	protected void btnOkClick() {
		// OK is not blocked on an empty selection; setarObjetosSelecionados only shows a warning
		// and leaves an empty list, and the dialog closes anyway.
		setarObjetosSelecionados();
		setVisible(false);
	}

	/**
	 * Preenche coleção de objetos selecionados com base na(s) linha(s) selecionada(s)
	 *
	 * @return true - se a linha foi preenchida corretamente
	 * @return false - se não havia linha(s) selecionada(s)
	 * */
	protected boolean setarObjetosSelecionados(){
		int[] linhasSelecionadas = getTabela().getSelectedRows();
		// A new list is created on every call, so an earlier selection never survives a second OK.
		objetosSelecionados = new ArrayList<T>();

		if(linhasSelecionadas.length < 1) {
			ExibirMensagem.obterUnicaInstancia().exibirMensagemAviso("Nenhuma Linha Selecionada");
			return false;
		}

		// In any mode other than SINGLE_SELECTION every selected row is collected; in single mode
		// only the first index is used.
		if(getTabela().getSelectionModel().getSelectionMode() != ListSelectionModel.SINGLE_SELECTION) {
			for(int i = 0; i < linhasSelecionadas.length; i++) {
				// View rows must go through tableSorter.modelIndex, because after the user sorts
				// by a column, view row 0 may be model row 5.
				T objetoSelecionado = tableModel.getRow(tableSorter.modelIndex(linhasSelecionadas[i]));
				objetosSelecionados.add(objetoSelecionado);
			}
		} else
			objetosSelecionados.add(tableModel.getRow(tableSorter
					.modelIndex(linhasSelecionadas[0])));

		return true;
	}

	/**
	 * Método herdado - facilita a reutilização do Botão cancelar
	 * */
	@Override
	protected void btnCancelarClick() {
		// Null here tells a cancel apart from an OK with no rows, which leaves an empty list;
		// callers of getObjetosSelecionados must handle both.
		objetosSelecionados = null;
		setVisible(false);
	}

	/**
	 * Retorna o primeiro objeto selecionado
	 *
	 * @return objetoSelecionado
	 * */
	public T getObjetoSelecionado() {
		// Returns null both after cancel and when nothing was chosen, and null before the dialog
		// is closed the first time.
		if(objetosSelecionados != null && objetosSelecionados.size() > 0)
			return objetosSelecionados.get(0);
		else
			return null;
	}

	/**
	 * Retorna todos os objetos selecionados
	 *
	 * @return objetosSelecionados
	 * */
	public List<T> getObjetosSelecionados() {
		return objetosSelecionados;
	}

	/**
	 * Instancia um TableSorter para o tableModel
	 * */
	private void setarTableModel(TableModelGenerico<T> model){
		tableModel = model;
		tableSorter = new TableSorter(tableModel);
		// Overrides the non-resizable header set in DialogTabela.getTabela; it must come after
		// getTabela has created the table.
		getTabela().getTableHeader().setResizingAllowed(true);
		getTabela().setModel(tableSorter);
		// The sorter is attached to the header so that clicking a column header sorts by that
		// column.
		tableSorter.setTableHeader(getTabela().getTableHeader());
		// An empty model keeps OK disabled; a null model is accepted here, but getRow would fail
		// later.
		if(model != null)
			if(model.getRowCount() <= 0)
				getBtnOk().setEnabled(false);
	}

	/**
	 * Parametriza a tabela
	 * */
	protected void parametrizarTabela(){
		// Cria tooltips nas colunas da tabela de acordo com seu conteúdo
		getTabela().addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(java.awt.event.MouseEvent evt) {
				// Assumes column 0 holds a String; any other type in that column makes the cast
				// fail.
				TabelaMouseMove(evt);
			}
		});
		// Cria um SelectionListener para a seleção de interações com a tabela
		getTabela().getSelectionModel().addListSelectionListener(
				new SelectionListener(getTabela(), getBtnOk()));
		// Integer columns are rendered right-aligned.
		getTabela().setDefaultRenderer(Integer.class, UtilSwing.getTextoAlinhadoDireitaRenderer());
	}

	/**
	 * Gera um tooltip com a descrição da célula
	 * */
	private void TabelaMouseMove(MouseEvent evt) {
		// Gera tooltip com a descrição da coluna a qual o mouse está sobre
		getTabela().setToolTipText(
				(String) getTabela().getValueAt(
						getTabela().rowAtPoint(evt.getPoint()), 0));
	}

	/**
	 * Seta o modo de seleção da tabela, SINGLE_SELECTION, MULTIPLE_INTERVAL_SELECTION
	 * ou SINGLE_INTERVAL_SELECTION da tabela
	 * */
	public void setModoSelecao(int modo) {
		// Replaces the SINGLE_SELECTION default set in DialogTabela; setarObjetosSelecionados
		// reads this mode on every OK.
		getTabela().setSelectionMode(modo);
	}

} // Fim da classe DialogSelecionar
