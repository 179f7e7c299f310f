// Stand-in for the bookkeeping-file persistence layer's facade: only the members this program
// calls. Each bookkeeping file's database is an embedded Derby database reached through the
// embedded-database library's session.
package br.gov.serpro.vepxml.persistencia.fachada;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.serpro.bdembutido.configuracao.ConfiguracoesComponente;
import br.gov.serpro.bdembutido.configuracao.ConfiguracoesConexao;
import br.gov.serpro.bdembutido.fachada.BDEmbutidoFachada;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.persistencia.IPersistencia;
import br.gov.serpro.vepxml.persistencia.configuracao.ConfiguracaoCamadaPersistencia;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistenciabd.PersistenciaBD;
import br.gov.serpro.vepxml.persistenciabd.consulta.ArquivoConsultas;

/**
 * Cria, abre e apaga os bancos de registros das escriturações. Um banco é identificado pelo seu
 * caminho (como "banco/nome"), relativo ao diretório dos bancos embutidos (derby.system.home ou,
 * sem ela, o diretório de trabalho). Cada banco aberto tem uma única sessão (conexão),
 * compartilhada por todas as vezes que é aberto.
 */
public class FachadaCamadaDePersistencia {

	private static final FachadaCamadaDePersistencia SINGLETON = new FachadaCamadaDePersistencia();

	private final Map<String, BDEmbutidoFachada> bancos = new HashMap<String, BDEmbutidoFachada>();

	private FachadaCamadaDePersistencia() {
	}

	public static FachadaCamadaDePersistencia getSingleton() {
		return SINGLETON;
	}

	/**
	 * Cria um banco novo, com nome único, no diretório do nome de banco configurado (a parte até
	 * a última barra: "banco/" e "banco/x" dão "banco/"), com as tabelas de todos os registros do
	 * leiaute, e executa o interceptador do arquivo de consultas.
	 *
	 * @return o nome do banco criado, sem o diretório
	 */
	public String criarPersistencia(DescritorEscrituracao descritor, ConfiguracaoCamadaPersistencia configuracao,
			String caminhoQueries) throws ExcecaoAcessoPersistencia {
		ArquivoConsultas consultas = ArquivoConsultas.obter(caminhoQueries);
		String configurado = nomeConfigurado(configuracao);
		String diretorio = configurado == null ? "" : configurado.substring(0, configurado.lastIndexOf('/') + 1);
		String nome;
		synchronized (this) {
			long sufixo = System.currentTimeMillis();
			while (existeBanco(diretorio + "escrituracao" + sufixo)) {
				sufixo++;
			}
			nome = "escrituracao" + sufixo;
			new PersistenciaBD(banco(diretorio + nome, configuracao), diretorio + nome, descritor, consultas).criarEstrutura();
		}
		return nome;
	}

	/**
	 * Abre o banco do caminho dado, com as consultas do recurso dado.
	 *
	 * @throws ExcecaoAcessoPersistencia se o arquivo de consultas não puder ser lido
	 */
	public IPersistencia abrirPersistencia(String nome, DescritorEscrituracao descritor, String caminhoQueries,
			ConfiguracaoCamadaPersistencia configuracao) throws ExcecaoAcessoPersistencia {
		return new PersistenciaBD(banco(nome, configuracao), nome, descritor, ArquivoConsultas.obter(caminhoQueries));
	}

	/**
	 * Abre o banco com o arquivo de consultas da configuração.
	 */
	public IPersistencia abrirPersistencia(String nome, DescritorEscrituracao descritor,
			ConfiguracaoCamadaPersistencia configuracao) throws ExcecaoAcessoPersistencia {
		return abrirPersistencia(nome, descritor,
				conexao(configuracao).getConfiguracao(ConfiguracoesConexao.EnumConfiguracaoConexao.CONFIGURACAO_CAMINHO_XML_QUERIES),
				configuracao);
	}

