// Stand-in for the signing library's certificate wrapper: only the members this program calls.
package jsignnet.crypto;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jsignnet.aplicacao.Hash;
import jsignnet.erro.JSignException;

/**
 * Um certificado X.509 e, quando veio de um repositório, a entrada de chave privada com que ele
 * assina.
 */
public class X509CertificadoWrapper {

    private final X509Certificate certificado;
    private final KeyStore repositorio;
    private final String apelido;

    /** Certificado sem chave (por exemplo, o lido de uma assinatura): não assina. */
    public X509CertificadoWrapper(X509Certificate certificado) {
        this.certificado = certificado;
        this.repositorio = null;
        this.apelido = null;
    }

    /** Certificado da entrada de chave privada apelido do repositório. */
    public X509CertificadoWrapper(KeyStore repositorio, String apelido) throws GeneralSecurityException {
        this.certificado = (X509Certificate) repositorio.getCertificate(apelido);
        this.repositorio = repositorio;
        this.apelido = apelido;
    }

    public X509Certificate getCertificado() {
        return certificado;
    }

    /**
     * Assina dados com a chave privada do certificado e devolve o bloco de assinatura (formato
     * descrito em br.gov.serpro.assinatura.leitor.FabricaAssinatura): int com o tamanho do resto;
     * nome do algoritmo (writeUTF); mensagem assinada; valor da assinatura; número de certificados
     * e cada certificado em DER, o do assinante primeiro (cada array precedido do seu tamanho).
     *
     * @param dadosSaoHash true se dados já é o resumo calculado com hash; senão dados é resumido
     *            aqui, e a mensagem assinada é esse resumo.
     * @param incluirCadeia true para gravar a cadeia do certificado; false, só o certificado.
     * @param janela janela das perguntas dos dispositivos (não reconstruídos aqui).
     * @return o bloco, ou null se a senha é null (o usuário cancelou).
     */
    public byte[] assinar(Hash hash, byte[] dados, char[] senha, boolean dadosSaoHash, boolean incluirCadeia,
            Component janela) throws JSignException {
        if (senha == null) {
            return null;
        }
        if (repositorio == null) {
            throw new JSignException("O certificado não tem chave privada para assinar");
        }
        KeyStore.PrivateKeyEntry entrada = getEntradaChavePrivada(senha);
        try {
            PrivateKey chave = entrada.getPrivateKey();
            byte[] mensagem = dadosSaoHash ? dados : MessageDigest.getInstance(hash.getAlgoritmo()).digest(dados);
            String algoritmo = hash.getAlgoritmoAssinatura(chave.getAlgorithm());
            Signature assinatura = Signature.getInstance(algoritmo);
            assinatura.initSign(chave);
            assinatura.update(mensagem);
            byte[] valor = assinatura.sign();
            Certificate[] cadeia = incluirCadeia ? entrada.getCertificateChain() : new Certificate[] { certificado };

            ByteArrayOutputStream corpo = new ByteArrayOutputStream();
            DataOutputStream saida = new DataOutputStream(corpo);
            saida.writeUTF(algoritmo);
            escrever(saida, mensagem);
            escrever(saida, valor);
            saida.writeInt(cadeia.length);
            for (Certificate elo : cadeia) {
                escrever(saida, elo.getEncoded());
            }
            ByteArrayOutputStream bloco = new ByteArrayOutputStream();
            DataOutputStream saidaBloco = new DataOutputStream(bloco);
            saidaBloco.writeInt(corpo.size());
            corpo.writeTo(saidaBloco);
            return bloco.toByteArray();
        } catch (GeneralSecurityException | IOException e) {
            throw new JSignException("Erro ao assinar: " + e.getMessage(), e);
        }
    }

