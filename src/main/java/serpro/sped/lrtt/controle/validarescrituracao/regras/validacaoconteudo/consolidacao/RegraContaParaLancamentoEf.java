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
 * 
 * Verifica se a conta está sendo usada para lançamento na ECF.
 * 
 */
public class RegraContaParaLancamentoEf extends ValidadorAbstrato implements
		IValidadorAoTerminarLeituraDeTodosRegistros {

	/**
	 * Each row returned by the named query becomes one warning, so the query alone decides which
	 * accounts are reported. When nothing matches the list comes back empty; a failed query is raised.
	 */
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadados) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		try {

			IIteradorRegistro registros = registroDAO.executarPesquisa(
					metadados, "RegraContaParaLancamentoEf",
					new ArrayList<ParametroCampoValor>());

			for (Registro registro : registros) {
				// A warning, not an error, is raised here; these findings do not block the
				// bookkeeping by themselves.
				inconsistencias.add(getInconsistencia(registro));
			}
		} catch (ExcecaoAcessoPersistencia e) {
			// A persistence failure is printed and raised, so the validation stops instead of passing.
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		return inconsistencias;
	}

	public Inconsistencia getInconsistencia(Registro registro) {
		// The finding points at COD_CTA, so the message is tied to the account code of the row.
		Campo campo = registro.getCampo("COD_CTA");
		return FabricaInconsistencia.getSingleton().getAdvertencia(
				"MSG_CONTA_PARA_LANCAMENTO_EF", registro, campo, null);
	}

	public String[] getOutrosCamposMsg() {
		return null;
	}
}
