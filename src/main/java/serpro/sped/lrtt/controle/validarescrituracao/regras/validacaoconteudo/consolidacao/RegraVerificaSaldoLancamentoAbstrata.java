/*
 * Base for rules that run the stored query "RegraVerificaSaldoLancamento" with a single parameter,
 * the subclass indicator value, bound as PARAMETRO1. validarRegistro turns each record the query
 * returns into an ERRO Inconsistencia tagged with the subclass message code. The field identifier
 * is always "REG" and no field value is set, so each error points at the whole record line and
 * file line rather than one field.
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


public abstract class RegraVerificaSaldoLancamentoAbstrata  extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

	public abstract String getCodigoMensagem();
	public abstract String getValorIndicador();

	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {

		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();

		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		List<ParametroCampoValor> listaParametros = new ArrayList<ParametroCampoValor>();

		ParametroCampoValor parametro1 = new ParametroCampoValor("PARAMETRO1", getValorIndicador());
		listaParametros.add(parametro1);

		try {
			// Any record returned is one failure; no records gives an empty list.
			IIteradorRegistro iterador = registroDAO.executarPesquisa(metadadosRegistro, "RegraVerificaSaldoLancamento", listaParametros);
			for (Registro registro : iterador) {
				Inconsistencia erroReferencia = new Inconsistencia();
				erroReferencia.setTipo(EnumTipoInconsistencia.ERRO);
				erroReferencia.setIdRegistro(registro.getId());
				erroReferencia.setIdentificador(getCodigoMensagem());
				// Fixed field name: the error is attached to the record type column, not to a
				// value field.
				erroReferencia.setIdentificadorCampo("REG");
				
				erroReferencia.setNomeRegistro(registro.getMetadadosRegistro().getId());
				erroReferencia.setValorRegistro( registro.getLinhaLida() );				
				erroReferencia.setLinhaArquivo(registro.getNumeroLinhaArquivo());
				inconsistencias.add(erroReferencia);
			}
			return inconsistencias;
		}
		catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
			// Persistence errors are printed and rethrown as IllegalStateException, which aborts
			// the validation run.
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
