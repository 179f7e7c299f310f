package serpro.sped.lrtt.controle.edicaoescrituracao.observador;

import br.gov.serpro.ppgd.gui.swixml.componentes.JEditColecaoTabularSwixml;
import br.gov.serpro.vepxml.edicao.controller.observador.ObservadorCampoAbstrato;
import br.gov.serpro.vepxml.edicao.model.datasource.TableModelVepValoresValidos;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosValorValido;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;

import serpro.ppgd.gui.xbeans.JEditCampo;
import serpro.sped.lrtt.fronteira.edicao.JEditCampoFormaDeTributacao;

/**
 * Reacts to a change in the M020 calculation form, with "A" for annual and "T" for quarterly.
 */
public class ObservadorAlteraM020CampoFormApur extends ObservadorCampoAbstrato {

    // constantes que definem os id's possiveis de Forma de Tributacao para apuracao anual
    public final String[] FORMA_TRIBUT_APUR_ANUAL = {"1", "2"};
    // constantes que definem os id's possiveis de Forma de Tributacao para apuracao trimestral
    public final String[] FORMA_TRIBUT_APUR_TRIMESTRAL = {"1", "2", "3", "4"};

    public ObservadorAlteraM020CampoFormApur() {
        super();
    }

    @Override
    public void notificarAlteracao(String nomeCampo, String novoValorCampo, String antigoValorCampo, Registro registro) {
        //sobrescrevi o metodo notificarAlteracao
    }

    @Override
    public void notificarAlteracao(JEditCampo campo, String nomeCampo, String novoValorCampo, String antigoValorCampo, Registro registro) {
        // quando o combo de Forma de Apuracao eh alterado, eh preciso definir os valores que podem estar no combo de forma de tributacao que endexa 0
        // E desativar o combo que endexa 1 ou 2 e limpar seu conteudo
        habilitarDesabilitarCampos(registro, novoValorCampo);
    }

    /**
     * The observed fields must be registered in order: index 0 the tax form combo, 1 the quarterly
     * calculation combo, 2 the arbitrated profit combo.
     */
    public void habilitarDesabilitarCampos(Registro registro, String valorCampo) {


        // os endexes tem que ser 1 e 2, pois eh necessario garantir que sao os endexes 1 e 2 que estao sendo trabalhados
        JEditCampoFormaDeTributacao comboApurTrim = (JEditCampoFormaDeTributacao) camposObservadores.get(1);
        JEditCampoFormaDeTributacao comboTrimLucArb = (JEditCampoFormaDeTributacao) camposObservadores.get(2);


        // Any value other than "A" or "T" changes nothing, and a null value throws
        // NullPointerException.
        if (valorCampo.equals("A")) {
            limparDesabilitarCampo(comboApurTrim);
            // seta no combo de forma de tributacao os valores possiveis para apuracao anual
            filtrarComboFormaTributacao(registro, FORMA_TRIBUT_APUR_ANUAL);
        } else if (valorCampo.equals("T")) {
            limparDesabilitarCampo(comboTrimLucArb);
            // seta no combo de forma de tributacao os valores possiveis para apuracao trimestral
            filtrarComboFormaTributacao(registro, FORMA_TRIBUT_APUR_TRIMESTRAL);
        }
    }

    /**
     * Limits the FORM_TRIBUT combo to the wanted ids that the descriptor actually defines; an id
     * missing from the descriptor is dropped.
     */
    public void filtrarComboFormaTributacao(Registro registro, String[] valoresDesejados) {

        // combo Forma de tributacao (endex 0)
        JEditColecaoTabularSwixml comboFormaTrib = (JEditColecaoTabularSwixml) camposObservadores.get(0);

        // obtem os metadados do descritor para o campo específico
        MetadadosValorValido metaDados = registro.getMetadadosRegistro().getMetadadosCampo("FORM_TRIBUT").getMetadadosValorValido();
        // For example, with the quarterly list {"1","2","3","4"} and a descriptor that only
        // defines "1" and "3", the combo offers only "1" and "3".
        Map<String, String> valoresValidos = metaDados.getValorDescricao();

        // mapa que terah como conteudo apenas os valores obtidos através da filtragem
        Map<String, String> formaTributacaoMap = new HashMap<String, String>();

        // itera sobre os valores possíveis obtidos pela entidade MetadadosValorValido para garantir que não será utilizado um id e uma descricao não pertencente ao descritor
        for (Map.Entry<String, String> entry : valoresValidos.entrySet()) {
            String id = entry.getKey();
            String descricao = entry.getValue();
            // itera sobre o conjunto de ids que deverão ser utilizados
            for (String idFiltrado : valoresDesejados) {
                if (id.equals(idFiltrado)) {
                    formaTributacaoMap.put(id, descricao);
                }
            }
        }

        // modifica o model do combo de forma de tributacao, através da tableModelVepValoresValidos, que sera a nova representacao resultado da filtragem de valores acima
        comboFormaTrib.setTableModelOpcoes(new TableModelVepValoresValidos(formaTributacaoMap));

        // The combo is blanked first, and the earlier value is put back only if it is still one of
        // the offered options.
        String valorRegistro = null;

        // verifica se o campo ja possuia algum valor preenchido
        if (Campo.verificaVazio(registro.getCampo("FORM_TRIBUT").getValor())) {

            comboFormaTrib.getInformacao().setConteudo("");
        } else {

            valorRegistro = registro.getCampo("FORM_TRIBUT").getValor();
            comboFormaTrib.getInformacao().setConteudo("");

            // verifica se o id que anteriormente estava no campo ainda estah disponivel na nova representacao
            if (formaTributacaoMap.containsKey(valorRegistro)) {

                comboFormaTrib.getInformacao().setConteudo(valorRegistro);

            }
        }
    }

    public void limparDesabilitarCampo(JEditCampoFormaDeTributacao campo) {

        campo.getInformacao().setConteudo("");
        campo.setEnabled(false);
    }

    /**
     * Index -1 leaves the combo with no selection.
     */
    public void resetarComboBox(JComboBox combo) {

        combo.setSelectedIndex(-1);
    }
}
