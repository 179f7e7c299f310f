/*
 * Reports one error for each record returned by the stored query "RegraRegistrosMenorIgual". The
 * query is given the table name from the prefix and "I250", the field VL_DC and the value "0".
 * validarRegistro gets the DAO from the inherited persistencia, runs the query and turns every
 * returned record into an ERROR inconsistency with message key MSG_MAIOR_QUE_ZERO on VL_DC.
 * getOutrosCamposMsg only returns null.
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

public class RegraRegistroI250ValorMaiorQueZero extends ValidadorAbstrato implements 
IValidadorAoTerminarLeituraDeTodosRegistros {

	/**
	 * Joined with "I250" to form the table name sent as PARAMETRO1; for example "REG_" + "I250"
	 * gives "REG_I250".
	 */
	private String prefixoTabela = "REG_";
	/**
	 * Reassigned at every call to validarRegistro from the inherited persistence access, not set
	 * once at construction.
	 */
	private IRegistroDAO registroDAO;
	
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
		
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		
		// The three named slots must match the stored query's parameters. Only PARAMETRO1 and
		// PARAMETRO2 differ from the I200 rule, which uses the same query.
		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
		parametros.add(new ParametroCampoValor("PARAMETRO1", prefixoTabela + "I250"));
		parametros.add(new ParametroCampoValor("PARAMETRO2", "VL_DC"));
		parametros.add(new ParametroCampoValor("PARAMETRO3", "0"));

		registroDAO = persistencia.getRegistroDAO();
		try {
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraRegistrosMenorIgual", parametros);

			for (Registro registro : registros) {
				// Built field by field instead of through FabricaInconsistencia. Field value and
				// expected value are left null, so the raw line and file line number locate the
				// problem.
				Inconsistencia erroValidacao = new Inconsistencia();
				erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
				erroValidacao.setIdRegistro(registro.getId());
				erroValidacao.setIdentificador("MSG_MAIOR_QUE_ZERO");
				erroValidacao.setIdentificadorCampo("VL_DC");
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
