// Stand-in for the embedded-database library's generic DAO: only the members this program calls.
// The rows live in Apache Derby; the SQL is built from the entity's annotations.
package br.gov.serpro.bdembutido.dao.generico;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.serpro.bdembutido.entidade.ObjetoPersistente;
import br.gov.serpro.bdembutido.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.bdembutido.fachada.BDEmbutidoFachada.Sessao;
import br.gov.serpro.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.serpro.bdembutido.querydinamica.annotations.Campo;
import br.gov.serpro.bdembutido.querydinamica.annotations.EnumPersistente;
import br.gov.serpro.bdembutido.querydinamica.annotations.Id;
import br.gov.serpro.bdembutido.querydinamica.annotations.Tabela;
import br.gov.serpro.bdembutido.querydinamica.filtro.ParametroFiltro;

/**
 * DAO de uma classe anotada com {@link Tabela}: cada atributo com {@link Campo} (ou com
 * {@link EnumPersistente}) é uma coluna. A tabela é criada na primeira operação se não existir.
 * Num {@link ObjetoPersistente}, o id fica na coluna ID, gerada pelo banco, e o CRC na coluna
 * HASH, gravado a cada inclusão ou alteração e conferido a cada leitura.
 */
public class DAOGenerico<T> implements IDAOGenerico<T> {

	private static final String COLUNA_ID = "ID";

	private static final String COLUNA_HASH = "HASH";

	private final Class<T> classe;

	private final Sessao sessao;

	private final String tabela;

	private final List<Coluna> colunas = new ArrayList<Coluna>();

	/** Coluna com {@link Id}, se houver. */
	private Coluna chave;

	private final boolean persistente;

	private boolean tabelaVerificada;

	public DAOGenerico(Class<T> classe, Sessao sessao) {
		this.classe = classe;
		this.sessao = sessao;
		this.tabela = classe.getAnnotation(Tabela.class).nome();
		this.persistente = ObjetoPersistente.class.isAssignableFrom(classe);
		for (Class<?> c = classe; c != null; c = c.getSuperclass()) {
			for (Field atributo : c.getDeclaredFields()) {
				Coluna coluna = Coluna.de(atributo);
				if (coluna != null) {
					this.colunas.add(coluna);
					if (coluna.autoIncremento || atributo.isAnnotationPresent(Id.class)) {
						this.chave = coluna;
					}
				}
			}
		}
	}

	public void inserirObjeto(T objeto) throws ExcecaoBanco {
		List<Coluna> gravadas = new ArrayList<Coluna>();
		for (Coluna coluna : this.colunas) {
			if (!coluna.autoIncremento) {
				gravadas.add(coluna);
			}
		}
		StringBuilder nomes = new StringBuilder();
		StringBuilder marcas = new StringBuilder();
		for (Coluna coluna : gravadas) {
			nomes.append(nomes.length() == 0 ? "" : ", ").append(coluna.nome);
			marcas.append(marcas.length() == 0 ? "?" : ", ?");
		}
		String sql = "INSERT INTO " + this.tabela + " (" + nomes + ") VALUES (" + marcas + ")";
		try (PreparedStatement ps = conexao().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			int i = 1;
			for (Coluna coluna : gravadas) {
				coluna.ligar(ps, i++, coluna.ler(objeto));
			}
			ps.executeUpdate();
			Long gerado = null;
			try (ResultSet rs = ps.getGeneratedKeys()) {
				if (rs != null && rs.next()) {
					gerado = Long.valueOf(rs.getLong(1));
				}
			}
			if (this.chave != null && this.chave.autoIncremento) {
				this.chave.gravar(objeto, gerado);
			}
			if (this.persistente) {
				ObjetoPersistente persistente = (ObjetoPersistente) objeto;
				persistente.setId(gerado.longValue());
				// o CRC inclui o id, que só existe depois da inclusão
				persistente.setHash(persistente.obterHashCalculado());
				try (PreparedStatement hash = conexao().prepareStatement(
						"UPDATE " + this.tabela + " SET " + COLUNA_HASH + " = ? WHERE " + COLUNA_ID + " = ?")) {
					hash.setLong(1, persistente.getHash());
					hash.setLong(2, persistente.getId());
					hash.executeUpdate();
				}
			}
		} catch (SQLException e) {
			throw new ExcecaoBanco("Erro ao incluir em " + this.tabela + ".", e);
		}
	}

