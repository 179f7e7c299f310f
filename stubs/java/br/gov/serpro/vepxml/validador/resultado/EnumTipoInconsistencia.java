// Stand-in for the bookkeeping-file validator's kind of finding: only the members this program
// calls.
package br.gov.serpro.vepxml.validador.resultado;

import br.gov.serpro.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.serpro.bdembutido.querydinamica.annotations.Campo;

/**
 * Gravidade de uma inconsistência: um erro impede a importação ou a validação; uma advertência,
 * não. Na tabela INCONSISTENCIA fica o código.
 */
public enum EnumTipoInconsistencia {

	ERRO("E", "Erro"),
	ADVERTENCIA("A", "Advertência");

	@Campo(nome = "TIPO", tipo = EnumTiposDeCampo.VARCHAR)
	private final String codigo;

	private final String descricao;

	private EnumTipoInconsistencia(String codigo, String descricao) {
		this.codigo = codigo;
		this.descricao = descricao;
	}

	/** @return "Erro" ou "Advertência". */
	@Override
	public String toString() {
		return descricao;
	}
}
