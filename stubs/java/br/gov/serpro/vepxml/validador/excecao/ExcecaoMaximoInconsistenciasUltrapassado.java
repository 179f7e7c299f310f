// Stand-in for the bookkeeping-file validator's exception of the same name: only the members this
// program calls.
package br.gov.serpro.vepxml.validador.excecao;

/**
 * Lançada quando uma importação ou validação encontra mais erros (ou advertências) que o máximo
 * informado. As inconsistências achadas até ali já estão gravadas no banco da escrituração.
 */
public class ExcecaoMaximoInconsistenciasUltrapassado extends ExcecaoValidacao {

	private static final long serialVersionUID = 1L;

	public ExcecaoMaximoInconsistenciasUltrapassado(String mensagem) {
		super(mensagem);
	}
}
