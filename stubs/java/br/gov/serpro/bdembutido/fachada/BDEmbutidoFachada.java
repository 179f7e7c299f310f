// Stand-in for the embedded-database library's facade: only the members this program calls. The
// storage itself is Apache Derby, embedded.
package br.gov.serpro.bdembutido.fachada;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.serpro.bdembutido.configuracao.ConfiguracoesComponente;
import br.gov.serpro.bdembutido.configuracao.ConfiguracoesConexao;
import br.gov.serpro.bdembutido.dao.generico.DAOGenerico;
import br.gov.serpro.bdembutido.dao.generico.IDAOGenerico;

/**
 * Acesso a um banco embutido: uma sessão (uma conexão), os DAOs genéricos sobre ela e o gerente
 * do banco.
 */
public class BDEmbutidoFachada {

	private static BDEmbutidoFachada instanciaPadrao;

	private final Sessao sessao;

	private final GerenteBancoEmbutido gerente = new GerenteBancoEmbutido();

	private final Map<Class<?>, IDAOGenerico<?>> daos = new HashMap<Class<?>, IDAOGenerico<?>>();

	private BDEmbutidoFachada(String url) {
		this.sessao = new Sessao(url);
	}

	/**
	 * A fachada padrão, criada na primeira chamada com as configurações do arquivo; as chamadas
	 * seguintes a devolvem e não leem o arquivo.
	 */
	public static synchronized BDEmbutidoFachada getInstanciaPadraoSingleton(InputStream arquivoConfiguracao) {
		if (instanciaPadrao == null) {
			instanciaPadrao = getNovaInstancia(ConfiguracoesComponente.getNovaInstanciaPadraoDerby(),
					ConfiguracoesConexao.getNovaInstancia(arquivoConfiguracao));
		}
		return instanciaPadrao;
	}

	public static BDEmbutidoFachada getNovaInstancia(ConfiguracoesComponente configuracoesComponente,
			ConfiguracoesConexao configuracoesConexao) {
		return new BDEmbutidoFachada(configuracoesComponente.getUrl(configuracoesConexao
				.getConfiguracao(ConfiguracoesConexao.EnumConfiguracaoConexao.CONFIGURACAO_NOME_BANCO)));
	}

	/**
	 * DAO da classe, que usa a sessão desta fachada; um por classe.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T> IDAOGenerico<T> getDaoGenerico(Class<T> classe) {
		return (IDAOGenerico<T>) this.daos.computeIfAbsent(classe, c -> new DAOGenerico<T>(classe, this.sessao));
	}

	public GerenteBancoEmbutido getGerenteBancoEmbutido() {
		return this.gerente;
	}

	public Sessao getSessao() {
		return this.sessao;
	}

	/**
	 * A conexão com o banco. Fora de uma transação cada comando é confirmado ao terminar.
	 */
	public static class Sessao {

		private final String url;

		private Connection conexao;

		Sessao(String url) {
			this.url = url;
		}

		/**
		 * Abre a conexão se ainda não há uma aberta (também depois de fechada por quem a usou).
		 */
		public synchronized Connection getConexao() throws ExcecaoBanco {
			try {
				if (this.conexao == null || this.conexao.isClosed()) {
					this.conexao = DriverManager.getConnection(this.url);
				}
				return this.conexao;
			} catch (SQLException e) {
				throw new ExcecaoBanco("Erro ao conectar ao banco " + this.url + ".", e);
			}
		}

		public void abrirTransacao() throws ExcecaoBanco {
			try {
				getConexao().setAutoCommit(false);
			} catch (SQLException e) {
				throw new ExcecaoBanco("Erro ao abrir transação.", e);
			}
		}

		public void commitTransacao() throws ExcecaoBanco {
			try {
				getConexao().commit();
				getConexao().setAutoCommit(true);
			} catch (SQLException e) {
				throw new ExcecaoBanco("Erro ao confirmar transação.", e);
			}
		}

		public void rollBackTransacao() throws ExcecaoBanco {
			try {
				getConexao().rollback();
				getConexao().setAutoCommit(true);
			} catch (SQLException e) {
				throw new ExcecaoBanco("Erro ao desfazer transação.", e);
			}
		}
	}

	/**
	 * Gerente do banco desta fachada.
	 */
	public class GerenteBancoEmbutido {

		/**
		 * O Derby embutido roda no próprio processo e não abre porta: iniciar o SGBD é carregar o
		 * motor e abrir (criando, se preciso) o banco da fachada.
		 */
		public void iniciarSGBDComPortaPadrao() throws ExcecaoBanco {
			BDEmbutidoFachada.this.sessao.getConexao();
		}

		/**
		 * Nomes das tabelas do usuário no banco.
		 */
		public List<String> getTabelas() throws ExcecaoBanco {
			List<String> tabelas = new ArrayList<String>();
			try {
				Connection conexao = BDEmbutidoFachada.this.sessao.getConexao();
				try (ResultSet rs = conexao.getMetaData().getTables(null, conexao.getSchema(), "%", new String[] { "TABLE" })) {
					while (rs.next()) {
						tabelas.add(rs.getString("TABLE_NAME"));
					}
				}
			} catch (SQLException e) {
				throw new ExcecaoBanco("Erro ao listar tabelas.", e);
			}
			return tabelas;
		}
	}
}
