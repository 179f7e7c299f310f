// Stand-in for the signature library's check result: only the members this program calls.
package br.gov.serpro.assinatura.entidade;

/**
 * Resultado da verificação de uma assinatura do arquivo.
 */
public class ValidacaoAssinatura {

    private final Assinatura assinatura;
    private final Assinante assinante;
    private final boolean assinaturaValida;

    public ValidacaoAssinatura(Assinatura assinatura, Assinante assinante, boolean assinaturaValida) {
        this.assinatura = assinatura;
        this.assinante = assinante;
        this.assinaturaValida = assinaturaValida;
    }

    public Assinatura getAssinatura() {
        return assinatura;
    }

    public Assinante getAssinante() {
        return assinante;
    }

    /**
     * true se a assinatura confere com a chave do certificado e o que ela assinou é o resumo do
     * arquivo como ele está (sem as assinaturas).
     */
    public boolean isAssinaturaValida() {
        return assinaturaValida;
    }

    /** O que foi assinado: o resumo SHA-1 do arquivo no momento da assinatura. */
    public byte[] getMensagemOriginal() {
        return assinatura.getMensagem();
    }
}
