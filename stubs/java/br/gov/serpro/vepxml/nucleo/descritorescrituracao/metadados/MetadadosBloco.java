// Stand-in for the bookkeeping-file core's block metadata: only the members this program calls.
package br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Bloco do leiaute (0, I, J, M, 9) com os seus registros de primeiro nível; os demais registros
 * do bloco são filhos destes.
 */
public class MetadadosBloco {

	private final String id;
	private final List<MetadadosRegistro> metadadosRegistros;

	public MetadadosBloco(String id, List<MetadadosRegistro> metadadosRegistros) {
		this.id = id;
		this.metadadosRegistros = Collections.unmodifiableList(new ArrayList<MetadadosRegistro>(metadadosRegistros));
	}

	public String getId() {
		return id;
	}

	/** @return os registros de primeiro nível do bloco, na ordem do arquivo. */
	public List<MetadadosRegistro> getMetadadosRegistros() {
		return metadadosRegistros;
	}
}
