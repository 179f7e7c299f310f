/*
 * Runs the stored query "RegraRegistroI355CentroCustosVazios" with no parameters and reports each
 * returned record as a MSG_CCUS_NAO_ENCONTRADO error on its COD_CCUS field. validarRegistro drives
 * the query, and getInconsistencia builds each error through the shared FabricaInconsistencia
 * singleton. A persistence failure is printed and rethrown as IllegalStateException, which
 * discards any errors already collected.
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

public class RegraRegistroI355CentroCustosVazios extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros{

	@Override
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) throws ExcecaoValidacao {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		
		try {
			// The empty raw ArrayList means the query gets no parameters, so row selection is
			// defined entirely by the named query.
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraRegistroI355CentroCustosVazios", new ArrayList());
			for (Registro registro : registros){
				inconsistencias.add(getInconsistencia(registro));
			}
			return inconsistencias;
		} catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Builds the error for a single record. COD_CCUS is the field the error points at, and the
	 * factory's last argument is passed as null.
	 */
	public Inconsistencia getInconsistencia(Registro registro) {
		Campo campo = registro.getCampo("COD_CCUS");
		return FabricaInconsistencia.getSingleton().getErro("MSG_CCUS_NAO_ENCONTRADO", registro, campo, null);
	}

	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}

}
