// Stand-in for the bookkeeping-file core's line reader: only the members this program calls.
package br.gov.serpro.vepxml.nucleo.util;

import java.util.List;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosCampo;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;

/**
 * Converte linhas do arquivo da escrituração em registros.
 */
public class UtilLeitorEscrituracao {

	/**
	 * Converte a linha "|REG|campo|...|" num registro do tipo dado. Cada valor entre barras vira
	 * um campo, nomeado pelo campo do leiaute na mesma posição; valores além dos previstos ficam
	 * sem nome e campos que faltam na linha ficam ausentes, de modo que a quantidade de campos do
	 * registro é a da linha. Uma linha que não começa e termina com "|" (ou nula) dá um registro
	 * sem campos, com isRegistro() falso.
	 */
	public static Registro converteLinhaLidaEmRegistro(String linha, MetadadosRegistro metadadosRegistro) {
		Registro registro = new Registro(metadadosRegistro);
		registro.setLinhaLida(linha);
		if (linha == null || linha.length() < 2 || !linha.startsWith("|") || !linha.endsWith("|")) {
			registro.setRegistro(false);
			return registro;
		}
		String[] valores = linha.substring(1, linha.length() - 1).split("\\|", -1);
		List<MetadadosCampo> previstos = metadadosRegistro.getCampos();
		for (int i = 0; i < valores.length; i++) {
			if (i < previstos.size()) {
				registro.adicionarCampo(new Campo(previstos.get(i), valores[i]));
			} else {
				registro.adicionarCampo(new Campo((String) null, valores[i]));
			}
		}
		return registro;
	}
}