	public void atualizar(T objeto) throws ExcecaoBanco {
		StringBuilder sql = new StringBuilder("UPDATE ").append(this.tabela).append(" SET ");
		List<Coluna> gravadas = new ArrayList<Coluna>();
		for (Coluna coluna : this.colunas) {
			if (coluna != this.chave) {
				sql.append(gravadas.isEmpty() ? "" : ", ").append(coluna.nome).append(" = ?");
				gravadas.add(coluna);
			}
		}
		if (this.persistente) {
			sql.append(", ").append(COLUNA_HASH).append(" = ?");
			((ObjetoPersistente) objeto).setHash(((ObjetoPersistente) objeto).obterHashCalculado());
		}
		sql.append(" WHERE ").append(nomeChave()).append(" = ?");
		try (PreparedStatement ps = conexao().prepareStatement(sql.toString())) {
			int i = 1;
			for (Coluna coluna : gravadas) {
				coluna.ligar(ps, i++, coluna.ler(objeto));
			}
			if (this.persistente) {
				ps.setLong(i++, ((ObjetoPersistente) objeto).getHash());
			}
			ligarChave(ps, i, objeto);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new ExcecaoBanco("Erro ao alterar em " + this.tabela + ".", e);
		}
	}

	public void removerObjeto(T objeto) throws ExcecaoBanco {
		try (PreparedStatement ps = conexao().prepareStatement(
				"DELETE FROM " + this.tabela + " WHERE " + nomeChave() + " = ?")) {
			ligarChave(ps, 1, objeto);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new ExcecaoBanco("Erro ao excluir em " + this.tabela + ".", e);
		}
	}

	public List<T> selecionarTodosOsObjetos() throws ExcecaoBanco {
		return selecionarObjetosComFiltro(Collections.<ParametroFiltro> emptyList());
	}

