/*
 * Turns the command string of a Swing ActionEvent into one operation on the bookkeeping file, so a
 * single action instance can serve many triggers told apart only by their action command. Most
 * branches hand off to a controller object obtained through its static accessor, while a few build
 * a dialog, show it, dispose it and redraw the main platform window. ExcecaoBanco and
 * ExcecaoSistema escaping a branch are wrapped with a message and passed to TratadorExcecao, while
 * some branches catch and report their own exceptions first.
 */
package serpro.sped.lrtt.ppgd.acoes;

import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.controle.abrirescrituracao.ControleAbrirEscrituracao;
import serpro.sped.lrtt.controle.assinatura.ControleAssinatura;
import serpro.sped.lrtt.controle.copiaseguranca.ControleCopiaSeguranca;
import serpro.sped.lrtt.controle.edicao.ControleEditarEscrituracao;
import serpro.sped.lrtt.controle.excluirescrituracao.ControleExcluirEscrituracao;
import serpro.sped.lrtt.controle.fecharescrituracao.FecharEscrituracao;
import serpro.sped.lrtt.controle.gerararquivoparaentrega.GerarArquivoParaEntrega;
import serpro.sped.lrtt.controle.importacao.ControleImportarEscrituracao;
import serpro.sped.lrtt.controle.prerequisitos.ControlePrerequisitos;
import serpro.sped.lrtt.controle.recuperarsaldos.ControleRecuperarSaldos;
import serpro.sped.lrtt.controle.replicarsaldosiniciais.ControleReplicarSaldosIniciais;
import serpro.sped.lrtt.controle.restaurarcopiaseguranca.ControleRestaurarCopiaSeguranca;
import serpro.sped.lrtt.controle.transmitirescrituracao.ControleTransmitirEscrituracao;
import serpro.sped.lrtt.controle.validarescrituracao.ControleValidarEscrituracao;
import serpro.sped.lrtt.fronteira.configurarparametros.DialogConfigurarParametros;
import serpro.sped.lrtt.fronteira.criarescrituracao.DialogCriarEscrituracao;
import serpro.sped.lrtt.fronteira.localizarecibo.DialogLocalizarReciboEArquivo;
import serpro.sped.lrtt.fronteira.mensagem.ExibirMensagem;
import serpro.sped.lrtt.fronteira.sobre.DialogSobre;
import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;
import serpro.sped.lrtt.sistema.util.BareBonesBrowserLaunch;

public class Acoes extends AbstractAction {

    private static final long serialVersionUID = 1L;

