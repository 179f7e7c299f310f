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
 * Checks the order of quarter codes in FORM_TRIB_TRI when FORM_APUR is "T" and FORM_TRIBUT is "3"
 * or "4".
 */
public class RegraPresumidoPrimeiro extends ValidadorAbstrato
implements IValidadorAoLerRegistro {

	@SuppressWarnings("rawtypes")
	public List<Inconsistencia> validarRegistro(Registro registro) {
		
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();

//		Pegando os campos

		String formApur = registro.getCampo("FORM_APUR").getValor();
		String formTribut = registro.getCampo("FORM_TRIBUT").getValor();
		String formTribTri = registro.getCampo("FORM_TRIB_TRI").getValor();

		// An empty field skips the rule with no error, so an empty FORM_TRIB_TRI never reaches the
		// scan.
		if (Campo.verificaVazio(formApur) || Campo.verificaVazio(formTribut) ||
					Campo.verificaVazio(formTribTri)) {
			
			return inconsistencias;
		}

// 		Se o Regime de Apuração (FORM_APUR) for 'T'(IRPJ é apurado trimestralmente),
//		e a opção de Lucro Real (FORM_TRIBUT) for 3(Lucro Real arbitrado por quantidade)
//		ou 4(Arbitrado por outros critérios que não aplicação do guia nacional), então
// 		pelo menos o primeiro trimestre deverá ser tributado pelo Lucro Presumido.
// 		No campo FORM_TRIB_TRI, o primeiro trimestre tributado será o primeiro trimestre
//		a aparecer no vetor.

		if (formApur.equals("T") && 
				(formTribut.equals("3") || formTribut.equals("4"))) {
			
			boolean ocorreu1 = false;
			boolean erro = false;
			
			// The whole string is scanned, not just the 0000 period. Example: "3114" passes;
			// "1314" fails at index 1.
			for (int i = 0; i < formTribTri.length(); i++) {
				// A '3' after a '1' is an error, but a '3' before any '1' is not, so this check
				// must stay ahead of the one that sets ocorreu1.
				if (ocorreu1 == true && formTribTri.charAt(i) == '3') {
					erro = true;
					break;
				}
				if (formTribTri.charAt(i) == '1') {
					ocorreu1 = true;
				}
			}

			if (erro) {
				inconsistencias.add(getInconsistencia(registro));
			}
		}

		return inconsistencias;
	}

	@SuppressWarnings("rawtypes")
	private Inconsistencia getInconsistencia(Registro registro) {
	
		Campo campo = registro.getCampo("FORM_TRIB_TRI");
		return FabricaInconsistencia.getSingleton().getErro("MSG_PRESUMIDO_PRIMEIRO", registro, campo, null);
	}

	public String[] getOutrosCamposMsg() {
		return null;
	}
}
