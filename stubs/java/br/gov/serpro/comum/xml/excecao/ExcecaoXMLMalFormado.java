// Stand-in for the shared library's malformed XML exception: only the members this program calls.
package br.gov.serpro.comum.xml.excecao;

/**
 * Thrown when an XML document is not well formed.
 */
public class ExcecaoXMLMalFormado extends ExcecaoManipulacaoXML {

    private static final long serialVersionUID = 1L;

    public ExcecaoXMLMalFormado(String mensagem, Throwable excecaoOriginal) {
        super(mensagem, excecaoOriginal);
    }
}
