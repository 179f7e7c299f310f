/*
 * Cross-checks two fields of the same record. When QUALI_PJ is "00" or "20", FORM_TRIBUT must be
 * "1" or "2"; otherwise MSG_FORM_TRIB_QUALI_PJ is raised on FORM_TRIBUT. If either field is empty,
 * the check is skipped.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro;

import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoLerRegistro;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

public class RegraFormTribQualiPj extends ValidadorAbstrato implements IValidadorAoLerRegistro {
	
	public List<Inconsistencia> validarRegistro(Registro registro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		String formTribut = registro.getCampo("FORM_TRIBUT").getValor();
		String qualiPj = registro.getCampo("QUALI_PJ").getValor();
		
		if(Campo.verificaVazio(formTribut) || Campo.verificaVazio(qualiPj)) {
			return inconsistencias;
		} else {
			// Example: QUALI_PJ 20 with FORM_TRIBUT 4 errs, while QUALI_PJ 10 with FORM_TRIBUT 4
			// passes, since other QUALI_PJ values are not constrained here.
			if((qualiPj.equals("00") || qualiPj.equals("20")) && 
					(!formTribut.equals("1") && !formTribut.equals("2"))) {
				inconsistencias.add(getInconsistencia(registro));
			}
			return inconsistencias;
		}
	}

	private Inconsistencia getInconsistencia(Registro registro) {
		Campo campo = registro.getCampo("FORM_TRIBUT");
		Inconsistencia erroValidacao = FabricaInconsistencia.getSingleton().getErro("MSG_FORM_TRIB_QUALI_PJ", registro, campo, null);
		return erroValidacao;
	}
	
	public String[] getOutrosCamposMsg() {
		return null;
	}
}
