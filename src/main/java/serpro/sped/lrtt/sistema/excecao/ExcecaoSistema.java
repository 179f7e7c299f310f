/*
 * Checked base for ExcecaoArquivo, ExcecaoAssinatura and the other checked exceptions here; each
 * of its four constructors passes straight to Exception.
 */
package serpro.sped.lrtt.sistema.excecao;

public class ExcecaoSistema
        extends Exception {

    private static final long serialVersionUID = 1L;

    public ExcecaoSistema() {
        super();
    }

    public ExcecaoSistema(String mensagem) {
        super(mensagem);
    }

    public ExcecaoSistema(String mensagem, Throwable excecaoOriginal) {
        super(mensagem, excecaoOriginal);
    }

    public ExcecaoSistema(Throwable excecaoOriginal) {
        super(excecaoOriginal);
    }

}
