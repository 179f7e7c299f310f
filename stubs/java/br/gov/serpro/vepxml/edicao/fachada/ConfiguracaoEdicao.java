// Stand-in for the register-editing framework's edit settings: which observers watch which
// registers and fields, and which edit shows a field. Read with the JDK's DOM.
package br.gov.serpro.vepxml.edicao.fachada;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Configuração da edição, lida do recurso {@value #RECURSO} da forma:
 *
 * <pre>
 * &lt;edicao&gt;
 *   &lt;bloco id="I"&gt; &lt;observador classe="..."/&gt; &lt;/bloco&gt;          (todos os registros do bloco)
 *   &lt;registro id="M020"&gt;
 *     &lt;observador classe="..."/&gt;                              (IObservadorRegistro)
 *     &lt;campo id="FORM_APUR" edit="..." tabela="..."&gt;           (edit: classe do edit; tabela: opções)
 *       &lt;observador classe="..." campos="CAMPO1,CAMPO2"/&gt;     (ObservadorCampoAbstrato)
 *     &lt;/campo&gt;
 *   &lt;/registro&gt;
 * &lt;/edicao&gt;
 * </pre>
 *
 * Sem o recurso, a edição não tem observadores e cada campo usa o edit do seu tipo.
 */
public class ConfiguracaoEdicao {

	/** Recurso do classpath com a configuração. */
	public static final String RECURSO = "/configuracoes/configuracoes.edicao.xml";

	private final Map<String, List<String>> observadoresBloco = new HashMap<String, List<String>>();
	private final Map<String, List<String>> observadoresRegistro = new HashMap<String, List<String>>();
	private final Map<String, Element> campos = new HashMap<String, Element>();

	/**
	 * Lê a configuração do recurso {@value #RECURSO}.
	 *
	 * @throws IllegalStateException se o recurso existir e não puder ser lido
	 */
	public static ConfiguracaoEdicao ler() {
		ConfiguracaoEdicao configuracao = new ConfiguracaoEdicao();
		InputStream xml = ConfiguracaoEdicao.class.getResourceAsStream(RECURSO);
		if (xml == null) {
			return configuracao;
		}
		Element raiz;
		try {
			raiz = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement();
			xml.close();
		} catch (Exception e) {
			throw new IllegalStateException("Configuração da edição ilegível: " + RECURSO, e);
		}
		for (Element bloco : filhos(raiz, "bloco")) {
			configuracao.observadoresBloco.put(bloco.getAttribute("id"), classes(bloco));
		}
		for (Element registro : filhos(raiz, "registro")) {
			configuracao.observadoresRegistro.put(registro.getAttribute("id"), classes(registro));
			for (Element campo : filhos(registro, "campo")) {
				configuracao.campos.put(registro.getAttribute("id") + "." + campo.getAttribute("id"), campo);
			}
		}
		return configuracao;
	}

	/**
	 * @return as classes dos observadores do registro: as do seu bloco, depois as dele.
	 */
	public List<String> getObservadoresRegistro(String idBloco, String idRegistro) {
		List<String> classes = new ArrayList<String>();
		classes.addAll(lista(observadoresBloco.get(idBloco)));
		classes.addAll(lista(observadoresRegistro.get(idRegistro)));
		return classes;
	}

	/** @return a classe do edit declarada para o campo, ou null. */
	public String getEdit(String idRegistro, String idCampo) {
		return atributo(idRegistro, idCampo, "edit");
	}

	/** @return a classe da tabela de opções declarada para o campo, ou null. */
	public String getTabela(String idRegistro, String idCampo) {
		return atributo(idRegistro, idCampo, "tabela");
	}

	/**
	 * @return os observadores do campo, cada um como { classe, campos controlados separados por
	 *         vírgula }.
	 */
	public List<String[]> getObservadoresCampo(String idRegistro, String idCampo) {
		List<String[]> observadores = new ArrayList<String[]>();
		Element campo = campos.get(idRegistro + "." + idCampo);
		if (campo != null) {
			for (Element observador : filhos(campo, "observador")) {
				observadores.add(new String[] { observador.getAttribute("classe"), observador.getAttribute("campos") });
			}
		}
		return observadores;
	}

	private String atributo(String idRegistro, String idCampo, String nome) {
		Element campo = campos.get(idRegistro + "." + idCampo);
		return campo == null || campo.getAttribute(nome).isEmpty() ? null : campo.getAttribute(nome);
	}

	private static List<String> lista(List<String> lista) {
		return lista == null ? Collections.<String>emptyList() : lista;
	}

	private static List<String> classes(Element pai) {
		List<String> classes = new ArrayList<String>();
		for (Element observador : filhos(pai, "observador")) {
			classes.add(observador.getAttribute("classe"));
		}
		return classes;
	}

	private static List<Element> filhos(Element pai, String nome) {
		List<Element> elementos = new ArrayList<Element>();
		for (Node no = pai.getFirstChild(); no != null; no = no.getNextSibling()) {
			if (no instanceof Element && nome.equals(((Element) no).getTagName())) {
				elementos.add((Element) no);
			}
		}
		return elementos;
	}
}
