/*
 * Checks the FORM_TRIB_TRI field of a record against the allowed values listed in that field's
 * edit metadata. Each character of the field counts as a separate value, so a multi-character
 * entry passes only when every character is allowed. An empty field, or metadata with no values,
 * yields no error. Otherwise a single MSG_ERRO_VALOR_VALIDO_CAMPO inconsistency carrying the field
 * id and the value read is returned.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro;

import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.entidade.RegistroOutro;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoLerRegistro;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorEstruturaDoRegistro;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ValidadorValoresValidosCampoFormTribTri extends ValidadorAbstrato implements IValidadorEstruturaDoRegistro, IValidadorAoLerRegistro {

	public List<Inconsistencia> validarRegistro(Registro registro) {

		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();

		Campo formTribTri = registro.getCampo("FORM_TRIB_TRI");

		// The allowed values are the ids of the RegistroOutro entries attached to the field's edit
		// metadata.
		Set<RegistroOutro> registroOutros = formTribTri.getMetadadosCampo().getMetadadosEdicao().getOutros();

		List<Object> valoresValidos = new ArrayList<Object>();

		for (RegistroOutro registroOutro : registroOutros) {
			valoresValidos.add(registroOutro.getId());
		}

		String campoLido = formTribTri.getValor();

		if (!Campo.verificaVazio(campoLido)) {
			boolean valida = true;
			// With no allowed values configured, any content is accepted.
			if (!valoresValidos.isEmpty()) {
				valida = validaValoresValidos(valoresValidos, campoLido);
			}

			if (!valida) {
				// The field is not passed to the factory, so its id and value are set on the
				// inconsistency afterwards.
				Inconsistencia erroTipoCampo = FabricaInconsistencia.getSingleton().getErro("MSG_ERRO_VALOR_VALIDO_CAMPO", registro, null, null);
				erroTipoCampo.setIdentificadorCampo(formTribTri.getMetadadosCampo().getId());
				erroTipoCampo.setValorCampo(campoLido);
				inconsistencias.add(erroTipoCampo);
			}
		}

		return inconsistencias;
	}


    /**
     * Returns true when the list is null or empty. Otherwise each character is boxed as a
     * one-character String and looked up with contains, so only ids equal to such a String match.
     * With allowed values {"A","T"}, "ATA" passes and "AX" fails at X.
     */
    public static boolean validaValoresValidos(List<Object> valoresValidos, String campoLido) {
        
        if (valoresValidos == null || valoresValidos.isEmpty()) {        	
            return true;
        } else {
        	
        	// Cada caractere do campo é um parâmetro a validar
        	char [] charA = campoLido.toCharArray();
        	
        	for( char c : charA) {
        		if(!valoresValidos.contains(String.valueOf(c))) {
        			return false;
        		}
        	}
        	
        	// Verificar o parâmetro e ver se está contida, senão == false
        	return true;
        }
    }

	// Retorna o array com os parâmetros, ou null
	public String[] getOutrosCamposMsg() {
		// This rule adds no extra message parameters.
		return null;
	}

}
