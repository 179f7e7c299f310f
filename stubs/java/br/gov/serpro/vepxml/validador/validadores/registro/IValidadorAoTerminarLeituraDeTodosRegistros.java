// Stand-in for the bookkeeping-file validator's interface of consolidation rules: only the members
// this program calls.
package br.gov.serpro.vepxml.validador.validadores.registro;

import java.util.List;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.validador.excecao.ExcecaoValidacao;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;

/**
 * Regra de consolidação, executada uma vez por tipo de registro para o qual está configurada,
 * depois de lidos todos os registros, sobre o banco da escrituração (em geral por consultas
 * nomeadas).
 */
public interface IValidadorAoTerminarLeituraDeTodosRegistros {

	/** @return as inconsistências encontradas (vazia ou null se nenhuma). */
	List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) throws ExcecaoValidacao;

	/**
	 * @return os parâmetros da mensagem das inconsistências que não trazem os seus, ou null.
	 */
	String[] getOutrosCamposMsg();
}
