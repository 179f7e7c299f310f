// Stand-in for the register-editing framework's Swing helpers: only the members this program calls.
package br.gov.serpro.vepxml.edicao.util;

import java.awt.Component;
import java.awt.Container;

/**
 * Utilitários de componentes Swing.
 */
public class EdicaoUtil {

	/**
	 * @return o primeiro componente da classe dada (ou de uma subclasse) na árvore de componentes
	 *         que começa em raiz, ela incluída, em profundidade; null se não houver.
	 */
	public static Component getComponentByClass(Component raiz, Class<?> classe) {
		if (raiz == null) {
			return null;
		}
		if (classe.isInstance(raiz)) {
			return raiz;
		}
		if (raiz instanceof Container) {
			for (Component filho : ((Container) raiz).getComponents()) {
				Component achado = getComponentByClass(filho, classe);
				if (achado != null) {
					return achado;
				}
			}
		}
		return null;
	}
}
