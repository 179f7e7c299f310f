// Stand-in for the bookkeeping-file persistence layer's table-size entry: only the members this
// program calls.
package br.gov.serpro.vepxml.persistenciabd.entidade;

import br.gov.serpro.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.serpro.bdembutido.querydinamica.annotations.Campo;
import br.gov.serpro.bdembutido.querydinamica.annotations.Tabela;

/**
 * Linha da tabela METAINF de um banco de escrituração: quantos registros há na tabela de um tipo
 * de registro (nome como "reg_I050").
 */
@Tabela(nome = "METAINF")
public class MetaInf {

	@Campo(nome = "NOME_TABELA", tipo = EnumTiposDeCampo.VARCHAR)
	private String nomeTabela;

	@Campo(nome = "TAMANHO_TABELA", tipo = EnumTiposDeCampo.BIGINT)
	private long tamanhoTabela;

	public String getNomeTabela() {
		return nomeTabela;
	}

	public long getTamanhoTabela() {
		return tamanhoTabela;
	}
}
