/*
 * Checked file-related exception, thrown for example when a complementary file's hash no longer
 * matches; its constructors only forward to ExcecaoSistema.
 */
package serpro.sped.lrtt.sistema.excecao;

public class ExcecaoArquivo
        extends ExcecaoSistema {

    private static final long serialVersionUID = 1L;

    public ExcecaoArquivo(String mensagem) {
        super(mensagem);
    }

    public ExcecaoArquivo(String mensagem, Throwable excecaoOriginal) {
        super(mensagem, excecaoOriginal);
    }

    public ExcecaoArquivo(Throwable excecaoOriginal) {
        super(excecaoOriginal);
    }

}
