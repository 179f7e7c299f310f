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
 * Requires both '1' and '3' in FORM_TRIB_TRI when FORM_APUR is "T" and FORM_TRIBUT is "3".
 */
public class RegraRealPresExistente extends ValidadorAbstrato
implements IValidadorAoLerRegistro {

	@SuppressWarnings("rawtypes")
	public List<Inconsistencia> validarRegistro(Registro registro) {

		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();

//	  Pegando os campos
 
		String formApur = registro.getCampo("FORM_APUR").getValor();
		String formTribut = registro.getCampo("FORM_TRIBUT").getValor();
		String formTribTri = registro.getCampo("FORM_TRIB_TRI").getValor();

		// If FORM_TRIB_TRI is empty, this rule passes with no error.
		if (Campo.verificaVazio(formApur) || Campo.verificaVazio(formTribut) || 
					Campo.verificaVazio(formTribTri)) return inconsistencias;

//		Se o Regime de Apuração (FORM_APUR) for 'T'(IRPJ é apurado trimestralmente),
//		e a opção de Lucro Real (FORM_TRIBUT) for 3(Lucro Real arbitrado por quantidade)
//		então existem trimestres tributados do tipo 1(Lucro Real) e 3(arbitrado por 
//		quantidade). Portanto, deve possuir as alíquotas 1 e 3 ao menos uma vez

		if (formApur.equals("T") && formTribut.equals("3")) {
			
			boolean erro1 = true;
			// erro2 tracks the code '3', not '2'.
			boolean erro2 = true;

			// The order and count of codes do not matter. Example: "3141" passes, while "1144"
			// fails.
			for (int i = 0; i < formTribTri.length(); i++) {
				
				if (formTribTri.charAt(i) == '1') {
					erro1 = false;
				}
				if (formTribTri.charAt(i) == '3') {
					erro2 = false;
				}
			}

			if (erro1 || erro2) {
				inconsistencias.add(getInconsistencia(registro));
			}
		}

		return inconsistencias;
	}

	@SuppressWarnings("rawtypes")
	private Inconsistencia getInconsistencia(Registro registro) {
		
		Campo campo = registro.getCampo("FORM_TRIB_TRI");
		return FabricaInconsistencia.getSingleton().getErro("MSG_REAL_PRES_EXISTENTE", registro, campo, null);
	}

	
	public String[] getOutrosCamposMsg() {
		return null;
	}
}
