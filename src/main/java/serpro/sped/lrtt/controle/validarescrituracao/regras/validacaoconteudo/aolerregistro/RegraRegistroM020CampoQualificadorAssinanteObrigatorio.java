/*
 * Reports a mandatory-field ERRO when Campo.verificaVazio judges QUALI_PJ empty, building it
 * through the FabricaInconsistencia singleton.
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
 * A falta de preenchimento de QUALI_PJ gera erro de campo obrigatório.
 *
 */
public class RegraRegistroM020CampoQualificadorAssinanteObrigatorio extends ValidadorAbstrato implements
IValidadorAoLerRegistro {

    @Override
    public List<Inconsistencia> validarRegistro(final Registro registro) {
    	final List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
    	
    	if(Campo.verificaVazio(registro.getCampo("QUALI_PJ").getValor())){
    		// No Campo is passed to the factory, so the field id and value are filled in
    		// afterwards on the returned object.
    		final Inconsistencia erroCampoObrigatorio = FabricaInconsistencia.getSingleton().getErro("MSG_ERRO_CAMPO_OBRIGATORIO", registro, null, null);
    		erroCampoObrigatorio.setIdentificadorCampo("QUALI_PJ");
    		// A single space is reported as the field value in the message.
    		erroCampoObrigatorio.setValorCampo(" ");
    		
    		inconsistencias.add(erroCampoObrigatorio);
    	}
    	
    	return inconsistencias;
    }

    @Override
    public String[] getOutrosCamposMsg() {
        // No additional field names are supplied for the message.
        return null;
    }
    
}
