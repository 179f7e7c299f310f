/*
 * Unchecked exception that extends ExcecaoRecibo and so inherits its separate cause field and
 * stored trace; each constructor just forwards.
 */
package serpro.sped.lrtt.sistema.excecao;

public class ExcecaoLinhaInvalida extends ExcecaoRecibo {
    private static final long serialVersionUID = 1L;

    public ExcecaoLinhaInvalida() {
        super();
    }

    public ExcecaoLinhaInvalida(String msg) {
        super(msg);
    }

    public ExcecaoLinhaInvalida(Throwable causa) {
        super(causa);
    }

    public ExcecaoLinhaInvalida(String msg, Throwable causa) {
        super(msg, causa);
    }

}
