/*
 * Restores a backup copy of an LRTT bookkeeping file. The user picks a file filtered to the
 * .bakspedfcont extension, and a wait dialog runs the restore validation on its canonical path.
 * The single bookkeeping entry from the returned control object is then shown in a table dialog.
 * The menu bar is then reset to its initial state, while wait-dialog and I/O failures go to the
 * shared exception handler instead.
 */
package serpro.sped.lrtt.controle.restaurarcopiaseguranca;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.controle.copiaseguranca.ArquivoControleCopiaSeguranca;
import serpro.sped.lrtt.controle.restaurarcopiaseguranca.validacoes.ControleValidarRestaurarCopiaSeguranca;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.fronteira.comum.TitulosFronteira;
import serpro.sped.lrtt.fronteira.comum.selecionararquivo.FileChooserSelecionarArquivo;
import serpro.sped.lrtt.fronteira.comum.selecionararquivo.filtro.FiltroExtensaoArquivo;
import serpro.sped.lrtt.fronteira.menu.ControleMenuBar;
import serpro.sped.lrtt.fronteira.progresso.DialogAguarde;
import serpro.sped.lrtt.fronteira.restauracopiaseguranca.DialogExibirEscrituracaoLRTTRestaurarCopia;
import serpro.sped.lrtt.fronteira.selecionarescrituracao.TableModelEscrituracao;
import serpro.sped.lrtt.sistema.excecao.ExcecaoAguarde;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;

public class ControleRestaurarCopiaSeguranca {

    /**
     * Created lazily on the first getSingleton call and kept for as long as the class is loaded.
     */
    private static ControleRestaurarCopiaSeguranca singleton;

    private ControleRestaurarCopiaSeguranca() {
    }

    /**
     * Returns the same instance on every call, building it only when none exists yet.
     */
    public static ControleRestaurarCopiaSeguranca getSingleton() {

        if (singleton == null) {
            singleton = new ControleRestaurarCopiaSeguranca();
        }

        return singleton;
    }

    public void restaurarCopiaSeguranca() {

        FileChooserSelecionarArquivo janelaSelecionarArquivo = new FileChooserSelecionarArquivo(TitulosFronteira.RESTAURAR_COPIA_SEGURANCA.getTitulo());

        janelaSelecionarArquivo.setFileFilter(new FiltroExtensaoArquivo(".bakspedfcont", "Cópias de Segurança"));

        int opcao = janelaSelecionarArquivo.mostrarDialogoAbrir(PlataformaPPGD.getPlataforma().getJanelaPrincipal(), "Restaurar");

        try {
            // Only an explicit cancel skips the restore; any other return value goes on to
            // getSelectedFile.
            if (opcao != JFileChooser.CANCEL_OPTION) {

                // The validator instance is handed to the wait dialog with the path wrapped in a
                // one-element argument array; getCanonicalPath may throw the IOException caught
                // below.
                DialogAguarde janelaAguarde = new DialogAguarde(ControleValidarRestaurarCopiaSeguranca.obterUnicaInstancia(),
                        new Object[]{janelaSelecionarArquivo.getSelectedFile().getCanonicalPath()});
                ArquivoControleCopiaSeguranca arquivoControleCopiaSeguranca = (ArquivoControleCopiaSeguranca) janelaAguarde.iniciar();

                // A null result skips the display, but the menu reset below still runs.
                if (arquivoControleCopiaSeguranca != null) {
                    // The table model takes a list, so the single restored entry is wrapped in a
                    // one-element list; the cast throws ClassCastException if the serialized
                    // object is another type, and neither catch handles that.
                    List listaEscrituracaoLrtt = new ArrayList();
                    listaEscrituracaoLrtt.add((EscrituracaoLRTT) arquivoControleCopiaSeguranca.getObjetoSerializar());

                    TableModelEscrituracao modelRestaurarCopia = new TableModelEscrituracao(listaEscrituracaoLrtt);
                    DialogExibirEscrituracaoLRTTRestaurarCopia janelaExibirEscrituracaoLRTTRestaurarSeguranca =
                            new DialogExibirEscrituracaoLRTTRestaurarCopia(modelRestaurarCopia,
                            TitulosFronteira.RESTAURAR_COPIA_SEGURANCA.getTitulo(),
                            TitulosFronteira.RESTAURAR_COPIA_SEGURANCA.getDescricaoAjuda(),
                            arquivoControleCopiaSeguranca);
                    // The dialog is hidden and disposed as soon as setVisible(true) returns, which
                    // releases its window resources.
                    janelaExibirEscrituracaoLRTTRestaurarSeguranca.setVisible(true);
                    janelaExibirEscrituracaoLRTTRestaurarSeguranca.setVisible(false);
                    janelaExibirEscrituracaoLRTTRestaurarSeguranca.dispose();
                    // update paints the main window at once with its current Graphics, and repaint
                    // queues another paint, so the area the dialog covered is redrawn.
                    PlataformaPPGD.getPlataforma().getJanelaPrincipal().update(PlataformaPPGD.getPlataforma().getJanelaPrincipal().getGraphics());
                    PlataformaPPGD.getPlataforma().getJanelaPrincipal().repaint();
                }
            }
            // Sits inside the try, so it is skipped when either caught exception is thrown.
            ControleMenuBar.configurarComponentesSituacaoInicial();
        } catch (ExcecaoAguarde e) {
            TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
        } catch (IOException e) {
            // The stack trace goes to standard error before the shared handler is called.
            e.printStackTrace();
            TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
        }

    }

}
