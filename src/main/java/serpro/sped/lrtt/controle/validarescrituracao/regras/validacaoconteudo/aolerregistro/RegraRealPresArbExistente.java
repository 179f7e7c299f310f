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
 * Requires '1', '2' and '3' all present in FORM_TRIB_TRI when FORM_APUR is "T" and FORM_TRIBUT is
 * "4".
 */
public class RegraRealPresArbExistente extends ValidadorAbstrato
implements IValidadorAoLerRegistro {

	@SuppressWarnings("rawtypes")
	public List<Inconsistencia> validarRegistro(Registro registro) {

		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();

//	  Pegando os campos
 
		String formApur = registro.getCampo("FORM_APUR").getValor();
		String formTribut = registro.getCampo("FORM_TRIBUT").getValor();
		String formTribTri = registro.getCampo("FORM_TRIB_TRI").getValor();

		if (Campo.verificaVazio(formApur) || Campo.verificaVazio(formTribut)) {
			
			return inconsistencias;
		}

// 		Se o Regime de Apuração (FORM_APUR) for 'T'(IRPJ é apurado trimestralmente),
//		e a opção de Lucro Real (FORM_TRIBUT) for 4(Lucro Real arbitrado por outros 
//  critérios que não aplicação do guia nacional) então o trimestre deve estar parcialmente
//  tributado como lucro real (1), parcialmente arbitrado por quantidade(3) e 
//  parcialmente estimativa (2). Portanto, deve possuir as alíquotas 1,2 e 3 ao menos uma vez

		if (formApur.equals("T") && formTribut.equals("4")) {

			// Here an empty FORM_TRIB_TRI counts as an error, though in RegraRealPresExistente it
			// does not.
			if (Campo.verificaVazio(formTribTri)) {
				inconsistencias.add(getInconsistencia(registro));
				return inconsistencias;
			}
			
			// The flags start true and are cleared when a code is found, so any code still missing
			// leaves its flag set.
			boolean erro1 = true;
			boolean erro2 = true;
			boolean erro3 = true;
			
			// The whole string is scanned with no period limit. Example: "1234" passes, while
			// "1224" fails for lack of a '3'.
			for (int i = 0; i < formTribTri.length(); i++) {

				if (formTribTri.charAt(i) == '1') {
					erro1 = false;
				}
				if (formTribTri.charAt(i) == '2') {
					erro2 = false;
				}
				if (formTribTri.charAt(i) == '3') {
					erro3 = false;
				}
			}

			if (erro1 || erro2 || erro3) {
				inconsistencias.add(getInconsistencia(registro));
			}
		}

		return inconsistencias;
	}

	@SuppressWarnings("rawtypes")
	private Inconsistencia getInconsistencia(Registro registro) {

		Campo campo = registro.getCampo("FORM_TRIB_TRI");
		return FabricaInconsistencia.getSingleton().getErro("MSG_REAL_PRES_ARB_EXISTENTE", registro, campo, null);
	}

	public String[] getOutrosCamposMsg() {
		return null;
	}
}
