/*
 * Reports an error for every record returned by the "RegraRegistroForaPeriodoM030" query, which
 * runs with no parameters. The query decides which records fall outside the period it compares
 * against. Each error points at the REG field and carries no field value, so the message
 * identifies the record but not a specific date. A persistence failure stops the validation.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;
import br.gov.serpro.vepxml.validador.resultado.EnumTipoInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

public class RegraRegistroI150ForaPeriodoM030 extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

	/**
	 * This is reassigned from persistencia each time validarRegistro runs.
	 */
	private IRegistroDAO registroDAO;

	public List<Inconsistencia> validarRegistro(MetadadosRegistro cncr) {
		List<Inconsistencia> inconsistencias = new ArrayList<>();

		// Parâmetros
		List<ParametroCampoValor> parametros = new ArrayList<>();
		registroDAO = persistencia.getRegistroDAO();
		try {
			// Pesquisar os registros
			IIteradorRegistro registros = registroDAO.executarPesquisa(cncr, "RegraRegistroForaPeriodoM030", parametros);
			for (Registro registro : registros) {

				Inconsistencia erroValidacao = new Inconsistencia();
				erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
				erroValidacao.setIdRegistro(registro.getId());
				erroValidacao.setIdentificador("MSG_PERIODO_FORA_M030");
				// The error is anchored on REG rather than on a date field, and no valorCampo is
				// set below.
				erroValidacao.setIdentificadorCampo("REG");
				erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
				// No expected value is available, because the comparison period is known only to
				// the query.
				erroValidacao.setValorEsperado(null);
				erroValidacao.setValorRegistro(registro.getLinhaLida());
				erroValidacao.setLinhaArquivo(registro.getNumeroLinhaArquivo());
				inconsistencias.add(erroValidacao);
			}
		} catch (ExcecaoAcessoPersistencia e) {
			// A persistence failure is printed and raised, so the validation stops instead of passing.
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		return inconsistencias;
	}

	public String[] getOutrosCamposMsg() {
		return null;
	}

}
