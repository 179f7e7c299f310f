// Stand-in for the bookkeeping-file core's layout descriptor: only the members this program calls.
// The descriptor's XML is read with the JDK's DOM.
package br.gov.serpro.vepxml.nucleo.descritorescrituracao;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.configurador.Configurador;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.EnumTipoCampo;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosBloco;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosCampo;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosEdicao;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosObjetoConfigurador;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosValorValido;
import br.gov.serpro.vepxml.nucleo.entidade.RegistroOutro;

/**
 * Leiaute de uma escrituração, lido de um XML da forma:
 *
 * <pre>
 * &lt;descritor versao="..."&gt;
 *   &lt;bloco id="I"&gt;
 *     &lt;registro id="I001" ocorrencia="1:1" chave="CAMPO1,CAMPO2"&gt;
 *       &lt;campo id="REG" tipo="CARACTER|NUMERICO|DATA" tamanho="4" fixo="true" decimais="2"&gt;
 *         &lt;valor codigo="..." descricao="..."/&gt;   (valores válidos)
 *         &lt;outro id="..." descricao="..."/&gt;      (opções de edição)
 *       &lt;/campo&gt;
 *       &lt;registro ...&gt; (filhos) &lt;/registro&gt;
 *     &lt;/registro&gt;
 *   &lt;/bloco&gt;
 *   &lt;configurador&gt;
 *     &lt;objeto id="..." classe="..."&gt;&lt;parametro nome="..." valor="..."/&gt;&lt;/objeto&gt;
 *   &lt;/configurador&gt;
 * &lt;/descritor&gt;
 * </pre>
 */
public class DescritorEscrituracao {

	private final String versao;
	private final List<MetadadosBloco> blocos = new ArrayList<MetadadosBloco>();
	private final Map<String, MetadadosRegistro> registros = new LinkedHashMap<String, MetadadosRegistro>();
	private final Configurador configurador;

	/**
	 * Lê o descritor do XML dado.
	 *
	 * @throws IllegalArgumentException se o XML não puder ser lido.
	 */
	public DescritorEscrituracao(InputStream xml) {
		Element raiz;
		try {
			raiz = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalArgumentException("Descritor da escrituração ilegível", e);
		}
		versao = raiz.getAttribute("versao");
		Map<String, MetadadosObjetoConfigurador> objetos = new LinkedHashMap<String, MetadadosObjetoConfigurador>();
		for (Element elemento : filhos(raiz, null)) {
			if ("bloco".equals(elemento.getTagName())) {
				List<MetadadosRegistro> doBloco = new ArrayList<MetadadosRegistro>();
				for (Element registro : filhos(elemento, "registro")) {
					doBloco.add(lerRegistro(registro, null));
				}
				blocos.add(new MetadadosBloco(elemento.getAttribute("id"), doBloco));
			} else if ("configurador".equals(elemento.getTagName())) {
				for (Element objeto : filhos(elemento, "objeto")) {
					Map<String, Object> parametros = new LinkedHashMap<String, Object>();
					for (Element parametro : filhos(objeto, "parametro")) {
						parametros.put(parametro.getAttribute("nome"), parametro.getAttribute("valor"));
					}
					objetos.put(objeto.getAttribute("id"),
							new MetadadosObjetoConfigurador(objeto.getAttribute("id"), objeto.getAttribute("classe"), parametros));
				}
			}
		}
		configurador = new Configurador(objetos);
	}

	private MetadadosRegistro lerRegistro(Element elemento, MetadadosRegistro pai) {
		List<MetadadosCampo> campos = new ArrayList<MetadadosCampo>();
		for (Element campo : filhos(elemento, "campo")) {
			campos.add(lerCampo(campo));
		}
		String chave = elemento.getAttribute("chave");
		MetadadosRegistro registro = new MetadadosRegistro(elemento.getAttribute("id"), elemento.getAttribute("ocorrencia"),
				chave.isEmpty() ? null : chave.split(","), campos, pai);
		registros.put(registro.getId(), registro);
		for (Element filho : filhos(elemento, "registro")) {
			lerRegistro(filho, registro);
		}
		return registro;
	}

	private MetadadosCampo lerCampo(Element elemento) {
		Map<String, String> valores = new LinkedHashMap<String, String>();
		for (Element valor : filhos(elemento, "valor")) {
			valores.put(valor.getAttribute("codigo"), valor.getAttribute("descricao"));
		}
		Set<RegistroOutro> outros = new LinkedHashSet<RegistroOutro>();
		for (Element outro : filhos(elemento, "outro")) {
			outros.add(new RegistroOutro(outro.getAttribute("id"), outro.getAttribute("descricao")));
		}
		return new MetadadosCampo(elemento.getAttribute("id"), EnumTipoCampo.valueOf(elemento.getAttribute("tipo")),
				inteiro(elemento.getAttribute("tamanho")), "true".equals(elemento.getAttribute("fixo")),
				inteiro(elemento.getAttribute("decimais")), valores.isEmpty() ? null : new MetadadosValorValido(valores),
				outros.isEmpty() ? null : new MetadadosEdicao(outros));
	}

	private static int inteiro(String texto) {
		return texto.isEmpty() ? 0 : Integer.parseInt(texto);
	}

	private static List<Element> filhos(Element pai, String nome) {
		List<Element> elementos = new ArrayList<Element>();
		for (Node no = pai.getFirstChild(); no != null; no = no.getNextSibling()) {
			if (no instanceof Element && (nome == null || nome.equals(((Element) no).getTagName()))) {
				elementos.add((Element) no);
			}
		}
		return elementos;
	}

	/** @return a versão do leiaute. */
	public String getVersao() {
		return versao;
	}

	/** @return os blocos, na ordem do arquivo. */
	public List<MetadadosBloco> getListaMetadadosBloco() {
		return blocos;
	}

	/** @return o registro de código dado, ou null se o leiaute não o tiver. */
	public MetadadosRegistro getMetadadosRegistro(String id) {
		return registros.get(id);
	}

	/** @return uma nova lista com os códigos de todos os registros, na ordem do arquivo. */
	public List<String> getListaIdRegistros() {
		return new ArrayList<String>(registros.keySet());
	}

	/** @return os objetos configuráveis declarados no descritor. */
	public Configurador getConfigurador() {
		return configurador;
	}
}
