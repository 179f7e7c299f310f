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
 * Requires FORM_TRIB_TRI to hold both '1' and '2' when FORM_APUR is "T" and FORM_TRIBUT is "2".
 */
public class RegraRealArbExistente extends ValidadorAbstrato
implements IValidadorAoLerRegistro {

	@SuppressWarnings("rawtypes")
	public List<Inconsistencia> validarRegistro(Registro registro) {

		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();

//	  Pegando os campos
	
		String formApur = registro.getCampo("FORM_APUR").getValor();
		String formTribut = registro.getCampo("FORM_TRIBUT").getValor();
		String formTribTri = registro.getCampo("FORM_TRIB_TRI").getValor();

		// An empty FORM_TRIB_TRI returns no error here, unlike RegraRealArbPermitida, which
		// reports it.
		if (Campo.verificaVazio(formApur) || Campo.verificaVazio(formTribut) ||
					Campo.verificaVazio(formTribTri)) {
			
			return inconsistencias;
		}

// 	Se o Regime de Apuração (FORM_APUR) for 'T'(IRPJ é apurado trimestralmente),
// 	e a opção de Lucro Real (FORM_TRIBUT) for 2(Lucro Real arbitrado por aplicação do
//	guia nacional) então o tributo deverá estar parcialmente arbitrado parcialmente
//	na estimativa. Então, deverá existir ao menos uma alíquota '1' E uma '2' no
//	vetor (alíquota normal e alíquota adicional).

		if (formApur.equals("T") && 
				formTribut.equals("2")) {
			
			boolean ok1 = false;
			boolean ok2 = false;
			
			// Both codes may sit anywhere in the string and repeats do not matter. Example: "2114"
			// passes, "1114" fails for lack of a '2'.
			for (int i = 0; i < formTribTri.length(); i++) {
				
				if (formTribTri.charAt(i) == '1') {
					ok1 = true;
				}
				if (formTribTri.charAt(i) == '2') {
					ok2 = true;
				}
			}

			if (!(ok1 && ok2)) {
				inconsistencias.add(getInconsistencia(registro));
			}
		}

		return inconsistencias;
	}

	@SuppressWarnings("rawtypes")
	private Inconsistencia getInconsistencia(Registro registro) {
		
		Campo campo = registro.getCampo("FORM_TRIB_TRI");
		return FabricaInconsistencia.getSingleton().getErro("MSG_REAL_ARB_EXISTENTE", registro, campo, null);
	}

	public String[] getOutrosCamposMsg() {
		return null;
	}
}
