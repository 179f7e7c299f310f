/*
 * Derives the receipt file path from a bookkeeping file path by swapping its extension for .REC,
 * and recognises receipt paths by that suffix; a lazily created shared instance comes from a
 * synchronized accessor.
 */
package serpro.sped.lrtt.controle.recibo;

import serpro.sped.lrtt.sistema.arquivo.Arquivo;

public class ControleArquivosRecibo
{
    public static final int     RECIBO = 1;
    public static final String  EXTENSAO_ARQUIVO_RECIBO = ".REC";

    private static ControleArquivosRecibo unicaInstancia = null;

    public static synchronized ControleArquivosRecibo obterUnicaInstancia()
    {
        if (unicaInstancia == null)
        {
            unicaInstancia = new ControleArquivosRecibo();
        }
        
        return unicaInstancia;
    }

    public static String getNomeArquivo(String localizacaoArquivoEscrituracao, String novaExtensao )
    {
    	String extensao = Arquivo.getExtensaoArquivo(localizacaoArquivoEscrituracao);
    	
    	// With no extension found, the new one is appended to the whole path unchanged.
    	if (extensao == null) 
    	{
    		return new StringBuilder( localizacaoArquivoEscrituracao ).append( novaExtensao ).toString();
    	} 
    	else 
    	{
    		// String.replace swaps every occurrence of the returned extension text anywhere in the
    		// path, not only at its end.
    		return localizacaoArquivoEscrituracao.replace( extensao, novaExtensao );
    	}
    }

    public static String getCaminhoRecibo( String localizacaoArquivoEscrituracao )
    {
        return getNomeArquivo( localizacaoArquivoEscrituracao, EXTENSAO_ARQUIVO_RECIBO );
    }

    public String getTipoArquivo( final String caminhoArquivo )
    {
        // The match is case-sensitive, so a path ending in lowercase .rec yields null.
        if ( caminhoArquivo.endsWith( EXTENSAO_ARQUIVO_RECIBO ) )
        {
            return "recibo";
        }

        return null;
    }
}
