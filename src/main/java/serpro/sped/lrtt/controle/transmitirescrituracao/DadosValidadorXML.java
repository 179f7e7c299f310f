/*
 * JAXB bean for the validator payload, with root element dadosValidadorXML. Field access maps
 * every field to an XML attribute named after the field, and the two dates go through
 * AdapterDateSomenteData. ControleTransmitirEscrituracao.montaValidadorComXML fills it and
 * marshals it. Several accessor names differ from their fields, so renaming a field changes the
 * attribute name in the output even when the accessors stay the same.
 */
package serpro.sped.lrtt.controle.transmitirescrituracao;

import br.gov.serpro.comum.xml.jaxb.AdapterDateSomenteData;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "dadosValidadorXML")
public class DadosValidadorXML {

	/**
	 * The shown builder always sets this to 0.
	 */
	@XmlAttribute
	private Integer tipoNI;
	@XmlAttribute
	private String ni;
	/**
	 * The adapter writes only the date part of the period's start; dtFim below does the same for
	 * the end.
	 */
	@XmlAttribute
	@XmlJavaTypeAdapter(type = java.util.Date.class, value = AdapterDateSomenteData.class)
	private Date dtIni;
	@XmlAttribute
	@XmlJavaTypeAdapter(type = java.util.Date.class, value = AdapterDateSomenteData.class)
	private Date dtFim;
	@XmlAttribute
	private String versaoLeiauteEsc;
	/**
	 * Holds the signer's identifier when it is longer than 11 characters, and an empty string
	 * otherwise; the CPF then holds either the responsible person's CPF or the identifier itself.
	 */
	@XmlAttribute
	private String cnpjAssinatura1;
	@XmlAttribute
	private String cpfAssinatura1;
	@XmlAttribute
	private String dtNascAssinatura1;
	@XmlAttribute
	private String cnpjAssinatura2;
	@XmlAttribute
	private String cpfAssinatura2;
	@XmlAttribute
	private String dtNascAssinatura2;
	@XmlAttribute
	private String indSituacaoEspecial;
	/**
	 * Set only when the M020 prior-period balance situation is "R"; it is otherwise left null.
	 */
	@XmlAttribute
	private String hashEscrituracoRecuperada;
	/**
	 * "S" when a recovered escrituração must be checked, "N" otherwise.
	 */
	@XmlAttribute
	private String indicadorParaExecutarValidacao;
	@XmlAttribute
	private String sitSaldoPeriodoAnterior;
	@XmlAttribute
	private String qualificacao1;
	@XmlAttribute
	private String qualificacao2;
	/**
	 * The first 40 characters of the previous receipt number when M020's TIPO_ESCRIT is "1", and
	 * an empty string otherwise.
	 */
	@XmlAttribute
	private String hashAnterior;
	@XmlAttribute
	private String hashRegistroM160;
	/**
	 * The capitalized field name becomes the attribute name, so the XML carries "ArquivoHash" with
	 * the stored hash followed by its check digit.
	 */
	@XmlAttribute
	private String ArquivoHash;
	/**
	 * Appears as the attribute "ArquivoHashCRC" and holds the CRC of the hash without the check
	 * digit.
	 */
	@XmlAttribute
	private Long ArquivoHashCRC;

	/**
	 * The accessor names differ from the field name; JAXB reads the field directly, so these
	 * methods do not affect the attribute name.
	 */
	public Long getCRCHashArquivo() {
		return ArquivoHashCRC;
	}

	public void setCRCHashArquivo(Long crcHashArquivo) {
		this.ArquivoHashCRC = crcHashArquivo;
	}

	public String getArquivoHash() {
		return ArquivoHash;
	}

	/**
	 * The lower-case "h" in this setter's name is what callers use, and it writes the ArquivoHash
	 * field.
	 */
	public void sethashArquivo(String hashArquivo) {
		this.ArquivoHash = hashArquivo;
	}

	public String getHashRegistroM160() {
		return hashRegistroM160;
	}

