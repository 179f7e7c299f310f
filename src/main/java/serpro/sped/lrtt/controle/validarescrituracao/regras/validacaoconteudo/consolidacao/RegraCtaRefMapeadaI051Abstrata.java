/*
 * Base rule that, after all records are read, runs one shared named query and reports each row it
 * selects as an error on that row's REG field. Subclasses supply the record name and, optionally,
 * a parent record name. validarRegistro turns these into the REG, REG_PAI and JOIN_PAI parameters,
 * building the join fragment only when a parent exists, and collects one error per returned row.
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
 * 
 * Verifica se a conta de referência está mapeada no I051. As subclasses
 * informam o registro verificado e, opcionalmente, o seu registro pai.
 * 
 */

public abstract class RegraCtaRefMapeadaI051Abstrata extends ValidadorAbstrato
		implements IValidadorAoTerminarLeituraDeTodosRegistros {

	/**
	 * Captura o Resultado da Query que verifica se a CTA_REF existe no I051.
	 */
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadados) {

		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();

		IRegistroDAO registroDAO = persistencia.getRegistroDAO();

		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();

		parametros.add(new ParametroCampoValor("REG", getNomeRegistro()));

		String joinPai = "";
		// With a parent, the JoinPai fragment is built after REG and REG_PAI are added, so both
		// are in the list handed to getSql; without one, REG_PAI repeats the record's own name and
		// JOIN_PAI is empty.
		if (getNomeRegistroPai() != null) {
			parametros
					.add(new ParametroCampoValor("REG_PAI", getNomeRegistroPai()));
			joinPai = registroDAO.getSql("JoinPai", parametros);
		} else {
			parametros
			.add(new ParametroCampoValor("REG_PAI", getNomeRegistro()));
			joinPai = "";
		}

		parametros.add(new ParametroCampoValor("JOIN_PAI", joinPai));

		try {
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadados, "RegraCtaRefMapeadaI051", parametros);

			for (Registro registro : registros) {
				inconsistencias.add(getInconsistencia(registro));
			}

		} catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

		return inconsistencias;
	}

	/**
	 * Null means the record has no parent; it is called twice per run, so it should return the
	 * same value both times.
	 */
	protected abstract String getNomeRegistroPai();

	protected abstract String getNomeRegistro();

	/**
	 * Uses the same message key as the other I051 rules, but flags REG rather than an account
	 * field.
	 */
	public Inconsistencia getInconsistencia(Registro registro) {
		Campo campo = registro.getCampo("REG");
		return FabricaInconsistencia.getSingleton().getErro(
				"MSG_CTA_REF_MAPEADA_I051", registro, campo, null);

	}

	public String[] getOutrosCamposMsg() {
		return null;
	}
}
