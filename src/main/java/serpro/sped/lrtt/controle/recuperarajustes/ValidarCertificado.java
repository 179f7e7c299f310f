/*
 * Checks a certificate's subject alternative names for the 2.16.76.1.3.x OIDs listed here to
 * decide whether it looks like an ICP-Brasil certificate or one carrying a CPF or CNPJ holder
 * identifier.
 */
package serpro.sped.lrtt.controle.recuperarajustes;

import jsignnet.crypto.X509CertificadoWrapper;

public class ValidarCertificado {

    /**
     * These two OIDs are shared by both checks.
     */
    private final String OID_CPF_TITULAR = "2.16.76.1.3.1";
    private final String OID_CNPJ_NI = "2.16.76.1.3.3";

    /**
     * Returns true only when the alternative names contain at least one of the seven OIDs and the
     * certificate's text form contains "ICP-Brasil". Any exception, such as null alternative
     * names, gives false.
     */
    public Boolean validarCertificadoICPBrasil(X509CertificadoWrapper certificado) {
        try {
            String nomesAlternativos = certificado.getNomesAlternativos();

            StringWrapper oidCpfTitular = new StringWrapper(OID_CPF_TITULAR);
            StringWrapper oidDadosNascimento = new StringWrapper("2.16.76.1.3.6");
            StringWrapper oidTituloEleitor = new StringWrapper("2.16.76.1.3.5");
            StringWrapper oidCnpjNi = new StringWrapper(OID_CNPJ_NI);
            StringWrapper oidNumeroRg = new StringWrapper("2.16.76.1.3.4");
            StringWrapper oidCpfResponsavel = new StringWrapper("2.16.76.1.3.2");
            StringWrapper oidDadosEmpresa = new StringWrapper("2.16.76.1.3.7");
            StringWrapper identificadorIcp = new StringWrapper("ICP-Brasil");

            if ((nomesAlternativos.contains(oidCpfTitular) || nomesAlternativos.contains(oidDadosNascimento)
                    || nomesAlternativos.contains(oidTituloEleitor) || nomesAlternativos.contains(oidCnpjNi)
                    || nomesAlternativos.contains(oidNumeroRg) || nomesAlternativos.contains(oidCpfResponsavel)
                    || nomesAlternativos.contains(oidDadosEmpresa)) && certificado.toString().contains(identificadorIcp)) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Either the CPF-holder OID or the CNPJ OID is enough to return true. It checks the CPF OID
     * first, and any exception gives false.
     */
    public Boolean validarCertificadoECPF(X509CertificadoWrapper certificado) {
        try {
            String nomesAlternativos = certificado.getNomesAlternativos();
            StringWrapper oid = new StringWrapper(OID_CPF_TITULAR);

            if (nomesAlternativos.contains(oid)) {
                return true;
            }

            oid = new StringWrapper(OID_CNPJ_NI);

            if (nomesAlternativos.contains(oid)) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
