/*
 * Raises an error named "MSG_OBRIGATORIO_ASSIN_CONTADOR" for every record that the persisted query
 * "RegraObrigatorioAssinContador" returns after all records are read. Each Inconsistencia is built
 * by hand with no field, no field value and no expected value. Persistence failures are printed
 * and rethrown unchecked.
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

public class RegraObrigatorioAssinContador  extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros{
	
	/**
	 * The DAO is stored on the instance and fetched again at the start of each validarRegistro
	 * call, so its value always comes from the current persistence.
	 */
	private IRegistroDAO registroDAO;
	
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		// The list stays empty, so the query receives no parameters.
		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
		
		registroDAO = persistencia.getRegistroDAO();
		
		try {
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro,"RegraObrigatorioAssinContador", parametros );
			Inconsistencia erroValidacao;
			for (Registro registro : registros) {
				erroValidacao = new Inconsistencia();
				erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
				erroValidacao.setIdRegistro(registro.getId());
				erroValidacao.setIdentificador("MSG_OBRIGATORIO_ASSIN_CONTADOR");
				// No field is named, so the error refers to the record as a whole.
				erroValidacao.setIdentificadorCampo(null);
				erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
				erroValidacao.setValorCampo(null);
				erroValidacao.setValorEsperado(null);
				// Unlike the sibling rules, no raw line text or file line number is set on this
				// error.
				inconsistencias.add(erroValidacao);
			}
		} catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		return inconsistencias;
	}

	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}


}
