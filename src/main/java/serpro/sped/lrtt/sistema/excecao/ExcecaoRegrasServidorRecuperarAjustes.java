/*
 * Checked exception in the ExcecaoSistema family; its three constructors forward a message, a
 * cause or both unchanged to the parent, and it defines no other behaviour.
 */
package serpro.sped.lrtt.sistema.excecao;

public class ExcecaoRegrasServidorRecuperarAjustes
        extends ExcecaoSistema {

    private static final long serialVersionUID = 1L;

    public ExcecaoRegrasServidorRecuperarAjustes(String mensagem) {
        super(mensagem);
    }

    public ExcecaoRegrasServidorRecuperarAjustes(String mensagem, Throwable excecaoOriginal) {
        super(mensagem, excecaoOriginal);
    }

    public ExcecaoRegrasServidorRecuperarAjustes(Throwable excecaoOriginal) {
        super(excecaoOriginal);
    }

}
