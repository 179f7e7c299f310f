/*
 * Checked exception extending ExcecaoSistema; a message, a cause or both pass unchanged to the
 * parent, and it keeps no fields of its own.
 */
package serpro.sped.lrtt.sistema.excecao;

public class ExcecaoTabelaExternaCorrompida
        extends ExcecaoSistema {

    private static final long serialVersionUID = 1L;

    public ExcecaoTabelaExternaCorrompida(String mensagem) {
        super(mensagem);
    }

    public ExcecaoTabelaExternaCorrompida(String mensagem, Throwable excecaoOriginal) {
        super(mensagem, excecaoOriginal);
    }

    public ExcecaoTabelaExternaCorrompida(Throwable excecaoOriginal) {
        super(excecaoOriginal);
    }

}
