/*
 * Maps one referential account row to table REG_I051. It has the same ID, ID_PAI and HASH columns
 * as ContaContabil, plus the entity code, cost center code and referential account code. It holds
 * values only, and every accessor stores or returns its field unchanged.
 */
package serpro.sped.lrtt.entidade.escrituracao;

import br.gov.serpro.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.serpro.bdembutido.querydinamica.annotations.Campo;
import br.gov.serpro.bdembutido.querydinamica.annotations.Id;
import br.gov.serpro.bdembutido.querydinamica.annotations.Tabela;

import java.io.Serializable;

@Tabela(nome ="REG_I051")
public class ContaReferencial implements Serializable, Cloneable {

	private static final long serialVersionUID = 8990508030507131232L;

	@Id(auto_increment = true)
	@Campo(nome = "ID", tipo = EnumTiposDeCampo.BIGINT)
	private Long idI051;

	@Campo(nome ="COD_ENT_REF", tipo = EnumTiposDeCampo.VARCHAR)
	private String codigoEntidadeResponsavel;
	
	@Campo(nome ="COD_CCUS",tipo = EnumTiposDeCampo.VARCHAR)
	private String codigoCentroDeCusto;
	
	/**
	 * All three codes are VARCHAR and are kept as given, with no check that they match a
	 * ContaContabil or CentroDeCustos.
	 */
	@Campo(nome ="COD_CTA_REF",tipo = EnumTiposDeCampo.VARCHAR)
	private String codigoContaRereferencial;
	
	/**
	 * Numeric link to a parent row's ID. Nothing in this class checks that such a row exists.
	 */
	@Campo(nome = "ID_PAI", tipo = EnumTiposDeCampo.BIGINT)
	private Long codigoRegistroPai;
	
	@Campo(nome = "HASH", tipo = EnumTiposDeCampo.VARCHAR)
	private String hashRegistro;
	

	public Long getIdI051() {
		return idI051;
	}

	public void setIdI051(Long idI051) {
		this.idI051 = idI051;
	}

	public String getCodigoEntidadeResponsavel() {
		return codigoEntidadeResponsavel;
	}

	public void setCodigoEntidadeResponsavel(String codigoEntidadeResponsavel) {
		this.codigoEntidadeResponsavel = codigoEntidadeResponsavel;
	}

	public String getCodigoCentroDeCusto() {
		return codigoCentroDeCusto;
	}

	public void setCodigoCentroDeCusto(String codigoCentroDeCusto) {
		this.codigoCentroDeCusto = codigoCentroDeCusto;
	}

	public String getCodigoContaRereferencial() {
		return codigoContaRereferencial;
	}

	public void setCodigoContaRereferencial(String codigoContaRereferencial) {
		this.codigoContaRereferencial = codigoContaRereferencial;
	}

	public Long getCodigoRegistroPai() {
		return codigoRegistroPai;
	}

	public void setCodigoRegistroPai(Long codigoRegistroPai) {
		this.codigoRegistroPai = codigoRegistroPai;
	}

	public String getHashRegistro() {
		return hashRegistro;
	}

	public void setHashRegistro(String hashRegistro) {
		this.hashRegistro = hashRegistro;
	}
}
