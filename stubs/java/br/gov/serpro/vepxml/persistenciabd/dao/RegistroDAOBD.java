// Stand-in for the bookkeeping-file persistence layer's register DAO on the embedded database:
// only the members this program calls.
package br.gov.serpro.vepxml.persistenciabd.dao;

import java.io.File;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import br.gov.serpro.comum.arquivo.excecao.ExcecaoManipulacaoArquivo;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosCampo;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.persistencia.querydinamica.EnumComparadores;
import br.gov.serpro.vepxml.persistencia.querydinamica.FiltroCampoValorComparador;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;
import br.gov.serpro.vepxml.persistenciabd.PersistenciaBD;
import br.gov.serpro.vepxml.persistenciabd.consulta.ArquivoConsultas;
import br.gov.serpro.vepxml.persistenciabd.iterador.IteradorRegistroBD;

/**
 * Registros guardados nas tabelas REG_* de um banco de escrituração (ver {@link ColunasRegistro})
 * e consultas nomeadas do arquivo de consultas do banco. Cada gravação de registro grava também o
 * seu CRC (Registro.obterHashCalculado com o nome do banco) em HASH; cada leitura o confere.
 */
public class RegistroDAOBD implements IRegistroDAO {

	/** UPDATE REG_x SET (grupo 2) WHERE (grupo 3), como os comandos de alteração nomeados. */
	private static final Pattern ALTERACAO_REGISTROS = Pattern.compile("(?is)\\s*UPDATE\\s+REG_(\\w+)\\s+SET\\s(.*?)\\sWHERE\\s(.*)");

	private final PersistenciaBD persistencia;
	private final ArquivoConsultas consultas;

	public RegistroDAOBD(PersistenciaBD persistencia, ArquivoConsultas consultas) {
		this.persistencia = persistencia;
		this.consultas = consultas;
	}

	public String getNomeBanco() {
		return persistencia.getNomeBanco();
	}

	private Connection conexao() throws ExcecaoAcessoPersistencia {
		return persistencia.conexao();
	}

	private ExcecaoAcessoPersistencia erro(String mensagem, Exception causa) {
		return new ExcecaoAcessoPersistencia(mensagem + " (banco " + getNomeBanco() + ")", causa);
	}

	public void inserir(Registro registro) throws ExcecaoAcessoPersistencia {
		MetadadosRegistro metadados = registro.getMetadadosRegistro();
		String tabela = ColunasRegistro.nomeTabela(metadados);
		try {
			if (registro.getId() == null) {
				try (PreparedStatement maior = conexao().prepareStatement("SELECT MAX(ID) FROM " + tabela);
						ResultSet linha = maior.executeQuery()) {
					linha.next();
					registro.setId(Long.valueOf(linha.getLong(1) + 1));
				}
			}
			StringBuilder colunas = new StringBuilder("ID, ID_PAI, NUM_LINHA, HASH");
			StringBuilder marcas = new StringBuilder("?, ?, ?, ?");
			for (MetadadosCampo campo : metadados.getCampos()) {
				colunas.append(", ").append(campo.getId());
				marcas.append(", ?");
			}
			try (PreparedStatement comando = conexao().prepareStatement(
					"INSERT INTO " + tabela + " (" + colunas + ") VALUES (" + marcas + ")")) {
				int indice = ligarControle(comando, registro);
				ligarCampos(comando, indice, registro);
				comando.executeUpdate();
			}
			somarMetaInf(ColunasRegistro.nomeMetaInf(metadados), 1);
		} catch (SQLException e) {
			throw erro("Erro ao incluir registro " + metadados.getId(), e);
		}
	}

	public void atualizar(Registro registro) throws ExcecaoAcessoPersistencia {
		MetadadosRegistro metadados = registro.getMetadadosRegistro();
		StringBuilder sql = new StringBuilder("UPDATE ").append(ColunasRegistro.nomeTabela(metadados))
				.append(" SET ID = ?, ID_PAI = ?, NUM_LINHA = ?, HASH = ?");
		for (MetadadosCampo campo : metadados.getCampos()) {
			sql.append(", ").append(campo.getId()).append(" = ?");
		}
		sql.append(" WHERE ID = ?");
		try (PreparedStatement comando = conexao().prepareStatement(sql.toString())) {
			int indice = ligarControle(comando, registro);
			indice = ligarCampos(comando, indice, registro);
			comando.setLong(indice, registro.getId().longValue());
			comando.executeUpdate();
		} catch (SQLException e) {
			throw erro("Erro ao alterar registro " + metadados.getId(), e);
		}
	}

