/*
 * Checked exception derived from ExcecaoSistema with no fields of its own; a message, a cause or
 * both go straight to the parent.
 */
package serpro.sped.lrtt.sistema.excecao;

public class ExcecaoAssinatura
        extends ExcecaoSistema {

    private static final long serialVersionUID = 1L;

    public ExcecaoAssinatura(String mensagem) {
        super(mensagem);
    }

    public ExcecaoAssinatura(String mensagem, Throwable excecaoOriginal) {
        super(mensagem, excecaoOriginal);
    }

    public ExcecaoAssinatura(Throwable excecaoOriginal) {
        super(excecaoOriginal);
    }
}
