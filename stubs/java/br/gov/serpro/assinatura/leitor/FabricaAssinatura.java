// Stand-in for the signature library's signature reader: only the members this program calls.
package br.gov.serpro.assinatura.leitor;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import br.gov.serpro.assinatura.entidade.Assinatura;
import br.gov.serpro.assinatura.entidade.Certificado;
import jsignnet.crypto.X509CertificadoWrapper;
import serpro.sped.lrtt.sistema.excecao.ExcecaoAssinatura;

/**
 * Lê assinaturas e certificados.
 * <p>
 * Cada assinatura acrescentada ao fim do arquivo é uma etiqueta seguida de um bloco de
 * assinatura, gravado como java.io.DataOutputStream grava (inteiros big-endian):
 * <ol>
 * <li>int: tamanho do resto do bloco;</li>
 * <li>writeUTF: algoritmo de java.security.Signature, por exemplo "SHA1withRSA";</li>
 * <li>int e bytes: a mensagem assinada (o resumo SHA-1 do arquivo sem assinaturas);</li>
 * <li>int e bytes: o valor da assinatura;</li>
 * <li>int: número de certificados; para cada um, int e bytes do certificado X.509 em DER, o do
 * assinante primeiro.</li>
 * </ol>
 */
public class FabricaAssinatura {

    /**
     * A assinatura formada por etiqueta e bloco, com a etiqueta começando na posição dada do
     * arquivo: o início da assinatura é o primeiro byte depois da etiqueta.
     *
     * @param bytesTagAssinatura a etiqueta (tamanhoTag bytes) seguida do bloco.
     */
    public Assinatura criarAssinatura(byte[] bytesTagAssinatura, int tamanhoTag, long posicao)
            throws ExcecaoAssinatura {
        String tag = new String(bytesTagAssinatura, 0, tamanhoTag, StandardCharsets.ISO_8859_1);
        byte[] bytesAssinatura = Arrays.copyOfRange(bytesTagAssinatura, tamanhoTag, bytesTagAssinatura.length);
        try {
            DataInputStream bloco = new DataInputStream(new ByteArrayInputStream(bytesAssinatura));
            bloco.readInt();
            String algoritmo = bloco.readUTF();
            byte[] mensagem = ler(bloco);
            byte[] valor = ler(bloco);
            bloco.readInt();
            X509Certificate certificado = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(ler(bloco)));

            Assinatura assinatura = new Assinatura(tag, bytesAssinatura,
                    criarCertificado(new X509CertificadoWrapper(certificado)), algoritmo, mensagem, valor);
            assinatura.setPosicaoInicio(posicao + tamanhoTag);
            assinatura.setPosicaoFim(assinatura.getPosicaoInicio() + bytesAssinatura.length);
            return assinatura;
        } catch (IOException | CertificateException | RuntimeException e) {
            throw new ExcecaoAssinatura("Assinatura " + tag + " mal formada na posição " + posicao, e);
        }
    }

    public Certificado criarCertificado(X509CertificadoWrapper certificado) {
        return new Certificado(certificado);
    }

    private static byte[] ler(DataInputStream bloco) throws IOException {
        int tamanho = bloco.readInt();
        if (tamanho < 0 || tamanho > bloco.available()) {
            throw new EOFException("Tamanho " + tamanho + " além do fim do bloco");
        }
        byte[] bytes = new byte[tamanho];
        bloco.readFully(bytes);
        return bytes;
    }
}
