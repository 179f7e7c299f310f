/*
 * When FORM_APUR is T, requires every character of FORM_TRIB_TRI to be a digit from 0 to 4. A
 * violation produces one ERRO, built by the factory from the FORM_TRIB_TRI field. Any other
 * FORM_APUR value is not checked.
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

/**
 * Com FORM_APUR igual a T, o campo FORM_TRIB_TRI só aceita dígitos de 0 a 4.
 *
 */
public class RegraTabFormTrib extends ValidadorAbstrato implements
IValidadorAoLerRegistro {

    @Override
    public List<Inconsistencia> validarRegistro(final Registro registro) {
    	final List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
    	final String formApur = registro.getCampo("FORM_APUR").getValor();
    	final String formTribTri = registro.getCampo("FORM_TRIB_TRI").getValor();
    	
    	// If either field is empty there is nothing to compare, so no error is raised.
    	if(Campo.verificaVazio(formApur) || Campo.verificaVazio(formTribTri)){
    		return inconsistencias;
    	}
    	
    	if(formApur.equals("T")){
	    	// matches tests the whole string: 0123 passes, and 15 fails on the 5.
	    	if(formTribTri != null && !formTribTri.matches("[0-4]*")){
	    		inconsistencias.add(getInconsistencia(registro));
	    	}
	    	
    	}
    	return inconsistencias;
    }

    /**
     * The FORM_TRIB_TRI Campo itself is handed to the factory together with the message id
     * MSG_TAB_FORM_TRIB.
     */
    private Inconsistencia getInconsistencia(final Registro registro) {
    	final Campo campo = registro.getCampo("FORM_TRIB_TRI");
		return FabricaInconsistencia.getSingleton().getErro("MSG_TAB_FORM_TRIB", registro, campo, null);
	}

	@Override
    public String[] getOutrosCamposMsg() {
        return null;
    }
    
}
