/*
 * Reports an error for each record returned by the named query
 * "RegraRegistroI150PeriodoSemResultado", which runs once after the whole file has been read. The
 * query gets an empty parameter list. Each returned row becomes an ERROR inconsistency that points
 * at its DT_FIN field and carries that field's value.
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

public class RegraRegistroI150PeriodoSemResultado extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

	/**
	 * Overwritten on each call to validarRegistro with the DAO from the inherited persistencia.
	 */
	private IRegistroDAO registroDAO;

	@Override
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {

		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();

		// Left empty because the named query is run without parameters here.
		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();		

		registroDAO = persistencia.getRegistroDAO();

		IIteradorRegistro registros;
		try {
			registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraRegistroI150PeriodoSemResultado", parametros);

			for (Registro registro : registros) {
				Inconsistencia erroValidacao = new Inconsistencia();

				erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
				erroValidacao.setIdRegistro(registro.getId());
				erroValidacao.setIdentificador("MSG_PERIODO_SEM_RESULTADO");
				erroValidacao.setIdentificadorCampo("DT_FIN");
				erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
				// Each returned row must have a DT_FIN field, since its value is read directly.
				// Unlike the I150 common-period rule, this error has no raw line and no file line
				// number attached.
				erroValidacao.setValorCampo(registro.getCampo("DT_FIN").getValor());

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
