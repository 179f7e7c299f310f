package serpro.sped.lrtt.sistema.util;

/**
 * Utilitários gerais do sistema.
 */
public class UtilitarioSistema {

	/**
	 * Espaços de um nível de recuo nos relatórios.
	 */
	private static final String UNIDADE_RECUO = "   ";

	/**
	 * Gera o recuo de um texto conforme o nível.
	 *
	 * @param niveis quantidade de níveis de recuo
	 * @return texto de espaços com o recuo dos níveis informados
	 */
	public static String filler(int niveis) {
		StringBuilder espacos = new StringBuilder();
		// Three spaces per level: filler(2) gives six spaces. Zero or a negative level gives "".
		for (int i = 0; i < niveis; i++) {
			espacos.append(UNIDADE_RECUO);
		}
		return espacos.toString();
	}
}
