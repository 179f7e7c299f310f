// Stand-in for the signature library's signer: only the members this program calls.
package br.gov.serpro.assinatura.entidade;

/**
 * Quem assinou, como o arquivo o declara: o código de qualificação da etiqueta da assinatura e a
 * qualificação do signatário (registro J930) com esse código.
 */
public class Assinante {

    private final String codigoQualificacao;
    private final String descricaoQualificacao;

    public Assinante(String codigoQualificacao, String descricaoQualificacao) {
        this.codigoQualificacao = codigoQualificacao;
        this.descricaoQualificacao = descricaoQualificacao;
    }

    public String getCodigoQualificacao() {
        return codigoQualificacao;
    }

    /** null se o arquivo não declara signatário com o código e o CPF/CNPJ do certificado. */
    public String getDescricaoQualificacao() {
        return descricaoQualificacao;
    }
}
