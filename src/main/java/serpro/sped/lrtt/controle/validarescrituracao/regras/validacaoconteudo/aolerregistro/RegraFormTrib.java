/*
 * Requires FORM_TRIBUT to be "1" or "2" when FORM_APUR is "A", reporting MSG_FORM_TRIB on
 * FORM_TRIBUT otherwise. If either field is empty, or FORM_APUR has any other value, an empty list
 * is returned.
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

public class RegraFormTrib extends ValidadorAbstrato implements
		IValidadorAoLerRegistro {

	public List<Inconsistencia> validarRegistro(Registro registro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		String formTribut = registro.getCampo("FORM_TRIBUT").getValor();
		String formApur = registro.getCampo("FORM_APUR").getValor();

		if (Campo.verificaVazio(formTribut) || Campo.verificaVazio(formApur)) {
			return inconsistencias;
		} else {
			// Example: FORM_APUR A with FORM_TRIBUT 3 errs, while FORM_APUR T with FORM_TRIBUT 3
			// passes.
			if (formApur.equals("A") && (!formTribut.equals("1")) && (!formTribut.equals("2"))) {
				inconsistencias.add(getInconsistencia(registro));
			}
			return inconsistencias;
		}
	}

	private Inconsistencia getInconsistencia(Registro registro) {
		Campo campo = registro.getCampo("FORM_TRIBUT");
		Inconsistencia erroValidacao = FabricaInconsistencia.getSingleton().getErro("MSG_FORM_TRIB", registro, campo, null);
		return erroValidacao;
	}
	
	public String[] getOutrosCamposMsg() {
		return null;
	}
}
