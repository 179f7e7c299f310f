/*
 * Gives the product's version and name from the package's manifest attributes, using fixed
 * defaults when they are missing, and splits a dotted version into major, update and maintenance
 * numbers. The version is read once when the class loads and kept in a shared static field; the
 * name is read again on each call.
 */
package serpro.sped.lrtt.sistema.versao;

public class VersaoAplicacao {
    private static final String NOME_PACOTE = VersaoAplicacao.class.getPackage().getName();

    /**
     * Null when the manifest has no Implementation-Version attribute, for example when classes run
     * outside a packaged jar.
     */
    private static String versao = 
    		Package.getPackage(NOME_PACOTE).getImplementationVersion();

    public static String getVersaoProduto() {
        // The default is stored into the shared field, so later calls return it without checking
        // again.
        if (versao == null) {                                     
            versao = "4.0";
        }

        return versao;
    }
    
    public static int getVersaoPartePrincipal(String versao) {
    	int[] versaoParticionada = getVersaoParticionada(versao);
    	return versaoParticionada[0];
    }
    
    public static int getVersaoParteAtualizacao(String versao) {
    	int[] versaoParticionada = getVersaoParticionada(versao);
    	return versaoParticionada[1];
    }
        
    public static int getVersaoParteManutencao(String versao) {
    	int[] versaoParticionada = getVersaoParticionada(versao);
    	return versaoParticionada[2];
    }
    
    /**
     * Parts not given stay zero, so "4.0" gives [4, 0, 0]; a non-numeric part makes parseInt throw
     * NumberFormatException.
     */
    private static int[] getVersaoParticionada(String versao) {
    	String[] versaoParticionada = versao.split("\\.");
    	int[] versaoParticionadaVetorInteiro = new int [3];
    	int indiceVetor = 0;
    	for (String versaoParte : versaoParticionada) {
    		versaoParticionadaVetorInteiro[indiceVetor] = Integer.parseInt(versaoParte);
    		indiceVetor++;
    	}
    	
    	return versaoParticionadaVetorInteiro;
    }
    
    public static String getNomeProduto() {
    	// Not cached, so the package title is looked up on every call.
    	String nomeProduto = Package.getPackage(NOME_PACOTE).getImplementationTitle();
    	
    	if (nomeProduto == null) {
    		nomeProduto = "Sped FCONT";
    	}
    	
        return nomeProduto;
    }	
}
