package serpro.sped.lrtt.sistema.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Operações sobre listas.
 */
public class UtilList {

	/**
	 * Verifica se as duas listas têm os mesmos textos, em qualquer ordem.
	 *
	 * @return true se cada texto aparece o mesmo número de vezes nas duas listas
	 */
	public static boolean stringListEquals(List<String> lista1, List<String> lista2) {
		// A null list throws NullPointerException.
		if (lista1.size() != lista2.size()) {
			return false;
		}
		// Sorting copies leaves the callers' lists in their order. A null element makes the sort
		// throw. Duplicates count, so [a, a, b] differs from [a, b, b].
		List<String> ordenada1 = new ArrayList<String>(lista1);
		List<String> ordenada2 = new ArrayList<String>(lista2);
		Collections.sort(ordenada1);
		Collections.sort(ordenada2);
		return ordenada1.equals(ordenada2);
	}
}
