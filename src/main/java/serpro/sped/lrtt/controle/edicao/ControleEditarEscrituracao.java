/*
 * Puts the open escrituração into edit mode after the user confirms, and takes the interface back
 * out of it. A single shared instance, created lazily, holds the data panel currently shown.
 * NavegacaoArvoreEdicaoListener sets that panel as the user navigates. Both editarEscrituracao and
 * retirarModoDeEdicao switch the panel's edit mode together with the tree and the menu bar, and on
 * entry also the validation report listener.
 */
package serpro.sped.lrtt.controle.edicao;

import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.serpro.vepxml.edicao.relatorio.validacao.listener.RelatorioValidacaoListener;
import br.gov.serpro.vepxml.edicao.view.painel.PainelEditarDados;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import serpro.sped.lrtt.controle.abrirescrituracao.ControleAbrirEscrituracao;
import serpro.sped.lrtt.controle.abrirescrituracao.ControleListenerRelatorioValidacao;
import serpro.sped.lrtt.controle.fronteira.statusbar.ControleStatusBar;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.master.EstadoEscrituracao;
import serpro.sped.lrtt.fronteira.arvore.ControleArvore;
import serpro.sped.lrtt.fronteira.mensagem.ExibirMensagem;
import serpro.sped.lrtt.fronteira.menu.ControleMenuBar;
import serpro.sped.lrtt.persistencia.dao.master.FabricaDAOMaster;
import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;

public class ControleEditarEscrituracao {

    /**
     * Created on the first call to obterUnicaInstancia and kept for as long as the class is
     * loaded.
     */
    private static ControleEditarEscrituracao unicaInstancia;
    /**
     * Panel last shown through tree navigation. It stays null until the first navigation, which is
     * why both mode switches test it before use.
     */
    private PainelEditarDados painelAberto;

    /**
     * Synchronized so that two threads calling at once cannot each create their own instance.
     */
    public static synchronized ControleEditarEscrituracao obterUnicaInstancia() {
        if (unicaInstancia == null) {
            unicaInstancia = new ControleEditarEscrituracao();
        }
        return unicaInstancia;
    }

    public void editarEscrituracao() throws ExcecaoArquivo, ExcecaoBanco, ExcecaoRegistroCorrompido, ExcecaoAcessoPersistencia {
        // Goes ahead only when the confirmation dialog returns 0; any other answer leaves
        // everything unchanged.
        if (ExibirMensagem.obterUnicaInstancia().solicitarConfirmacao(MensagensSistema.MSG_EDITAR_ESCRITURACAO.getMensagem()) == 0) {
            EscrituracaoLRTT escrituracao = ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta();
            ControleArvore.obterUnicaInstancia().setModoEdicaoArvore(true);
            if(getPainelAberto() != null){
                getPainelAberto().setModoEdicao(true);
            }
            // The escrituração fields are changed before the master-database update below, so the
            // saved row drops the file hash, receipt hash and file location and carries the
            // EM_EDICAO state.
            escrituracao.setHashArquivo(null);
            escrituracao.setHashRecibo(null);
            escrituracao.setLocalizacaoArquivo(null);
            escrituracao.setEstado(EstadoEscrituracao.EM_EDICAO);
            FabricaDAOMaster.getSingleton().alterarEscrituracaoNoBancoMaster(escrituracao);
            ControleMenuBar.configurarComponentesPeloEstado(EstadoEscrituracao.EM_EDICAO, true);
            ControleStatusBar.obterUnicaInstancia().setTextoStatusBarEscrituracao(escrituracao);
            RelatorioValidacaoListener relatorioListener = ControleListenerRelatorioValidacao.obterUnicaInstancia().getRelatorioValidacaoListener();
            // The listener may be null; in that case only the tree, the panel and the menu switch
            // to edit mode.
            if (relatorioListener != null) {
                relatorioListener.setModoEdicao(true);
            }
        }
    }

    /**
     * Reverses the tree and panel edit mode but neither changes nor saves the escrituração. The
     * menu is configured from the state the caller passes in.
     */
    public void retirarModoDeEdicao(EstadoEscrituracao estadoEscrituracao) throws ExcecaoRegistroCorrompido, ExcecaoAcessoPersistencia {
        ControleArvore.obterUnicaInstancia().setModoEdicaoArvore(false);
        ControleMenuBar.configurarComponentesPeloEstado(estadoEscrituracao, true);
        if (getPainelAberto() != null) {
            getPainelAberto().setModoEdicao(false);
        }
    }

    public PainelEditarDados getPainelAberto() {
        return painelAberto;
    }

    public void setPainelAberto(PainelEditarDados painelAberto) {
        this.painelAberto = painelAberto;
    }
}
