package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro;

import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoLerRegistro;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

/**
 * Requires at least one '1' in FORM_TRIB_TRI when FORM_APUR is "T" and FORM_TRIBUT is "1".
 */
public class RegraRealExistente extends ValidadorAbstrato
implements IValidadorAoLerRegistro {

	@SuppressWarnings("rawtypes")
	public List<Inconsistencia> validarRegistro(Registro registro) {

		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();

//	  Pegando os campos
	
		String formApur = registro.getCampo("FORM_APUR").getValor();
		String formTribut = registro.getCampo("FORM_TRIBUT").getValor();
		String formTribTri = registro.getCampo("FORM_TRIB_TRI").getValor();

		// If any field is empty, the rule passes with no error.
		if (Campo.verificaVazio(formApur) || Campo.verificaVazio(formTribut) || 
					Campo.verificaVazio(formTribTri)) return inconsistencias;

//		Se o Regime de Apuração (FORM_APUR) for 'T'(IRPJ é apurado trimestralmente),
//		e a opção de Lucro Real (FORM_TRIBUT) for 1(Lucro Real) então é necessário que 
//		exista pelo menos um trimestre tributado pelo Lucro Real no campo FORM_TRIB_TRI.

		if (formApur.equals("T") && formTribut.equals("1")) {
			
			boolean achouTrimReal = false;

			// The scan stops at the first '1', so any other characters after it are never looked
			// at.
			for (int i = 0; i < formTribTri.length(); i++) {
				
				if (formTribTri.charAt(i) == '1') {
					achouTrimReal = true;
					break;
				}
			}
			
			if (!achouTrimReal) inconsistencias.add(getInconsistencia(registro));
		}

		return inconsistencias;
	}

	@SuppressWarnings("rawtypes")
	private Inconsistencia getInconsistencia(Registro registro) {
	
		Campo campo = registro.getCampo("FORM_TRIB_TRI");
		return FabricaInconsistencia.getSingleton().getErro("MSG_REAL_EXISTENTE", registro, campo, null);
	}

	public String[] getOutrosCamposMsg() {
		return null;
	}
}
