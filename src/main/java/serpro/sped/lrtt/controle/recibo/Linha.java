package serpro.sped.lrtt.controle.recibo;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.zip.CRC32;

import serpro.sped.lrtt.sistema.excecao.ExcecaoLinhaInvalida;

/**
 * Representa uma linha de um arquivo de recibo. A responsabilidade de
 * decodificar o registro, o CRC e o EOL, e de percorrer os bytes da linha,
 * recai sobre esta classe.<br />
 *
 * O EOL de uma linha é extraído do próprio stream e é <b>ou</b>
 * <ul>
 * <li> 0x0D (carriage return; CR-MAC)</li>
 * <li> 0x0D 0x0A (carriage return + line feed; CR LF-WINDOWS)</li>
 * <li> 0x0A (line feed; LF-Unix)</li>
 * </ul>
 *
 * Uma linha <b>não</b> sabe a qual arquivo (no sistema de arquivos) ela pertence. Este tipo de implicação é deixado para a classe <code>Registro</code>.<br />
 *
 * Para construir uma <code>Linha</code>, o uso de <code>criar</code> é
 * obrigatório.
 */
public class Linha
{
    private static final int CARRIAGE_RETURN    = 0x0D; //  CR
    private static final int LINE_FEED          = 0x0A; //  LF

    public static final int TAMANHO_CRC         = 10;

    private static final byte[] EOL_WINDOWS     = { CARRIAGE_RETURN, LINE_FEED };
    private static final byte[] EOL_UNIX        = { LINE_FEED };
    private static final byte[] EOL_MAC         = { CARRIAGE_RETURN };

    private byte[] _eol;
    private long _crc;
    private byte[] _crcEmArray;
    private byte[] _registro;

    private int _ixLinha;
    private int _tamanhoLinha;

    /**
     * Usar o método <code>criar</code>.
     *
     * @param in o stream posicionado logo após o conteúdo da linha
     * @param b o byte que encerrou o conteúdo da linha
     * @param buffer o conteúdo da linha, incluindo o CRC
     * @throws IOException
     */
    private Linha( final InputStream in, int b, ByteList buffer )
        throws IOException
    {
        // Order matters. The EOL is read from the stream first; the record and the CRC are then
        // cut from the same buffer, with the CRC taken from its last TAMANHO_CRC bytes.
        extrairEOL( in, b );
        extrairRegistro( buffer );
        extrairCrc( buffer );

        // The iteration length counts the record and the EOL but not the CRC, unlike obterTamanho.
        _tamanhoLinha = _registro.length + _eol.length;
    }


    private Linha()
    {
    }
    
    
    /**
     * Cria uma linha a partir do stream. Somente possui efeitos colaterais ao ler o <code>InputStream</code>.
     *
     * @param in o fluxo de bytes a ser lido
     * @return nova linha ou <code>LinhaNula</code> caso não seja possível ler uma linha completa a partir do stream ( ou seja, bytes.length == 0 ).
     * @throws IOException
     */
    public static Linha criar( final InputStream in )
        throws IOException
    {
        // Mark support is needed because a lone CR has to be undone with reset when no LF follows.
        if ( !in.markSupported() )
        {
            throw new IllegalArgumentException( "Stream informado não suporta a operação de marcação." );
        }

        int b;
        ByteList buffer = new ByteList();

        b = in.read();

        while ( b != CARRIAGE_RETURN && b != LINE_FEED && b != -1 )
        {
            buffer.add( ( byte) b );
            b = in.read();
        }

        // An empty line, whether at end of stream or a bare EOL, returns the LinhaNula singleton;
        // callers must check eNula.
        if ( buffer.size() == 0 )
        {
            return LinhaNula.singleton();
        }

        // A non-empty line shorter than the CRC width cannot hold a CRC and is rejected.
        if ( buffer.size() < TAMANHO_CRC )
        {
            throw new ExcecaoLinhaInvalida( "Dados inválidos." );
        }

        // At end of stream b is -1 and the EOL is recorded as LF even though none was read, so
        // toArray then differs from the input.
        Linha linha = new Linha( in, b, buffer );

        return linha;
    }

    /**
     * Obtém um clones do Crc em forma de <code>byte</code>
     *
     * @return uma cópia em array de <code>byte</code> do Crc contido nessa linha
     */
    public byte[] obterCrcEmArray()
    {
        return _crcEmArray.clone();
    }

