// Stand-in for the signing library's error: only the members this program calls.
package jsignnet.erro;

/**
 * Falha ao ler um repositório de certificados ou ao gerar uma assinatura.
 */
public class JSignException extends Exception {

    private static final long serialVersionUID = 1L;

    public JSignException(String mensagem) {
        super(mensagem);
    }

    public JSignException(String mensagem, Throwable excecaoOriginal) {
        super(mensagem, excecaoOriginal);
    }
}
