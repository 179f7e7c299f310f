// Stand-in for the bookkeeping-file validator's interface of structure rules: only the members this
// program calls.
package br.gov.serpro.vepxml.validador.validadores.registro;

import java.util.List;

import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.validador.excecao.ExcecaoValidacao;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;

/**
 * Regra da estrutura de um registro, executada logo que ele é lido e antes das demais: um erro
 * desta regra impede que o registro seja gravado e validado pelas outras.
 */
public interface IValidadorEstruturaDoRegistro {

	/** @return as inconsistências da estrutura do registro (vazia se nenhuma). */
	List<Inconsistencia> validarRegistro(Registro registro) throws ExcecaoValidacao;

	/**
	 * @return os parâmetros da mensagem das inconsistências que não trazem os seus, ou null.
	 */
	String[] getOutrosCamposMsg();
}
