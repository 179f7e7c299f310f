/*
 * Reports a cost-centre error for each record returned by the named query
 * "RegraRegistroI155CentroCustosVazios", which runs after all records have been read.
 * validarRegistro only walks through the query result. getInconsistencia builds each error through
 * the FabricaInconsistencia singleton and points it at the record's COD_CCUS field.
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

public class RegraRegistroI155CentroCustosVazios extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

	@Override
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) throws ExcecaoValidacao {
		
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
				
		IIteradorRegistro registros;
		try {
			// The raw empty ArrayList runs the query with no parameters.
			registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraRegistroI155CentroCustosVazios",new ArrayList());

			for (Registro registro : registros) {				
				
				// Adds one error per returned row, in the order the iterator yields them; an empty
				// result gives an empty list.
				inconsistencias.add(getInconsistencia(registro));
				
			}

		} catch (ExcecaoAcessoPersistencia e) {
			// A persistence failure is printed and raised, so the validation stops instead of passing.
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

		return inconsistencias;
	}
	
	/**
	 * Public, so an error can be built for a single record; the null last argument gives the
	 * factory no expected value.
	 */
	public Inconsistencia getInconsistencia(Registro r) {
		Campo c = r.getCampo("COD_CCUS");
		return FabricaInconsistencia.getSingleton().getErro("MSG_CCUS_NAO_ENCONTRADO", r , c, null);
	}

	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}

}