    /**
     * Obtém uma cópia do registro contido nessa linha.
     *
     * Ao fazer isso, a linha atual permanece imutável. E há uma cópia que o chamador poderá alterar à
     * sua vontade, sem que essas mudanças afetem a linha.
     *
     *
     * <p>
     * Para obter o registro, na forma de String, veja <code>Conversoes.stringFromBytes</code>.
     *
     * @return uma cópia do registro que a linha contem
     */
    public byte[] obterRegistro()
    {
        return _registro.clone();
    }

    /**
     * Obtem uma cópia de EOL contido na linha.
     *
     * @return uma cópia do conteúdo de EOL na linha
     */
    public byte[] obterEol()
    {
        return _eol.clone();
    }

    /**
     * Retorna um array de <code>byte</code> correspondendo a toda a linha. Pode ser usado para remontar a linha original.
     *
     * @return array de byte correspondendo a toda linha
     */
    public byte[] toArray()
    {
        int tamanho = obterTamanho();
        byte[] linha = new byte[ tamanho ];

        System.arraycopy( _registro,     0, linha, 0,                           _registro.length );
        System.arraycopy( _crcEmArray,   0, linha, _registro.length,            _crcEmArray.length );
        System.arraycopy( _eol,          0, linha, _registro.length + _crcEmArray.length, _eol.length );

        return linha;
    }

    /**
     * Obtem o tamanho da linha. O conjunto não quer dizer que seja possível obter exatamente <code>tamanho</code> bytes a partir do iterador.
     *
     * @return o tamanho da linha
     */
    public int obterTamanho()
    {
        // This includes the CRC bytes, so it is larger than what obterProximoByte can return.
        return _registro.length + _crcEmArray.length + _eol.length;
    }

    /**
     * Obtem o Crc contido nessa linha.
     *
     * @return O número do CRC em forma de inteiro
     */
    public long obterCrc()
    {
        return _crc;
    }
    

    /**
     * Obtém o próximo byte da linha, percorrendo o registro e depois o EOL (o CRC não é percorrido).
     * Lança <code>ErroImplementacao</code> caso a linha já tenha sido toda lida.
     *
     * @return o próximo byte
     */
    public int obterProximoByte()
    {
        if ( _ixLinha < _registro.length )
        {
            // Bytes are returned signed, so values above 0x7F come back negative.
            return _registro[ _ixLinha++ ];
        }

        if ( _ixLinha < _tamanhoLinha )
        {
            return _eol[ _ixLinha++ - _registro.length ];
        }

        throw new ErroImplementacao( "Tentou ler a linha pós seu fim." );
    }

    /**
     * Verifica se o iterador interno alcançou o final da linha.
     *
     * @return <code>true</code> se o end of line foi alcançado.
     */
    public boolean acabouLinha()
    {
        if ( _ixLinha == _tamanhoLinha )
        {
            return true;
        }

        return false;
    }

    /**
     * Obtém o número de bytes restantes no iterador.
     */
    public int obterNumBytesRestantes()
    {
        return _tamanhoLinha - _ixLinha;
    }
    

    /**
     * Extrai o CRC contido no final do <code>ByteList</code> buffer, em forma de <code>byte []</code> e de número.
     *
     * @param buffer o <code>ByteList</code> contendo os dados da linha a ser manipulada.
     */
    private void extrairCrc( final ByteList buffer )
    {
        _crcEmArray = new byte[ Linha.TAMANHO_CRC ];

        System.arraycopy( buffer.toArray(), buffer.size() - TAMANHO_CRC, _crcEmArray, 0, Linha.TAMANHO_CRC );
        // The CRC is decimal text in the platform charset and must parse as a long, otherwise the
        // line is invalid.
        String stCrc = new String( _crcEmArray );

        try
        {
            _crc = Long.parseLong( stCrc );
        }
        catch ( final NumberFormatException e )
        {
            throw new ExcecaoLinhaInvalida( "Dados inválidos." );
        }
    }

    private void extrairRegistro( final ByteList buffer )
    {
        _registro = new byte[ buffer.size() - TAMANHO_CRC ];

        System.arraycopy( buffer.toArray(), 0, _registro, 0, _registro.length );
    }

    /**
     * Extrai o <code>EOL</code> para esta linha através do stream.
     *
     * @param in o <code>InputStream</code> a ser lido.
     * @throws IOException
     */
    private void extrairEOL( final InputStream in, final int b )
        throws IOException
    {
        // Marking with one byte is enough because at most one extra byte, the LF after a CR, is
        // looked ahead.
        in.mark( 1 );

        if ( b == CARRIAGE_RETURN )
        {
            if ( in.read() != LINE_FEED )
            {
                in.reset();
                _eol = EOL_MAC;
            }
            else
            {
                _eol = EOL_WINDOWS;
            }
        }
        else
        {
            _eol = EOL_UNIX;
        }
    }

