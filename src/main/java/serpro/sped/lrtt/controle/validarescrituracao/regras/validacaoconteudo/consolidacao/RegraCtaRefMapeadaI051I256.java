/*
 * Once every record has been read, executes the query named RegraCtaRefMapeadaI051_I256 and turns
 * each returned row into an error carrying the I051 mapping message key, flagged on that row's
 * COD_CTA_REF field.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;
import br.gov.serpro.vepxml.validador.excecao.ExcecaoValidacao;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

public class RegraCtaRefMapeadaI051I256 extends ValidadorAbstrato implements
		IValidadorAoTerminarLeituraDeTodosRegistros {

	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadados)
			throws ExcecaoValidacao {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();

		try {
			// The parameter list is empty, so which rows come back depends only on the stored
			// query; no rows yields an empty list.
			IIteradorRegistro registros = registroDAO.executarPesquisa(
					metadados, "RegraCtaRefMapeadaI051_I256",
					new ArrayList<ParametroCampoValor>());

			// Each row produces exactly one error, kept in iteration order.
			for (Registro registro : registros) {
				inconsistencias.add(getInconsistencia(registro));
			}

		} catch (ExcecaoAcessoPersistencia e) {
			// A persistence failure is printed and raised, so the validation stops instead of passing.
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

		return inconsistencias;
	}

	/**
	 * The error targets COD_CTA_REF, not the REG field used by the base rule.
	 */
	public Inconsistencia getInconsistencia(Registro registro) {
		Campo campo = registro.getCampo("COD_CTA_REF");
		return FabricaInconsistencia.getSingleton().getErro(
				"MSG_CTA_REF_MAPEADA_I051", registro, campo, null);

	}

	/**
	 * Null means the message takes no additional fields.
	 */
	public String[] getOutrosCamposMsg() {
		return null;
	}

}
