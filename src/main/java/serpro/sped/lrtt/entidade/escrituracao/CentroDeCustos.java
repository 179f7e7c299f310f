/*
 * Maps one cost center row (its code, description and change date) to table REG_I100 through the
 * @Tabela and @Campo annotations, whose names and types give each field's column. Unlike
 * ContaContabil and ContaReferencial, it declares no @Id field.
 */
package serpro.sped.lrtt.entidade.escrituracao;

import br.gov.serpro.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.serpro.bdembutido.querydinamica.annotations.Campo;
import br.gov.serpro.bdembutido.querydinamica.annotations.Tabela;

import java.io.Serializable;
import java.util.Date;

@Tabela(nome = "REG_I100")
public class CentroDeCustos implements Serializable, Cloneable {
	private static final long serialVersionUID = -8410333409017222817L;

	@Campo(nome = "COD_CCUS", tipo = EnumTiposDeCampo.VARCHAR)
	private String codigoCentroDeCustos;

	@Campo(nome = "CCUS", tipo = EnumTiposDeCampo.VARCHAR)
	private String descricaoCentroDeCustos;

	@Campo(nome = "DT_ALT", tipo = EnumTiposDeCampo.DATE)
	private Date dataAlteracaoCentroDeCustos;
	
	public String getCodigoCentroDeCustos() {
		return codigoCentroDeCustos;
	}

	public void setCodigoCentroDeCustos(String codigoCentroDeCustos) {
		this.codigoCentroDeCustos = codigoCentroDeCustos;
	}

	public String getDescricaoCentroDeCustos() {
		return descricaoCentroDeCustos;
	}

	public void setDescricaoCentroDeCustos(String descricaoCentroDeCustos) {
		this.descricaoCentroDeCustos = descricaoCentroDeCustos;
	}

	/**
	 * Keeps the given Date object itself, and the getter returns that same object, so changing it
	 * afterwards changes this entity's value.
	 */
	public void setDataAlteracaoCentroDeCustos(Date dataAlteracaoCentroDeCustos) {
		this.dataAlteracaoCentroDeCustos = dataAlteracaoCentroDeCustos;
	}
	public Date getDataAlteracaoCentroDeCustos() {
		return this.dataAlteracaoCentroDeCustos;
	}
}
