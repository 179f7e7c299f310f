/*
 * A runnable Swing frame that lets the user pick a certificate from CAPI, PKCS11 and JKS
 * containers. It then makes one HTTPS GET to a fixed host with that certificate for client
 * authentication. The response body is streamed to a local file, and the status line and a hash
 * header are printed to the console.
 */
package serpro.sped.lrtt.controle.recuperarajustes;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;

import javax.swing.JFrame;

import jsignnet.aplicacao.JSignNet;
import jsignnet.crypto.X509CertificadoWrapper;
import jsignnet.gui.ConfiguradorContainers;
import jsignnet.gui.DialogoCertificados;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.protocol.Protocol;

import serpro.sped.lrtt.controle.assinatura.ControleRecuperarDadosAssinatura;

public class TesteHttp extends JFrame {

    private static String url = "https://servidor-ajustes.example/spedelrttserver/" +
            "recuperarajustes/obterajustes.aspx";

    public void init() {
        GetMethod httpget = null;
        try {
            // Constructed before `JSignNet.getLeitorCertificados` is read; the instance itself is
            // not kept.
            new JSignNet();

            ConfiguradorContainers configurador = new ConfiguradorContainers(JSignNet.getLeitorCertificados());
            // The PKCS11 container path comes from the configuration directory of the
            // signature-data controller singleton.
            configurador.setPathContainerPKCS11(ControleRecuperarDadosAssinatura.obterUnicaInstancia().getDiretorioConfiguracao().getAbsolutePath());
            configurador.setFiltro(null);
            configurador.adicionaContainer(ConfiguradorContainers.CAPI);
            configurador.adicionaContainer(ConfiguradorContainers.PKCS11);
            configurador.adicionaContainer(ConfiguradorContainers.JKS);
            DialogoCertificados dialogo = new DialogoCertificados(this);
            configurador.setDialogoPai(dialogo);
            dialogo.setLocationRelativeTo(this);
            dialogo.setConfigurador(configurador);
            dialogo.setTitle("Lista de Certificados");
            dialogo.setVisible(true);

            // The chosen certificate is read only after `setVisible(true)` returns.
            X509CertificadoWrapper certificado = dialogo.getCertificadoSelecionado();
            // Binding this protocol, which uses the chosen certificate, to the host configuration
            // makes the relative path below go to that host on port 443.
            Protocol authhttps = new Protocol(
                    "https", new AuthSSLProtocolSocketFactory(certificado), 443);

            HttpClient httpclient = new HttpClient();
            httpclient.getHostConfiguration().setHost("servidor-ajustes.example", 443, authhttps);
            // The query carries an identifier and a date range written as eight-digit dates.
            httpget = new GetMethod("/spedelrttserver/recuperarajustes/obterajustes.aspx?ni=00000000000191&dataInicial=20081112&dataFinal=20081114");

            httpclient.executeMethod(httpget);
            System.out.println(httpget.getStatusLine());
            // `getResponseHeader` returns null when the header is missing, and the builder then
            // prints "null".
            System.out.println(new StringBuilder().append("Hash: ").append(httpget.getResponseHeader("hashArquivo")).toString());
            BufferedInputStream is = new BufferedInputStream(httpget.getResponseBodyAsStream());
            byte[] buffer = new byte[1024];

            FileOutputStream fos = new FileOutputStream("/home/usuario/arquivo2.txt");
            int lidos;
            // Copies the body in 1024-byte chunks until `read` returns -1.
            while ((lidos = is.read(buffer)) != -1) {
                fos.write(buffer, 0, lidos);
            }
            fos.close();
            is.close();

        } catch (Exception e) {
            // Any failure is only printed, and the method returns normally.
            e.printStackTrace();
        } finally {
            // Releasing in `finally` returns the connection whether or not the request succeeded.
            if (httpget != null) {
                httpget.releaseConnection();
            }
        }
    }

    public static void main(String[] args) {
        TesteHttp teste = new TesteHttp();
        teste.init();
    }
}
