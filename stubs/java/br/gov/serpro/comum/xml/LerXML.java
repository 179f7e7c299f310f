// Stand-in for the shared library's XML reader: only the members this program calls.
package br.gov.serpro.comum.xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import br.gov.serpro.comum.xml.excecao.ExcecaoManipulacaoXML;
import br.gov.serpro.comum.xml.excecao.ExcecaoXMLMalFormado;

/**
 * Reads XML documents into a DOM with the JDK's parser.
 */
public class LerXML {

    private static LerXML unicaInstancia;

    public static synchronized LerXML obterUnicaInstancia() {
        if (unicaInstancia == null) {
            unicaInstancia = new LerXML();
        }
        return unicaInstancia;
    }

    /**
     * Parses the whole stream and closes it.
     *
     * @param entrada the XML text
     * @param considerarNamespaces whether the parser resolves XML namespaces
     * @throws ExcecaoXMLMalFormado when the text is not well formed XML
     * @throws ExcecaoManipulacaoXML when the stream is missing or cannot be read
     */
    public Document getDOM(InputStream entrada, boolean considerarNamespaces)
            throws ExcecaoXMLMalFormado, ExcecaoManipulacaoXML {
        if (entrada == null) {
            throw new ExcecaoManipulacaoXML("Documento XML não encontrado.", null);
        }
        try (InputStream in = entrada) {
            DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
            fabrica.setNamespaceAware(considerarNamespaces);
            return fabrica.newDocumentBuilder().parse(in);
        } catch (SAXException e) {
            throw new ExcecaoXMLMalFormado("Documento XML mal formado: " + e.getMessage(), e);
        } catch (IOException | ParserConfigurationException e) {
            throw new ExcecaoManipulacaoXML("Erro ao ler o documento XML.", e);
        }
    }
}
