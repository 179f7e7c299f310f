/*
 * Reports an error for every record returned by the named query "RegraPeriodoComum", which runs
 * once after all records of the file have been read. validarRegistro builds the single query
 * parameter and gets the DAO from the inherited persistencia. It then turns each returned row into
 * an ERROR inconsistency keyed to the REG field. No check is made in Java; the query alone decides
 * which rows are reported.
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

public class RegraRegistroI150PeriodoComum extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

	/**
	 * Reassigned from persistencia on every call to validarRegistro, so it holds the DAO of the
	 * most recent call.
	 */
	private IRegistroDAO registroDAO;
	
	/**
	 * Joined with the record code to build the query parameter, so PARAMETRO1 receives "REG_I150".
	 */
	private String prefixoTabela = "REG_";

	@Override
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
		
		// Stays empty when the query returns no rows, and is then returned as is, meaning no
		// error.
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		
		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();		
		parametros.add(new ParametroCampoValor("PARAMETRO1", prefixoTabela + "I150"));

		registroDAO = persistencia.getRegistroDAO();


		IIteradorRegistro registros;
		try {
			registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraPeriodoComum", parametros);


			for (Registro registro : registros) {
				Inconsistencia erroValidacao = new Inconsistencia();

				erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
				erroValidacao.setIdRegistro(registro.getId());
				erroValidacao.setIdentificador("MSG_PERIODO_COMUM");
				erroValidacao.setIdentificadorCampo("REG");
				erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
				// The error carries no field value and no expected value, only the raw line read
				// and its line number in the file, so the whole record is what gets shown.
				erroValidacao.setValorCampo(null);
				erroValidacao.setValorRegistro(registro.getLinhaLida());
				erroValidacao.setLinhaArquivo(registro.getNumeroLinhaArquivo());
				erroValidacao.setValorEsperado(null);
				
				inconsistencias.add(erroValidacao);
			}

						return inconsistencias;
		} catch (ExcecaoAcessoPersistencia e) {
			// A persistence failure is printed and raised, so the validation stops instead of passing.
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}
}