	/** Normaliza os campos, calcula o CRC e liga ID, ID_PAI, NUM_LINHA e HASH. */
	private int ligarControle(PreparedStatement comando, Registro registro) throws SQLException {
		for (MetadadosCampo campo : registro.getMetadadosRegistro().getCampos()) {
			ColunasRegistro.normalizar(campo, registro.getCampo(campo.getId()));
		}
		comando.setLong(1, registro.getId().longValue());
		if (registro.getIdPai() == null) {
			comando.setNull(2, Types.BIGINT);
		} else {
			comando.setLong(2, registro.getIdPai().longValue());
		}
		comando.setLong(3, registro.getNumeroLinhaArquivo());
		comando.setString(4, String.valueOf(registro.obterHashCalculado(getNomeBanco())));
		return 5;
	}

	private int ligarCampos(PreparedStatement comando, int indice, Registro registro) throws SQLException {
		for (MetadadosCampo campo : registro.getMetadadosRegistro().getCampos()) {
			ColunasRegistro.ligar(comando, indice++, campo,
					registro.getCampo(campo.getId()) == null ? null : registro.getCampo(campo.getId()).getValor());
		}
		return indice;
	}

	public void remover(Registro registro) throws ExcecaoAcessoPersistencia {
		MetadadosRegistro metadados = registro.getMetadadosRegistro();
		try (PreparedStatement comando = conexao().prepareStatement(
				"DELETE FROM " + ColunasRegistro.nomeTabela(metadados) + " WHERE ID = ?")) {
			comando.setLong(1, registro.getId().longValue());
			somarMetaInf(ColunasRegistro.nomeMetaInf(metadados), -comando.executeUpdate());
		} catch (SQLException e) {
			throw erro("Erro ao excluir registro " + metadados.getId(), e);
		}
	}

	public void removerTodos(MetadadosRegistro metadados) throws ExcecaoAcessoPersistencia {
		try (PreparedStatement comando = conexao().prepareStatement("DELETE FROM " + ColunasRegistro.nomeTabela(metadados))) {
			comando.executeUpdate();
		} catch (SQLException e) {
			throw erro("Erro ao excluir registros " + metadados.getId(), e);
		}
		atualizarMetaInf(ColunasRegistro.nomeMetaInf(metadados), 0);
	}

	public long recuperarQuantidade(MetadadosRegistro metadados) throws ExcecaoAcessoPersistencia {
		return recuperarQuantidade(metadados, null);
	}

	public long recuperarQuantidade(MetadadosRegistro metadados, List<? extends ParametroCampoValor> filtros)
			throws ExcecaoAcessoPersistencia {
		try (PreparedStatement comando = comandoFiltrado("SELECT COUNT(*) FROM ", metadados, filtros, "");
				ResultSet linha = comando.executeQuery()) {
			linha.next();
			return linha.getLong(1);
		} catch (SQLException e) {
			throw erro("Erro ao contar registros " + metadados.getId(), e);
		}
	}

	public IIteradorRegistro selecionarTodos(MetadadosRegistro metadados) throws ExcecaoAcessoPersistencia {
		return selecionar(metadados, null);
	}

	public IIteradorRegistro selecionar(MetadadosRegistro metadados, List<? extends ParametroCampoValor> filtros)
			throws ExcecaoAcessoPersistencia {
		PreparedStatement comando = null;
		try {
			comando = comandoFiltrado("SELECT * FROM ", metadados, filtros, " ORDER BY ID");
			return new IteradorRegistroBD(comando, comando.executeQuery(), metadados, getNomeBanco());
		} catch (SQLException e) {
			fechar(comando);
			throw erro("Erro ao selecionar registros " + metadados.getId(), e);
		}
	}

	/**
	 * @return o comando "inicio tabela WHERE filtros fim", com os valores dos filtros ligados.
	 */
	private PreparedStatement comandoFiltrado(String inicio, MetadadosRegistro metadados,
			List<? extends ParametroCampoValor> filtros, String fim) throws SQLException, ExcecaoAcessoPersistencia {
		StringBuilder sql = new StringBuilder(inicio).append(ColunasRegistro.nomeTabela(metadados));
		if (filtros != null) {
			for (int i = 0; i < filtros.size(); i++) {
				ParametroCampoValor filtro = filtros.get(i);
				EnumComparadores comparador = filtro instanceof FiltroCampoValorComparador
						? ((FiltroCampoValorComparador) filtro).getComparador() : EnumComparadores.IGUAL;
				sql.append(i == 0 ? " WHERE " : " AND ").append(filtro.getNome().toUpperCase()).append(' ')
						.append(comparador.getOperador()).append(" ?");
			}
		}
		PreparedStatement comando = conexao().prepareStatement(sql.append(fim).toString());
		try {
			if (filtros != null) {
				for (int i = 0; i < filtros.size(); i++) {
					ParametroCampoValor filtro = filtros.get(i);
					MetadadosCampo campo = metadados.getMetadadosCampo(filtro.getNome());
					if (campo != null) {
						ColunasRegistro.ligar(comando, i + 1, campo, filtro.getValor());
					} else {
						ligarTexto(comando, i + 1, filtro.getValor());
					}
				}
			}
		} catch (SQLException e) {
			fechar(comando);
			throw e;
		}
		return comando;
	}

