/*
 * Reports an error on the 0000 record's IND_SIT_INI_PER when that field is "1" or "3" while M020's
 * ID_ESCR_PER_ANT is filled. Both records are read from the session, and at most one error is
 * produced.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

public class RegraRecuperComIniAtiv extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros{

	@Override
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();

		Registro registroM020 = (Registro) sessao.getObjetoNaSessao("RegistroM020");
		Registro registro0000 = (Registro) sessao.getObjetoNaSessao("Registro0000");
		String indSitIniPer = registro0000.getCampo("IND_SIT_INI_PER").getValor();
		
		// A missing M020 is treated as an empty ID_ESCR_PER_ANT, so the rule then never fires.
		String idEscrPerAnt = registroM020 != null ? registroM020.getCampo("ID_ESCR_PER_ANT").getValor() : null;
    	
    	if (Campo.verificaVazio(indSitIniPer)) {
    		return inconsistencias;
		}
		if (!Campo.verificaVazio(idEscrPerAnt)) {
			// Example: IND_SIT_INI_PER "3" with ID_ESCR_PER_ANT filled gives the error; "2" with
			// the same value gives none, and an empty IND_SIT_INI_PER has already returned above.
			if (indSitIniPer.equals("1") || indSitIniPer.equals("3")) {
				Inconsistencia erroRecuperCom = getInconsistencia(registro0000);
				inconsistencias.add(erroRecuperCom);
			} else {
				return inconsistencias;
			}
		}

		return inconsistencias;
	}

	private Inconsistencia getInconsistencia(Registro registro) {
		Campo campo = registro.getCampo("IND_SIT_INI_PER");
		return FabricaInconsistencia.getSingleton().getErro("MSG_RECUPER_COM_INI_ATIV", registro, campo, null);
	}

	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}

}
