package serpro.sped.lrtt.controle.recibo;

import serpro.sped.lrtt.sistema.excecao.ExcecaoRecibo;

/**
 * Indica que o programa atingiu uma situação onde a lógica demonstra que um certo ponto do programa não pode ser executado, porém
 * foi executado.
 */
public class ErroImplementacao
    extends ExcecaoRecibo
{
    private static final long serialVersionUID = 1L;

    public ErroImplementacao()
    {

    }
    public ErroImplementacao(final String s)
    {
        super(s);
    }

    public ErroImplementacao(final String msg, final Throwable causa)
    {
        super(msg, causa);
    }

    public ErroImplementacao(final Throwable causa)
    {
        super(causa);
    }
}
