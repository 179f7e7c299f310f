// Stand-in for the bookkeeping-file persistence layer's open database: only the members this
// program calls.
package br.gov.serpro.vepxml.persistencia;

import br.gov.serpro.vepxml.persistencia.dao.IInconsistenciaDAO;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;

/**
 * Banco de registros de uma escrituração, aberto pela FachadaCamadaDePersistencia.
 */
public interface IPersistencia {

	/** @return o DAO dos registros e das consultas nomeadas deste banco. */
	IRegistroDAO getRegistroDAO();

	/**
	 * @return o DAO das inconsistências gravadas na tabela INCONSISTENCIA deste banco, lidas como
	 *         objetos da classe dada (mapeada com as anotações do banco embutido).
	 */
	<T> IInconsistenciaDAO<T> getInconsistenciaDAO(Class<T> classe);
}
