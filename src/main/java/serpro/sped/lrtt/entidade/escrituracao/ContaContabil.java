/*
 * Maps one accounting account row to table REG_I050, with each field tied to a column by @Campo.
 * Alongside the account data it carries an auto-increment ID, an ID_PAI link to a parent row and a
 * HASH text column. Every field is a reference type, so any column can stay null until set.
 */
package serpro.sped.lrtt.entidade.escrituracao;

import br.gov.serpro.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.serpro.bdembutido.querydinamica.annotations.Campo;
import br.gov.serpro.bdembutido.querydinamica.annotations.Id;
import br.gov.serpro.bdembutido.querydinamica.annotations.Tabela;

import java.io.Serializable;
import java.util.Date;

@Tabela(nome = "REG_I050")
public class ContaContabil implements Serializable, Cloneable {

	private static final long serialVersionUID = -5027274293227663554L;

	@Id(auto_increment = true)
	@Campo(nome = "ID", tipo = EnumTiposDeCampo.BIGINT)
	private Long idI050;

	@Campo(nome = "DT_ALT", tipo = EnumTiposDeCampo.DATE)
	private Date dataAlteracao;

	@Campo(nome = "COD_NAT", tipo = EnumTiposDeCampo.VARCHAR)
	private String codigoNatureza;

	@Campo(nome = "IND_CTA", tipo = EnumTiposDeCampo.VARCHAR)
	private String indicadorTipoConta;

	/**
	 * BIGINT columns map to Long, so a level that was never set stays null rather than zero.
	 */
	@Campo(nome = "NIVEL", tipo = EnumTiposDeCampo.BIGINT)
	private Long nivelConta;

	@Campo(nome = "COD_CTA", tipo = EnumTiposDeCampo.VARCHAR)
	private String codigoContaContabil;

	/**
	 * Holds the superior account as a text code, while codigoRegistroPai links through the numeric
	 * ID_PAI column. The two are set independently, and nothing here keeps them in step.
	 */
	@Campo(nome = "COD_CTA_SUP", tipo = EnumTiposDeCampo.VARCHAR)
	private String codigoContaContabilSuperior;

	@Campo(nome = "CTA", tipo = EnumTiposDeCampo.VARCHAR)
	private String descricaoContaContabil;
	
	@Campo(nome = "ID_PAI", tipo = EnumTiposDeCampo.BIGINT)
	private Long codigoRegistroPai;
	
	/**
	 * A string column unrelated to the long hash of ObjetoPersistente, which this class does not
	 * extend. Nothing here computes it.
	 */
	@Campo(nome = "HASH", tipo = EnumTiposDeCampo.VARCHAR)
	private String hashRegistro;
	

	public Long getIdI050() {
		return idI050;
	}

	public void setIdI050(Long idI050) {
		this.idI050 = idI050;
	}

	public Date getDataAlteracao() {
		return dataAlteracao;
	}

	/**
	 * Stores the caller's Date object itself, so later changes to that object show through
	 * getDataAlteracao.
	 */
	public void setDataAlteracao(Date dataAlteracao) {
		this.dataAlteracao = dataAlteracao;
	}

	public String getCodigoNatureza() {
		return codigoNatureza;
	}

	public void setCodigoNatureza(String codigoNatureza) {
		this.codigoNatureza = codigoNatureza;
	}

	public String getIndicadorTipoConta() {
		return indicadorTipoConta;
	}

	public void setIndicadorTipoConta(String indicadorTipoConta) {
		this.indicadorTipoConta = indicadorTipoConta;
	}

	public Long getNivelConta() {
		return nivelConta;
	}

	public void setNivelConta(Long nivelConta) {
		this.nivelConta = nivelConta;
	}

	public String getCodigoContaContabil() {
		return codigoContaContabil;
	}

	public void setCodigoContaContabil(String codigoContaContabil) {
		this.codigoContaContabil = codigoContaContabil;
	}

	public String getCodigoContaContabilSuperior() {
		return codigoContaContabilSuperior;
	}

	public void setCodigoContaContabilSuperior(String codigoContaContabilSuperior) {
		this.codigoContaContabilSuperior = codigoContaContabilSuperior;
	}

	public String getDescricaoContaContabil() {
		return descricaoContaContabil;
	}

	public void setDescricaoContaContabil(String descricaoContaContabil) {
		this.descricaoContaContabil = descricaoContaContabil;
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
