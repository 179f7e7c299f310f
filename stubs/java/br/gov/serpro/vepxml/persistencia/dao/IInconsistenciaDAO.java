// Stand-in for the bookkeeping-file persistence layer's DAO of validation findings: only the
// members this program calls.
package br.gov.serpro.vepxml.persistencia.dao;

import java.util.List;

import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

/**
 * Inconsistências de validação gravadas no banco da escrituração.
 */
public interface IInconsistenciaDAO<T> {

	/** @return todas as inconsistências gravadas. */
	List<T> selecionarTodos() throws ExcecaoAcessoPersistencia;

	/** Grava a inconsistência. */
	void inserir(T inconsistencia) throws ExcecaoAcessoPersistencia;

	/** Apaga todas as inconsistências gravadas. */
	void removerTodos() throws ExcecaoAcessoPersistencia;
}
