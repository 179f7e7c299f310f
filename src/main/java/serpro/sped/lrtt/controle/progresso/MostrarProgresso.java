/*
 * Progress display that ControleProgresso updates, checks for cancellation and closes.
 */
package serpro.sped.lrtt.controle.progresso;

public interface MostrarProgresso {

    void setProgresso(int progresso);

    boolean foiCanceladoOuFechado();

    void fecharProgresso();
}
