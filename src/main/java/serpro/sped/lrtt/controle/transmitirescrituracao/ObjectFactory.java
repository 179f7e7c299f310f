/*
 * Tells JAXB how to create MetadadosEscrituracao objects and how to wrap one as the root element
 * MetadadosEscrituracao in its namespace, so that a JAXB context built on this package can read
 * and write that element.
 */
package serpro.sped.lrtt.controle.transmitirescrituracao;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _versoes_QNAME = new QName("http://www.sped.fazenda.gov.br/SPED/LRTT/PGE/MetadadosEscrituracao", "MetadadosEscrituracao");

    public ObjectFactory() {

    }

    public MetadadosEscrituracao createMetadadosEscrituracao() {
        return new MetadadosEscrituracao();
    }

    @XmlElementDecl(namespace = "http://www.sped.fazenda.gov.br/SPED/LRTT/PGE/MetadadosEscrituracao", name = "MetadadosEscrituracao")
    public JAXBElement<MetadadosEscrituracao> createVersoes(MetadadosEscrituracao value) {
        // The null scope makes the element global. The QName from the field sets the element name,
        // so the wrapper is written as MetadadosEscrituracao whatever this method is called.
        return new JAXBElement<MetadadosEscrituracao>(_versoes_QNAME, MetadadosEscrituracao.class, null, value);
    }

}
