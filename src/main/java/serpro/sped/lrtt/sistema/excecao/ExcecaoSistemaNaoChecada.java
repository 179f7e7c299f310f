/*
 * Unchecked runtime exception whose constructors forward to RuntimeException, except the
 * cause-only form, which supplies a default system message.
 */
package serpro.sped.lrtt.sistema.excecao;

import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;

public class ExcecaoSistemaNaoChecada
        extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ExcecaoSistemaNaoChecada() {
        super();
    } // end constructor

    public ExcecaoSistemaNaoChecada(String mensagem) {
        super(mensagem);
    } // end constructor

    public ExcecaoSistemaNaoChecada(String mensagem, Throwable excecaoOriginal) {
        super(mensagem, excecaoOriginal);
    } // end constructor

    public ExcecaoSistemaNaoChecada(Throwable excecaoOriginal) {
        // RuntimeException(Throwable) would take the cause's toString as the message; this form
        // uses the MSG_ERRO_SISTEMA text instead.
        this(MensagensSistema.MSG_ERRO_SISTEMA.getMensagem(), excecaoOriginal);
    } // end constructor

} // end class ExcecaoSistemaNaoChecada
