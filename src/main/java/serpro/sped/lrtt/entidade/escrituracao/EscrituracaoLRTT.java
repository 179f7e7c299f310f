/*
 * Holds the header of one bookkeeping record in table TB_ESCT: taxpayer identity, period dates,
 * location, state, database name, file location and hashes. Besides plain accessors, it provides a
 * clone built on super.clone() and an equals that looks only at cnpj and the two period dates. It
 * also provides buscarAtributosDoObjeto, which lists its field values as strings in a fixed order.
 * The parent is the bdembutido library's ObjetoPersistente, not the class of the same name in this
 * package.
 */
package serpro.sped.lrtt.entidade.escrituracao;

import br.gov.serpro.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.serpro.bdembutido.querydinamica.annotations.Campo;
import br.gov.serpro.bdembutido.querydinamica.annotations.EnumPersistente;
import br.gov.serpro.bdembutido.querydinamica.annotations.Tabela;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import serpro.sped.lrtt.entidade.master.EstadoEscrituracao;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistemaNaoChecada;
import serpro.sped.lrtt.sistema.util.formatador.Formatador;

/**
 * The superclass is written with its full name because a bare ObjetoPersistente inside this
 * package would resolve to serpro.sped.lrtt.entidade.escrituracao.ObjetoPersistente, a different
 * class with its own abstract buscarAtributosDoObjeto.
 */