	/**
	 * Fecha o banco do caminho dado e apaga os seus arquivos (nada faz se ele não existe).
	 *
	 * @throws ExcecaoAcessoPersistencia com causa ExcecaoBanco se os arquivos não puderem ser
	 *         apagados (por exemplo, ainda em uso)
	 */
	public synchronized void apagarPersistencia(String nome, ConfiguracaoCamadaPersistencia configuracao)
			throws ExcecaoAcessoPersistencia {
		bancos.remove(new File(nome).getPath());
		try {
			DriverManager.getConnection("jdbc:derby:" + nome + ";shutdown=true");
		} catch (SQLException e) {
			// o Derby responde ao desligamento (ou a um banco não iniciado) com uma exceção
		}
		if (!arquivo(nome).exists()) {
			return;
		}
		try (Stream<Path> caminhos = Files.walk(arquivo(nome).toPath())) {
			caminhos.sorted(Comparator.reverseOrder()).forEach(caminho -> caminho.toFile().delete());
		} catch (IOException e) {
			throw new ExcecaoAcessoPersistencia("Erro ao apagar o banco " + nome + ".", new ExcecaoBanco(e.getMessage(), e));
		}
		if (arquivo(nome).exists()) {
			throw new ExcecaoAcessoPersistencia("Erro ao apagar o banco " + nome + ".",
					new ExcecaoBanco("Arquivos do banco " + nome + " em uso."));
		}
	}

	/**
	 * Apaga a tabela do registro (e as dos seus descendentes) no banco do caminho dado.
	 */
	public void apagarTabela(String nome, ConfiguracaoCamadaPersistencia configuracao, MetadadosRegistro metadados)
			throws ExcecaoAcessoPersistencia {
		persistencia(nome, configuracao).apagarTabela(metadados);
	}

	/**
	 * Cria, vazias, a tabela do registro e as dos seus descendentes no banco do caminho dado.
	 */
	public void criarTabelaRegistroEFilhos(String nome, DescritorEscrituracao descritor,
			ConfiguracaoCamadaPersistencia configuracao, MetadadosRegistro metadados) throws ExcecaoAcessoPersistencia {
		persistencia(nome, configuracao).criarTabelaRegistroEFilhos(metadados);
	}

	private PersistenciaBD persistencia(String nome, ConfiguracaoCamadaPersistencia configuracao)
			throws ExcecaoAcessoPersistencia {
		return new PersistenciaBD(banco(nome, configuracao), nome, null, null);
	}

	/** @return a fachada (sessão) do banco embutido do caminho, criada na primeira vez. */
	private synchronized BDEmbutidoFachada banco(String nome, ConfiguracaoCamadaPersistencia configuracao) {
		String chave = new File(nome).getPath();
		BDEmbutidoFachada banco = bancos.get(chave);
		if (banco == null) {
			ConfiguracoesConexao conexao = conexao(configuracao);
			conexao.setConfiguracao(ConfiguracoesConexao.EnumConfiguracaoConexao.CONFIGURACAO_NOME_BANCO, nome);
			banco = BDEmbutidoFachada.getNovaInstancia(ConfiguracoesComponente.getNovaInstanciaPadraoDerby(), conexao);
			bancos.put(chave, banco);
		}
		return banco;
	}

	private static ConfiguracoesConexao conexao(ConfiguracaoCamadaPersistencia configuracao) {
		Object conexao = configuracao == null ? null
				: configuracao.getConfiguracao(ConfiguracaoCamadaPersistencia.CHAVE_CONFIGURACAO_PERSISTENCIA_BD);
		return conexao != null ? (ConfiguracoesConexao) conexao
				: ConfiguracoesConexao.getNovaInstancia(new ByteArrayInputStream(new byte[0]));
	}

	private static String nomeConfigurado(ConfiguracaoCamadaPersistencia configuracao) {
		String nome = conexao(configuracao).getConfiguracao(ConfiguracoesConexao.EnumConfiguracaoConexao.CONFIGURACAO_NOME_BANCO);
		return nome == null ? null : nome.replace(File.separatorChar, '/');
	}

	/** @return true se o banco embutido já tem um banco com o caminho dado. */
	private static boolean existeBanco(String nome) {
		try {
			DriverManager.getConnection("jdbc:derby:" + nome).close();
			return true;
		} catch (SQLException e) {
			return !"XJ004".equals(e.getSQLState());
		}
	}

	/** @return o diretório do banco, onde o banco embutido o guarda. */
	private static File arquivo(String nome) {
		String base = System.getProperty("derby.system.home");
		File arquivo = new File(nome);
		return base == null || arquivo.isAbsolute() ? arquivo : new File(base, nome);
	}
}
