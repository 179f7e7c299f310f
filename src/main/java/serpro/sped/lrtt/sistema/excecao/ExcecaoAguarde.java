package serpro.sped.lrtt.sistema.excecao;

/**
 * Checked exception of the ExcecaoSistema family. It only forwards to the parent constructors.
 * As an ExcecaoProcessoInterrompido it reaches the callers of DialogAguarde.getNewDialogAguarde,
 * which catch that type and read the failure from getCause().
 */
public class ExcecaoAguarde
        extends ExcecaoProcessoInterrompido {

    private static final long serialVersionUID = 1L;

    public ExcecaoAguarde(String mensagem) {
        super(mensagem);
    }

    public ExcecaoAguarde(String mensagem, Throwable excecaoOriginal) {
        super(mensagem, excecaoOriginal);
    }

    public ExcecaoAguarde(Throwable excecaoOriginal) {
        super(excecaoOriginal);
    }

}
