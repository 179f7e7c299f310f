/*
 * Collects one error per record returned by the stored query
 * "RegraRegistroI250CentroCustosVazios", which runs with no parameters against the given record
 * metadata. validarRegistro runs the query and passes each record to getInconsistencia. That
 * method ties the error to the record's COD_CCUS field under message key MSG_CCUS_NAO_ENCONTRADO.
 * Which records count as lacking a cost centre is decided inside the query, not in Java.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.validador.excecao.ExcecaoValidacao;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

/**
 * Aponta os registros I250 cujo centro de custos (COD_CCUS) não foi encontrado.
 */
public class RegraRegistroI250CentroCustosVazios extends ValidadorAbstrato implements 
IValidadorAoTerminarLeituraDeTodosRegistros {

	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) throws ExcecaoValidacao {
		
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();		
		
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		try {
			// The raw empty ArrayList stands for "no query parameters".
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraRegistroI250CentroCustosVazios", new ArrayList());
			for (Registro registro : registros) {
				inconsistencias.add(getInconsistencia(registro));
			}
		} catch (ExcecaoAcessoPersistencia e) {
			// A persistence failure is printed and raised, so the validation stops instead of passing.
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		
		// Empty when the query finds nothing.
		return inconsistencias;
	}
	
	/**
	 * Builds the error through the factory singleton with no expected value and no message
	 * parameters. The record's COD_CCUS field becomes the flagged field.
	 */
	public Inconsistencia getInconsistencia(Registro registro) {
		Campo campo = registro.getCampo("COD_CCUS");
		return FabricaInconsistencia.getSingleton().getErro("MSG_CCUS_NAO_ENCONTRADO", registro, campo, null);		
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