	/**
	 * When Swing invokes it, it runs on the event dispatch thread, so every branch, including the
	 * controller work it starts, runs on that thread unless the controllers hand it off.
	 */
	@Override
    public void actionPerformed(ActionEvent e) {
        try {
            // Matching is by exact, case-sensitive string comparison except for
            // assinarEscrituracao, which accepts any letter case; a command that matches no branch
            // does nothing.
            String acao = e.getActionCommand();
            if (acao.equals("gerarCopiaSeguranca")) {
                gerarCopiaSeguranca();
            } else if (acao.equals("criarEscrituracao")) {
                acaoCriarEscrituracao();
            } else if (acao.equals("gerarArquivoEntrega")) {
                acaoGerarArquivoEntrega();
            } else if (acao.equals("abrirEscrituracao")) {
                acaoAbrirEscrituracao();
            } else if (acao.equals("editarEscrituracao")){
                acaoEditarEscrituracao();
            } else if (acao.equals("restaurarCopiaSeguranca")) {
                restaurarCopiaSeguranca();
            } else if (acao.equals("sair")){
                acaoSair();
            } else if (acao.equals("sobre")){
                acaoSobre();
            } else if (acao.equals("fecharEscrituracao")) {
                acaoFecharEscrituracao();
            } else if (acao.equals("validarEscrituracao")){
                acaovalidarEscrituracao();
            } else if (acao.equals("excluirEscrituracao")) {
                acaoExcluirEscrituracao();
            } else if (acao.equals("configuraraplicacao")) {
                acaoConfigurarAplicacao();
            } else if (acao.equalsIgnoreCase("assinarEscrituracao")) {
                acaoAssinarEscrituracao();
            } else if (acao.equals("importarEscrituracao")) {
                acaoImportarEscrituracao();
            } else if (acao.equals("transmitirEscrituracao")) {
                acaoTransmitirEscrituracao();
            } else if (acao.equals("visualizarrecibo")) {
                acaoVisualizarReciboDeTransmissao();
            } else if (acao.equals("sobre")) {
                acaoSobre();
            } else if (acao.equals("ajuda")) {
                acaoAjuda();
            } else if (acao.equals("recuperarAjustes")) {
            } else if (acao.equals("recuperarSaldos")) {
                acaoRecuperarSaldos();
            } else if (acao.equals("replicarSaldosIniciais")) {
               acaoReplicarSaldosIniciais();
            }
        } catch (ExcecaoBanco ex) {
            TratadorExcecao.obterUnicaInstancia().tratarExcecao(
                new ExcecaoSistema(MensagensSistema.MSG_ERR_EXCLUSAO.getMensagem(), ex));
        } catch (ExcecaoSistema ex) {
            TratadorExcecao.obterUnicaInstancia().tratarExcecao(
                new ExcecaoSistema(MensagensSistema.MSG_ERRO_SISTEMA.getMensagem(), ex));
        }
    }

    private void acaoVisualizarReciboDeTransmissao() {
        DialogLocalizarReciboEArquivo janelaLocalizarReciboEArquivo = new DialogLocalizarReciboEArquivo();
        // If the dialog is modal, setVisible(true) blocks until the user closes it, so hiding and
        // disposing right after release the window only once the user is done.
        janelaLocalizarReciboEArquivo.setVisible(true);
        janelaLocalizarReciboEArquivo.setVisible(false);
        janelaLocalizarReciboEArquivo.dispose();
        // update with the window's own Graphics paints it at once, and repaint also queues a
        // normal repaint, so the region the dialog covered is redrawn.
        PlataformaPPGD.getPlataforma().getJanelaPrincipal().update(
            PlataformaPPGD.getPlataforma().getJanelaPrincipal().getGraphics());
        PlataformaPPGD.getPlataforma().getJanelaPrincipal().repaint();
    }

    private void acaoCriarEscrituracao() {
        // Nothing is shown when the prerequisite check fails; the user sees the reason the same
        // ControlePrerequisitos instance recorded, read right after the check.
        if (!ControlePrerequisitos.obterUnicaInstancia().criarEscrituracaoOk()) {
            ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(ControlePrerequisitos.obterUnicaInstancia().getMensagemErro());
            return;
        }

        // mostra a tela
        DialogCriarEscrituracao janelaCriarArquivo = new DialogCriarEscrituracao();
        janelaCriarArquivo.setVisible(true);
        janelaCriarArquivo.setVisible(false);
        janelaCriarArquivo.dispose();
        PlataformaPPGD.getPlataforma().getJanelaPrincipal().update(
            PlataformaPPGD.getPlataforma().getJanelaPrincipal().getGraphics());
        PlataformaPPGD.getPlataforma().getJanelaPrincipal().repaint();
    }

    private void acaoAbrirEscrituracao() {
        ControleAbrirEscrituracao.obterUnicaInstancia().abrirEscrituracao();
    }

    /**
     * Corrupted-record and persistence-access errors are handed to TratadorExcecao unwrapped here,
     * so they never reach the wrapping in actionPerformed; the declared ExcecaoArquivo and
     * ExcecaoBanco still propagate to the caller.
     */
    private void acaoEditarEscrituracao() throws ExcecaoArquivo, ExcecaoBanco {
        
        try {
			ControleEditarEscrituracao.obterUnicaInstancia().editarEscrituracao();
		} catch (ExcecaoRegistroCorrompido e) {
			TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
		} catch (ExcecaoAcessoPersistencia e) {
			TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
		}
    }

