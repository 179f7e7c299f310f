// Stand-in for the bookkeeping-file core's field of a register: only the members this program
// calls.
package br.gov.serpro.vepxml.nucleo.entidade;

import java.math.BigDecimal;
import java.math.RoundingMode;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosCampo;

/**
 * Campo de um registro: o seu nome (do leiaute ou da coluna de uma consulta) e o valor em texto,
 * tal como no arquivo (números com vírgula decimal, datas DDMMAAAA).
 */
public class Campo {

	private final MetadadosCampo metadadosCampo;
	private final String nome;
	private String valor;

	/**
	 * Campo previsto no leiaute.
	 */
	public Campo(MetadadosCampo metadadosCampo, String valor) {
		this.metadadosCampo = metadadosCampo;
		this.nome = metadadosCampo == null ? null : metadadosCampo.getId();
		this.valor = valor;
	}

	/**
	 * Campo sem descrição no leiaute, como a coluna calculada de uma consulta.
	 */
	public Campo(String nome, String valor) {
		this.metadadosCampo = null;
		this.nome = nome;
		this.valor = valor;
	}

	/** @return o nome do campo, ou null para um campo além dos previstos no leiaute. */
	public String getNome() {
		return nome;
	}

	/** @return a descrição do campo no leiaute, ou null se não houver. */
	public MetadadosCampo getMetadadosCampo() {
		return metadadosCampo;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	/**
	 * @return o valor como número com as casas decimais dadas; zero quando vazio.
	 */
	public BigDecimal getBigDecimal(int casasDecimais) {
		if (verificaVazio(valor)) {
			return BigDecimal.ZERO.setScale(casasDecimais);
		}
		return converte2BigDecimal(valor, casasDecimais);
	}

	/**
	 * @return true se o texto for nulo ou só tiver espaços.
	 */
	public static boolean verificaVazio(String valor) {
		return valor == null || valor.trim().length() == 0;
	}

	/**
	 * Converte um número do arquivo (vírgula como separador decimal, ex. "1234,56") em BigDecimal.
	 */
	public static BigDecimal converte2BigDecimal(String valor) {
		return new BigDecimal(valor.trim().replace(',', '.'));
	}

	/**
	 * Converte um número do arquivo em BigDecimal com as casas decimais dadas (arredondando).
	 */
	public static BigDecimal converte2BigDecimal(String valor, int casasDecimais) {
		return converte2BigDecimal(valor).setScale(casasDecimais, RoundingMode.HALF_UP);
	}

	/**
	 * @return o valor do campo.
	 */
	@Override
	public String toString() {
		return valor;
	}
}
