// Stand-in for the bookkeeping-file core's facade: only the members this program calls.
package br.gov.serpro.vepxml.nucleo.fachada;

import java.io.IOException;
import java.io.InputStream;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;

/**
 * Ponto de entrada do núcleo.
 */
public class FachadaNucleo {

	/**
	 * Lê o descritor de nome dado, procurado na raiz do classpath (ex.: "SC-ERN-LRTT.xml").
	 *
	 * @throws IllegalArgumentException se o descritor não existir ou não puder ser lido.
	 */
	public DescritorEscrituracao getDescritorEscrituracao(String nome) {
		InputStream xml = FachadaNucleo.class.getResourceAsStream("/" + nome);
		if (xml == null) {
			throw new IllegalArgumentException("Descritor não encontrado: " + nome);
		}
		try {
			return new DescritorEscrituracao(xml);
		} finally {
			try {
				xml.close();
			} catch (IOException e) {
				// nada a fazer: o descritor já foi lido
			}
		}
	}
}