    private void acaoAssinarEscrituracao() {
        ControleAssinatura.getSingleton().assinar();
    }

    private void acaoImportarEscrituracao() {
        ControleImportarEscrituracao.getSingleton().importar();
    }

    private void gerarCopiaSeguranca() {
        ControleCopiaSeguranca.getSingleton().gerarCopiaSeguranca();
    }

    private void acaoGerarArquivoEntrega() {
        GerarArquivoParaEntrega.obterUnicaInstancia().gerarArquivoParaEntrega();
    }

    private void restaurarCopiaSeguranca() {
        ControleRestaurarCopiaSeguranca.getSingleton().restaurarCopiaSeguranca();
    }

    /**
     * Unlike several other branches, errors from deletion are left to actionPerformed, which wraps
     * them before reporting.
     */
    private void acaoExcluirEscrituracao() throws ExcecaoSistema, ExcecaoBanco {
        ControleExcluirEscrituracao.getSingleton().excluirEscrituracao();
    }

    /**
     * Any Exception, checked or not, is reported directly without the message wrapping
     * actionPerformed applies.
     */
    private void acaoRecuperarSaldos() {
        try {
            ControleRecuperarSaldos.getSingleton().recuperarSaldos();
        } catch (Exception e) {
            TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
        }
    }

    /**
     * Follows the same catch-all reporting as acaoRecuperarSaldos.
     */
    private void acaoReplicarSaldosIniciais() {
        try {
            ControleReplicarSaldosIniciais.getSingleton().replicarSaldosIniciais();
        } catch (Exception e) {
            TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
        }
    }

    private void acaoSobre() {
		// Shows DialogSobre with the same show, hide, dispose and main-window redraw steps used
		// for the receipt dialog.
		DialogSobre janelaSobre = null;
		try {
			janelaSobre = new DialogSobre();
		} catch (Exception e) {
			e.printStackTrace();
		}
		janelaSobre.setVisible(true);
		janelaSobre.setVisible(false);
		janelaSobre.dispose();
		PlataformaPPGD.getPlataforma().getJanelaPrincipal().update(
			PlataformaPPGD.getPlataforma().getJanelaPrincipal().getGraphics());
		PlataformaPPGD.getPlataforma().getJanelaPrincipal().repaint();
    }

    /**
     * Any failure opening the help page is printed to standard error and not reported through
     * TratadorExcecao.
     */
    private void criarHelp(){
    	try {
    		BareBonesBrowserLaunch.openURL("help/help/AjudaSpedFCont.htm"); 
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }        
    
    private void acaoAjuda() {
        criarHelp();
    }
	
    /**
     * ExcecaoSistema from closing propagates to actionPerformed for wrapping.
     */
    private void acaoFecharEscrituracao() throws ExcecaoSistema {
        FecharEscrituracao.obterUnicaInstancia().fecharEscrituracao();
	}
	
    private void acaovalidarEscrituracao(){    	
        ControleValidarEscrituracao.obterUnicaInstancia().validarEscrituracao();
    }
    
    private void acaoConfigurarAplicacao() {
        // Unlike the other dialogs, this one is neither disposed nor followed by a main-window
        // redraw after setVisible.
        DialogConfigurarParametros dcp = new DialogConfigurarParametros();
        dcp.setVisible(true);
    }

	/**
	 * Public and static so it can be called without an Acoes instance; System.exit(0) ends the JVM
	 * with a success status, running shutdown hooks but no other cleanup in this class.
	 */
	public static void acaoSair() {
        System.exit(0);
    }
    
    /**
     * Public, unlike the other operations, so callers outside the dispatch can start a
     * transmission directly.
     */
    public void acaoTransmitirEscrituracao() {
    	ControleTransmitirEscrituracao.getSingleton().transmitirEscrituracao();
    }
    
}
