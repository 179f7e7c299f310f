// Stand-in for the bookkeeping-file persistence layer's settings: only the members this program
// calls.
package br.gov.serpro.vepxml.persistencia.configuracao;

import java.util.HashMap;
import java.util.Map;

/**
 * Configurações da camada de persistência, por chave. Sob
 * {@link #CHAVE_CONFIGURACAO_PERSISTENCIA_BD} fica a ConfiguracoesConexao do banco embutido, cujo
 * nome de banco é o caminho do banco (ou, ao criar, o do diretório dos bancos) e cujo caminho de
 * consultas é o arquivo de consultas padrão. Ao abrir ou criar um banco, a fachada grava nela o
 * caminho do banco tratado.
 */
public class ConfiguracaoCamadaPersistencia {

	/** Chave da ConfiguracoesConexao do banco embutido. */
	public static final String CHAVE_CONFIGURACAO_PERSISTENCIA_BD = "configuracao.persistencia.bd";

	private final Map<String, Object> configuracoes = new HashMap<String, Object>();

	public void adicionarConfiguracao(String chave, Object valor) {
		configuracoes.put(chave, valor);
	}

	/** @return o valor guardado com a chave, ou null. */
	public Object getConfiguracao(String chave) {
		return configuracoes.get(chave);
	}
}
