// Stand-in for the bookkeeping-file persistence layer's reader of a queries file: only what the
// layer needs to run the statements this program names. The XML is read with the JDK's DOM.
package br.gov.serpro.vepxml.persistenciabd.consulta;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;

/**
 * Arquivo de consultas (recurso do classpath), da forma:
 *
 * <pre>
 * &lt;consultas interceptador="classe que estende InterceptadorPersistenciaPadrao"&gt;
 *   &lt;consulta nome="..."&gt;SELECT ... WHERE COD_CTA = :COD_CTA ... FROM ${REG}&lt;/consulta&gt;
 * &lt;/consultas&gt;
 * </pre>
 *
 * Num comando, ":NOME" (fora de literais entre apóstrofos) é um parâmetro ligado ao valor do
 * ParametroCampoValor de mesmo nome; "${NOME}" é trocado pelo texto do valor (nome de tabela ou
 * trecho de SQL), antes de procurar os ":NOME".
 */
public class ArquivoConsultas {

	private static final Map<String, ArquivoConsultas> ARQUIVOS = new HashMap<String, ArquivoConsultas>();

	private final String caminho;
	private final String interceptador;
	private final Map<String, String> consultas;

	private ArquivoConsultas(String caminho, String interceptador, Map<String, String> consultas) {
		this.caminho = caminho;
		this.interceptador = interceptador;
		this.consultas = Collections.unmodifiableMap(consultas);
	}

	/**
	 * @return o arquivo de consultas do recurso dado, lido na primeira vez.
	 */
	public static synchronized ArquivoConsultas obter(String caminho) throws ExcecaoAcessoPersistencia {
		ArquivoConsultas arquivo = ARQUIVOS.get(caminho);
		if (arquivo == null) {
			arquivo = ler(caminho);
			ARQUIVOS.put(caminho, arquivo);
		}
		return arquivo;
	}

	private static ArquivoConsultas ler(String caminho) throws ExcecaoAcessoPersistencia {
		if (caminho == null) {
			throw new ExcecaoAcessoPersistencia("Arquivo de consultas não informado.");
		}
		Element raiz;
		try (InputStream xml = ArquivoConsultas.class.getResourceAsStream(caminho)) {
			if (xml == null) {
				throw new ExcecaoAcessoPersistencia("Arquivo de consultas não encontrado: " + caminho);
			}
			raiz = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement();
		} catch (ExcecaoAcessoPersistencia e) {
			throw e;
		} catch (Exception e) {
			throw new ExcecaoAcessoPersistencia("Arquivo de consultas ilegível: " + caminho, e);
		}
		Map<String, String> consultas = new HashMap<String, String>();
		for (Node no = raiz.getFirstChild(); no != null; no = no.getNextSibling()) {
			if (no instanceof Element && "consulta".equals(((Element) no).getTagName())) {
				consultas.put(((Element) no).getAttribute("nome"), no.getTextContent().trim());
			}
		}
		String interceptador = raiz.getAttribute("interceptador");
		return new ArquivoConsultas(caminho, interceptador.isEmpty() ? null : interceptador, consultas);
	}

	/** @return o nome da classe do interceptador, ou null se o arquivo não indicar um. */
	public String getInterceptador() {
		return interceptador;
	}

	/**
	 * @return o texto do comando com os "${NOME}" trocados; os ":NOME" ficam.
	 * @throws ExcecaoAcessoPersistencia se o comando não existir no arquivo ou faltar um parâmetro
	 */
	public String getTexto(String nome, List<? extends ParametroCampoValor> parametros) throws ExcecaoAcessoPersistencia {
		String texto = consultas.get(nome);
		if (texto == null) {
			throw new ExcecaoAcessoPersistencia("Consulta " + nome + " não declarada em " + caminho + ".");
		}
		StringBuilder resultado = new StringBuilder();
		int inicio = 0;
		for (int marca = texto.indexOf("${"); marca >= 0; marca = texto.indexOf("${", inicio)) {
			int fim = texto.indexOf('}', marca);
			resultado.append(texto, inicio, marca);
			String valor = valor(texto.substring(marca + 2, fim), parametros, nome);
			resultado.append(valor == null ? "" : valor);
			inicio = fim + 1;
		}
		return resultado.append(texto.substring(inicio)).toString();
	}

	/**
	 * @return o comando pronto para o JDBC: os ":NOME" viram "?" e os valores vêm na ordem deles.
	 */
	public Comando getComando(String nome, List<? extends ParametroCampoValor> parametros) throws ExcecaoAcessoPersistencia {
		String texto = getTexto(nome, parametros);
		StringBuilder sql = new StringBuilder();
		List<String> valores = new ArrayList<String>();
		boolean emLiteral = false;
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
			if (c == '\'') {
				emLiteral = !emLiteral;
			}
			if (c == ':' && !emLiteral && i + 1 < texto.length() && inicioNome(texto.charAt(i + 1))) {
				int fim = i + 1;
				while (fim < texto.length() && (inicioNome(texto.charAt(fim)) || Character.isDigit(texto.charAt(fim)))) {
					fim++;
				}
				valores.add(valor(texto.substring(i + 1, fim), parametros, nome));
				sql.append('?');
				i = fim - 1;
			} else {
				sql.append(c);
			}
		}
		return new Comando(sql.toString(), valores);
	}

	private static boolean inicioNome(char c) {
		return Character.isLetter(c) || c == '_';
	}

	private static String valor(String nomeParametro, List<? extends ParametroCampoValor> parametros, String consulta)
			throws ExcecaoAcessoPersistencia {
		if (parametros != null) {
			for (ParametroCampoValor parametro : parametros) {
				if (parametro.getNome().equals(nomeParametro)) {
					return parametro.getValor();
				}
			}
		}
		throw new ExcecaoAcessoPersistencia("Parâmetro " + nomeParametro + " não informado para a consulta " + consulta + ".");
	}

	/**
	 * Comando SQL com "?" e os valores dos parâmetros, em ordem.
	 */
	public static class Comando {

		private final String sql;
		private final List<String> valores;

		Comando(String sql, List<String> valores) {
			this.sql = sql;
			this.valores = valores;
		}

		public String getSql() {
			return sql;
		}

		public List<String> getValores() {
			return valores;
		}
	}
}
