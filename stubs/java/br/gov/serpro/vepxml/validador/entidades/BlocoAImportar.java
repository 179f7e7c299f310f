// Stand-in for the bookkeeping-file validator's block chosen for import: only the members this
// program calls.
package br.gov.serpro.vepxml.validador.entidades;

/**
 * Bloco do arquivo a importar: a sua posição na lista de blocos do leiaute e onde a sua linha de
 * abertura está no arquivo (número da linha, a partir de 1, e posição do primeiro byte).
 */
public class BlocoAImportar {

	private Integer indiceNoDescritor;
	private long numeroLinhaAbertura;
	private long offsetAbertura;

	public Integer getIndiceNoDescritor() {
		return indiceNoDescritor;
	}

	public void setIndiceNoDescritor(Integer indiceNoDescritor) {
		this.indiceNoDescritor = indiceNoDescritor;
	}

	public long getNumeroLinhaAbertura() {
		return numeroLinhaAbertura;
	}

	public void setNumeroLinhaAbertura(long numeroLinhaAbertura) {
		this.numeroLinhaAbertura = numeroLinhaAbertura;
	}

	public long getOffsetAbertura() {
		return offsetAbertura;
	}

	public void setOffsetAbertura(long offsetAbertura) {
		this.offsetAbertura = offsetAbertura;
	}
}
