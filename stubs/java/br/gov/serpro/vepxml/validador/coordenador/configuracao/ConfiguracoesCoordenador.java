// Stand-in for the bookkeeping-file validator's coordinator settings: only the members this program
// calls. The settings are an XML resource of the class path, read with the JDK's DOM.
package br.gov.serpro.vepxml.validador.coordenador.configuracao;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Quais regras um coordenador executa, e quando. O recurso (caminho relativo à raiz do class path,
 * como "configuracoes/configuracoes.coordenador.xml") tem a forma:
 *
 * <pre>
 * &lt;coordenador&gt;
 *   &lt;estrutura classe="..."/&gt;             regra da estrutura de todos os registros
 *   &lt;registro id="I050"&gt;
 *     &lt;aoLer classe="..."/&gt;                regra do registro, ao ler cada um
 *     &lt;campo id="COD_CTA" classe="..."/&gt;   regra do conteúdo do campo (ou tabela externa em que
 *                                           o valor deve existir), ao ler cada registro
 *     &lt;aoTerminar classe="..."/&gt;          regra de consolidação, depois de lidos todos
 *   &lt;/registro&gt;
 * &lt;/coordenador&gt;
 * </pre>
 *
 * Uma regra "aoLer" que é também de estrutura (IValidadorEstruturaDoRegistro) é executada antes
 * das demais do registro.
 */
public class ConfiguracoesCoordenador {

	private final List<String> estrutura = new ArrayList<String>();
	private final Map<String, List<String>> aoLer = new LinkedHashMap<String, List<String>>();
	private final Map<String, List<String[]>> campos = new LinkedHashMap<String, List<String[]>>();
	private final Map<String, List<String>> aoTerminar = new LinkedHashMap<String, List<String>>();

	/**
	 * Lê as configurações do recurso dado.
	 *
	 * @throws IllegalArgumentException se o recurso não existir ou não puder ser lido
	 */
	public ConfiguracoesCoordenador(String caminho) {
		Element raiz;
		try (InputStream xml = ConfiguracoesCoordenador.class.getClassLoader().getResourceAsStream(caminho)) {
			if (xml == null) {
				throw new IllegalArgumentException("Configurações do coordenador não encontradas: " + caminho);
			}
			raiz = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement();
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("Configurações do coordenador ilegíveis: " + caminho, e);
		}
		for (Element elemento : filhos(raiz)) {
			if ("estrutura".equals(elemento.getTagName())) {
				estrutura.add(elemento.getAttribute("classe"));
			} else if ("registro".equals(elemento.getTagName())) {
				String id = elemento.getAttribute("id");
				for (Element regra : filhos(elemento)) {
					String classe = regra.getAttribute("classe");
					if ("aoLer".equals(regra.getTagName())) {
						lista(aoLer, id).add(classe);
					} else if ("campo".equals(regra.getTagName())) {
						lista(campos, id).add(new String[] { regra.getAttribute("id"), classe });
					} else if ("aoTerminar".equals(regra.getTagName())) {
						lista(aoTerminar, id).add(classe);
					}
				}
			}
		}
	}

	private static <T> List<T> lista(Map<String, List<T>> mapa, String id) {
		List<T> lista = mapa.get(id);
		if (lista == null) {
			lista = new ArrayList<T>();
			mapa.put(id, lista);
		}
		return lista;
	}

	private static List<Element> filhos(Element pai) {
		List<Element> elementos = new ArrayList<Element>();
		for (Node no = pai.getFirstChild(); no != null; no = no.getNextSibling()) {
			if (no instanceof Element) {
				elementos.add((Element) no);
			}
		}
		return elementos;
	}

	/** @return as classes das regras de estrutura de todos os registros. */
	public List<String> getValidadoresEstrutura() {
		return Collections.unmodifiableList(estrutura);
	}

	/** @return as classes das regras executadas ao ler cada registro do tipo. */
	public List<String> getValidadoresAoLer(String idRegistro) {
		return aoLer.containsKey(idRegistro) ? aoLer.get(idRegistro) : Collections.<String> emptyList();
	}

	/** @return pares {campo, classe} das regras de campo do tipo de registro. */
	public List<String[]> getValidadoresCampo(String idRegistro) {
		return campos.containsKey(idRegistro) ? campos.get(idRegistro) : Collections.<String[]> emptyList();
	}

	/** @return as classes das regras de consolidação do tipo de registro. */
	public List<String> getValidadoresAoTerminar(String idRegistro) {
		return aoTerminar.containsKey(idRegistro) ? aoTerminar.get(idRegistro) : Collections.<String> emptyList();
	}
}