    /**
     * A chave privada do certificado, aberta com a senha, e a cadeia do certificado: o que um
     * cliente TLS apresenta ao servidor. Só o certificado que veio de um repositório a tem.
     */
    public KeyStore.PrivateKeyEntry getEntradaChavePrivada(char[] senha) throws JSignException {
        if (repositorio == null) {
            throw new JSignException("O certificado não tem chave privada");
        }
        try {
            return (KeyStore.PrivateKeyEntry) repositorio.getEntry(apelido, new KeyStore.PasswordProtection(senha));
        } catch (UnrecoverableEntryException e) {
            throw new JSignException("Senha do certificado incorreta", e);
        } catch (GeneralSecurityException e) {
            throw new JSignException("Erro ao abrir a chave: " + e.getMessage(), e);
        }
    }

    /**
     * Os nomes alternativos do titular, um por linha; os do tipo otherName (onde os certificados
     * ICP-Brasil guardam CPF, CNPJ e datas) como "OID=valor".
     */
    public String getNomesAlternativos() throws CertificateParsingException {
        StringBuilder texto = new StringBuilder();
        if (certificado.getSubjectAlternativeNames() != null) {
            for (List<?> nome : certificado.getSubjectAlternativeNames()) {
                Object valor = nome.get(1);
                if (valor instanceof byte[]) {
                    String[] outroNome = lerOutroNome((byte[]) valor);
                    valor = outroNome[0] + "=" + outroNome[1];
                }
                texto.append(valor).append('\n');
            }
        }
        return texto.toString();
    }

    /** Os nomes alternativos do tipo otherName, OID → valor. */
    public Map<String, String> getOutrosNomes() throws CertificateParsingException {
        Map<String, String> outrosNomes = new LinkedHashMap<String, String>();
        if (certificado.getSubjectAlternativeNames() != null) {
            for (List<?> nome : certificado.getSubjectAlternativeNames()) {
                if (nome.get(1) instanceof byte[]) {
                    String[] outroNome = lerOutroNome((byte[]) nome.get(1));
                    outrosNomes.put(outroNome[0], outroNome[1]);
                }
            }
        }
        return outrosNomes;
    }

    /** O texto do certificado (titular, emissor, validade, extensões). */
    @Override
    public String toString() {
        return certificado.toString();
    }

    private static void escrever(DataOutputStream saida, byte[] bytes) throws IOException {
        saida.writeInt(bytes.length);
        saida.write(bytes);
    }

    /**
     * {OID, valor} de um otherName em DER: SEQUENCE { OID, [0] valor }, o valor uma cadeia de
     * caracteres, às vezes dentro de mais de um [0].
     */
    private static String[] lerOutroNome(byte[] der) {
        int[] sequencia = lerTlv(der, 0);
        int[] oid = lerTlv(der, sequencia[1]);
        int[] valor = lerTlv(der, oid[1] + oid[2]);
        while (valor[0] == 0xA0) {
            valor = lerTlv(der, valor[1]);
        }
        return new String[] { lerOid(der, oid[1], oid[2]),
                new String(der, valor[1], valor[2], StandardCharsets.ISO_8859_1) };
    }

    /** {etiqueta, início do conteúdo, tamanho do conteúdo} do elemento DER em posicao. */
    private static int[] lerTlv(byte[] der, int posicao) {
        int tamanho = der[posicao + 1] & 0xFF;
        int inicio = posicao + 2;
        if (tamanho > 0x7F) {
            int bytesTamanho = tamanho & 0x7F;
            tamanho = 0;
            for (int i = 0; i < bytesTamanho; i++) {
                tamanho = (tamanho << 8) | (der[inicio++] & 0xFF);
            }
        }
        return new int[] { der[posicao] & 0xFF, inicio, tamanho };
    }

    private static String lerOid(byte[] der, int inicio, int tamanho) {
        StringBuilder texto = new StringBuilder();
        long numero = 0;
        for (int i = inicio; i < inicio + tamanho; i++) {
            numero = (numero << 7) | (der[i] & 0x7F);
            if ((der[i] & 0x80) == 0) {
                if (texto.length() == 0) {
                    long primeiro = Math.min(numero / 40, 2);
                    texto.append(primeiro).append('.').append(numero - primeiro * 40);
                } else {
                    texto.append('.').append(numero);
                }
                numero = 0;
            }
        }
        return texto.toString();
    }
}
