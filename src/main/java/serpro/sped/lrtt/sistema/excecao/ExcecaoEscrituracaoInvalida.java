/*
 * Checked exception extending ExcecaoSistema; its three constructors forward a message, an
 * original exception or both, and it keeps no extra state.
 */
package serpro.sped.lrtt.sistema.excecao;

public class ExcecaoEscrituracaoInvalida
        extends ExcecaoSistema {

    private static final long serialVersionUID = 1L;

    public ExcecaoEscrituracaoInvalida(String mensagem) {
        super(mensagem);
    }

    public ExcecaoEscrituracaoInvalida(String mensagem, Throwable excecaoOriginal) {
        super(mensagem, excecaoOriginal);
    }

    public ExcecaoEscrituracaoInvalida(Throwable excecaoOriginal) {
        super(excecaoOriginal);
    }

}
