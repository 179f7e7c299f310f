// Stand-in for the embedded-database library's column types: only the members this program calls.
package br.gov.serpro.bdembutido.querydinamica;

import java.sql.Types;

/**
 * Tipo SQL de uma coluna mapeada, com o texto usado ao criar a tabela.
 */
public enum EnumTiposDeCampo {

	VARCHAR(Types.VARCHAR, "VARCHAR(32672)"),
	DATE(Types.DATE, "DATE"),
	BIGINT(Types.BIGINT, "BIGINT"),
	SMALLINT(Types.SMALLINT, "SMALLINT");

	private final int tipoSql;

	private final String definicao;

	private EnumTiposDeCampo(int tipoSql, String definicao) {
		this.tipoSql = tipoSql;
		this.definicao = definicao;
	}

	public int getTipoSql() {
		return this.tipoSql;
	}

	public String getDefinicao() {
		return this.definicao;
	}
}
