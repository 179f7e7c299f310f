// Stand-in for the bookkeeping-file core's interface of configurable objects (rules, observers,
// external tables): only the members this program calls.
package br.gov.serpro.vepxml.nucleo.descritorescrituracao.configurador;

import java.util.Map;

/**
 * Objeto criado a partir do descritor e ajustado pelos parâmetros ali declarados.
 */
public interface IObjetoConfigurador {

	/**
	 * @return a instância única que deve ser usada no lugar desta, ou null para usar esta mesma.
	 */
	IObjetoConfigurador getSingleton();

	/**
	 * Recebe os parâmetros declarados para o objeto.
	 */
	void parametrizar(Map<String, Object> parametros);
}
