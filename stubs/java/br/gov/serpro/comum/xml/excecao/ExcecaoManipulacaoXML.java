// Stand-in for the shared library's XML handling exception: only the members this program calls.
package br.gov.serpro.comum.xml.excecao;

/**
 * Checked exception for an XML document that could not be read.
 */
public class ExcecaoManipulacaoXML extends Exception {

    private static final long serialVersionUID = 1L;

    public ExcecaoManipulacaoXML(String mensagem, Throwable excecaoOriginal) {
        super(mensagem, excecaoOriginal);
    }
}
