/*
 * Enables, disables and clears the M020 quarter-related combos whenever the FORM_TRIBUT value
 * changes. On each change it reads record 0000 of the open escrituração to find the first and last
 * quarter covered by DT_INI and DT_FIN. It then picks which of the two watched combos stay active,
 * from the new value and from FORM_APUR. Per-quarter combos outside that range get a fixed option
 * selected and are locked. It relies on camposObservadores holding the TRIM_LUC_ARB component at
 * index 0 and the FORM_TRIB_TRI component at index 1.
 */
package serpro.sped.lrtt.controle.edicaoescrituracao.observador;

import br.gov.serpro.vepxml.edicao.controller.observador.ObservadorCampoAbstrato;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;

import java.util.ArrayList;

import javax.swing.JComboBox;

import serpro.ppgd.gui.xbeans.JEditCampo;
import serpro.sped.lrtt.controle.abrirescrituracao.ControleAbrirEscrituracao;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.fronteira.edicao.JEditCampoFormaDeTributacao;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.sistema.util.UtilData;
import serpro.sped.lrtt.sistema.util.UtilVepXml;

public class ObservadorAlteraM020CampoFormTribut extends ObservadorCampoAbstrato {

    /**
     * Codes 1 to 4 identify the four per-quarter combos and are compared directly with the quarter
     * numbers taken from record 0000.
     */
    public final int COD_COMBO_PRIMEIRO_TRIMESTRE = 1;
    public final int COD_COMBO_SEGUNDO_TRIMESTRE = 2;
    public final int COD_COMBO_TERCEIRO_TRIMESTRE = 3;
    public final int COD_COMBO_QUARTO_TRIMESTRE = 4;
    /**
     * Used as the combo index selected in out-of-range quarters when FORM_TRIB_TRI is the target;
     * REAL plays the same part for TRIM_LUC_ARB.
     */
    public final int FORA_DO_PERIODO_ESCRITURACAO = 4;
    public final int REAL = 1;

    public ObservadorAlteraM020CampoFormTribut() {
        super();
    }

    @Override
    public void notificarAlteracao(String nomeCampo, String novoValorCampo, String antigoValorCampo, Registro registro) {

        //sobrescrevi o metodo notificarAlteracao
    }

    @Override
    public void notificarAlteracao(JEditCampo campo, String nomeCampo, String novoValorCampo, String antigoValorCampo, Registro registro) {

        EscrituracaoLRTT escrituracao = ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta();
        Registro registro0000 = null;

        try {

            // Failures while opening the DAO or reading record 0000 are printed and not rethrown.
            IRegistroDAO daoEscrituracao = FabricaDAOEscrituracao.getIRegistroDAO(escrituracao.getNomeBD());

            registro0000 = daoEscrituracao.selecionarPrimeiroRegistro(UtilVepXml.getDescritor().getMetadadosRegistro("0000"), new ArrayList<>());
        } catch (Exception e) {
            e.printStackTrace();
        }

        int trimestreInicial = UtilData.getTrimestre(registro0000.getCampo("DT_INI").getValor());
        int trimestreFinal = UtilData.getTrimestre(registro0000.getCampo("DT_FIN").getValor());

        // os endexes tem que ser 0 e 1, pois eh necessario garantir que sao os endexes 0 e 1 que estao sendo trabalhados
        JEditCampoFormaDeTributacao comboTrimLucArb = (JEditCampoFormaDeTributacao) camposObservadores.get(0);
        JEditCampoFormaDeTributacao comboApurTrim = (JEditCampoFormaDeTributacao) camposObservadores.get(1);

        // When FORM_APUR is null, nothing is changed, whatever the new value is.
        String formaApuracao = registro.getCampo("FORM_APUR").getValor();

        if (formaApuracao != null) {

            // Value 1 always disables TRIM_LUC_ARB. With annual FORM_APUR it also disables
            // FORM_TRIB_TRI; with quarterly FORM_APUR it keeps FORM_TRIB_TRI active, with
            // out-of-range quarters locked.
            if (novoValorCampo.equals("1")) {

                if (formaApuracao.equals("A")) {

                    limparDesabilitarCampo(comboTrimLucArb, registro, "TRIM_LUC_ARB");
                    limparDesabilitarCampo(comboApurTrim, registro, "FORM_TRIB_TRI");
                } else if (formaApuracao.equals("T")) {

                    limparDesabilitarCampo(comboTrimLucArb, registro, "TRIM_LUC_ARB");
                    comboApurTrim.setEnabled(true);
                    desabilitarOpcoesForaDoPeriodo(comboApurTrim, FORA_DO_PERIODO_ESCRITURACAO, trimestreInicial, trimestreFinal);
                }

            } else if (novoValorCampo.equals("2")) {

                // Value 2 with annual apuração enables TRIM_LUC_ARB and only clears the
                // FORM_TRIB_TRI value in the record; with quarterly apuração it does the reverse.
                // Unlike limparDesabilitarCampo, limparRegistro leaves the other combo's display
                // and enabled state untouched.
                if (formaApuracao.equals("A")) {

                    comboTrimLucArb.setEnabled(true);
                    desabilitarOpcoesForaDoPeriodo(comboTrimLucArb, REAL, trimestreInicial, trimestreFinal);
                    limparRegistro(registro, "FORM_TRIB_TRI");
                } else if (formaApuracao.equals("T")) {

                    comboApurTrim.setEnabled(true);
                    desabilitarOpcoesForaDoPeriodo(comboApurTrim, FORA_DO_PERIODO_ESCRITURACAO, trimestreInicial, trimestreFinal);
                    limparRegistro(registro, "TRIM_LUC_ARB");
                }
            } else if (novoValorCampo.equals("3") || novoValorCampo.equals("4")) {

                // Values 3 and 4 keep FORM_TRIB_TRI active whatever FORM_APUR holds, as long as it
                // is not null. Any other value changes nothing.
                comboApurTrim.setEnabled(true);
                desabilitarOpcoesForaDoPeriodo(comboApurTrim, FORA_DO_PERIODO_ESCRITURACAO, trimestreInicial, trimestreFinal);
                limparRegistro(registro, "TRIM_LUC_ARB");

            }
        }
    }

