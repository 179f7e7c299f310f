/*
 * Supplies COD_CTA as the source column and REG_M160 as the source table for the
 * RegraContaAnalitica check it extends.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

public class RegraRegistroM160ContaParaLancamento extends RegraContaAnalitica {

    @Override
    public String getCampoTabelaFonte() {
        return "COD_CTA";
    }

    @Override
    public String getNomeTabelaFonte() {
        return "REG_M160";
    }
}
