/*
 * Base for rules that run the stored query named "RegraVerificaReferencia" and report every record
 * it returns as an error. validarRegistro passes four names from the subclass as PARAMETRO1 to
 * PARAMETRO4: source table, reference table, source field and reference field. It then turns each
 * returned record into an ERRO Inconsistencia. A subclass only supplies the five getters; the
 * querying and the reporting stay here.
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

public abstract class RegraVerificaReferenciaAbstrata extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

	/**
	 * Subclass hooks. getCampoFonte is used twice: as a query parameter and as the name of the
	 * field whose value is copied into each inconsistency.
	 */
	public abstract String getCodigoMensagem();
	public abstract String getTabelaFonte();
	public abstract String getTabelaReferencia();
	public abstract String getCampoFonte();
	public abstract String getCampoReferencia();

	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {

		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();

		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		List<ParametroCampoValor> listaParametros = new ArrayList<ParametroCampoValor>();

		// The query reads these values by key, so swapping getters between keys changes which
		// table or field it compares.
		ParametroCampoValor parametro1 = new ParametroCampoValor("PARAMETRO1", getTabelaFonte());
		ParametroCampoValor parametro2 = new ParametroCampoValor("PARAMETRO2", getTabelaReferencia());
		ParametroCampoValor parametro3 = new ParametroCampoValor("PARAMETRO3", getCampoFonte());
		ParametroCampoValor parametro4 = new ParametroCampoValor("PARAMETRO4", getCampoReferencia());
		listaParametros.add(parametro1);
		listaParametros.add(parametro2);			
		listaParametros.add(parametro3);			
		listaParametros.add(parametro4);			

		try {
			// Each record returned is one failure; an empty result gives an empty list.
			IIteradorRegistro iterador = registroDAO.executarPesquisa(metadadosRegistro, "RegraVerificaReferencia", listaParametros);
			for (Registro registro : iterador) {
				Inconsistencia erroReferencia = new Inconsistencia();
				erroReferencia.setTipo(EnumTipoInconsistencia.ERRO);
				erroReferencia.setIdRegistro(registro.getId());
				erroReferencia.setIdentificador(getCodigoMensagem());
				erroReferencia.setIdentificadorCampo(getCampoFonte());
				
				erroReferencia.setNomeRegistro(registro.getMetadadosRegistro().getId());
				// The value is looked up by the source field name, so that name has to match a
				// field of the returned records.
				erroReferencia.setValorCampo(registro.getCampo(this.getCampoFonte()).getValor());
				erroReferencia.setValorEsperado( null );
				erroReferencia.setValorRegistro( registro.getLinhaLida() );				
				erroReferencia.setLinhaArquivo(registro.getNumeroLinhaArquivo());
				inconsistencias.add(erroReferencia);
			}
			return inconsistencias;
		}
		catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
			// A persistence failure is printed and rethrown unchecked, so validation stops instead
			// of returning a partial list.
			throw new IllegalStateException(e);
		}
	}
	/**
	 * Null: this rule adds no extra fields to its messages.
	 */
	public String[] getOutrosCamposMsg() {
		return null;
	}
}
