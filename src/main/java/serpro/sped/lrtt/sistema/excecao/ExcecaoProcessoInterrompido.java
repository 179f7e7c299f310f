/*
 * Checked exception that isEscrituracaoIntegra throws when the hash computation returns null; it
 * adds nothing beyond the ExcecaoSistema constructors it forwards to.
 */
package serpro.sped.lrtt.sistema.excecao;

public class ExcecaoProcessoInterrompido
        extends ExcecaoSistema {

    private static final long serialVersionUID = 1L;

    public ExcecaoProcessoInterrompido(String mensagem) {
        super(mensagem);
    }

    public ExcecaoProcessoInterrompido(String mensagem, Throwable excecaoOriginal) {
        super(mensagem, excecaoOriginal);
    }

    public ExcecaoProcessoInterrompido(Throwable excecaoOriginal) {
        super(excecaoOriginal);
    }

}
