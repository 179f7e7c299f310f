// Stand-in for the bookkeeping-file core's description of a configurable object: only the members
// this program calls.
package br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados;

import java.util.Collections;
import java.util.Map;

/**
 * Objeto configurável declarado no descritor: um identificador, a classe que o implementa e os
 * parâmetros que recebe em parametrizar.
 */
public class MetadadosObjetoConfigurador {

	private final String id;
	private final String classe;
	private final Map<String, Object> parametros;

	public MetadadosObjetoConfigurador(String id, String classe, Map<String, Object> parametros) {
		this.id = id;
		this.classe = classe;
		this.parametros = Collections.unmodifiableMap(parametros);
	}

	public String getId() {
		return id;
	}

	/** @return o nome completo da classe do objeto. */
	public String getClasse() {
		return classe;
	}

	/** @return os parâmetros, nome -> valor (texto), na ordem do descritor. */
	public Map<String, Object> getParametros() {
		return parametros;
	}
}
