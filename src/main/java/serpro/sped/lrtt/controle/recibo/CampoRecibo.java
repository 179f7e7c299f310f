/*
 * Locates one fixed-width field in a record's content without its CRC, by start offset and length,
 * and reads it either as text or as a copied byte array.
 */
package serpro.sped.lrtt.controle.recibo;

public class CampoRecibo
{
    private int _inicio;
    private int _tamanho;

    public CampoRecibo( final int tamanho )
    {
        _inicio     = 0;
        _tamanho    = tamanho;
    }

    /**
     * The start is fixed here from the previous field's end, e.g. a previous field at 0 with
     * length 2 gives start 2; a later setTamanho on the previous field does not move it.
     */
    public CampoRecibo( final int tamanho, final CampoRecibo anterior )
    {
        _inicio     = anterior._inicio + anterior._tamanho;
        _tamanho    = tamanho;
    }

    public String getValor( final Registro registro )
    {
        return Conversoes.stringFromBytes( registro.getConteudoSemCRC(), _inicio, _tamanho );
    }

    public byte[] getValorComoBytes( final Registro registro )
    {
        byte[] valor = new byte[ _tamanho ];
        System.arraycopy( registro.getConteudoSemCRC(), _inicio, valor, 0, valor.length );

        return valor;
    }

    public void setTamanho( final int tamanho )
    {
        _tamanho = tamanho;
    }
}
