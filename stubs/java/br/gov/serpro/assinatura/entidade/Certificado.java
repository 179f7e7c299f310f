// Stand-in for the signature library's certificate data: only the members this program calls.
package br.gov.serpro.assinatura.entidade;

import java.security.PublicKey;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

import jsignnet.crypto.X509CertificadoWrapper;

/**
 * Os dados de um certificado ICP-Brasil. O nome comum (CN) do titular é "NOME:NÚMERO", o número
 * sendo o CPF (11 dígitos, pessoa física) ou o CNPJ (14, pessoa jurídica). Nos nomes alternativos,
 * o otherName {@value #OID_DADOS_TITULAR} (pessoa física) ou {@value #OID_DADOS_RESPONSAVEL}
 * (responsável pela pessoa jurídica) começa pela data de nascimento (ddMMaaaa) seguida do CPF.
 */
public class Certificado {

    public static final String OID_DADOS_TITULAR = "2.16.76.1.3.1";
    public static final String OID_DADOS_RESPONSAVEL = "2.16.76.1.3.4";

    private final X509Certificate certificado;
    private final String nome;
    private final String numero;
    private final Map<String, String> outrosNomes;

    public Certificado(X509CertificadoWrapper certificado) {
        this.certificado = certificado.getCertificado();
        String nomeComum = nomeComum(this.certificado.getSubjectX500Principal());
        int separador = nomeComum.lastIndexOf(':');
        nome = separador < 0 ? nomeComum : nomeComum.substring(0, separador);
        numero = separador < 0 ? "" : nomeComum.substring(separador + 1);
        try {
            outrosNomes = certificado.getOutrosNomes();
        } catch (CertificateParsingException e) {
            throw new IllegalArgumentException("Nomes alternativos ilegíveis no certificado de " + nomeComum, e);
        }
    }

    /** null se o nome comum não termina num CPF nem num CNPJ. */
    public TipoCertificado getTipo() {
        if (numero.matches("\\d{11}")) {
            return TipoCertificado.PESSOA_FISICA;
        }
        return numero.matches("\\d{14}") ? TipoCertificado.PESSOA_JURIDICA : null;
    }

    public String getNome() {
        return nome;
    }

    /** O CPF do titular (pessoa física) ou do responsável (pessoa jurídica); null se ausente. */
    public String getCpf() {
        if (getTipo() == TipoCertificado.PESSOA_FISICA) {
            return numero;
        }
        String dados = getDadosPessoais();
        return dados == null || dados.length() < 19 ? null : dados.substring(8, 19);
    }

    /** O CNPJ, só para pessoa jurídica. */
    public String getCnpj() {
        return getTipo() == TipoCertificado.PESSOA_JURIDICA ? numero : null;
    }

    /** A data de nascimento do titular ou do responsável; null se ausente ou inválida. */
    public Date getDataNascimento() {
        String dados = getDadosPessoais();
        if (dados == null || dados.length() < 8) {
            return null;
        }
        SimpleDateFormat formato = new SimpleDateFormat("ddMMyyyy");
        formato.setLenient(false);
        try {
            return formato.parse(dados.substring(0, 8));
        } catch (ParseException e) {
            return null;
        }
    }

    /** Número de série em hexadecimal. */
    public String getNumeroDeSerie() {
        return certificado.getSerialNumber().toString(16).toUpperCase();
    }

    /** Nome comum da autoridade certificadora emissora. */
    public String getEmissora() {
        return nomeComum(certificado.getIssuerX500Principal());
    }

    public Date getDataEmissao() {
        return certificado.getNotBefore();
    }

    public Date getDataVencimento() {
        return certificado.getNotAfter();
    }

    public PublicKey getChavePublica() {
        return certificado.getPublicKey();
    }

    private String getDadosPessoais() {
        return outrosNomes.get(getTipo() == TipoCertificado.PESSOA_FISICA ? OID_DADOS_TITULAR : OID_DADOS_RESPONSAVEL);
    }

    /** O CN do nome; o nome inteiro se não tem CN. */
    private static String nomeComum(X500Principal principal) {
        try {
            for (Rdn rdn : new LdapName(principal.getName()).getRdns()) {
                if ("CN".equalsIgnoreCase(rdn.getType())) {
                    return rdn.getValue().toString();
                }
            }
        } catch (InvalidNameException e) {
            // o nome vem de um certificado já decodificado; fica o nome inteiro
        }
        return principal.getName();
    }
}
