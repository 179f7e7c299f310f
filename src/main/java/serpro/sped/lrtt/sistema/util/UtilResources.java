package serpro.sped.lrtt.sistema.util;

import java.io.InputStream;

/**
 * Acesso aos recursos da aplicação (relatórios, árvores, chaves) no classpath.
 */
public class UtilResources {

	/**
	 * Abre um recurso do classpath.
	 *
	 * @param caminho caminho absoluto do recurso, por exemplo "/arvoreRelatorio/ppgdarvorerelatorio.xml"
	 * @return stream do recurso, ou null se o recurso não existir
	 */
	public static InputStream getInputStream(String caminho) {
		// A name without the leading '/' would resolve inside this class's package, not at the
		// classpath root.
		return UtilResources.class.getResourceAsStream(caminho);
	}
}
