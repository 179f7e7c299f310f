// Stand-in for the bookkeeping-file validator's interface of field rules: only the members this
// program calls.
package br.gov.serpro.vepxml.validador.validadores.campo;

import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.validador.resultado.Resultado;

/**
 * Regra do conteúdo de um campo, executada quando o registro é lido, no campo para o qual está
 * configurada.
 */
public interface IValidadorCampoConteudo {

	/** @return um Sucesso, ou a Inconsistencia do campo. */
	Resultado validar(Campo campo, Registro registro);
}
