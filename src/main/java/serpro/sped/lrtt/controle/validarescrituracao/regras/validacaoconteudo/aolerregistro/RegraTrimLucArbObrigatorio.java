/*
 * Enforces that TRIM_LUC_ARB is filled exactly when FORM_APUR is A and FORM_TRIBUT is 2, and left
 * empty otherwise. When either of the two driving fields is empty, the rule returns an empty list.
 * The missing case and the unexpected case share one message id.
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
 * A falta de preenchimento de TRIM_LUC_ARB pode ser justificada em alguns casos
 *
 */
public class RegraTrimLucArbObrigatorio extends ValidadorAbstrato implements
IValidadorAoLerRegistro {

    @Override
    public List<Inconsistencia> validarRegistro(final Registro registro) {
    	final List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
    	final String formTribut = registro.getCampo("FORM_TRIBUT").getValor();
    	final String formApur = registro.getCampo("FORM_APUR").getValor();
    	final String trimLucArb = registro.getCampo("TRIM_LUC_ARB").getValor();
    	
    	if(Campo.verificaVazio(formTribut) || Campo.verificaVazio(formApur)){
    		return inconsistencias;
    	}
    	
    	//Obrigatório quando FORM_APUR = A e FORM_TRIBUT = 2
    	if((Campo.verificaVazio(trimLucArb) && formApur.equals("A") && formTribut.equals("2"))
    	//Não deve ser informado nos demais casos
    	|| ( !Campo.verificaVazio(trimLucArb) && (!formApur.equals("A") || !formTribut.equals("2")) )){
    		inconsistencias.add(getInconsistencia(registro));
    	}
    	return inconsistencias;
    }

    private Inconsistencia getInconsistencia(final Registro registro) {
    	final Campo campo = registro.getCampo("TRIM_LUC_ARB");
		// The factory receives the TRIM_LUC_ARB Campo, so both the missing case and the unexpected
		// case report against that field.
		return FabricaInconsistencia.getSingleton().getErro("MSG_TRIM_LUC_ARB_OBRIGATORIO", registro, campo, null);
	}

	@Override
    public String[] getOutrosCamposMsg() {
        return null;
    }
    
}
