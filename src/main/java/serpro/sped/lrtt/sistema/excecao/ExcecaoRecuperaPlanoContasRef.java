/*
 * Unchecked exception over ExcecaoNaoChecada. Its message can come from plain text, from the text
 * an IProvedorMensagem returns, or from a cause.
 */
package serpro.sped.lrtt.sistema.excecao;

import br.gov.serpro.comum.mensagem.ExcecaoNaoChecada;
import br.gov.serpro.comum.mensagem.IProvedorMensagem;

public class ExcecaoRecuperaPlanoContasRef
        extends ExcecaoNaoChecada {

    private static final long serialVersionUID = 1L;

    public ExcecaoRecuperaPlanoContasRef() {
        super();
    } // end constructor

    public ExcecaoRecuperaPlanoContasRef(String mensagem) {
        super(mensagem);
    } // end constructor

    public ExcecaoRecuperaPlanoContasRef(IProvedorMensagem provedorMensagem) {
        // The provider's text is read once here and passed up as a plain string.
        super(provedorMensagem.getMensagem());
    } // end constructor

    public ExcecaoRecuperaPlanoContasRef(String mensagem, Throwable excecaoOriginal) {
        super(mensagem, excecaoOriginal);
    } // end constructor

    public ExcecaoRecuperaPlanoContasRef(IProvedorMensagem provedorMensagem, Throwable excecaoOriginal) {
        super(provedorMensagem.getMensagem(), excecaoOriginal);
    } // end constructor

    public ExcecaoRecuperaPlanoContasRef(Throwable excecaoOriginal) {
        // Copies the cause's own message, so getMessage matches the wrapped exception's; a null
        // cause throws NullPointerException.
        super(excecaoOriginal.getMessage(), excecaoOriginal);
    } // end constructor

} // end class ExcecaoRecuperaPlanoContasRef
