package serpro.sped.lrtt.sistema.excecao.tratadorexcecao;

import serpro.sped.lrtt.fronteira.mensagem.ExibirMensagem;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;

/**
 * Singleton que trata as exceções que chegam à fronteira, exibindo ao usuário a mensagem da
 * exceção como erro ou como aviso.
 */
public class TratadorExcecao {

    private static TratadorExcecao unicaInstancia;

    private TratadorExcecao() {
    }

    /**
     * Obtém a única instância da classe.
     * @return única instância da classe.
     */
    public static synchronized TratadorExcecao obterUnicaInstancia() {
        // Created on first use. The method is synchronized so concurrent first calls still get a
        // single instance.
        if (unicaInstancia == null) {
            unicaInstancia = new TratadorExcecao();
        }
        return unicaInstancia;
    }

    /**
     * Exibe a mensagem da exceção como erro.
     * @param excecao exceção a tratar
     */
    public void tratarExcecao(Throwable excecao) {
        if (excecao != null) {
            // Only errors print a stack trace; tratarAviso prints none. A null exception still
            // shows the generic system error message.
            excecao.printStackTrace();
        }
        ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(obterMensagem(excecao));
    }

    /**
     * Exibe a mensagem da exceção como aviso.
     * @param excecao exceção a tratar
     */
    public void tratarAviso(Throwable excecao) {
        ExibirMensagem.obterUnicaInstancia().exibirMensagemAviso(obterMensagem(excecao));
    }

    /**
     * Obtém a mensagem a exibir: a da exceção ou, se ela não tiver, a da primeira causa que tiver;
     * sem nenhuma, a mensagem de erro inesperado do sistema. Uma exceção que só embrulha a causa
     * (a sua mensagem é a causa como texto, com o nome da classe) não tem mensagem própria.
     * @param excecao exceção tratada
     * @return mensagem para o usuário
     */
    String obterMensagem(Throwable excecao) {
        for (Throwable e = excecao; e != null; e = e.getCause()) {
            // A blank message is skipped, and so is one equal to the cause's toString(). That is
            // the text Throwable(Throwable) builds, for example "java.io.IOException: disk full".
            // The loop then reaches the cause and shows "disk full".
            if (e.getMessage() != null && e.getMessage().trim().length() > 0
                    && (e.getCause() == null || !e.getMessage().equals(e.getCause().toString()))) {
                return e.getMessage();
            }
        }
        return MensagensSistema.MSG_ERRO_SISTEMA.getMensagem();
    }
}
