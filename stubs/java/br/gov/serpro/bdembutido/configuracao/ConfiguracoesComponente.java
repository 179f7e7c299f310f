// Stand-in for the embedded-database library's engine settings: only the members this program calls.
package br.gov.serpro.bdembutido.configuracao;

/**
 * Qual SGBD embutido atende os bancos: dá a URL JDBC de um banco pelo seu caminho.
 */
public class ConfiguracoesComponente {

	private final String prefixoUrl;

	private final String sufixoUrl;

	private ConfiguracoesComponente(String prefixoUrl, String sufixoUrl) {
		this.prefixoUrl = prefixoUrl;
		this.sufixoUrl = sufixoUrl;
	}

	/**
	 * Derby embutido; o banco é criado na primeira conexão se ainda não existir.
	 */
	public static ConfiguracoesComponente getNovaInstanciaPadraoDerby() {
		return new ConfiguracoesComponente("jdbc:derby:", ";create=true");
	}

	public String getUrl(String nomeBanco) {
		return this.prefixoUrl + nomeBanco + this.sufixoUrl;
	}
}
