// Stand-in for the shared library's JAXB helper: only the members this program calls.
package br.gov.serpro.comum.xml.jaxb;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * Marshals JAXB-annotated objects into DOM documents.
 */
public class JaxbUtil {

    /**
     * Writes objeto into a new DOM document, with the JAXB context of contextPath (packages
     * separated by ':') loaded by the object's class loader.
     */
    public static Document marshall(String contextPath, Object objeto)
            throws JAXBException, ParserConfigurationException {
        JAXBContext contexto = JAXBContext.newInstance(contextPath, objeto.getClass().getClassLoader());

        DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
        fabrica.setNamespaceAware(true);
        Document documento = fabrica.newDocumentBuilder().newDocument();
        contexto.createMarshaller().marshal(objeto, documento);
        return documento;
    }
}
