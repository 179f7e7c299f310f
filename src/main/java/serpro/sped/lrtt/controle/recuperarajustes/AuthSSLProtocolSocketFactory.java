/*
 * Builds one TLS socket factory per instance, on first use, and sends every socket request of the
 * HttpClient to it. All four createSocket overloads go through getFabrica, so whichever runs first
 * triggers the prompt and builds the key store. Later calls reuse the cached factory. The instance
 * is therefore shared state: one password entry serves every connection made through it.
 */
package serpro.sped.lrtt.controle.recuperarajustes;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import jsignnet.crypto.X509CertificadoWrapper;
import jsignnet.erro.JSignException;
import jsignnet.gui.DialogoSenha;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * Sockets TLS do HttpClient que apresentam ao servidor, como os do cliente, o certificado escolhido
 * e a sua chave privada. A senha do certificado é pedida na primeira conexão; o servidor é
 * conferido pelos certificados confiáveis do Java.
 */
public class AuthSSLProtocolSocketFactory implements SecureProtocolSocketFactory {

    /**
     * Certificate whose private key and chain go into the in-memory key store; it is fixed for the
     * life of the instance.
     */
    private final X509CertificadoWrapper certificado;
    /**
     * Null until getFabrica first succeeds; it stays null after a cancelled prompt or a failure,
     * so the next connection prompts again.
     */
    private SSLSocketFactory fabrica;

    public AuthSSLProtocolSocketFactory(X509CertificadoWrapper certificado) {
        this.certificado = certificado;
    }

    public Socket createSocket(String host, int port) throws IOException {
        return getFabrica().createSocket(host, port);
    }

    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        return getFabrica().createSocket(host, port, localAddress, localPort);
    }

    /** Como o anterior, esperando a conexão no máximo o tempo dos parâmetros (0: sem limite). */
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
            HttpConnectionParams params) throws IOException {
        // An unconnected socket lets bind run before connect; a null localAddress binds the
        // wildcard address.
        Socket socket = getFabrica().createSocket();
        socket.bind(new InetSocketAddress(localAddress, localPort));
        socket.connect(new InetSocketAddress(host, port), params.getConnectionTimeout());
        return socket;
    }

    /**
     * Layers TLS over an already open socket, such as one through a proxy; with autoClose true,
     * closing the TLS socket also closes the underlying one.
     */
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return getFabrica().createSocket(socket, host, port, autoClose);
    }

    /**
     * Synchronized so that concurrent first connections show a single prompt and build a single
     * factory.
     */
    private synchronized SSLSocketFactory getFabrica() throws IOException {
        if (fabrica == null) {
            char[] senha = new DialogoSenha(null).lerSenha("Mensagem", "Entre com a senha do certificado");
            if (senha == null) {
                throw new IOException("Conexão cancelada: a senha do certificado não foi informada");
            }
            try {
                KeyStore.PrivateKeyEntry entrada = certificado.getEntradaChavePrivada(senha);
                KeyStore chaves = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null input creates an empty key store that lives only in memory.
                chaves.load(null, null);
                // The same password protects this entry and is given to the key manager factory,
                // which needs the key's password to read it back.
                chaves.setKeyEntry("cliente", entrada.getPrivateKey(), senha, entrada.getCertificateChain());
                KeyManagerFactory gerentes = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                gerentes.init(chaves, senha);
                SSLContext contexto = SSLContext.getInstance("TLS");
                // Null trust managers and a null random source make the context use the defaults.
                contexto.init(gerentes.getKeyManagers(), null, null);
                fabrica = contexto.getSocketFactory();
            } catch (JSignException | GeneralSecurityException e) {
                // Wrapping keeps the IOException contract that the socket methods declare.
                throw new IOException(e.getMessage(), e);
            }
        }
        return fabrica;
    }
}
