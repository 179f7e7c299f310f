/*
 * Reports at most one finding: if the named query "RegraTipoLctoPermitidoTRRes" returns any
 * record, only the first becomes a warning. The warning points at the REG field rather than
 * IND_LCTO, and it is a warning rather than an error. An empty result yields an empty list. A
 * persistence failure becomes an IllegalStateException.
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

public class RegraRegistroI200TipoLctoPermitidoTRRes extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

	@Override
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		IRegistroDAO registroDAO = this.persistencia.getRegistroDAO();
		
		try {
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraTipoLctoPermitidoTRRes",new ArrayList<>());
			
			// Uses if rather than a loop, so however many rows match, only the first one is
			// reported.
			if (registros.hasNext()) {				
				inconsistencias.add(this.getInconsistencia((Registro)registros.next()));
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
	
	/**
	 * Builds a warning, not an error, with message code MSG_TIPO_LCTO_PERMITIDO_TR_RES and no
	 * message parameters.
	 */
	public Inconsistencia getInconsistencia(Registro registro) {
		Campo campo = registro.getCampo("REG");
		return FabricaInconsistencia.getSingleton().getAdvertencia("MSG_TIPO_LCTO_PERMITIDO_TR_RES", registro, campo, null);
	}
}
