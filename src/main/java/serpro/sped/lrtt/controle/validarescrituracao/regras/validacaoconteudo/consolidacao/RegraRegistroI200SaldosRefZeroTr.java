/*
 * Turns every record returned by the named query "RegraSaldosRefZeroTr" into an error on its
 * IND_LCTO field. The query alone decides which records are flagged, and this class adds no
 * filtering of its own. No rows means no inconsistencies. Persistence failures surface as an
 * IllegalStateException.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

public class RegraRegistroI200SaldosRefZeroTr extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

	@Override
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		IRegistroDAO registroDAO = this.persistencia.getRegistroDAO();
		
		try {
			// If the query cannot run, the exception is printed and raised.
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraSaldosRefZeroTr",new ArrayList<>());
			
			// One error per returned row, with no deduplication.
			for (Registro registro : registros) {				
				inconsistencias.add(this.getInconsistencia(registro));
			}
			return inconsistencias;
		} catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}
	
	/**
	 * Uses message code MSG_SALDOS_REF_ZERO_TR and passes null message parameters, so the message
	 * has nothing substituted into it.
	 */
	public Inconsistencia getInconsistencia(Registro registro) {
		Campo campo = registro.getCampo("IND_LCTO");
		return FabricaInconsistencia.getSingleton().getErro("MSG_SALDOS_REF_ZERO_TR", registro, campo, null);
	}
}
