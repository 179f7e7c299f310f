// Stand-in for the bookkeeping-file core's session: only the members this program calls.
package br.gov.serpro.vepxml.nucleo.sessao;

import java.util.HashMap;
import java.util.Map;

/**
 * Objetos compartilhados, por nome, entre as regras, os observadores e as tabelas de um mesmo
 * processo (importação, validação ou edição de uma escrituração).
 */
public class SessaoVep {

	private final Map<String, Object> objetos = new HashMap<String, Object>();

	/** @return o objeto guardado com o nome dado, ou null. */
	public Object getObjetoNaSessao(String nome) {
		return objetos.get(nome);
	}

	public void putObjetoNaSessao(String nome, Object objeto) {
		objetos.put(nome, objeto);
	}

	/**
	 * Guarda o objeto com o nome da sua classe.
	 */
	public void putObjetoNaSessao(Object objeto) {
		objetos.put(objeto.getClass().getName(), objeto);
	}

	public void removeObjetoNaSessao(String nome) {
		objetos.remove(nome);
	}
}
