// Stand-in for the bookkeeping-file core's edit metadata of a field: only the members this program
// calls.
package br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados;

import java.util.Collections;
import java.util.Set;

import br.gov.serpro.vepxml.nucleo.entidade.RegistroOutro;

/**
 * Dados de edição de um campo: as opções ("outros") oferecidas para cada posição do campo, como
 * as formas de tributação de cada trimestre.
 */
public class MetadadosEdicao {

	private final Set<RegistroOutro> outros;

	public MetadadosEdicao(Set<RegistroOutro> outros) {
		this.outros = Collections.unmodifiableSet(outros);
	}

	/**
	 * @return as opções, na ordem do descritor.
	 */
	public Set<RegistroOutro> getOutros() {
		return outros;
	}
}
