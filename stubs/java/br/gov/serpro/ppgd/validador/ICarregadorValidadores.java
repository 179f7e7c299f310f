// Stand-in for the host platform's validator loader contract: only the members this program calls.
package br.gov.serpro.ppgd.validador;

import serpro.ppgd.gui.xbeans.JEditCampo;

/**
 * Classe nomeada na visão de um edit que acrescenta validadores à informação do edit.
 */
public interface ICarregadorValidadores {

	/**
	 * @param campo o edit cujos validadores são carregados
	 * @param parametros os parâmetros escritos na visão depois do nome da classe
	 */
	void carregarValidadores(JEditCampo campo, String[] parametros);
}
