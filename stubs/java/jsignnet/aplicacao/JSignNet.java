// Stand-in for the signing library's entry point: only the members this program calls.
package jsignnet.aplicacao;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jsignnet.crypto.X509CertificadoWrapper;
import jsignnet.erro.JSignException;

/**
 * Leitor de certificados: lê, de um repositório em arquivo (JKS ou PKCS12), os certificados que
 * têm chave privada, com que se pode assinar.
 */
public class JSignNet {

    private static final JSignNet LEITOR_CERTIFICADOS = new JSignNet();

    public static JSignNet getLeitorCertificados() {
        return LEITOR_CERTIFICADOS;
    }

    /**
     * Abre o repositório com a senha dada (o tipo, JKS ou PKCS12, é reconhecido pelo conteúdo) e
     * devolve um certificado para cada entrada de chave privada.
     */
    public List<X509CertificadoWrapper> lerRepositorio(File arquivo, char[] senha) throws JSignException {
        try {
            KeyStore repositorio = KeyStore.getInstance(arquivo, senha);
            List<X509CertificadoWrapper> certificados = new ArrayList<X509CertificadoWrapper>();
            for (String apelido : Collections.list(repositorio.aliases())) {
                if (repositorio.isKeyEntry(apelido) && repositorio.getCertificate(apelido) instanceof X509Certificate) {
                    certificados.add(new X509CertificadoWrapper(repositorio, apelido));
                }
            }
            return certificados;
        } catch (GeneralSecurityException | IOException e) {
            throw new JSignException("Não foi possível abrir o repositório " + arquivo + ": " + e.getMessage(), e);
        }
    }
}
