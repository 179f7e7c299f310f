// Stand-in for the bookkeeping-file core's set of configurable objects of a descriptor: only the
// members this program calls.
package br.gov.serpro.vepxml.nucleo.descritorescrituracao.configurador;

import java.util.Collections;
import java.util.Map;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosObjetoConfigurador;

/**
 * Objetos configuráveis declarados no descritor, por identificador.
 */
public class Configurador {

	private final Map<String, MetadadosObjetoConfigurador> objetos;

	public Configurador(Map<String, MetadadosObjetoConfigurador> objetos) {
		this.objetos = Collections.unmodifiableMap(objetos);
	}

	/**
	 * @return o objeto de identificador dado, ou null se o descritor não o declarar.
	 */
	public MetadadosObjetoConfigurador getMetadadosObjetoConfiguradorPeloId(String id) {
		return objetos.get(id);
	}
}
