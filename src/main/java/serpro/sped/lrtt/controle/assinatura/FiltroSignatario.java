/*
 * Decides whether an X.509 certificate belongs to one signer, using the identifier and
 * qualification code copied from that signer. A person certificate must carry the signer's CPF. A
 * company certificate must carry the signer's CNPJ and is refused when the qualification code is
 * "900".
 */
package serpro.sped.lrtt.controle.assinatura;

import br.gov.serpro.assinatura.entidade.Certificado;
import br.gov.serpro.assinatura.entidade.TipoCertificado;
import br.gov.serpro.assinatura.leitor.FabricaAssinatura;

import jsignnet.crypto.X509CertificadoWrapper;
import jsignnet.infra.IFiltro;

import serpro.sped.lrtt.entidade.escrituracao.Signatario;

public class FiltroSignatario implements IFiltro {
    private static final FabricaAssinatura FABRICA_ASSINATURA = new FabricaAssinatura();

    /**
     * For this qualification code only a person certificate with a matching CPF is accepted.
     */
    private static final String QUALIFICACAO_CONTADOR = "900";

    private final String _identificador;

    private final String _qualificacao;

    /**
     * Values are copied here, so later changes to the Signatario do not affect the filter.
     */
    public FiltroSignatario(Signatario signatario) {
        _identificador = signatario.getIdentificador();
        _qualificacao = signatario.getCodigoQualificacao();
    }

    public boolean isCertificadoValido(X509CertificadoWrapper x509) {
        Certificado certificado = FABRICA_ASSINATURA.criarCertificado(x509);
        boolean isCertificadoPessoaFisicaDoSignatario = certificado.getTipo() == TipoCertificado.PESSOA_FISICA
                && _identificador.equals(certificado.getCpf());
        boolean isCertificadoPessoaJuridicaDoSignatario = certificado.getTipo() == TipoCertificado.PESSOA_JURIDICA
                && _identificador.equals(certificado.getCnpj());
        boolean isContador = QUALIFICACAO_CONTADOR.equals(_qualificacao);
        // Example: a company certificate whose CNPJ equals the identifier passes with
        // qualification "100" but fails with "900".
        if (isCertificadoPessoaFisicaDoSignatario || (!isContador && isCertificadoPessoaJuridicaDoSignatario)) {
            return true;
        }
        return false;
    }

}
