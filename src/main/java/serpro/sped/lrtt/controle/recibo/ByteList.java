package serpro.sped.lrtt.controle.recibo;

import java.util.Arrays;

/**
 * Lista de bytes que cresce conforme os bytes de uma linha do recibo são lidos.
 */
public class ByteList
{
    private byte[] _bytes = new byte[ 256 ];
    private int _tamanho = 0;

    /**
     * Acrescenta um byte ao final da lista.
     *
     * @param b o byte a acrescentar
     */
    public void add( final byte b )
    {
        if ( _tamanho == _bytes.length )
        {
            // Capacity doubles when full (256, 512, 1024, ...), so each add copies the array only
            // rarely.
            _bytes = Arrays.copyOf( _bytes, _bytes.length * 2 );
        }

        _bytes[ _tamanho++ ] = b;
    }

    /**
     * @return a quantidade de bytes na lista
     */
    public int size()
    {
        return _tamanho;
    }

    /**
     * @return uma cópia dos bytes da lista, na ordem em que foram acrescentados
     */
    public byte[] toArray()
    {
        // The copy is trimmed to the size, so later adds never change an array already returned.
        return Arrays.copyOf( _bytes, _tamanho );
    }
}
