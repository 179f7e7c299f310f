/*
 * Reports one error for each record returned by the stored query "RegraRegistrosMenorIgual". The
 * query is given three parameters: the table name built from the prefix and "I200", the field
 * VL_LCTO and the value "0". validarRegistro gets the DAO from the inherited persistencia, runs
 * the query and turns every returned record into an ERROR inconsistency with message key
 * MSG_MAIOR_QUE_ZERO on VL_LCTO. getOutrosCamposMsg only returns null.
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

public class RegraRegistroI200ValorMaiorQueZero extends ValidadorAbstrato implements 
IValidadorAoTerminarLeituraDeTodosRegistros {

	/**
	 * Joined with "I200" to form the table name sent as PARAMETRO1; for example "REG_" + "I200"
	 * gives "REG_I200".
	 */
	private String prefixoTabela = "REG_";
	/**
	 * Assigned on every call to validarRegistro rather than in a constructor, so it holds the DAO
	 * from the latest call.
	 */
	private IRegistroDAO registroDAO;
	
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
		
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		
		// PARAMETRO1 to PARAMETRO3 are named slots of the stored query, so their names and values
		// must match what that query expects.
		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
		parametros.add(new ParametroCampoValor("PARAMETRO1", prefixoTabela + "I200"));
		parametros.add(new ParametroCampoValor("PARAMETRO2", "VL_LCTO"));
		parametros.add(new ParametroCampoValor("PARAMETRO3", "0"));

		registroDAO = persistencia.getRegistroDAO();
		try {
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraRegistrosMenorIgual", parametros);

			for (Registro registro : registros) {
				// Built by hand instead of through FabricaInconsistencia. Field value and expected
				// value stay null, so the record line and file line number identify the problem.
				Inconsistencia erroValidacao = new Inconsistencia();
				erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
				erroValidacao.setIdRegistro(registro.getId());
				erroValidacao.setIdentificador("MSG_MAIOR_QUE_ZERO");
				erroValidacao.setIdentificadorCampo("VL_LCTO");
				erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
				erroValidacao.setValorCampo(null);
				erroValidacao.setValorRegistro(registro.getLinhaLida());
				erroValidacao.setLinhaArquivo(registro.getNumeroLinhaArquivo());
				erroValidacao.setValorEsperado(null);
				inconsistencias.add(erroValidacao);
			}

		} catch (ExcecaoAcessoPersistencia e) {
			// A persistence failure is printed and raised, so the validation stops instead of passing.
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

		// Empty when the query returns no records.
		return inconsistencias;
	}

	/**
	 * Utilizado para compatibilizar
	 * o tipo de interface implementada
	 * por esta classe.
	 */
	public String[] getOutrosCamposMsg() {

		return null;
	}


}
