// Stand-in for the bookkeeping-file core's register metadata: only the members this program calls.
package br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Descrição de um tipo de registro no leiaute: código (REG), campos na ordem do arquivo, registro
 * pai, registros filhos, ocorrência e chave de unicidade.
 */
public class MetadadosRegistro {

	private final String id;
	private final String ocorrencia;
	private final String[] chave;
	private final List<MetadadosCampo> campos;
	private final List<MetadadosRegistro> metadadosRegistros = new ArrayList<MetadadosRegistro>();
	private final MetadadosRegistro metadadosRegistroPai;

	/**
	 * @param ocorrencia mínimo e máximo de ocorrências, como "1:1", "0:N" ou "1:4".
	 * @param chave campos que não podem se repetir juntos; null quando não houver chave.
	 * @param pai registro pai, que passa a ter este como filho; null para o que abre um bloco.
	 */
	public MetadadosRegistro(String id, String ocorrencia, String[] chave, List<MetadadosCampo> campos,
			MetadadosRegistro pai) {
		this.id = id;
		this.ocorrencia = ocorrencia;
		this.chave = chave;
		this.campos = Collections.unmodifiableList(new ArrayList<MetadadosCampo>(campos));
		this.metadadosRegistroPai = pai;
		if (pai != null) {
			pai.metadadosRegistros.add(this);
		}
	}

	/** @return o código do registro (ex.: I050). */
	public String getId() {
		return id;
	}

	/** @return os campos, na ordem em que aparecem na linha do arquivo. */
	public List<MetadadosCampo> getCampos() {
		return campos;
	}

	/** @return o campo de nome dado, ou null se o registro não o tiver. */
	public MetadadosCampo getMetadadosCampo(String nome) {
		for (MetadadosCampo campo : campos) {
			if (campo.getId().equalsIgnoreCase(nome)) {
				return campo;
			}
		}
		return null;
	}

	/** @return o registro pai, ou null para o registro que abre um bloco. */
	public MetadadosRegistro getMetadadosRegistroPai() {
		return metadadosRegistroPai;
	}

	/** @return os registros filhos, na ordem do arquivo. */
	public List<MetadadosRegistro> getMetadadosRegistros() {
		return Collections.unmodifiableList(metadadosRegistros);
	}

	/** @return mínimo e máximo de ocorrências sob o pai (ou no arquivo), como "0:N". */
	public String getOcorrencia() {
		return ocorrencia;
	}

	/** @return os nomes dos campos da chave, ou null se o registro não tiver chave. */
	public String[] getChave() {
		return chave == null ? null : chave.clone();
	}
}
