/*
 * Checked exception extending ExcecaoSistema with no state of its own; the message and the
 * original exception are handed straight to the parent constructor.
 */
package serpro.sped.lrtt.sistema.excecao;

public class ExcecaoRecuperarAjustes
        extends ExcecaoSistema {

    private static final long serialVersionUID = 1L;

    public ExcecaoRecuperarAjustes(String mensagem) {
        super(mensagem);
    }

    public ExcecaoRecuperarAjustes(String mensagem, Throwable excecaoOriginal) {
        super(mensagem, excecaoOriginal);
    }

    public ExcecaoRecuperarAjustes(Throwable excecaoOriginal) {
        super(excecaoOriginal);
    }

}
