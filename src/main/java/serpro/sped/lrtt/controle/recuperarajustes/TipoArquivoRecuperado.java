/*
 * Enumerates the two kinds of retrievable file, each with a numeric code and a display
 * description.
 */
package serpro.sped.lrtt.controle.recuperarajustes;

public enum TipoArquivoRecuperado {

    AJUSTES(1, "Lançamentos de ajustes consolidados"), SALDOS(2, "Saldos FCONT");
    private String descricao;
    private int codigo;

    TipoArquivoRecuperado(final int codigo, String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }

    /**
     * Any code other than 1 maps to `SALDOS`, so 0, 3 or -1 all give `SALDOS`.
     */
    public static TipoArquivoRecuperado getTipoArquivoRecuperado(int codigo) {
        switch (codigo) {
            case 1:
                return AJUSTES;
            case 2:
                return SALDOS;
            default:
                return SALDOS;
        }
    }

    public String getDescricao() {
        return this.descricao;
    }

    public int getCodigo() {
        return this.codigo;
    }
}