	public Registro selecionarRegistro(MetadadosRegistro metadados, List<? extends ParametroCampoValor> filtros)
			throws ExcecaoAcessoPersistencia, ExcecaoRegistroCorrompido {
		IIteradorRegistro registros = selecionar(metadados, filtros);
		try {
			return registros.hasNext() ? registros.next() : null;
		} catch (IllegalStateException e) {
			if (e.getCause() instanceof ExcecaoRegistroCorrompido) {
				throw (ExcecaoRegistroCorrompido) e.getCause();
			}
			throw erro("Erro ao selecionar registro " + metadados.getId(), e);
		} finally {
			registros.fechar();
		}
	}

	public Registro selecionarPrimeiroRegistro(MetadadosRegistro metadados, List<?> filtros)
			throws ExcecaoAcessoPersistencia, ExcecaoRegistroCorrompido {
		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
		if (filtros != null) {
			for (Object filtro : filtros) {
				if (!(filtro instanceof ParametroCampoValor)) {
					throw new IllegalArgumentException("Filtro de registro inválido: " + filtro);
				}
				parametros.add((ParametroCampoValor) filtro);
			}
		}
		return selecionarRegistro(metadados, parametros);
	}

	public IIteradorRegistro executarPesquisa(MetadadosRegistro metadados, String nomeConsulta,
			List<? extends ParametroCampoValor> parametros) throws ExcecaoAcessoPersistencia {
		ArquivoConsultas.Comando consulta = consultas.getComando(nomeConsulta, parametros);
		PreparedStatement comando = null;
		try {
			comando = preparar(consulta);
			return new IteradorRegistroBD(comando, comando.executeQuery(), metadados, getNomeBanco());
		} catch (SQLException e) {
			fechar(comando);
			throw erro("Erro na consulta " + nomeConsulta, e);
		}
	}

	public IIteradorRegistro executarPesquisa(String nomeConsulta, List<? extends ParametroCampoValor> parametros)
			throws ExcecaoAcessoPersistencia {
		return executarPesquisa(null, nomeConsulta, parametros);
	}

	public void executarAlteracao(String nomeConsulta, List<? extends ParametroCampoValor> parametros)
			throws ExcecaoAcessoPersistencia {
		ArquivoConsultas.Comando consulta = consultas.getComando(nomeConsulta, parametros);
		try (PreparedStatement comando = preparar(consulta)) {
			comando.execute();
			regravarCrc(consulta);
		} catch (SQLException e) {
			throw erro("Erro no comando " + nomeConsulta, e);
		}
	}

