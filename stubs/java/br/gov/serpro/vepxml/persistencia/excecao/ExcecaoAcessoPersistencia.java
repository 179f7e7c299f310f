// Stand-in for the bookkeeping-file persistence layer's exception of the same name: only the
// members this program calls.
package br.gov.serpro.vepxml.persistencia.excecao;

/**
 * Falha de acesso ao banco de registros de uma escrituração (comando SQL recusado, consulta não
 * declarada, banco inexistente). Quando a falha vem do banco embutido, a causa é a
 * ExcecaoBanco dele.
 */
public class ExcecaoAcessoPersistencia extends Exception {

	private static final long serialVersionUID = 1L;

	public ExcecaoAcessoPersistencia(String mensagem) {
		super(mensagem);
	}

	public ExcecaoAcessoPersistencia(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
}
