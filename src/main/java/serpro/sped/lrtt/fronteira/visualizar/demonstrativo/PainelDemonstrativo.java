/*
 * Builds a panel that shows one demonstrative report for a bookkeeping file: a header with
 * contributor name, CNPJ and bookkeeping period and, for some demonstrative types, a combo for
 * choosing the assessment period. The constructor first runs inicializar, which fills the header
 * fields, loads the combo from the period map and builds the report for the first assessment. Only
 * then is the GridBagLayout assembled in three rows: contributor, periods and report. The lazily
 * built period map is shared by the combo and the report lookup, so the combo's items are its
 * keys. Choosing another item calls mudarPeriodo, which swaps the report's scroll pane.
 */
package serpro.sped.lrtt.fronteira.visualizar.demonstrativo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import serpro.ppgd.negocio.util.UtilitariosString;
import serpro.sped.lrtt.controle.visualizar.apuracao.FabricaEntidades;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.relatorio.apuracao.Apuracao;
import serpro.sped.lrtt.ppgd.acoes.AcoesArvoreRelatorios;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;

public class PainelDemonstrativo extends JPanel {

	private static final String LABEL_CNPJ = "CNPJ:";
	private static final String LABEL_NOME = "Entidade:";
	private static final String LABEL_PERIODO_ESCRITURACAO = "Período da Escrituração:";
	private static final String LABEL_PERIODO_SELECIONADO = "Período Selecionado:";
	private JTextField _cnpj;
	private JTextField _nome;
	private JTextField _periodo;

	private JComboBox _periodos;
	public JPanel jasperDemonstrativo;
	public JScrollPane scrollPaneDemonstrativo;
	/**
	 * Zero-length template for toArray, which then allocates a String array of the map's exact
	 * size.
	 */
	private static final String[] STRING_ARRAY = new String[] {};
	private final FabricaEntidades _fabrica;
	private final EscrituracaoLRTT _escrituracao;
	private Map<String, Apuracao> _periodosDemonstrativo;
	private Boolean _tipoDeDemonstrativo;
	private Boolean _tipoDeVisao;

	/**
	 * Puts one space on each side, e.g. "ABC" becomes " ABC "; a null argument yields " null ".
	 */
	static private String pad(String entrada) {
		return String.format(" %s ", entrada);
	}

	public PainelDemonstrativo(EscrituracaoLRTT escrituracao,Boolean tipoDeDemonstrativo, Boolean tipoDeVisao) throws Exception {
		super();
		_tipoDeDemonstrativo = tipoDeDemonstrativo;
		_escrituracao = escrituracao;
		_fabrica = new FabricaEntidades();
		_tipoDeVisao = tipoDeVisao;

		// Runs before the layout is set; the getters create the text fields and combo on first
		// use, so the components already exist when the rows are added below.
		inicializar();

		setLayout(new GridBagLayout());
		adicionarContribuinte();
		// Demonstrativo de saldos iniciais não tem o campo períodos.
		if(!_tipoDeDemonstrativo.booleanValue() == AcoesArvoreRelatorios.DEMONSTRATIVO_SALDOS_INICIAIS) {
			adicionarPeriodos();
		}
		adicionarJasper();
	}

	public void erro(Exception excecao) {
		TratadorExcecao.obterUnicaInstancia()
				.tratarExcecao(excecao);
	}

	/**
	 * Returns null when the combo has no items.
	 */
	public String getPeriodoSelecionado() {
		return (String) getPeriodos().getSelectedItem();
	}

	public void setCnpj(String cnpj) {
		getCnpj().setText(pad(cnpj));
	}

	public void setNome(String nomeContribuinte) {
		getNome().setText(pad(nomeContribuinte));
	}

	public void setPeriodoEscrituracao(String periodo) {
		getPeriodo().setText(pad(periodo));
	}

	public void setPeriodosDemonstrativo(String... periodos) {
		// Aqui passa o período apenas para montar os campo da combo período
		// selecionado.
		getPeriodos().setModel(new DefaultComboBoxModel(periodos));
		// With one period or none there is nothing to choose, so the combo is disabled; e.g. a
		// file whose only assessment is annual shows just "Anual", greyed out.
		if (periodos.length <= 1) {
			getPeriodos().setEnabled(false);
		}
	}

	/**
	 * Adiciona os elementos da linha referente ao contribuinte (nome e CNPJ) no
	 * painel.
	 */
	private void adicionarContribuinte() {
		// GridBagLayout copies the constraints on each add, so this one object is changed and
		// reused for every cell of the row.
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.left = 5;
		gbc.insets.top = 5;

		add(new JLabel(LABEL_NOME), gbc);
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// With weights 150 (name field), 1 (CNPJ label) and 50 (CNPJ field), and 0 on the first
		// label, the name column gets about three quarters of any extra width and the CNPJ field
		// about a quarter.
		gbc.weightx = 150;
		add(getNome(), gbc);

		gbc.weightx = 1;
		gbc.gridx = 2;
		add(new JLabel(LABEL_CNPJ), gbc);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 3;
		// Set only before the last field, so just the rightmost cell gets a right margin.
		gbc.insets.right = 5;
		gbc.weightx = 50;
		add(getCnpj(), gbc);
	}

