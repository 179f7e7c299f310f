// Stand-in for the embedded-database library's generic DAO: only the members this program calls.
package br.gov.serpro.bdembutido.dao.generico;

import java.util.List;

import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.serpro.bdembutido.querydinamica.filtro.ParametroFiltro;

/**
 * Inclusão, alteração, exclusão e consulta dos objetos de uma classe mapeada por anotações.
 */
public interface IDAOGenerico<T> {

	void inserirObjeto(T objeto) throws ExcecaoBanco;

	void atualizar(T objeto) throws ExcecaoBanco;

	void removerObjeto(T objeto) throws ExcecaoBanco;

	List<T> selecionarTodosOsObjetos() throws ExcecaoBanco;

	/**
	 * Objetos que atendem a todas as condições do filtro.
	 */
	List<T> selecionarObjetosComFiltro(List<ParametroFiltro> filtro) throws ExcecaoBanco;
}
