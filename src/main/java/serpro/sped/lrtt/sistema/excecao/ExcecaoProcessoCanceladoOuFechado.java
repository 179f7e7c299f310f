package serpro.sped.lrtt.sistema.excecao;

/**
 * Thrown when the user cancels or closes the progress window of a running process, as
 * ControleProgresso reports it. It is an ExcecaoProcessoInterrompido, so callers that only catch
 * that type still see the cancellation.
 */
public class ExcecaoProcessoCanceladoOuFechado
        extends ExcecaoProcessoInterrompido {

    private static final long serialVersionUID = 1L;

    /**
     * The message goes to the superclass unchanged; this type adds no state of its own.
     */
    public ExcecaoProcessoCanceladoOuFechado(String mensagem) {
        super(mensagem);
    }

}
