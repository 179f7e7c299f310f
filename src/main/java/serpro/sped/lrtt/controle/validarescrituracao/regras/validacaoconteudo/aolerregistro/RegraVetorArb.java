package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro;

import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoLerRegistro;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

import serpro.sped.lrtt.sistema.util.UtilData;

/**
 * Checks TRIM_LUC_ARB only when FORM_APUR is "A" and FORM_TRIBUT is "2"; any of the three fields
 * being empty yields no inconsistency.
 */
public class RegraVetorArb extends ValidadorAbstrato implements IValidadorAoLerRegistro {

	public List<Inconsistencia> validarRegistro(Registro registro) {

		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();

		String formTribut = registro.getCampo("FORM_TRIBUT").getValor();
		String formApur = registro.getCampo("FORM_APUR").getValor();
		
		String trimLucArb =  registro.getCampo("TRIM_LUC_ARB").getValor();

		// Não faz nada
		if (Campo.verificaVazio(formTribut) || Campo.verificaVazio(formApur) || Campo.verificaVazio(trimLucArb)) {
			return inconsistencias;
		}

		// Valida somente se forma de apuração A (Anual) e forma de tributação 2
		if (formApur.equals("A") && formTribut.equals("2")) {

			// 1 - Verifica se o vetor possui tipo de 0 ou 1
			if(trimLucArb != null && !trimLucArb.matches("[0-1]*")) {		
				// A non-binary vector is reported here and can be reported a second time by the
				// range loop below.
				inconsistencias.add(getInconsistencia(registro));
			}
			
			// 2 - Procurar onde começa e onde termina e não haver bit 1 fora dessa marcação		
			Registro registro0000 = (Registro) sessao.getObjetoNaSessao("Registro0000");
			
			// Obtem trimestre inicial em indice base zero
			int trimestre_inicial = UtilData.getTrimestre(registro0000.getCampo("DT_INI").getValor()) -1;
			// Obtem trimestre final em indice base zero
			int trimestre_final = UtilData.getTrimestre(registro0000.getCampo("DT_FIN").getValor()) -1;
			
			// Indexes are zero-based quarters: with DT_INI in quarter 2 and DT_FIN in quarter 3
			// the allowed range is 1..2, so "0110" passes and "1100" fails at index 0.
			for(int i=0; i<trimLucArb.length() ; i++) {
				// Nota: lista de ocorrencias vai parar no primeiro erro (evitar usuário receber uma
				// lista de erros que terá que ir descartando gradualmente).
				if( trimLucArb.charAt(i) == '1' && (i< trimestre_inicial || i> trimestre_final) ) {
					// Bit 1 fora do período entre a data inicial e a data final
					inconsistencias.add(getInconsistencia(registro));
					// Stops at the first '1' outside the period, so this loop adds at most one
					// inconsistency even for several misplaced bits.
					break;
				}
			}

			return inconsistencias;
		} else {
			return inconsistencias;
		}

	}

	/**
	 * Every inconsistency of this rule points at TRIM_LUC_ARB with message MSG_VETOR_ARB.
	 */
	private Inconsistencia getInconsistencia(Registro registro) {
		Campo campo = registro.getCampo("TRIM_LUC_ARB");

		return FabricaInconsistencia.getSingleton().getErro("MSG_VETOR_ARB", registro, campo, null);
	}

	// Retorna o array com os parâmetros, ou null
	public String[] getOutrosCamposMsg() {
		return null;
	}

}
