// Stand-in for the signature library's signature: only the members this program calls.
package br.gov.serpro.assinatura.entidade;

/**
 * Uma assinatura acrescentada ao arquivo: a etiqueta que a precede, os bytes do bloco de
 * assinatura que vêm depois da etiqueta, a posição desses bytes no arquivo (início inclusivo, fim
 * exclusivo) e o que o bloco contém.
 */
public class Assinatura {

    private final String tag;
    private final byte[] bytesAssinatura;
    private final Certificado certificado;
    private final String algoritmo;
    private final byte[] mensagem;
    private final byte[] valor;
    private long posicaoInicio;
    private long posicaoFim;

    public Assinatura(String tag, byte[] bytesAssinatura, Certificado certificado, String algoritmo, byte[] mensagem,
            byte[] valor) {
        this.tag = tag;
        this.bytesAssinatura = bytesAssinatura;
        this.certificado = certificado;
        this.algoritmo = algoritmo;
        this.mensagem = mensagem;
        this.valor = valor;
    }

    public String getTag() {
        return tag;
    }

    public byte[] getBytesAssinatura() {
        return bytesAssinatura;
    }

    /** O certificado do assinante. */
    public Certificado getCertificado() {
        return certificado;
    }

    /** Algoritmo de java.security.Signature com que foi assinada. */
    public String getAlgoritmo() {
        return algoritmo;
    }

    /** A mensagem assinada: o resumo do arquivo no momento da assinatura. */
    public byte[] getMensagem() {
        return mensagem;
    }

    /** O valor da assinatura. */
    public byte[] getValor() {
        return valor;
    }

    public long getPosicaoInicio() {
        return posicaoInicio;
    }

    public void setPosicaoInicio(long posicaoInicio) {
        this.posicaoInicio = posicaoInicio;
    }

    public long getPosicaoFim() {
        return posicaoFim;
    }

    public void setPosicaoFim(long posicaoFim) {
        this.posicaoFim = posicaoFim;
    }
}
