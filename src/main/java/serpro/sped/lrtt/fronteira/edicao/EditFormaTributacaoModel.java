/*
 * Stores null content as an empty string and passes any other content to Alfa unchanged.
 */
package serpro.sped.lrtt.fronteira.edicao;

import serpro.ppgd.negocio.Alfa;

public class EditFormaTributacaoModel extends Alfa {

  @Override
  public void setConteudo(final String conteudo) {
    if (conteudo == null) {
      super.setConteudo("");
    } else {
      super.setConteudo(conteudo);
    }
  }
}
