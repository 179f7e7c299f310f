// Stand-in for the bookkeeping-file core's list of valid values: only the members this program
// calls.
package br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados;

import java.util.Collections;
import java.util.Map;

/**
 * Valores aceitos por um campo, cada um com a sua descrição, na ordem do descritor.
 */
public class MetadadosValorValido {

	private final Map<String, String> valorDescricao;

	public MetadadosValorValido(Map<String, String> valorDescricao) {
		this.valorDescricao = Collections.unmodifiableMap(valorDescricao);
	}

	/**
	 * @return mapa valor -> descrição, na ordem do descritor.
	 */
	public Map<String, String> getValorDescricao() {
		return valorDescricao;
	}
}
