/*
 * Base for period-balance rules that run the stored query "RegraVerificaSaldoPeriodo" with six
 * names or values supplied by a subclass. validarRegistro binds them as PARAMETRO1 to PARAMETRO6,
 * iterates the query result and turns each returned record into an ERRO Inconsistencia. Each error
 * carries the subclass message code, the field identifier "REG", the raw line read and its file
 * line number. Subclasses only implement the seven getters.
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


public abstract class RegraVerificaSaldoPeriodoAbstrata  extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

	/**
	 * Seven hooks: the message code labels each error, and the other six only feed query
	 * parameters.
	 */
	public abstract String getCodigoMensagem();
	public abstract String getCampoChave1();
	public abstract String getCampoChave2();
	public abstract String getIndicador();
	public abstract String getValorSaldo();
	public abstract String getTabelaPeriodo();
	public abstract String getTabelaValor();
	

	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {

		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();

		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		List<ParametroCampoValor> listaParametros = new ArrayList<ParametroCampoValor>();

		// The parameter numbers do not follow the getter declaration order. PARAMETRO1 is the
		// indicator, 2 the balance value, 3 and 4 the period and value tables, and 5 and 6 the two
		// key fields. The query reads them by these keys.
		ParametroCampoValor parametro1 = new ParametroCampoValor("PARAMETRO1", getIndicador());
		ParametroCampoValor parametro2 = new ParametroCampoValor("PARAMETRO2", getValorSaldo());
		ParametroCampoValor parametro3 = new ParametroCampoValor("PARAMETRO3", getTabelaPeriodo());
		ParametroCampoValor parametro4 = new ParametroCampoValor("PARAMETRO4", getTabelaValor());
		ParametroCampoValor parametro5 = new ParametroCampoValor("PARAMETRO5", getCampoChave1());
		ParametroCampoValor parametro6 = new ParametroCampoValor("PARAMETRO6", getCampoChave2());
		listaParametros.add(parametro1);
		listaParametros.add(parametro2);			
		listaParametros.add(parametro3);			
		listaParametros.add(parametro4);			
		listaParametros.add(parametro5);			
		listaParametros.add(parametro6);			

		try {
			// Each record returned is a failure; an empty result yields an empty list.
			IIteradorRegistro iterador = registroDAO.executarPesquisa(metadadosRegistro, "RegraVerificaSaldoPeriodo", listaParametros);
			for (Registro registro : iterador) {
				Inconsistencia erroReferencia = new Inconsistencia();
				erroReferencia.setTipo(EnumTipoInconsistencia.ERRO);
				erroReferencia.setIdRegistro(registro.getId());
				erroReferencia.setIdentificador(getCodigoMensagem());
				erroReferencia.setIdentificadorCampo("REG");
				
				erroReferencia.setNomeRegistro(registro.getMetadadosRegistro().getId());
				// No field value or expected value is set; only the full line read identifies the
				// offending data.
				erroReferencia.setValorRegistro( registro.getLinhaLida() );				
				erroReferencia.setLinhaArquivo(registro.getNumeroLinhaArquivo());
				inconsistencias.add(erroReferencia);
			}
			return inconsistencias;
		}
		catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
			// A persistence failure is printed and rethrown unchecked, so no partial list is
			// returned.
			throw new IllegalStateException(e);
		}
	}
	/**
	 * Null: no extra message fields.
	 */
	public String[] getOutrosCamposMsg() {
		return null;
	}
}