    /**
     * Empties the component's shown content, disables the component and empties the matching
     * record field, so the screen and the record agree.
     */
    public void limparDesabilitarCampo(JEditCampoFormaDeTributacao campo, Registro registro, String nomeCampo) {

        campo.getInformacao().setConteudo("");
        campo.setEnabled(false);
        limparRegistro(registro, nomeCampo);
    }

    public void desabilitarOpcoesForaDoPeriodo(JEditCampoFormaDeTributacao campo, int opcaoSelecionada, int trimestreInicial, int trimestreFinal) {

        setarDesabilitarOpcaoCombo(campo.getComboPrimeiroTrimestre(), COD_COMBO_PRIMEIRO_TRIMESTRE, opcaoSelecionada, trimestreInicial, trimestreFinal);

        setarDesabilitarOpcaoCombo(campo.getComboSegundoTrimestre(), COD_COMBO_SEGUNDO_TRIMESTRE, opcaoSelecionada, trimestreInicial, trimestreFinal);

        setarDesabilitarOpcaoCombo(campo.getComboTerceiroTrimestre(), COD_COMBO_TERCEIRO_TRIMESTRE, opcaoSelecionada, trimestreInicial, trimestreFinal);

        setarDesabilitarOpcaoCombo(campo.getComboQuartoTrimestre(), COD_COMBO_QUARTO_TRIMESTRE, opcaoSelecionada, trimestreInicial, trimestreFinal);

    }

    /**
     * Acts only on quarters outside the range. With trimestreInicial 2 and trimestreFinal 3,
     * combos 1 and 4 get opcaoSelecionada selected and are disabled. Combos 2 and 3 are left as
     * they are, neither enabled nor reset here.
     */
    public void setarDesabilitarOpcaoCombo(JComboBox combo, int codCombo, int opcaoSelecionada, int trimestreInicial, int trimestreFinal) {

        if (codCombo < trimestreInicial || codCombo > trimestreFinal) {

            combo.setSelectedIndex(opcaoSelecionada);
            combo.setEnabled(false);
        }
    }

    /**
     * Sets the field to an empty string rather than null.
     */
    public void limparRegistro(Registro registro, String nomeCampo) {

        registro.getCampo(nomeCampo).setValor("");
    }

    public void resetarComboBox(JComboBox combo) {

        combo.setSelectedIndex(-1);
    }
}
