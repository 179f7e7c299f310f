// Stand-in for the signing library's hash algorithms: only the members this program calls.
package jsignnet.aplicacao;

/**
 * Algoritmo de resumo com que os dados assinados foram (ou serão) resumidos.
 */
public enum Hash {

    SHA1("SHA-1", "SHA1");

    private final String algoritmo;
    private final String prefixoAssinatura;

    private Hash(String algoritmo, String prefixoAssinatura) {
        this.algoritmo = algoritmo;
        this.prefixoAssinatura = prefixoAssinatura;
    }

    /** Nome do resumo para java.security.MessageDigest. */
    public String getAlgoritmo() {
        return algoritmo;
    }

    /**
     * Nome do algoritmo de assinatura para java.security.Signature com uma chave do algoritmo
     * dado, por exemplo "SHA1withRSA"; chaves "EC" assinam com ECDSA.
     */
    public String getAlgoritmoAssinatura(String algoritmoChave) {
        return prefixoAssinatura + "with" + ("EC".equals(algoritmoChave) ? "ECDSA" : algoritmoChave);
    }
}
