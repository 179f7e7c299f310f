// Stand-in for the bookkeeping-file validator's count of registers read: only the members this
// program calls.
package br.gov.serpro.vepxml.validador.controles.impl;

import java.util.HashMap;
import java.util.Map;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosBloco;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.validador.controles.IControleOcorrencia;

/**
 * Contagem dos registros lidos; o bloco de um registro é o do leiaute em que ele está.
 */
public class ControleOcorrencia implements IControleOcorrencia {

	private final Map<String, String> blocoDoRegistro = new HashMap<String, String>();
	private final Map<String, Long> porBloco = new HashMap<String, Long>();
	private final Map<String, Long> porRegistro = new HashMap<String, Long>();
	private long total;

	public ControleOcorrencia(DescritorEscrituracao descritor) {
		for (MetadadosBloco bloco : descritor.getListaMetadadosBloco()) {
			for (MetadadosRegistro registro : bloco.getMetadadosRegistros()) {
				mapearBloco(bloco.getId(), registro);
			}
		}
	}

	private void mapearBloco(String bloco, MetadadosRegistro registro) {
		blocoDoRegistro.put(registro.getId(), bloco);
		for (MetadadosRegistro filho : registro.getMetadadosRegistros()) {
			mapearBloco(bloco, filho);
		}
	}

	public void registrar(Registro registro) {
		String id = registro.getMetadadosRegistro().getId();
		String bloco = blocoDoRegistro.get(id);
		porBloco.put(bloco, Long.valueOf(getOcorrenciaBloco(bloco).longValue() + 1));
		porRegistro.put(id, Long.valueOf(getOcorrenciaRegistro(id) + 1));
		total++;
	}

	public Long getOcorrenciaBloco(String bloco) {
		Long quantidade = porBloco.get(bloco);
		return quantidade == null ? Long.valueOf(0) : quantidade;
	}

	public Long getOcorrenciaTotalArquivo() {
		return Long.valueOf(total);
	}

	public long getOcorrenciaRegistro(String idRegistro) {
		Long quantidade = porRegistro.get(idRegistro);
		return quantidade == null ? 0 : quantidade.longValue();
	}
}
