/*
 * Turns every record returned by the named query "RegraTipoLctoPermitidoTR" into an error on its
 * IND_LCTO field. The query carries the whole rule, so this class only maps rows to
 * inconsistencies. No rows gives an empty list. A persistence failure is printed and then rethrown
 * wrapped in an IllegalStateException.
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

public class RegraRegistroI200TipoLctoPermitidoTR extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

	@Override
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		IRegistroDAO registroDAO = this.persistencia.getRegistroDAO();
		
		try {
						IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraTipoLctoPermitidoTR",new ArrayList<>());
			
			// Each row adds one error, and rows are never merged.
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
	 * Uses message code MSG_TIPO_LCTO_PERMITIDO_TR with no message parameters.
	 */
	public Inconsistencia getInconsistencia(Registro registro) {
		Campo campo = registro.getCampo("IND_LCTO");
		return FabricaInconsistencia.getSingleton().getErro("MSG_TIPO_LCTO_PERMITIDO_TR", registro, campo, null);
	}
}
