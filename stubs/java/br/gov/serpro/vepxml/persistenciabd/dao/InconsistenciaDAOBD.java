// Stand-in for the bookkeeping-file persistence layer's DAO of validation findings on the
// embedded database: only the members this program calls.
package br.gov.serpro.vepxml.persistenciabd.dao;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.serpro.bdembutido.dao.generico.IDAOGenerico;
import br.gov.serpro.bdembutido.querydinamica.annotations.Tabela;
import br.gov.serpro.vepxml.persistencia.dao.IInconsistenciaDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistenciabd.PersistenciaBD;

/**
 * Inconsistências gravadas e lidas pelo DAO genérico do banco embutido, que mapeia a classe pelas
 * suas anotações (tabela INCONSISTENCIA).
 */
public class InconsistenciaDAOBD<T> implements IInconsistenciaDAO<T> {

	private final PersistenciaBD persistencia;
	private final Class<T> classe;
	private final IDAOGenerico<T> dao;

	public InconsistenciaDAOBD(PersistenciaBD persistencia, Class<T> classe, IDAOGenerico<T> dao) {
		this.persistencia = persistencia;
		this.classe = classe;
		this.dao = dao;
	}

	public List<T> selecionarTodos() throws ExcecaoAcessoPersistencia {
		try {
			return dao.selecionarTodosOsObjetos();
		} catch (ExcecaoBanco e) {
			throw new ExcecaoAcessoPersistencia("Erro ao ler as inconsistências.", e);
		}
	}

	public void inserir(T inconsistencia) throws ExcecaoAcessoPersistencia {
		try {
			dao.inserirObjeto(inconsistencia);
		} catch (ExcecaoBanco e) {
			throw new ExcecaoAcessoPersistencia("Erro ao gravar a inconsistência.", e);
		}
	}

	public void removerTodos() throws ExcecaoAcessoPersistencia {
		String tabela = classe.getAnnotation(Tabela.class).nome();
		try (PreparedStatement comando = persistencia.conexao().prepareStatement("DELETE FROM " + tabela)) {
			comando.executeUpdate();
		} catch (SQLException e) {
			throw new ExcecaoAcessoPersistencia("Erro ao apagar as inconsistências.", e);
		}
	}
}
