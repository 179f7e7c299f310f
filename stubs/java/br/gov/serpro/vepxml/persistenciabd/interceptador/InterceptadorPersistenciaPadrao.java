// Stand-in for the bookkeeping-file persistence layer's default hook: only the members this
// program calls.
package br.gov.serpro.vepxml.persistenciabd.interceptador;

import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

/**
 * Ganchos da camada de persistência, que nada fazem. O arquivo de consultas nomeia, no atributo
 * "interceptador", a subclasse a usar; ela recebe em {@link #dao} o DAO do banco tratado.
 */
public class InterceptadorPersistenciaPadrao {

	/** DAO do banco tratado, com as consultas do seu arquivo. */
	protected IRegistroDAO dao;

	public void setDao(IRegistroDAO dao) {
		this.dao = dao;
	}

	/**
	 * Executado logo depois de criadas as tabelas de um banco novo.
	 */
	public void posCriarPersistencia() throws ExcecaoAcessoPersistencia {
		// nada a fazer
	}
}
