/*
 * Checks TRIM_LUC_ARB character by character against the allowed values in the field's edit
 * metadata, as the FORM_TRIB_TRI rule does. Unlike that rule, a failing value is reported only
 * when FORM_TRIBUT is neither null nor "1". An empty TRIM_LUC_ARB, or metadata with no allowed
 * values, never produces an error. At most one MSG_ERRO_VALOR_VALIDO_CAMPO inconsistency is
 * returned, carrying the field id and the value read.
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

public class ValidadorValoresValidosCampoTrimLucArb extends ValidadorAbstrato implements IValidadorEstruturaDoRegistro, IValidadorAoLerRegistro {

	public List<Inconsistencia> validarRegistro(Registro registro) {

		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();

		Campo trimLucArb = registro.getCampo("TRIM_LUC_ARB");
		// FORM_TRIBUT is read only to decide whether a failure is reported. Its null test uses
		// getValor() directly rather than Campo.verificaVazio.
		Campo formaTributacao = registro.getCampo("FORM_TRIBUT");

		// Com forma de tributação vazia ou 1 o conteúdo do campo não é validado
		boolean permitidoVazio = formaTributacao.getValor() == null || "1".equals(formaTributacao.getValor());

		Set<RegistroOutro> registroOutros = trimLucArb.getMetadadosCampo().getMetadadosEdicao().getOutros();

		List<Object> valoresValidos = new ArrayList<Object>();

		for (RegistroOutro registroOutro : registroOutros) {
			valoresValidos.add(registroOutro.getId());
		}

		String campoLido = trimLucArb.getValor();

		if (!Campo.verificaVazio(campoLido)) {

			boolean valida = true;
			if (!valoresValidos.isEmpty()) {
				valida = validaValoresValidos(valoresValidos, campoLido);
			}

			// Suppose FORM_TRIBUT is "2" and the allowed values are {"0","1"}. Then "01X0" fails
			// and is reported. With FORM_TRIBUT "1", the same value is accepted silently.
			if (!valida && !permitidoVazio) {
				Inconsistencia erroTipoCampo = FabricaInconsistencia.getSingleton().getErro("MSG_ERRO_VALOR_VALIDO_CAMPO", registro, null, null);
				erroTipoCampo.setIdentificadorCampo(trimLucArb.getMetadadosCampo().getId());
				erroTipoCampo.setValorCampo(campoLido);
				inconsistencias.add(erroTipoCampo);
			}
		}

		return inconsistencias;
	}


    /**
     * This is the same character-by-character check used by the FORM_TRIB_TRI rule. It returns
     * false at the first character whose one-character String is not among the allowed ids, for
     * example X in "01X0".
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
		// No extra message parameters are supplied.
		return null;
	}

}
