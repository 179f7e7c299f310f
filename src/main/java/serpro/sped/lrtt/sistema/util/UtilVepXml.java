package serpro.sped.lrtt.sistema.util;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.nucleo.fachada.FachadaNucleo;

/**
 * Acesso ao descritor do leiaute da escrituração (SC-ERN-LRTT.xml), lido uma única vez.
 */
public class UtilVepXml {

	/**
	 * Nome do descritor do leiaute, na raiz do classpath.
	 */
	public static final String NOME_DESCRITOR = "SC-ERN-LRTT.xml";

	private static DescritorEscrituracao descritor;

	/**
	 * Obtém o descritor do leiaute; na primeira chamada ele é lido e guardado.
	 * 
	 * @return DescritorEscrituracao
	 */
	public static synchronized DescritorEscrituracao getDescritor() {
		// A null result or an exception leaves the field null, so the next call reads the
		// descriptor again.
		if (descritor == null) {
			descritor = new FachadaNucleo().getDescritorEscrituracao(NOME_DESCRITOR);
		}
		return descritor;
	}
}