	public void setHashRegistroM160(String hashRegistroM160) {
		this.hashRegistroM160 = hashRegistroM160;
	}

	public String getHashAnterior() {
		return hashAnterior;
	}

	public void setHashAnterior(String hashAnterior) {
		this.hashAnterior = hashAnterior;
	}

	public Integer getTipoNI() {
		return tipoNI;
	}

	public void setTipoNI(Integer tipoNI) {
		this.tipoNI = tipoNI;
	}

	public String getNi() {
		return ni;
	}

	public void setNi(String ni) {
		this.ni = ni;
	}

	public Date getDtIni() {
		return dtIni;
	}

	public void setDtIni(Date dtIni) {
		this.dtIni = dtIni;
	}

	public Date getDtFim() {
		return dtFim;
	}

	public void setDtFim(Date dtFim) {
		this.dtFim = dtFim;
	}

	public String getVersaoLeiauteEsc() {
		return versaoLeiauteEsc;
	}

	public void setVersaoLeiauteEsc(String versaoLeiauteEsc) {
		this.versaoLeiauteEsc = versaoLeiauteEsc;
	}

	public String getCpfAssinatura1() {
		return cpfAssinatura1;
	}

	public void setCpfAssinatura1(String cpfAssinatura1) {
		this.cpfAssinatura1 = cpfAssinatura1;
	}

	public String getDtNascAssinatura1() {
		return dtNascAssinatura1;
	}

	public void setDtNascAssinatura1(String dtNascAssinatura1) {
		this.dtNascAssinatura1 = dtNascAssinatura1;
	}

	public String getCpfAssinatura2() {
		return cpfAssinatura2;
	}

	public void setCpfAssinatura2(String cpfAssinatura2) {
		this.cpfAssinatura2 = cpfAssinatura2;
	}

	public String getDtNascAssinatura2() {
		return dtNascAssinatura2;
	}

	public void setDtNascAssinatura2(String dtNascAssinatura2) {
		this.dtNascAssinatura2 = dtNascAssinatura2;
	}

	public String getIndSituacaoEspecial() {
		return indSituacaoEspecial;
	}

	public void setIndSituacaoEspecial(String indSituacaoEspecial) {
		this.indSituacaoEspecial = indSituacaoEspecial;
	}

	public String getHashEscrituracoRecuperada() {
		return hashEscrituracoRecuperada;
	}

	public void setHashEscrituracoRecuperada(String hashEscrituracoRecuperada) {
		this.hashEscrituracoRecuperada = hashEscrituracoRecuperada;
	}

	public void setIndicadorParaExecutarValidacao(
			String indicadorParaExecutarValidacao) {
		this.indicadorParaExecutarValidacao = indicadorParaExecutarValidacao;
	}

	public String getIndicadorParaExecutarValidacao() {
		return indicadorParaExecutarValidacao;
	}

	public String getCnpjAssinatura1() {
		return cnpjAssinatura1;
	}

	public void setCnpjAssinatura1(String cnpjAssinatura1) {
		this.cnpjAssinatura1 = cnpjAssinatura1;
	}

	public String getCnpjAssinatura2() {
		return cnpjAssinatura2;
	}

	public void setCnpjAssinatura2(String cnpjAssinatura2) {
		this.cnpjAssinatura2 = cnpjAssinatura2;
	}
	public String getQualificacao1(){
		return qualificacao1;
	}
	public void setQualificacao1(String qualificacao){
		this.qualificacao1 = qualificacao;
	}
	
	public String getQualificacao2(){
		return qualificacao2;
	}
	public void setQualificacao2(String qualificacao){
		this.qualificacao2 = qualificacao;
	}
	public String getSitSaldoPeriodoAnterior() {
		return sitSaldoPeriodoAnterior;
	}
	public void setSitSaldoPeriodoAnterior(String sitSaldoPeriodoAnterior) {
		this.sitSaldoPeriodoAnterior = sitSaldoPeriodoAnterior;
	}

}
