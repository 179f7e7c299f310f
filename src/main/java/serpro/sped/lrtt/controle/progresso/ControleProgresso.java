package serpro.sped.lrtt.controle.progresso;

import java.awt.EventQueue;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JDialog;

import serpro.sped.lrtt.sistema.excecao.ExcecaoAcaoProgressiva;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoCanceladoOuFechado;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoInterrompido;

/**
 * Runs an AcaoProgressiva on its own thread and polls it every 300 ms to update a progress
 * display.
 */
public class ControleProgresso extends Thread {
    AcaoProgressiva acaoProgressiva = null;
    MostrarProgresso mostrarProgresso = null;

    ExcecaoProcessoInterrompido excecaoProcessoInterrompido = null;
    volatile boolean terminou;

    public ControleProgresso(AcaoProgressiva acaoProgressiva, MostrarProgresso mostrarProgresso) {
        this.acaoProgressiva = acaoProgressiva;
        this.mostrarProgresso = mostrarProgresso;
    }

    public void iniciar() throws ExcecaoAcaoProgressiva, ExcecaoProcessoInterrompido {
        start();
        // A modal setVisible blocks until the dialog is closed, which run does via
        // fecharProgresso; join then waits for polling to finish, with or without a dialog.
        if (mostrarProgresso instanceof JDialog) {
            JDialog janela = (JDialog) mostrarProgresso;
            janela.setModal(true);
            // A run that ends before the dialog is shown closes it too early; the dialog then
            // closes itself as soon as it is shown.
            ComponentAdapter fecharSeTerminou = new ComponentAdapter() {
                public void componentShown(ComponentEvent e) {
                    if (terminou) {
                        mostrarProgresso.fecharProgresso();
                    }
                }
            };
            janela.addComponentListener(fecharSeTerminou);
            exibirModal(janela);
            janela.removeComponentListener(fecharSeTerminou);
        }
        try {
            join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The task's own exception takes precedence over cancellation.
        if (acaoProgressiva.getExcecaoRegistrada() != null)
            throw acaoProgressiva.getExcecaoRegistrada();

        if (excecaoProcessoInterrompido != null)
            throw excecaoProcessoInterrompido;
    }

    /**
     * Shows the modal dialog on the event thread and returns when it is closed. Shown from another
     * thread, a dialog closed between its opening and the start of its modal loop leaves that loop
     * waiting for ever.
     */
    public static void exibirModal(final JDialog janela) {
        if (EventQueue.isDispatchThread()) {
            janela.setVisible(true);
            return;
        }
        try {
            EventQueue.invokeAndWait(() -> janela.setVisible(true));
        } catch (InterruptedException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }


    @Override
    @Deprecated
    public void start() {
        super.start();
    }


    @Override
    public void run() {
        acaoProgressiva.iniciar();

        // Stops when the task ends or the user cancels; encerrar is only a request, and the loop
        // keeps polling until the task thread exits.
        while (acaoProgressiva.isAlive() && !mostrarProgresso.foiCanceladoOuFechado()) {
            mostrarProgresso.setProgresso(acaoProgressiva.getProgresso());
            try {
                sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (mostrarProgresso.foiCanceladoOuFechado()) {
                acaoProgressiva.encerrar();
            }
        }

        // Cancellation is reported even if the task finished during the last sleep.
        if (mostrarProgresso.foiCanceladoOuFechado()) {
            excecaoProcessoInterrompido = new ExcecaoProcessoCanceladoOuFechado("Operação cancelada.");
        }

        terminou = true;
        mostrarProgresso.fecharProgresso();
    }

    public boolean foiCanceladoOuFechado() {
        return mostrarProgresso.foiCanceladoOuFechado();
    }
}
