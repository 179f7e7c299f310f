// Stand-in for the shared library's unchecked exception: only the members this program calls.
package br.gov.serpro.comum.mensagem;

/**
 * Unchecked exception carrying a message and, optionally, its cause.
 */
public class ExcecaoNaoChecada extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ExcecaoNaoChecada() {
        super();
    }

    public ExcecaoNaoChecada(String mensagem) {
        super(mensagem);
    }

    public ExcecaoNaoChecada(String mensagem, Throwable excecaoOriginal) {
        super(mensagem, excecaoOriginal);
    }
}