@Tabela(nome = "TB_ESCT")
public class EscrituracaoLRTT extends br.gov.serpro.bdembutido.entidade.ObjetoPersistente implements
		Serializable, Cloneable {
	private static final long serialVersionUID = 925155443008278147L;

	@Campo(nome = "NU_CNPJ", tipo = EnumTiposDeCampo.VARCHAR)
	private String cnpj;

	@Campo(nome = "NM_EMPS", tipo = EnumTiposDeCampo.VARCHAR)
	private String nomeContribuinte;

	@Campo(nome = "NU_INSC_ESDL", tipo = EnumTiposDeCampo.VARCHAR)
	private String inscricaoEstadual;

	@EnumPersistente
	private EstadoEscrituracao estado;

	@Campo(nome = "DT_INIC", tipo = EnumTiposDeCampo.DATE)
	private Date dataInicial;

	@Campo(nome = "DT_FNAL", tipo = EnumTiposDeCampo.DATE)
	private Date dataFinal;

	@Campo(nome = "IND_SIT_INI_PER", tipo = EnumTiposDeCampo.VARCHAR)
	private String indicadorInicioPeriodo;

	@Campo(nome = "ID_ESCR_PER_ANT", tipo = EnumTiposDeCampo.VARCHAR)
	private String idEscrituracaoPeriodoAnterior;
	
	@Campo(nome = "SIT_SLD_PER_ANT", tipo = EnumTiposDeCampo.VARCHAR)
	private String situacaoSaldoPeriodoAnterior;

	@Campo(nome = "IND_LCTO_INI_SLD", tipo = EnumTiposDeCampo.VARCHAR)
	private String indicativoPermissaoSaldo;

	@Campo(nome = "NM_BNCO", tipo = EnumTiposDeCampo.VARCHAR)
	private String nomeBD;

	@Campo(nome = "DC_LCZC_ARQV", tipo = EnumTiposDeCampo.VARCHAR)
	private String localizacaoArquivo;

	@Campo(nome = "CD_HASH_ARQV", tipo = EnumTiposDeCampo.VARCHAR)
	private String hashArquivo;

	@Campo(nome = "CD_HASH_RCBO", tipo = EnumTiposDeCampo.VARCHAR)
	private String hashRecibo;

	@Campo(nome = "ID_UF", tipo = EnumTiposDeCampo.VARCHAR)
	private String uf;

	@Campo(nome = "CD_MPIO", tipo = EnumTiposDeCampo.VARCHAR)
	private String codigoMunicipio;

	@Campo(nome = "IC_STUA_ESPL", tipo = EnumTiposDeCampo.VARCHAR)
	private String situacaoEspecial;

	@Campo(nome = "NU_INSC_MPAL", tipo = EnumTiposDeCampo.VARCHAR)
	private String inscricaoMunicipal;

	@Campo(nome = "NU_RCBO_ANTR", tipo = EnumTiposDeCampo.BIGINT)
	private Long numeroReciboAnterior;

	public void setIdEscrituracaoPeriodoAnterior(
			String idEscrituracaoPeriodoAnterior) {
		this.idEscrituracaoPeriodoAnterior = idEscrituracaoPeriodoAnterior;
	}

	public String getIdEscrituracaoPeriodoAnterior() {
		return this.idEscrituracaoPeriodoAnterior;
	}

	public String getSituacaoSaldoPeriodoAnterior() {
		return situacaoSaldoPeriodoAnterior;
	}

	public void setSituacaoSaldoPeriodoAnterior(
			String situacaoSaldoPeriodoAnterior) {
		this.situacaoSaldoPeriodoAnterior = situacaoSaldoPeriodoAnterior;
	}

	public String getIndicativoPermissaoSaldo() {
		return indicativoPermissaoSaldo;
	}

	public void setIndicativoPermissaoSaldo(String indicativoPermissaoSaldo) {
		this.indicativoPermissaoSaldo = indicativoPermissaoSaldo;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getNomeContribuinte() {
		return nomeContribuinte;
	}

	/**
	 * The parameter is named nomeEmpresa, but the value goes to nomeContribuinte, the NM_EMPS
	 * column.
	 */
	public void setNomeContribuinte(String nomeEmpresa) {
		this.nomeContribuinte = nomeEmpresa;
	}

	public String getInscricaoEstadual() {
		return inscricaoEstadual;
	}

	public void setInscricaoEstadual(String inscricaoEstadual) {
		this.inscricaoEstadual = inscricaoEstadual;
	}

	public EstadoEscrituracao getEstado() {
		return estado;
	}

	public void setEstado(EstadoEscrituracao estado) {
		this.estado = estado;
	}

	public Date getDataInicial() {
		return dataInicial;
	}

	public void setDataInicial(Date dataInicial) {
		this.dataInicial = dataInicial;
	}

	public Date getDataFinal() {
		return dataFinal;
	}

	public void setDataFinal(Date dataFinal) {
		this.dataFinal = dataFinal;
	}

	public void setIndicadorInicioPeriodo(String indicadorInicioPeriodo) {
		this.indicadorInicioPeriodo = indicadorInicioPeriodo;
	}

	public String getIndicadorInicioPeriodo() {
		return indicadorInicioPeriodo;
	}

	public String getNomeBD() {
		return nomeBD;
	}

	public void setNomeBD(String nomeBD) {
		this.nomeBD = nomeBD;
	}

	public String getLocalizacaoArquivo() {
		return localizacaoArquivo;
	}

	public void setLocalizacaoArquivo(String localizacaoArquivo) {
		this.localizacaoArquivo = localizacaoArquivo;
	}

	public String getHashArquivo() {
		return hashArquivo;
	}

	public void setHashArquivo(String hashArquivo) {
		this.hashArquivo = hashArquivo;
	}

	public String getHashRecibo() {
		return hashRecibo;
	}

	public void setHashRecibo(String hashRecibo) {
		this.hashRecibo = hashRecibo;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public String getCodigoMunicipio() {
		return codigoMunicipio;
	}

	public void setCodigoMunicipio(String codigoMunicipio) {
		this.codigoMunicipio = codigoMunicipio;
	}

	public String getSituacaoEspecial() {
		return situacaoEspecial;
	}

	public void setSituacaoEspecial(String situacaoEspecial) {
		this.situacaoEspecial = situacaoEspecial;
	}

	public String getInscricaoMunicipal() {
		return inscricaoMunicipal;
	}

	public void setInscricaoMunicipal(String inscricaoMunicipal) {
		this.inscricaoMunicipal = inscricaoMunicipal;
	}

	public Long getNumeroReciboAnterior() {
		return numeroReciboAnterior;
	}

	public void setNumeroReciboAnterior(Long numeroReciboAnterior) {
		this.numeroReciboAnterior = numeroReciboAnterior;
	}

	/**
	 * The covariant return type spares callers their own cast. The cast here holds because
	 * super.clone() yields an object of this runtime type.
	 */
	public EscrituracaoLRTT clone() {
		try {
			return (EscrituracaoLRTT) super.clone();
		} catch (CloneNotSupportedException erro) {
			// Wraps the checked CloneNotSupportedException in the unchecked
			// ExcecaoSistemaNaoChecada, so callers of clone need no try block.
			throw new ExcecaoSistemaNaoChecada(erro);
		}
	}

	/**
	 * Equality depends only on dataInicial, dataFinal and cnpj. Two records for the same CNPJ and
	 * period are equal even if their names, state or hashes differ. Because the test uses
	 * instanceof, an instance of a subclass can compare equal to an EscrituracaoLRTT.
	 */
	public boolean equals(Object obj) {
		// Any argument that is not an EscrituracaoLRTT, including null, is not equal.
		if (!(obj instanceof EscrituracaoLRTT))
			return false;
		EscrituracaoLRTT escrituracao = (EscrituracaoLRTT) obj;

		// Unset fields are equal only to unset fields.
		if (!Objects.equals(this.dataInicial, escrituracao.dataInicial))
			return false;
		if (!Objects.equals(this.dataFinal, escrituracao.dataFinal))
			return false;
		if (!Objects.equals(this.cnpj, escrituracao.cnpj)) {
			return false;
		}
		return true;
	}

	/**
	 * Builds a 17-entry array in a fixed order, starting with cnpj and codigoMunicipio. The dates
	 * pass through Formatador.dateParaString, and the state is reduced to its description or to
	 * null. situacaoSaldoPeriodoAnterior and indicativoPermissaoSaldo are not listed, so changing
	 * them does not change the array. The array goes through configurarAtributosDoObjeto before it
	 * is returned.
	 */
	protected String[] buscarAtributosDoObjeto() {
		// A null numeroReciboAnterior becomes "0", so a record with no previous receipt and one
		// with receipt 0L give the same entry, while a set value such as 12345L gives "12345".
		// Moving an entry changes its index in the result.
		return configurarAtributosDoObjeto(new String[] {
				this.cnpj,
				this.codigoMunicipio,
				Formatador.dateParaString(this.dataInicial),
				Formatador.dateParaString(this.dataFinal),
				this.indicadorInicioPeriodo,
				this.idEscrituracaoPeriodoAnterior,
				this.estado == null ? null : this.estado.getDescricao(),
				this.hashArquivo, this.hashRecibo, this.inscricaoEstadual,
				this.inscricaoMunicipal, this.localizacaoArquivo, this.nomeBD,
				this.nomeContribuinte,
				this.numeroReciboAnterior == null ? "0"
						: this.numeroReciboAnterior.toString(),
				this.situacaoEspecial, this.uf });
	}
}
