/*
 * Each method forwards to the wrapped String, so the wrapper reads exactly like it; with a null
 * text, every method but toString throws NullPointerException.
 */
package serpro.sped.lrtt.controle.recuperarajustes;

/**
 * Envolve um texto como <code>CharSequence</code>, para ser procurado com <code>String.contains</code>.
 */
public class StringWrapper implements CharSequence {

    private final String texto;

    public StringWrapper(String texto) {
        this.texto = texto;
    }

    public int length() {
        return texto.length();
    }

    public char charAt(int indice) {
        return texto.charAt(indice);
    }

    public CharSequence subSequence(int inicio, int fim) {
        return texto.subSequence(inicio, fim);
    }

    @Override
    public String toString() {
        return texto;
    }
}