	/**
	 * Um comando nomeado que altera registros ("UPDATE REG_x SET ... WHERE ...") também é uma
	 * gravação: o CRC de cada registro que a sua condição alcança é gravado de novo.
	 */
	private void regravarCrc(ArquivoConsultas.Comando alteracao) throws SQLException, ExcecaoAcessoPersistencia {
		Matcher partes = ALTERACAO_REGISTROS.matcher(alteracao.getSql());
		if (!partes.matches()) {
			return;
		}
		MetadadosRegistro metadados = persistencia.getDescritor().getMetadadosRegistro(partes.group(1));
		if (metadados == null) {
			return;
		}
		int valoresSet = partes.group(2).length() - partes.group(2).replace("?", "").length();
		List<String> valoresWhere = alteracao.getValores().subList(valoresSet, alteracao.getValores().size());
		try (PreparedStatement selecao = conexao().prepareStatement(
				"SELECT * FROM " + ColunasRegistro.nomeTabela(metadados) + " WHERE " + partes.group(3));
				PreparedStatement crc = conexao().prepareStatement(
						"UPDATE " + ColunasRegistro.nomeTabela(metadados) + " SET HASH = ? WHERE ID = ?")) {
			for (int i = 0; i < valoresWhere.size(); i++) {
				ligarTexto(selecao, i + 1, valoresWhere.get(i));
			}
			try (ResultSet linhas = selecao.executeQuery()) {
				while (linhas.next()) {
					Registro registro = IteradorRegistroBD.montar(linhas, metadados, getNomeBanco(), false);
					crc.setString(1, String.valueOf(registro.obterHashCalculado(getNomeBanco())));
					crc.setLong(2, registro.getId().longValue());
					crc.executeUpdate();
				}
			} catch (ExcecaoRegistroCorrompido e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public String getSql(String nomeConsulta, List<? extends ParametroCampoValor> parametros) {
		try {
			return consultas.getTexto(nomeConsulta, parametros);
		} catch (ExcecaoAcessoPersistencia e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	private PreparedStatement preparar(ArquivoConsultas.Comando consulta) throws SQLException, ExcecaoAcessoPersistencia {
		PreparedStatement comando = conexao().prepareStatement(consulta.getSql());
		try {
			for (int i = 0; i < consulta.getValores().size(); i++) {
				ligarTexto(comando, i + 1, consulta.getValores().get(i));
			}
		} catch (SQLException e) {
			fechar(comando);
			throw e;
		}
		return comando;
	}

	/** Liga um valor em texto; o banco o converte para o tipo do parâmetro. */
	private static void ligarTexto(PreparedStatement comando, int indice, String valor) throws SQLException {
		if (valor == null) {
			ParameterMetaData parametros = comando.getParameterMetaData();
			comando.setNull(indice, parametros.getParameterType(indice));
		} else {
			comando.setString(indice, valor);
		}
	}

	private static void fechar(PreparedStatement comando) {
		if (comando != null) {
			try {
				comando.close();
			} catch (SQLException e) {
				// já em erro
			}
		}
	}

	public void inserirEmLote(MetadadosRegistro metadados, String caminhoArquivo, long quantidade)
			throws ExcecaoAcessoPersistencia, ExcecaoManipulacaoArquivo {
		inserirEmLoteSemUpdMetainf(metadados, caminhoArquivo, quantidade);
		try {
			somarMetaInf(ColunasRegistro.nomeMetaInf(metadados), quantidade);
		} catch (SQLException e) {
			throw erro("Erro ao atualizar METAINF de " + metadados.getId(), e);
		}
	}

	public void inserirEmLoteSemUpdMetainf(MetadadosRegistro metadados, String caminhoArquivo, long quantidade)
			throws ExcecaoAcessoPersistencia, ExcecaoManipulacaoArquivo {
		if (!new File(caminhoArquivo).isFile()) {
			throw new ExcecaoManipulacaoArquivo("Arquivo de carga não encontrado: " + caminhoArquivo, null);
		}
		StringBuilder colunas = new StringBuilder(String.join(",", ColunasRegistro.COLUNAS_CONTROLE));
		StringBuilder indices = new StringBuilder("1,2,3,4");
		int indice = ColunasRegistro.COLUNAS_CONTROLE.length;
		for (MetadadosCampo campo : metadados.getCampos()) {
			colunas.append(',').append(campo.getId());
			indices.append(',').append(++indice);
		}
		try (PreparedStatement comando = conexao().prepareStatement(
				"CALL SYSCS_UTIL.SYSCS_IMPORT_DATA(NULL, ?, ?, ?, ?, '|', '\"', NULL, 0)")) {
			comando.setString(1, ColunasRegistro.nomeTabela(metadados));
			comando.setString(2, colunas.toString());
			comando.setString(3, indices.toString());
			comando.setString(4, caminhoArquivo);
			comando.execute();
		} catch (SQLException e) {
			throw erro("Erro ao carregar " + caminhoArquivo + " em " + metadados.getId(), e);
		}
	}

	public void atualizarMetaInf(String nomeTabela, long quantidade) throws ExcecaoAcessoPersistencia {
		try (PreparedStatement comando = conexao().prepareStatement(
				"UPDATE METAINF SET TAMANHO_TABELA = ? WHERE NOME_TABELA = ?")) {
			comando.setLong(1, quantidade);
			comando.setString(2, nomeTabela);
			comando.executeUpdate();
		} catch (SQLException e) {
			throw erro("Erro ao atualizar METAINF de " + nomeTabela, e);
		}
	}

	private void somarMetaInf(String nomeTabela, long quantidade) throws SQLException, ExcecaoAcessoPersistencia {
		try (PreparedStatement comando = conexao().prepareStatement(
				"UPDATE METAINF SET TAMANHO_TABELA = TAMANHO_TABELA + ? WHERE NOME_TABELA = ?")) {
			comando.setLong(1, quantidade);
			comando.setString(2, nomeTabela);
			comando.executeUpdate();
		}
	}
}
