/*
 * Reports an ERROR for each record returned by the named query "RegraRegistroCreditoDifDebito",
 * which runs once after the whole file has been read. Each row becomes an inconsistency keyed to
 * its REG field that carries the raw line read and its line number in the file. No amounts are
 * computed in Java, so the query alone decides which records are reported.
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

public class RegraRegistroI155CreditoDifDebito extends ValidadorAbstrato implements
		IValidadorAoTerminarLeituraDeTodosRegistros {

	/**
	 * Reassigned from the inherited persistencia on every call, so it only holds the DAO of the
	 * most recent run.
	 */
	private IRegistroDAO registroDAO;
	

	@Override
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
		
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		
		// Empty, because the query is run with no parameters.
		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();		

		registroDAO = persistencia.getRegistroDAO();		


		IIteradorRegistro registros;
		try {
			registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraRegistroCreditoDifDebito", parametros);


			for (Registro registro : registros) {
				Inconsistencia erroValidacao = new Inconsistencia();

				erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
				erroValidacao.setIdRegistro(registro.getId());
				erroValidacao.setIdentificador("MSG_VALIDACAO_DEB_DIF_CRED");
				erroValidacao.setIdentificadorCampo("REG");
				erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
				// No field value and no expected value are set, so the error shows the whole
				// record line rather than a single amount.
				erroValidacao.setValorRegistro(registro.getLinhaLida());
				erroValidacao.setLinhaArquivo(registro.getNumeroLinhaArquivo());
				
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
