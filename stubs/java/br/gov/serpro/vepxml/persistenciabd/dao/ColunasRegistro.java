// Stand-in for the bookkeeping-file persistence layer's mapping of register fields to columns:
// only what the layer needs to store and read the registers this program uses.
package br.gov.serpro.vepxml.persistenciabd.dao;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.EnumTipoCampo;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosCampo;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;

/**
 * Colunas da tabela de um tipo de registro: ID, ID_PAI, NUM_LINHA e HASH, e uma por campo do
 * leiaute, com o tipo tirado do campo: data vira DATE; número com casas decimais, DECIMAL; número
 * de tamanho livre e sem lista de valores (contagens, níveis), BIGINT, sem zeros à esquerda; os
 * demais (textos, códigos numéricos de tamanho fixo), VARCHAR.
 */
public final class ColunasRegistro {

	/** Colunas que precedem os campos, na ordem da tabela e do arquivo de carga. */
	public static final String[] COLUNAS_CONTROLE = { "ID", "ID_PAI", "NUM_LINHA", "HASH" };

	private static final String FORMATO_DATA_ARQUIVO = "ddMMyyyy";

	private ColunasRegistro() {
	}

	/** @return a tabela do tipo de registro, como REG_I050. */
	public static String nomeTabela(MetadadosRegistro metadados) {
		return "REG_" + metadados.getId();
	}

	/** @return o nome da tabela em METAINF, como reg_I050. */
	public static String nomeMetaInf(MetadadosRegistro metadados) {
		return "reg_" + metadados.getId();
	}

	/** @return o comando que cria a tabela do tipo de registro. */
	public static String ddlTabela(MetadadosRegistro metadados) {
		StringBuilder ddl = new StringBuilder("CREATE TABLE ").append(nomeTabela(metadados))
				.append(" (ID BIGINT NOT NULL PRIMARY KEY, ID_PAI BIGINT, NUM_LINHA BIGINT, HASH VARCHAR(20)");
		for (MetadadosCampo campo : metadados.getCampos()) {
			ddl.append(", ").append(campo.getId()).append(' ').append(tipoSql(campo));
		}
		return ddl.append(')').toString();
	}

	private static String tipoSql(MetadadosCampo campo) {
		if (campo.getTipo() == EnumTipoCampo.DATA) {
			return "DATE";
		}
		if (campo.getCasasDecimais() > 0) {
			return "DECIMAL(31," + campo.getCasasDecimais() + ")";
		}
		if (isInteiro(campo)) {
			return "BIGINT";
		}
		return "VARCHAR(32672)";
	}

	private static boolean isInteiro(MetadadosCampo campo) {
		return campo.getTipo() == EnumTipoCampo.NUMERICO && campo.getCasasDecimais() == 0 && !campo.isTamanhoFixo()
				&& campo.getMetadadosValorValido() == null;
	}

	/**
	 * Põe o valor do campo na forma em que volta do banco (um inteiro perde os zeros à esquerda),
	 * para que o CRC calculado antes de gravar seja o mesmo do registro lido.
	 */
	public static void normalizar(MetadadosCampo metadados, Campo campo) {
		if (campo != null && isInteiro(metadados) && campo.getValor() != null && campo.getValor().trim().matches("-?\\d+")) {
			campo.setValor(String.valueOf(Long.parseLong(campo.getValor().trim())));
		}
	}

	/**
	 * Liga ao comando o valor do campo, no formato do arquivo; vazio vira NULL, exceto num texto.
	 *
	 * @throws SQLException também se o valor não for do tipo do campo
	 */
	public static void ligar(PreparedStatement comando, int indice, MetadadosCampo metadados, String valor)
			throws SQLException {
		try {
			ligarValor(comando, indice, metadados, valor);
		} catch (NumberFormatException e) {
			throw new SQLException("Número inválido no campo " + metadados.getId() + ": " + valor, e);
		}
	}

	private static void ligarValor(PreparedStatement comando, int indice, MetadadosCampo metadados, String valor)
			throws SQLException {
		if (metadados.getTipo() == EnumTipoCampo.DATA) {
			if (Campo.verificaVazio(valor)) {
				comando.setNull(indice, Types.DATE);
			} else {
				comando.setDate(indice, new java.sql.Date(converteData(valor).getTime()));
			}
		} else if (metadados.getCasasDecimais() > 0) {
			if (Campo.verificaVazio(valor)) {
				comando.setNull(indice, Types.DECIMAL);
			} else {
				comando.setBigDecimal(indice, Campo.converte2BigDecimal(valor, metadados.getCasasDecimais()));
			}
		} else if (isInteiro(metadados)) {
			if (Campo.verificaVazio(valor)) {
				comando.setNull(indice, Types.BIGINT);
			} else {
				comando.setLong(indice, Long.parseLong(valor.trim()));
			}
		} else if (valor == null) {
			comando.setNull(indice, Types.VARCHAR);
		} else {
			comando.setString(indice, valor);
		}
	}

	private static java.util.Date converteData(String valor) throws SQLException {
		SimpleDateFormat formato = new SimpleDateFormat(FORMATO_DATA_ARQUIVO);
		formato.setLenient(false);
		try {
			return formato.parse(valor.trim());
		} catch (ParseException e) {
			throw new SQLException("Data inválida: " + valor, e);
		}
	}

	/**
	 * @return o valor da coluna de um campo do leiaute no formato do arquivo: data DDMMAAAA,
	 *         decimal com vírgula; NULL vira vazio.
	 */
	public static String ler(ResultSet linha, int coluna) throws SQLException {
		String valor = lerComoBanco(linha, coluna);
		return valor == null ? "" : valor;
	}

	/**
	 * @return o valor de uma coluna que não é campo do leiaute (agregado, apelido, coluna de outra
	 *         tabela) como o banco o dá, no formato do arquivo; NULL vira null.
	 */
	public static String lerComoBanco(ResultSet linha, int coluna) throws SQLException {
		int tipo = linha.getMetaData().getColumnType(coluna);
		String valor;
		if (tipo == Types.DATE) {
			java.sql.Date data = linha.getDate(coluna);
			valor = data == null ? null : new SimpleDateFormat(FORMATO_DATA_ARQUIVO).format(data);
		} else if (tipo == Types.DECIMAL || tipo == Types.NUMERIC) {
			BigDecimal numero = linha.getBigDecimal(coluna);
			valor = numero == null ? null : numero.toPlainString().replace('.', ',');
		} else {
			valor = linha.getString(coluna);
		}
		return valor;
	}
}
