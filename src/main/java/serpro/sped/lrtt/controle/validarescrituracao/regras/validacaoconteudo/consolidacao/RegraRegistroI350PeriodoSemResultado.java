/*
 * Turns every row returned by the stored query "RegraRegistroI350PeriodoSemResultado" into an ERRO
 * inconsistency with message MSG_RESULTADO_SEM_PERIODO, tied to the record's DT_RES field. Which
 * rows are reported is decided by the query. The class only runs it and maps each returned
 * Registro to one Inconsistencia. A persistence failure is printed and rethrown as
 * IllegalStateException, so no partial list is returned.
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

public class RegraRegistroI350PeriodoSemResultado extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {
			
	/**
	 * Reassigned from the inherited persistencia at the start of every validarRegistro call.
	 */
	private IRegistroDAO registroDAO;
	
	/**
	 * Builds each error by hand instead of through FabricaInconsistencia, setting type, record id,
	 * message key, field name, record name and field value in turn. An empty query result gives an
	 * empty list.
	 */
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
		registroDAO = persistencia.getRegistroDAO();
		try {
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraRegistroI350PeriodoSemResultado", parametros);
			
			for (Registro registro : registros){
				Inconsistencia erroValidacao = new Inconsistencia();
				erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
				erroValidacao.setIdRegistro(registro.getId());
				erroValidacao.setIdentificador("MSG_RESULTADO_SEM_PERIODO");
				erroValidacao.setIdentificadorCampo("DT_RES");
				erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
				// The raw DT_RES value of the row is copied into the error as the offending value.
				erroValidacao.setValorCampo(registro.getCampo("DT_RES").getValor());
				inconsistencias.add(erroValidacao);
                
			}
			return inconsistencias;
		} catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String[] getOutrosCamposMsg() {
		// Returns null because this rule adds no other fields to its messages.
		return null;
	}

}
