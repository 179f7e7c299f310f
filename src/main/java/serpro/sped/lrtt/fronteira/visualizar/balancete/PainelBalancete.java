/*
 * Builds a Swing panel that shows one report per apportionment period of a bookkeeping record,
 * under a header with taxpayer name, CNPJ, bookkeeping date range and a period selector.
 * Construction reads the record, fills the header and the period combo, and builds the report for
 * the first period. It then lays out three GridBagLayout rows: taxpayer, periods, and a scroll
 * pane holding the report. The period map is built lazily once and keys the combo by display
 * label. Picking a combo entry calls mudarPeriodo, which rebuilds the report through the same
 * tipoBalancete switch and swaps the scroll pane.
 */
package serpro.sped.lrtt.fronteira.visualizar.balancete;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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
import serpro.sped.lrtt.entidade.master.EnumPeriodoApuracao;
import serpro.sped.lrtt.entidade.relatorio.apuracao.Apuracao;
import serpro.sped.lrtt.ppgd.acoes.AcoesArvoreRelatorios;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;

public class PainelBalancete extends JPanel {

    private static final String LABEL_CNPJ = "CNPJ:";
    private static final String LABEL_NOME = "Entidade:";
    private static final String LABEL_PERIODO_ESCRITURACAO = "Período da Escrituração:";
    private static final String LABEL_PERIODO_SELECIONADO = "Período Selecionado:";
    private JTextField _cnpj;
    private JTextField _nome;
    private JTextField _periodo;
    private JComboBox _periodos;
    public JPanel jasperBalancete;
    public JScrollPane scrollPaneBalancete;
    /**
     * Read only in the default branch of the report switch. The boolean constructor sets it
     * directly; the int constructor sets it only for kinds 7 and 8 and otherwise leaves it null.
     */
    private Boolean _tipoDeBalancete;
    /**
     * Selects the factory method in inicializar and mudarPeriodo; it stays 0 with the boolean
     * constructor, which sends every build to the default branch.
     */
    private int tipoBalancete = 0;
    
    /**
     * Surrounds a header value with one space on each side, so "ACME" becomes " ACME " and a null
     * value becomes " null ".
     */
    private static String pad(final String entrada) {
        return String.format(" %s ", entrada);
    }
    /**
     * Empty typed array, so toArray returns a String[] sized to the map's key set.
     */
    private static final String[] STRING_ARRAY = new String[0];
    private final EscrituracaoLRTT _escrituracao;
    private final FabricaEntidades _fabrica;
    private Map<String, Apuracao> _periodosBalancete;

    /**
     * Order matters: inicializar must run first, because it fills the header and the combo and
     * sets jasperBalancete, which adicionarJasper then wraps.
     */
    public PainelBalancete(EscrituracaoLRTT escrituracao, Boolean tipoDeBalancete) throws Exception {
        _tipoDeBalancete = tipoDeBalancete;
        _escrituracao = escrituracao;
        _fabrica = new FabricaEntidades();
        inicializar();

        setLayout(new GridBagLayout());
        adicionarContribuinte();
        adicionarPeriodos();
        adicionarJasper();
    }

    public PainelBalancete(EscrituracaoLRTT escrituracao, int tipoBalancete) throws Exception {
    	this.tipoBalancete = tipoBalancete;
    	if(tipoBalancete == 7) {
    		_tipoDeBalancete = AcoesArvoreRelatorios.CONTABIL_FISCAL;
    	}
    	if(tipoBalancete == 8) {
    		_tipoDeBalancete = AcoesArvoreRelatorios.REFERENCIAL_FISCAL;
    	}
        
        _escrituracao = escrituracao;
        _fabrica = new FabricaEntidades();
        inicializar();
        
        setLayout(new GridBagLayout());
        adicionarContribuinte();
        adicionarPeriodos();
        adicionarJasper();
    }

    public void erro(Exception excecao) {
       TratadorExcecao.obterUnicaInstancia().tratarExcecao(excecao);
    }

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

    public void setPeriodosBalancete(String... periodos) {
        getPeriodos().setModel(new DefaultComboBoxModel<String>(periodos));
        // With zero or one entry there is nothing to switch to, so the combo is disabled;
        // DefaultComboBoxModel selects the first entry when the array is non-empty.
        if (periodos.length <= 1) {
        	getPeriodos().setEnabled(false);
        }
    }

