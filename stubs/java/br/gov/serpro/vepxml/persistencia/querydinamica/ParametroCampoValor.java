// Stand-in for the bookkeeping-file persistence layer's named parameter: only the members this
// program calls.
package br.gov.serpro.vepxml.persistencia.querydinamica;

/**
 * Valor de um parâmetro de consulta, pelo nome: numa consulta do arquivo de consultas, ":NOME"
 * recebe o valor como parâmetro do comando e "${NOME}" recebe o texto (nome de tabela ou trecho
 * de SQL). Num filtro de registros, o nome é o do campo (ou coluna) comparado por igualdade.
 */
public class ParametroCampoValor {

	private final String nome;
	private final String valor;

	public ParametroCampoValor(String nome, String valor) {
		this.nome = nome;
		this.valor = valor;
	}

	public String getNome() {
		return nome;
	}

	public String getValor() {
		return valor;
	}
}
