package serpro.sped.lrtt.controle.recibo;

/**
 * Classe que representa um aviso a ser mostrado.
 * Relaciona-se com o registro MC, encontrado no Recibo.
 */
public class MensagemMC
{
    /**
     * Mensagem contida no registro, de texto livre.
     */
    private String mensagem;

    /**
     * Construtor sem parâmetros. Utilizado para construir objetos que não possuem avisos.
     */
    public MensagemMC()
    {
        mensagem = "";
    }

    /**
     * Construtor dos objetos que carregam avisos. A mensagem é obtida a partir de um registro MC.
     *
     * @param _corpoMC o registro MC contendo o aviso
     */
    public MensagemMC( final RegistroMC _corpoMC )
    {
        // Leading and trailing spaces of the fixed-width field are trimmed; a null field would
        // throw here.
        this.mensagem = _corpoMC.getCampoMensagem().trim();
    }

    /**
     * Retorna a mensagem dessa instância de Avisos.
     *
     * @return a mensagem para o usuário
     */
    public String getMensagem()
    {
        return mensagem;
    }
}