    /**
     * Insets set on the shared constraints carry over to later cells, so every cell keeps the
     * 5-pixel left and top gap, and only the CNPJ field also gets a right gap.
     */
    private void adicionarContribuinte() {
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets.left = 5;
        gbc.insets.top = 5;
        add(new JLabel(LABEL_NOME), gbc);

        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Column weights 150, 1 and 50 split spare width: with 201 spare pixels the name column
        // gets 150, the CNPJ label 1 and the CNPJ field 50.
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

    /**
     * Uses the same columns and weights as the taxpayer row, so the period field lines up under
     * the name and the combo under the CNPJ.
     */
    private void adicionarPeriodos() {
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridy = 1;

        gbc.gridx = 0;
        gbc.insets.left = 5;
        gbc.insets.top = 5;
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
            _cnpj = new JTextField(14);
            _cnpj.setEditable(false);
        }

        return _cnpj;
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

    /**
     * Created once; its listener rebuilds the report on each selection action through mudarPeriodo
     * and prints any failure instead of passing it on to Swing.
     */
    private JComboBox getPeriodos() {
        if (_periodos == null) {
            _periodos = new JComboBox<String>();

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

    /**
     * Wraps the current jasperBalancete in a new scroll pane that spans all four columns on the
     * third row. As the only cell with vertical weight, it takes all extra height.
     */
    public void adicionarJasper() {
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = 4;
        gbc.gridy = 2;
        gbc.weightx = 50;
        gbc.weighty = 50;
        gbc.insets.top = 5;
        gbc.insets.left = gbc.insets.right = 5;

        scrollPaneBalancete = new JScrollPane(jasperBalancete);
        
        add(scrollPaneBalancete, gbc);
    }

    /**
     * Maps the period enum to a label, so TRIMESTRAL2 gives "2º Trimestre". Every other value
     * becomes "Anual", so two non-quarterly periods share one map key.
     */
    private static String formatarParaExibicao(Apuracao apuracao) {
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

    /**
     * Fills the header from the record, formatting the CNPJ and showing both dates as
     * day/month/four-digit year joined by " a ". It then loads the combo and builds the report for
     * the first period.
     */
    public void inicializar() throws Exception {
        setNome(_escrituracao.getNomeContribuinte());
        setCnpj(UtilitariosString.formataCNPJ(_escrituracao.getCnpj()));

        setPeriodoEscrituracao(String.format(
                "%1$td/%1$tm/%1$tY a %2$td/%2$tm/%2$tY",
                _escrituracao.getDataInicial(),
                _escrituracao.getDataFinal()));
        setPeriodosBalancete(getPeriodosBalancete().keySet().toArray(
                STRING_ARRAY));
        
        // The first map value matches the combo's default selection, because the LinkedHashMap
        // keeps the factory's order and the model selects its first item. With no periods, next()
        // throws NoSuchElementException and construction fails.
        switch (tipoBalancete) {
		case 1:	// Balancete Contábil Fiscal
			jasperBalancete = _fabrica.criarRelatorioBalanceteContabilFiscal(
					_escrituracao, ((getPeriodosBalancete().values().iterator()).next()));
			break;
		case 2: // Balancete Contábil Societário
			jasperBalancete = _fabrica.criarRelatorioBalanceteContabilSocietario(
					_escrituracao, ((getPeriodosBalancete().values().iterator()).next())); 
			break;
		case 3: // Balancete Referencial Fiscal
			jasperBalancete = _fabrica.criarRelatorioBalanceteReferencialFiscal(
					_escrituracao, ((getPeriodosBalancete().values().iterator()).next())); 
			break;
		case 4:	// Balancete Referencial Societário
			jasperBalancete = _fabrica.criarRelatorioBalanceteReferencialSocietario(
					_escrituracao, ((getPeriodosBalancete().values().iterator()).next())); 
			break;
		case 5:	// Demonstrativo dos Saldos Iniciais das Contas
			jasperBalancete = _fabrica.criarRelatorioSaldosIniciais(
					_escrituracao, ((getPeriodosBalancete().values().iterator()).next())); 
			break;
		case 6:	// Demonstrativo das DRE
			jasperBalancete = _fabrica.criarRelatorioDRE(
					_escrituracao, ((getPeriodosBalancete().values().iterator()).next())); 
			break;
		case 7: // Demonstrativo do Ajuste da Conta de Resultado    -  Mapeamento Contábil - Fiscal
			jasperBalancete = _fabrica.criarRelatorioDemonstrativoAjusteContasResultadoFiscal(_escrituracao, 
					((getPeriodosBalancete().values().iterator()).next()), AcoesArvoreRelatorios.CONTABIL_FISCAL);
			break;
		case 8: // Demonstrativo do Ajuste da Conta de Resultado    -  Mapeamento Referencial - Fiscal
			jasperBalancete = _fabrica.criarRelatorioDemonstrativoAjusteContasResultadoFiscal(_escrituracao, 
					((getPeriodosBalancete().values().iterator()).next()), AcoesArvoreRelatorios.REFERENCIAL_FISCAL);
			break;
		// Reached with kind 0 from the boolean constructor and with any kind outside 1 to 8.
		default:
			jasperBalancete = _fabrica.criarRelatorioBalancete(
					_escrituracao, ((getPeriodosBalancete().values().iterator()).next()), _tipoDeBalancete);
			break;
		}
        
        this._escrituracao.setAlterado(false);
    }

    public void mudarPeriodo() throws Exception {
        // The old pane must go first: adicionarJasper adds a new one to the same cell each time,
        // and validate afterwards re-lays out the panel so the new report shows.
        remove(scrollPaneBalancete);
        // A label absent from the map yields a null period, which is passed to the factory as is.
        Apuracao apuracao = getPeriodosBalancete().get(getPeriodoSelecionado());
        
        switch (tipoBalancete) {
		case 1:	// Balancete Contábil Fiscal
			jasperBalancete = _fabrica.criarRelatorioBalanceteContabilFiscal(
					_escrituracao, apuracao); 
			break;
		case 2: // Balancete Contábil Societário
			jasperBalancete = _fabrica.criarRelatorioBalanceteContabilSocietario(
					_escrituracao, apuracao); 
			break;
		case 3: // Balancete Referencial Fiscal
			jasperBalancete = _fabrica.criarRelatorioBalanceteReferencialFiscal(
					_escrituracao, apuracao); 
			break;
		case 4:	// Balancete Referencial Societário
			jasperBalancete = _fabrica.criarRelatorioBalanceteReferencialSocietario(
					_escrituracao, apuracao); 
			break;
		case 5:	// Demonstrativo dos Saldos Iniciais das Contas
			jasperBalancete = _fabrica.criarRelatorioSaldosIniciais(
					_escrituracao, apuracao); 
			break;
		case 6:	// Demonstrativo das DRE
			jasperBalancete = _fabrica.criarRelatorioDRE(
					_escrituracao, apuracao); 
			break;
		case 7: // Demonstrativo do Ajuste da Conta de Resultado    -  Mapeamento Contábil - Fiscal
			jasperBalancete = _fabrica.criarRelatorioDemonstrativoAjusteContasResultadoFiscal(_escrituracao,
					apuracao, AcoesArvoreRelatorios.CONTABIL_FISCAL);
			break;
		case 8: // Demonstrativo do Ajuste da Conta de Resultado    -  Mapeamento Referencial - Fiscal
			jasperBalancete = _fabrica.criarRelatorioDemonstrativoAjusteContasResultadoFiscal(_escrituracao,
					apuracao, AcoesArvoreRelatorios.REFERENCIAL_FISCAL);
			break;
		default:
			jasperBalancete = _fabrica.criarRelatorioBalancete(
					_escrituracao, apuracao, _tipoDeBalancete);
			break;
		}        
        
        this._escrituracao.setAlterado(false);

        adicionarJasper();
        validate();
    }

    /**
     * Built once from the factory's periods. A later period whose label is already present
     * replaces that entry's value but keeps its first position, so the combo shows one entry per
     * label.
     */
    public Map<String, Apuracao> getPeriodosBalancete() {
        if (_periodosBalancete == null) {
            _periodosBalancete = new LinkedHashMap<String, Apuracao>();

            for (Apuracao apuracao : _fabrica.getPeriodos(_escrituracao)) {
                _periodosBalancete.put(formatarParaExibicao(apuracao),
                        apuracao);
            }
        }

        return _periodosBalancete;
    }
}
