// Stand-in for the embedded-database library's connection settings: only the members this program calls.
package br.gov.serpro.bdembutido.configuracao;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Configurações da conexão, lidas de um arquivo de propriedades (chaves em
 * {@link EnumConfiguracaoConexao}).
 */
public class ConfiguracoesConexao {

	/**
	 * Chaves do arquivo de configuração.
	 */
	public enum EnumConfiguracaoConexao {
		/** Caminho do banco, relativo ao diretório de trabalho. */
		CONFIGURACAO_NOME_BANCO("nome.banco"),
		/** Recurso XML com as consultas do banco. */
		CONFIGURACAO_CAMINHO_XML_QUERIES("caminho.xml.queries");

		private final String chave;

		private EnumConfiguracaoConexao(String chave) {
			this.chave = chave;
		}

		public String getChave() {
			return this.chave;
		}
	}

	private final Properties propriedades = new Properties();

	/**
	 * Lê as configurações do arquivo e o fecha.
	 */
	public static ConfiguracoesConexao getNovaInstancia(InputStream arquivoConfiguracao) {
		ConfiguracoesConexao configuracoes = new ConfiguracoesConexao();
		try (InputStream entrada = arquivoConfiguracao) {
			configuracoes.propriedades.load(entrada);
		} catch (IOException e) {
			throw new UncheckedIOException("Erro ao ler configurações da conexão.", e);
		}
		return configuracoes;
	}

	/**
	 * As configurações do arquivo, com outro banco.
	 */
	public static ConfiguracoesConexao getNovaInstanciaComBancoDiferente(InputStream arquivoConfiguracao, String nomeBanco) {
		ConfiguracoesConexao configuracoes = getNovaInstancia(arquivoConfiguracao);
		configuracoes.setConfiguracao(EnumConfiguracaoConexao.CONFIGURACAO_NOME_BANCO, nomeBanco);
		return configuracoes;
	}

	public void setConfiguracao(EnumConfiguracaoConexao configuracao, String valor) {
		this.propriedades.setProperty(configuracao.getChave(), valor);
	}

	public String getConfiguracao(EnumConfiguracaoConexao configuracao) {
		return this.propriedades.getProperty(configuracao.getChave());
	}
}