    /**
     * Valida o Crc contido na linha, sem prefixo.
     */
    public boolean validarRegistro()
    {
        // The CRC32 covers only the record bytes, not the EOL or the CRC field.
        CRC32 validador = new CRC32();

        validador.update( _registro );

        if ( validador.getValue() != _crc )
        {
            return false;
        }

        return true;
    }
    
    public static void main(String[] args)
    {
         String linha1 = "RC019000219200016821072010132100258AF2C363E2D9DAF33B7271226B2245B7B8FD63986D1C1028CB0452C9876C221270D1B7        A82CFCF216151B84BC9D4340AA2A73AA        202370181877   02370181877   ";
         String linha2 = "NC2009 0812200616320100630011512000000000500000000000000500000MARIA TESTE EXEMPLOS                                        100057192ARARAQUARA                                                  000000000250000201007012010080420100903104933842739626       ";
          
         
         CRC32 validador = new CRC32(); 
         validador.update( linha1.getBytes() );
         validador.update( linha2.getBytes() );
         
         System.out.println(validador.getValue());
    }

    /**
     * The prefix is included in the checksum ahead of the record, so the stored CRC must have been
     * computed over prefix plus record.
     */
    public boolean validarRegistro( final String prefixo )
    {
        byte[] bPrefixo;

        try
        {
            bPrefixo =  prefixo.getBytes( "ISO-8859-1" );
        }
        catch ( final UnsupportedEncodingException e )
        {
            // Nunca deveria acontecer: ISO-8859-1 deve obrigatoriamente estar presente.
            throw new ErroImplementacao( new StringBuilder( "Prefixo >" ).append( prefixo ).append( "< não pôde ser codificado." ).toString() );
        }

        CRC32 validador = new CRC32();
        validador.update( bPrefixo );
        validador.update( _registro );

        if ( validador.getValue() != _crc )
        {
            return false;
        }

        return true;
    }
    
    /**
     * Both prefixes are fed in the order RC, then NC, and then the record; a different order gives
     * a different value.
     */
    public boolean validarRegistro( final String prefixoRC, final String prefixoNC)
    {
        byte[] bPrefixoRC;
        byte[] bPrefixoNC;

        try
        {
            bPrefixoRC =  prefixoRC.getBytes( "ISO-8859-1" );
            bPrefixoNC =  prefixoNC.getBytes( "ISO-8859-1" );
        }
        catch ( final UnsupportedEncodingException e )
        {
            // Nunca deveria acontecer: ISO-8859-1 deve obrigatoriamente estar presente.
            throw new ErroImplementacao( new StringBuilder( "Prefixo >" ).append( prefixoRC ).append( "< não pôde ser codificado." ).toString() );
        }

        CRC32 validador = new CRC32();
        validador.update( bPrefixoRC );
        validador.update( bPrefixoNC );
        validador.update( _registro );

        if ( validador.getValue() !=  _crc)
        {
            return false;
        }

        return true;
    }

    @Override
    public boolean equals(final Object outroObjeto)
    {
        if (this == outroObjeto)
        {
            return true;
        }

        if (outroObjeto == null)
        {
            return false;
        }

        if (getClass() != outroObjeto.getClass())
        {
            return false;
        }

        Linha outro   = (Linha) outroObjeto;

        if ( Arrays.equals( _registro,      outro._registro ) &&
             Arrays.equals( _crcEmArray,    outro._crcEmArray ) &&
             Arrays.equals( _eol,           outro._eol))
        {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        int hash = 7;

        hash = 31 * hash + Arrays.hashCode( _registro );
        hash = 31 * hash + Arrays.hashCode( _crcEmArray );

        hash = 31 * hash + Arrays.hashCode( _eol );

        return hash;
    }

    @Override
    public String toString()
    {
        // Uses the iteration length, which leaves out the CRC, while the text printed includes it.
        return new StringBuilder( "Linha (tam = " ).append( _tamanhoLinha ).append( "): " ).append( Conversoes.stringFromBytes( toArray() ) ).toString();
    }

    public boolean eNula()
    {
        return false;
    }

    /**
     * <code>Linha</code> nula, retornada quando não há dados a ler.<br />
     */
    private static class LinhaNula
        extends Linha
    {
        private LinhaNula()
        {
        }

        private static Linha.LinhaNula _singleton = new LinhaNula();

        public static Linha.LinhaNula singleton()
        {
            return _singleton;
        }

        @Override
        public boolean eNula()
        {
            return true;
        }
    }
}
