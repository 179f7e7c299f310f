/*
 * Raises a warning on VL_LUC_LIQ for every record that the persisted query "RegraLucLiq" returns
 * for the validated type after all records are read. validarRegistro runs the query with no
 * parameters and maps each row through getInconsistencia. A persistence failure is printed and
 * rethrown unchecked.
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

public class RegraLucLiq extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		IIteradorRegistro registros;
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		try {
			// There are no parameters, so the query alone decides which records are flagged.
			registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraLucLiq", new ArrayList<ParametroCampoValor>());
			for (Registro registro : registros) {
				// One warning is added per row, and an empty result returns an empty list.
				inconsistencias.add(getInconsistencia(registro));
			}
		} catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		return inconsistencias;
	}

	public Inconsistencia getInconsistencia(Registro registro) {
		Campo campo = registro.getCampo("VL_LUC_LIQ");
		// The factory builds the warning with no expected value, so only the flagged field is
		// reported.
		return FabricaInconsistencia.getSingleton().getAdvertencia("MSG_LUC_LIQ", registro, campo, null);
	}

	public String[] getOutrosCamposMsg() {
		return null;
	}

}
