/*
 * Unchecked exception that keeps its own cause field and a stack-trace text captured at
 * construction, apart from the standard Throwable cause chain. obterTrace joins the stored traces
 * of nested ExcecaoRecibo causes, innermost first. imprimirTrace, getAllNestedMessages and
 * toString all read that same field rather than getCause().
 */
package serpro.sped.lrtt.sistema.excecao;

import java.io.PrintWriter;
import java.io.StringWriter;

@SuppressWarnings("serial")
public class ExcecaoRecibo extends RuntimeException {

    private Throwable _causa;
    private String _trace;

    public static String generateStackTraceString(Throwable t) {
        StringWriter s = new StringWriter();
        t.printStackTrace(new PrintWriter(s));
        return s.toString();
    }

    public ExcecaoRecibo() {
        super();
    }

    public ExcecaoRecibo(String msg) {
        super(msg);
    }

    /**
     * The cause is never passed to super, so getCause() and getMessage() stay null here and the
     * cause lives only in _causa; a null cause throws NullPointerException inside
     * generateStackTraceString.
     */
    public ExcecaoRecibo(Throwable causa) {

        _causa = causa;
        _trace = generateStackTraceString(causa);
    }

    public ExcecaoRecibo(String msg, Throwable causa) {

        // Sets the message through the String constructor first; the cause is again kept only in
        // _causa, not in the Throwable chain.
        this(msg);

        _causa = causa;
        _trace = generateStackTraceString(causa);
    }

    public Throwable obterCausa() {

        return _causa;

    }

    public String obterTrace() {

        if (_causa == null) {

            return null;

        } else {

            StringBuffer traceBuffer = new StringBuffer();

            // The nested trace comes before this one's own. Example: an outer exception wraps
            // ExcecaoRecibo X, which wraps an IOException; the result is X's stored trace of the
            // IOException, then the "-------- nested by:" line, then the outer's stored trace of
            // X.
            if (_causa instanceof ExcecaoRecibo) {

                traceBuffer.append(((ExcecaoRecibo) _causa).obterTrace());
                traceBuffer.append("-------- nested by:\n");

            } // end if

            traceBuffer.append(_trace);

            return traceBuffer.toString();

        } // end if else

    } // end method obterTrace

    public void imprimirTrace() {

        // Prints this exception's own stack trace first, then the joined trace of its causes when
        // a cause exists.
        this.printStackTrace();

        String trace = this.obterTrace();

        if (trace != null) {

            System.err.println(trace);

        } // end if

    } // end method imprimirTrace

    public String getAllNestedMessages() {

        String superMsg = super.getMessage();

        if (obterCausa() == null) {

            return superMsg;

        } // end if

        StringBuffer theMsg = new StringBuffer();

        // Message "falha" with cause message "disco" gives "falha: disco"; with a null own message
        // only the cause's message is returned, and that may itself be null.
        String nestedMsg = obterCausa().getMessage();

        if (superMsg != null) {

            theMsg.append(superMsg).append(": ").append(nestedMsg);

        } else {

            theMsg.append(nestedMsg);

        } // end if else

        return theMsg.toString();

    } // end method getAllNestedMessages

    @Override
    public String toString() {

        StringBuffer theMsg = new StringBuffer(super.toString());

        if (obterCausa() != null) {

            // Appends the cause's toString, which for a nested ExcecaoRecibo repeats this step,
            // building one line per level.
            theMsg.append("; \n\t---> nested ").append(obterCausa());

        } // end if

        return theMsg.toString();

    } // end method toString

} // end class ExcecaoRecibo