	public List<T> selecionarObjetosComFiltro(List<ParametroFiltro> filtro) throws ExcecaoBanco {
		List<String> nomes = new ArrayList<String>();
		for (Coluna coluna : this.colunas) {
			nomes.add(coluna.nome);
		}
		if (this.persistente) {
			nomes.add(COLUNA_ID);
			nomes.add(COLUNA_HASH);
		}
		StringBuilder sql = new StringBuilder("SELECT ").append(String.join(", ", nomes)).append(" FROM ").append(this.tabela);
		List<Coluna> filtradas = new ArrayList<Coluna>();
		for (ParametroFiltro parametro : filtro) {
			Coluna coluna = colunaDoAtributo(parametro.getAtributo());
			sql.append(filtradas.isEmpty() ? " WHERE " : " AND ").append(coluna.nome)
					.append(' ').append(parametro.getComparador().getOperador()).append(" ?");
			filtradas.add(coluna);
		}
		List<T> objetos = new ArrayList<T>();
		try (PreparedStatement ps = conexao().prepareStatement(sql.toString())) {
			for (int i = 0; i < filtradas.size(); i++) {
				Coluna coluna = filtradas.get(i);
				coluna.ligar(ps, i + 1, coluna.paraColuna(filtro.get(i).getValor()));
			}
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					objetos.add(montar(rs));
				}
			}
		} catch (SQLException e) {
			throw new ExcecaoBanco("Erro ao consultar " + this.tabela + ".", e);
		}
		return objetos;
	}

	private T montar(ResultSet rs) throws SQLException, ExcecaoBanco {
		T objeto;
		try {
			Constructor<T> construtor = this.classe.getDeclaredConstructor();
			construtor.setAccessible(true);
			objeto = construtor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new ExcecaoBanco("Erro ao criar " + this.classe.getName() + ".", e);
		}
		int i = 1;
		for (Coluna coluna : this.colunas) {
			coluna.gravar(objeto, coluna.lerColuna(rs, i++));
		}
		if (this.persistente) {
			ObjetoPersistente persistente = (ObjetoPersistente) objeto;
			persistente.setId(rs.getLong(i++));
			persistente.setHash(rs.getLong(i));
			if (!persistente.isHashOk()) {
				throw new ExcecaoRegistroCorrompido("Registro corrompido na tabela " + this.tabela + " (ID "
						+ persistente.getId() + ").");
			}
		}
		return objeto;
	}

	private String nomeChave() throws ExcecaoBanco {
		if (this.persistente) {
			return COLUNA_ID;
		}
		if (this.chave == null) {
			throw new ExcecaoBanco("A tabela " + this.tabela + " não tem chave.");
		}
		return this.chave.nome;
	}

	private void ligarChave(PreparedStatement ps, int indice, T objeto) throws SQLException {
		if (this.persistente) {
			ps.setLong(indice, ((ObjetoPersistente) objeto).getId());
		} else {
			this.chave.ligar(ps, indice, this.chave.ler(objeto));
		}
	}

	private Coluna colunaDoAtributo(String atributo) throws ExcecaoBanco {
		for (Coluna coluna : this.colunas) {
			if (coluna.atributo.getName().equals(atributo)) {
				return coluna;
			}
		}
		throw new ExcecaoBanco("Atributo " + atributo + " não mapeado em " + this.tabela + ".");
	}

	/**
	 * A conexão da sessão, com a tabela criada se ainda não existir.
	 */
	private Connection conexao() throws ExcecaoBanco, SQLException {
		Connection conexao = this.sessao.getConexao();
		if (!this.tabelaVerificada) {
			boolean existe;
			try (ResultSet rs = conexao.getMetaData().getTables(null, conexao.getSchema(), this.tabela, new String[] { "TABLE" })) {
				existe = rs.next();
			}
			if (!existe) {
				StringBuilder ddl = new StringBuilder("CREATE TABLE ").append(this.tabela).append(" (");
				if (this.persistente) {
					ddl.append(COLUNA_ID).append(" BIGINT GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY, ")
							.append(COLUNA_HASH).append(" BIGINT, ");
				}
				for (Coluna coluna : this.colunas) {
					ddl.append(coluna.nome).append(' ').append(coluna.tipo.getDefinicao())
							.append(coluna.autoIncremento ? " GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY" : "").append(", ");
				}
				ddl.setLength(ddl.length() - 2);
				try (Statement st = conexao.createStatement()) {
					st.executeUpdate(ddl.append(")").toString());
				}
			}
			this.tabelaVerificada = true;
		}
		return conexao;
	}

	/**
	 * Uma coluna: o atributo da entidade e, num atributo enum, o atributo do enum que vai para a
	 * coluna.
	 */
	private static final class Coluna {

		final Field atributo;

		final Field atributoEnum;

		final String nome;

		final EnumTiposDeCampo tipo;

		final boolean autoIncremento;

		private Coluna(Field atributo, Field atributoEnum, Campo campo) {
			this.atributo = atributo;
			this.atributoEnum = atributoEnum;
			this.nome = campo.nome();
			this.tipo = campo.tipo();
			Id id = atributo.getAnnotation(Id.class);
			this.autoIncremento = id != null && id.auto_increment();
			atributo.setAccessible(true);
			if (atributoEnum != null) {
				atributoEnum.setAccessible(true);
			}
		}

		static Coluna de(Field atributo) {
			Campo campo = atributo.getAnnotation(Campo.class);
			if (campo != null) {
				return new Coluna(atributo, null, campo);
			}
			if (atributo.isAnnotationPresent(EnumPersistente.class)) {
				for (Field atributoEnum : atributo.getType().getDeclaredFields()) {
					if (atributoEnum.isAnnotationPresent(Campo.class)) {
						return new Coluna(atributo, atributoEnum, atributoEnum.getAnnotation(Campo.class));
					}
				}
			}
			return null;
		}

		/** Valor do atributo, convertido para a coluna. */
		Object paraColuna(Object valor) {
			try {
				return this.atributoEnum == null || valor == null ? valor : this.atributoEnum.get(valor);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		Object ler(Object objeto) {
			try {
				return paraColuna(this.atributo.get(objeto));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		/** Grava no atributo o valor lido da coluna; num enum, a constante com esse valor. */
		void gravar(Object objeto, Object valor) {
			try {
				Object valorAtributo = valor;
				if (this.atributoEnum != null && valor != null) {
					valorAtributo = null;
					for (Object constante : this.atributo.getType().getEnumConstants()) {
						if (valor.equals(this.atributoEnum.get(constante))) {
							valorAtributo = constante;
						}
					}
				}
				this.atributo.set(objeto, valorAtributo);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		void ligar(PreparedStatement ps, int indice, Object valor) throws SQLException {
			if (valor == null) {
				ps.setNull(indice, this.tipo.getTipoSql());
				return;
			}
			switch (this.tipo) {
			case DATE:
				ps.setDate(indice, new java.sql.Date(((java.util.Date) valor).getTime()));
				break;
			case BIGINT:
				ps.setLong(indice, ((Number) valor).longValue());
				break;
			case SMALLINT:
				ps.setShort(indice, ((Number) valor).shortValue());
				break;
			default:
				ps.setString(indice, valor.toString());
			}
		}

		Object lerColuna(ResultSet rs, int indice) throws SQLException {
			Object valor;
			switch (this.tipo) {
			case DATE:
				java.sql.Date data = rs.getDate(indice);
				valor = data == null ? null : new java.util.Date(data.getTime());
				break;
			case BIGINT:
				valor = Long.valueOf(rs.getLong(indice));
				break;
			case SMALLINT:
				valor = Short.valueOf(rs.getShort(indice));
				break;
			default:
				valor = rs.getString(indice);
			}
			return rs.wasNull() ? null : valor;
		}
	}
}
