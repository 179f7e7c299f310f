// Stand-in for the signature library's certificate type: only the members this program calls.
package br.gov.serpro.assinatura.entidade;

/**
 * Titular do certificado: pessoa física (e-CPF) ou jurídica (e-CNPJ).
 */
public enum TipoCertificado {
    PESSOA_FISICA, PESSOA_JURIDICA
}
