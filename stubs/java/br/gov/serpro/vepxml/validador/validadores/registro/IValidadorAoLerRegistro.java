// Stand-in for the bookkeeping-file validator's interface of rules run on each register read: only
// the members this program calls.
package br.gov.serpro.vepxml.validador.validadores.registro;

import java.util.List;

import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.validador.excecao.ExcecaoValidacao;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;

/**
 * Regra executada em cada registro do tipo para o qual está configurada, quando ele é lido (do
 * arquivo, na importação, ou do banco, na validação e na geração do arquivo). Campos vazios chegam
 * como null.
 */
public interface IValidadorAoLerRegistro {

	/** @return as inconsistências do registro (vazia se nenhuma). */
	List<Inconsistencia> validarRegistro(Registro registro) throws ExcecaoValidacao;

	/**
	 * @return os parâmetros da mensagem das inconsistências que não trazem os seus, ou null.
	 */
	String[] getOutrosCamposMsg();
}
