/*
 * Reports an error on IND_DC for each record that the persisted query "RegraIndicadorIgual"
 * returns. The query is run with the validated type and its parent type as parameters, after all
 * records have been read. validarRegistro collects the rows and delegates each one to
 * getInconsistencia, which builds the error through the shared FabricaInconsistencia singleton.
 * Persistence failures are printed and rethrown as IllegalStateException.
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

public class RegraIndicadorIgual extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
		String idRegPai;
		IIteradorRegistro registros;
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		// This assumes the validated type has a parent type, because the parent's id is read with
		// no check before any query runs.
		idRegPai = metadadosRegistro.getMetadadosRegistroPai().getId();
		// The query receives both ids, with the parent under PAI and the validated type under
		// FILHO.
		parametros.add(new ParametroCampoValor("PAI", idRegPai));
		parametros.add(new ParametroCampoValor("FILHO", metadadosRegistro.getId()));
		try {
			registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraIndicadorIgual", parametros);
			for (Registro registro : registros) {
				// Each row gives one error, so duplicates returned by the query are reported
				// twice.
				inconsistencias.add(getInconsistencia(registro));
			}
		} catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		return inconsistencias;
	}

	/**
	 * The error is built by the factory with no expected value, so the message shows only the
	 * IND_DC field of the offending record.
	 */
	public Inconsistencia getInconsistencia(Registro registro) {
		Campo campo = registro.getCampo("IND_DC");
		return FabricaInconsistencia.getSingleton().getErro("MSG_INDICADOR_IGUAL", registro, campo, null);
	}

	public String[] getOutrosCamposMsg() {
		return null;
	}

}
