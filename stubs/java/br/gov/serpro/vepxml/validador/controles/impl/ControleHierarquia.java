// Stand-in for the bookkeeping-file validator's control of the register hierarchy: only the
// members this program calls.
package br.gov.serpro.vepxml.validador.controles.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosBloco;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.validador.controles.IControleHierarquia;

/**
 * Controle da hierarquia pelo leiaute: guarda o último registro aberto de cada tipo; abrir um
 * registro fecha os abertos que descendem do seu pai (seus irmãos e os filhos deles).
 */
public class ControleHierarquia implements IControleHierarquia {

	private final DescritorEscrituracao descritor;
	private final Map<String, Registro> abertos = new HashMap<String, Registro>();
	private List<String> blocos;

	public ControleHierarquia(DescritorEscrituracao descritor) {
		this.descritor = descritor;
	}

	public void setBlocosPercorrer(List<String> blocos) {
		this.blocos = blocos;
	}

	public List<MetadadosBloco> getBlocosPercorrer() {
		List<MetadadosBloco> percorrer = new ArrayList<MetadadosBloco>();
		for (MetadadosBloco bloco : descritor.getListaMetadadosBloco()) {
			if (blocos == null || blocos.contains(bloco.getId())) {
				percorrer.add(bloco);
			}
		}
		return percorrer;
	}

	public Registro getPai(Registro registro) {
		MetadadosRegistro pai = registro.getMetadadosRegistro().getMetadadosRegistroPai();
		return pai == null ? registro : abertos.get(pai.getId());
	}

	public void abrir(Registro registro) {
		MetadadosRegistro metadados = registro.getMetadadosRegistro();
		MetadadosRegistro pai = metadados.getMetadadosRegistroPai();
		if (pai == null) {
			abertos.clear();
		} else {
			fecharDescendentes(pai);
		}
		abertos.put(metadados.getId(), registro);
	}

	private void fecharDescendentes(MetadadosRegistro metadados) {
		for (MetadadosRegistro filho : metadados.getMetadadosRegistros()) {
			abertos.remove(filho.getId());
			fecharDescendentes(filho);
		}
	}
}
