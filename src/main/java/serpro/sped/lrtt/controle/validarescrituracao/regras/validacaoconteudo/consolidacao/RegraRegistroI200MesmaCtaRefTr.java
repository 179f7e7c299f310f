/*
 * Turns every record returned by the named query "RegraMesmaCtaRefTr" into an error on its
 * IND_LCTO field. All selection logic lives in that query, so changing which records are flagged
 * means changing the query, not this class. An empty result gives an empty list. A persistence
 * failure is wrapped in an IllegalStateException.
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

public class RegraRegistroI200MesmaCtaRefTr extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

	@Override
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		IRegistroDAO registroDAO = this.persistencia.getRegistroDAO();
		
		try {
			// The query name must match one registered for this record's DAO. When the access
			// fails, it is logged and raised.
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraMesmaCtaRefTr",new ArrayList<>());
			
			// Each row adds exactly one error, so a row returned twice is reported twice.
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
	 * Builds the error with message code MSG_MESMA_CTA_REF_TR and passes no message parameters.
	 */
	public Inconsistencia getInconsistencia(Registro registro) {
		Campo campo = registro.getCampo("IND_LCTO");
		return FabricaInconsistencia.getSingleton().getErro("MSG_MESMA_CTA_REF_TR", registro, campo, null);
	}
}
