// Stand-in for the bookkeeping-file core's field metadata: only the members this program calls.
package br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados;

/**
 * Descrição de um campo de registro no leiaute: nome, tipo, tamanho, casas decimais e, quando
 * houver, a lista de valores válidos e as opções de edição.
 */
public class MetadadosCampo {

	private final String id;
	private final EnumTipoCampo tipo;
	private final int tamanho;
	private final boolean tamanhoFixo;
	private final int casasDecimais;
	private final MetadadosValorValido metadadosValorValido;
	private final MetadadosEdicao metadadosEdicao;

	public MetadadosCampo(String id, EnumTipoCampo tipo, int tamanho, boolean tamanhoFixo, int casasDecimais,
			MetadadosValorValido metadadosValorValido, MetadadosEdicao metadadosEdicao) {
		this.id = id;
		this.tipo = tipo;
		this.tamanho = tamanho;
		this.tamanhoFixo = tamanhoFixo;
		this.casasDecimais = casasDecimais;
		this.metadadosValorValido = metadadosValorValido;
		this.metadadosEdicao = metadadosEdicao;
	}

	/** @return o nome do campo (ex.: COD_CTA). */
	public String getId() {
		return id;
	}

	public EnumTipoCampo getTipo() {
		return tipo;
	}

	/** @return o tamanho máximo (ou exato, se fixo); 0 quando o leiaute não limita. */
	public int getTamanho() {
		return tamanho;
	}

	public boolean isTamanhoFixo() {
		return tamanhoFixo;
	}

	public int getCasasDecimais() {
		return casasDecimais;
	}

	/** @return a lista de valores válidos, ou null se o campo não tiver lista. */
	public MetadadosValorValido getMetadadosValorValido() {
		return metadadosValorValido;
	}

	/** @return as opções de edição, ou null se o campo não as tiver. */
	public MetadadosEdicao getMetadadosEdicao() {
		return metadadosEdicao;
	}
}