	/**
	 * Adiciona os elementos da linha referente aos períodos (período da
	 * escrituração e período selecionado) no painel.
	 */
	private void adicionarPeriodos() {
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		// This row reuses the column weights of the row above, so its labels and fields line up
		// under the name and CNPJ columns.
		gbc.gridy = 1;
		gbc.gridx = 0;
		gbc.insets.left = 5;
		gbc.insets.top = 5;

		add(new JLabel(LABEL_PERIODO_ESCRITURACAO), gbc);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx += 1;
		gbc.weightx = 150;
		add(getPeriodo(), gbc);

		gbc.gridx += 1;
		gbc.weightx = 1;
		add(new JLabel(LABEL_PERIODO_SELECIONADO), gbc);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx += 1;
		gbc.insets.right = 5;
		gbc.weightx = 50;
		add(getPeriodos(), gbc);
	}

	/**
	 * @return Componente gráfico de CNPJ depois de inicializado.
	 */
	private JTextField getCnpj() {
		if (_cnpj == null) {
			_cnpj = new JTextField(14);
			_cnpj.setEditable(false);
		}
		return _cnpj;
	}

	/**
	 * @return Componente gráfico de nome depois de inicializado.
	 */
	private JTextField getNome() {
		if (_nome == null) {
			_nome = new JTextField();
			_nome.setEditable(false);
		}
		return _nome;
	}

	/**
	 * @return Componente gráfico de período depois de inicializado.
	 */
	private JTextField getPeriodo() {
		if (_periodo == null) {
			_periodo = new JTextField();
			_periodo.setEditable(false);
		}
		return _periodo;
	}

	/**
	 * @return Componente gráfico de seleção do período depois de
	 *         inicializado.
	 */
	private JComboBox getPeriodos() {
		if (_periodos == null) {
			_periodos = new JComboBox();
			// Fires on selection changes; an exception while rebuilding the report is only
			// printed, and the panel stays as mudarPeriodo left it.
			_periodos.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						mudarPeriodo();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		}
		return _periodos;
	}

	public void adicionarJasper() {
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		// Spans all four columns in the third row, and as the only component with vertical weight
		// it takes all extra height.
		gbc.gridwidth = 4;
		gbc.gridy = 2;
		gbc.weightx = 50;
		gbc.weighty = 50;
		gbc.insets.top = 5;
		gbc.insets.left = 5;
		gbc.insets.right = 5;
		
		// Each call wraps the current report in a new scroll pane; mudarPeriodo removes the
		// previous one first, so the panel holds at most one.
		scrollPaneDemonstrativo = new JScrollPane(jasperDemonstrativo);
		add(scrollPaneDemonstrativo, gbc);
	}

	private static String formatarParaExibicao(Apuracao apuracao) {
		// Quarterly periods map to their quarter label and every other value to "Anual"; a null
		// period throws NullPointerException in the switch.
		switch (apuracao.getPeriodo()) {
		case TRIMESTRAL1:
			return "1º Trimestre";
		case TRIMESTRAL2:
			return "2º Trimestre";
		case TRIMESTRAL3:
			return "3º Trimestre";
		case TRIMESTRAL4:
			return "4º Trimestre";
		default:
			return "Anual";
		}
	}

	public void inicializar() throws Exception {
		setNome(_escrituracao.getNomeContribuinte());
		setCnpj(UtilitariosString.formataCNPJ(_escrituracao.getCnpj()));
		setPeriodoEscrituracao(String.format("%1$td/%1$tm/%1$tY a %2$td/%2$tm/%2$tY", 
				_escrituracao.getDataInicial(), _escrituracao.getDataFinal()));
		// Combo items follow the map's insertion order, so the first item, selected by default,
		// names the same assessment as the first map value used just below.
		setPeriodosDemonstrativo(getPeriodosDemonstrativo().keySet().toArray(STRING_ARRAY));
		// Aqui passa todo o populado da apuração é usada para montar o painel ao carregar o demonstrativo.
		jasperDemonstrativo = _fabrica.criarRelatorioDemonstrativo(_escrituracao,
				getPeriodosDemonstrativo().values().iterator().next(), _tipoDeDemonstrativo, _tipoDeVisao);
	}

	public void mudarPeriodo() throws Exception {
		// Remove o painel atual e cria o novo para amostra no scrollpane.
		PainelDemonstrativo.this.remove(PainelDemonstrativo.this.scrollPaneDemonstrativo);
		// Aqui passa todo o populado da apuração correspondente ao período escolhido.
		Apuracao apuracao = getPeriodosDemonstrativo()
				.get(getPeriodoSelecionado());
		jasperDemonstrativo = _fabrica.criarRelatorioDemonstrativo(_escrituracao,
				apuracao, _tipoDeDemonstrativo,_tipoDeVisao);
		PainelDemonstrativo.this.adicionarJasper();
		PainelDemonstrativo.this.validate();
	}

	public Map<String, Apuracao> getPeriodosDemonstrativo() {
		if (_periodosDemonstrativo == null) {
			// LinkedHashMap keeps the factory's order. Labels are not unique per assessment: every
			// non-quarterly period becomes "Anual", so two such assessments share one key, and the
			// later one replaces the earlier while the key keeps its first position.
			_periodosDemonstrativo = new LinkedHashMap<String, Apuracao>();
			for (final Apuracao apuracao : _fabrica.getPeriodos(_escrituracao)) {
				_periodosDemonstrativo.put(formatarParaExibicao(apuracao),
						apuracao);
			}

		}
		return _periodosDemonstrativo;
	}

}
