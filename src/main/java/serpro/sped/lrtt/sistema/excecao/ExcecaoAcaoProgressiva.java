/*
 * Checked exception in the ExcecaoSistema family; each of its three constructors passes a message,
 * a cause or both to the parent and adds no state.
 */
package serpro.sped.lrtt.sistema.excecao;

public class ExcecaoAcaoProgressiva
        extends ExcecaoSistema {

    private static final long serialVersionUID = 1L;

    public ExcecaoAcaoProgressiva(String mensagem) {
        super(mensagem);
    }

    public ExcecaoAcaoProgressiva(String mensagem, Throwable excecaoOriginal) {
        super(mensagem, excecaoOriginal);
    }

    public ExcecaoAcaoProgressiva(Throwable excecaoOriginal) {
        super(excecaoOriginal);
    }

}
