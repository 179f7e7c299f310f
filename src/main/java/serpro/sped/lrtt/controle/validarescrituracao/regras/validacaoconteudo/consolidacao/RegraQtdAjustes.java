/*
 * Runs the stored query named "RegraQtdAjustes" against the given record metadata with an empty
 * parameter list. Every record the query returns becomes a warning. Which records count is decided
 * entirely by that query; this class only wraps each result as MSG_QTD_AJUSTES on the REG field.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

/**
 * Gera uma advertência para cada registro retornado pela consulta "RegraQtdAjustes".
 */
public class RegraQtdAjustes extends ValidadorAbstrato implements
		IValidadorAoTerminarLeituraDeTodosRegistros {

	@Override
	public List<Inconsistencia> validarRegistro(
			MetadadosRegistro metadadosRegistro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		try {
			// The parameter list is empty rather than null; the iterator is consumed once,
			// producing one warning per returned record in the query's order.
			IIteradorRegistro iterador = registroDAO.executarPesquisa(metadadosRegistro, "RegraQtdAjustes", new ArrayList<ParametroCampoValor>());
			
			for (Registro registro : iterador) {
				Inconsistencia inconsistencia = getInconsistencia(registro);
				inconsistencias.add(inconsistencia);
			}
			
		} catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
			// A persistence failure is printed and rethrown as IllegalStateException, discarding
			// any warnings already collected.
			throw new IllegalStateException(e);
		}
		
		return inconsistencias;
	}

	/**
	 * Public, and builds a warning rather than an error, pointing at the record's REG field with
	 * no extra message parameters.
	 */
	public Inconsistencia getInconsistencia(Registro registro) {
		Campo campo = registro.getCampo("REG");
		return FabricaInconsistencia.getSingleton().getAdvertencia("MSG_QTD_AJUSTES", registro, campo, null);
	}

	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}

}
