/*
 * JAXB root element metadadosEscrituracao wrapping one DadosValidadorXML as a child element, with
 * versao and versaoPGE as attributes. Field access drives the mapping, and propOrder lists only
 * the child element because JAXB does not order attributes.
 */
package serpro.sped.lrtt.controle.transmitirescrituracao;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "metaDadosValidadorXML", propOrder = { "dadosValidadorXML" })
@XmlRootElement(name = "metadadosEscrituracao")
public class MetadadosEscrituracao {

	// Inside this wrapper the child is named "DadosValidadorXML" with a capital D, unlike the
	// lower-case root name the payload gets when it is marshalled alone.
	@XmlElement(name = "DadosValidadorXML")
	private DadosValidadorXML dadosValidadorXML;

	@XmlAttribute
	private String versao;
	@XmlAttribute
	private String versaoPGE;

	public DadosValidadorXML getDadosValidadorXML() {
		return dadosValidadorXML;
	}

	public void setDadosValidadorXML(DadosValidadorXML dadosValidadorXML) {
		this.dadosValidadorXML = dadosValidadorXML;
	}

	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}

	public String getVersaoPGE() {
		return versaoPGE;
	}

	public void setVersaoPGE(String versaoPGE) {
		this.versaoPGE = versaoPGE;
	}

}
