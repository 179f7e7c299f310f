// Stand-in for the signing library's certificate filter: only the members this program calls.
package jsignnet.infra;

import jsignnet.crypto.X509CertificadoWrapper;

/**
 * Escolhe quais certificados o diálogo de certificados lista.
 */
public interface IFiltro {

    boolean isCertificadoValido(X509CertificadoWrapper certificado);
}
