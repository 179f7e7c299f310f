package serpro.sped.lrtt.sistema.mensagem;

/**
 * Enum com as mensagens dos validadores dos campos da fronteira
 */
public enum MensagensValidador {

    /**
     * Recebe os nomes dos dois campos de data, na ordem em que aparecem na mensagem.
     */
    MSG_ANO_DIFERENTE("A data do campo %s deve estar no mesmo ano da data do campo %s.");

    private String mensagem;

    /**
     * Constructor
     *
     * @param mensagem
     */
    MensagensValidador(String mensagem) {
        this.mensagem = mensagem;
    }

    /**
     * Obtem a mensagem
     *
     * @return a mensagem
     */
    public String getMensagem() {
        // The text is a String.format pattern with two %s slots. Pass exactly two field names, the
        // first one named first.
        return mensagem;
    }
}
