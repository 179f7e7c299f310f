/*
 * Runs on each tree navigation. It records the record's inner data panel as the open panel for
 * ControleEditarEscrituracao, then shows the panel with its header through the PPGD platform.
 */
package serpro.sped.lrtt.controle.edicao;

import br.gov.serpro.vepxml.edicao.controller.listener.INavegacaoArvoreListener;
import br.gov.serpro.vepxml.edicao.view.painel.PainelEditarDadosComCabecalho;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

public class NavegacaoArvoreEdicaoListener implements INavegacaoArvoreListener {

    @Override
    public void painelDoRegistroNavegado(PainelEditarDadosComCabecalho painel) {
        ControleEditarEscrituracao.obterUnicaInstancia().setPainelAberto(painel.getPainelDadosRegistro());
        PlataformaPPGD.getPlataforma().mudaPainelExibido(painel);
    }
}
