/*
 * Maps one standard history entry, a code and its description, to table REG_I075 through @Tabela
 * and @Campo. It has no @Id field, and its accessors store and return the two strings unchanged.
 */
package serpro.sped.lrtt.entidade.escrituracao;

import br.gov.serpro.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.serpro.bdembutido.querydinamica.annotations.Campo;
import br.gov.serpro.bdembutido.querydinamica.annotations.Tabela;

import java.io.Serializable;

@Tabela(nome = "REG_I075")
public class HistoricoPadrao implements Serializable, Cloneable {
	private static final long serialVersionUID = -8410333409017222817L;

	@Campo(nome = "COD_HIST", tipo = EnumTiposDeCampo.VARCHAR)
	private String codigoHistoricoPadrao;

	@Campo(nome = "DESCR_HIST", tipo = EnumTiposDeCampo.VARCHAR)
	private String descricaoHistoricoPadrao;
	
	public String getCodigoHistoricoPadrao() {
		return codigoHistoricoPadrao;
	}

	public void setCodigoHistoricoPadrao(String codigoHistoricoPadrao) {
		this.codigoHistoricoPadrao = codigoHistoricoPadrao;
	}

	public String getDescricaoHistoricoPadrao() {
		return descricaoHistoricoPadrao;
	}

	/**
	 * The parameter starts with a capital letter, but it is an ordinary local name and is copied
	 * into descricaoHistoricoPadrao.
	 */
	public void setDescricaoHistoricoPadrao(String DescricaoHistoricoPadrao) {
		this.descricaoHistoricoPadrao = DescricaoHistoricoPadrao;
	}
}
