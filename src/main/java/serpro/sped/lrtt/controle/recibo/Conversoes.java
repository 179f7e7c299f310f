package serpro.sped.lrtt.controle.recibo;

import java.io.UnsupportedEncodingException;

/**
 * Byte and string conversion helpers for receipt parsing.
 */
public class Conversoes
{
    /**
     * Retorna uma String correspondente aos bytes passados como parâmetro.
     * Caso a decodificação do array de bytes para "ISO-8859-1" falhe uma string
     * é obtida pela conversão padrão da plataforma.
     *
     * @param bytes array de bytes a ser convertido para uma String
     *
     * @return a string correspondente aos bytes passados como parâmetro.
     */
    public static String stringFromBytes( final byte[] bytes )
    {
        return stringFromBytes( bytes, 0, bytes.length );
    }

    /**
     * Retorna uma String correspondente aos bytes passados como parâmetro.<br />
     * Caso a decodificação do array de bytes para "ISO-8859-1" falhe uma string
     * é obtida pela conversão padrão da plataforma.
     *
     * @param bytes     array de bytes a ser convertido para uma String
     * @param inicio    índice do primeiro byte do array a ser convertido
     * @param tamanho   quantidade de bytes a ser utilizada para gerar a string
     *
     * @return          a string correspondente aos bytes passados como parâmetro
     */
    public static String stringFromBytes( final byte[] bytes, int inicio, int tamanho )
    {
        // Nunca retorna null. Na pior das hipóteses retorna uma string de tamanho zero.
        if ( inicio >= bytes.length || tamanho <= 0 )
        {
            return "";
        }

        // The range is clamped instead of rejected: a negative start becomes 0 and an oversized
        // length is trimmed. Example: 10 bytes, start 8, length 5 gives 2 bytes.
        if ( inicio < 0 )
        {
            inicio = 0;
        }

        if ( tamanho > bytes.length - inicio )
        {
            tamanho = bytes.length - inicio;
        }

        String saida;

        try
        {
            // ISO-8859-1 maps each byte to exactly one character, so string offsets match byte
            // offsets.
            saida = new String( bytes, inicio, tamanho, "ISO-8859-1" );
        }
        catch ( final UnsupportedEncodingException e )
        {
            // Não deveria ocorrer pois "ISO-8859-1" é obrigatório em Java
            saida = new String( bytes, inicio, tamanho );
        }

        return saida;
    }

    /**
     * Decodes pairs of hex digits into bytes. With an odd length the last character is ignored.
     * Non-hex input throws IllegalArgumentException.
     */
    public static byte[] bytesFromHexString( final String stHex )
    {
        try
        {
            int tamanho = stHex.length();
            byte[] bytes = new byte[ tamanho / 2 ];

            for ( int i = 0; i < tamanho / 2; i++ )
            {
                String hexByte = stHex.substring( 2 * i, 2 * i + 2 );
                int b = Integer.parseInt( hexByte, 16 );

                // The cast keeps the low 8 bits, so "FF" becomes -1.
                bytes[i] = ( byte) b;
            }

            return bytes;
        }
        catch ( final NumberFormatException e )
        {
            throw new IllegalArgumentException( "Parâmetro inválido." );
        }
    }
}
