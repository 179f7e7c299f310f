/*
 * Emits a single ERRO when TIPO_ESCRIT is the original type and NRO_REC_ANTERIOR still carries a
 * value; every other combination returns an empty list. Emptiness of both fields is judged by
 * Campo.verificaVazio.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro;

import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.validador.resultado.EnumTipoInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoLerRegistro;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

/**
 * A validação executadas por essa classe validam apenas registros tipo 0 (ORIGINAL) 
 * que tenham o campo NRO_REC_ANTERIOR preenchido, validando que se:
 * TIPO_ESCRIT for 0, não deve ser preenchido o campo NRO_REC_ANTERIOR.
 * 
 */
public class RegraRegistroM020CampoNumeroReciboNaoSeAplica extends ValidadorAbstrato implements
		IValidadorAoLerRegistro {
	/**
	 * Compared with equals, so only the exact text 0 matches; a value such as 00 is not treated as
	 * original.
	 */
	final private static String ORIGINAL = "0";
	
	@Override
	public List<Inconsistencia> validarRegistro(Registro registro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		String tipoEscrituracao = registro.getCampo("TIPO_ESCRIT").getValor();
		String numeroReciboAnterior = registro.getCampo("NRO_REC_ANTERIOR").getValor();
		
		// The emptiness test on TIPO_ESCRIT comes first, so equals runs only on a value that
		// verificaVazio reports as filled. Example: TIPO_ESCRIT 0 with a receipt number filled
		// raises the error, while TIPO_ESCRIT 1 with the same number does not.
		if(!Campo.verificaVazio(tipoEscrituracao) && tipoEscrituracao.equals(ORIGINAL) && !Campo.verificaVazio(numeroReciboAnterior)){
			Inconsistencia erroValidacao = new Inconsistencia();
			erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
			erroValidacao.setIdRegistro(registro.getId());
			erroValidacao.setIdentificador("MSG_REC_NAO_SE_APLICA");
			erroValidacao.setIdentificadorCampo("NRO_REC_ANTERIOR");
			erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
			// The reported value is the receipt number that should have been left out.
			erroValidacao.setValorCampo(numeroReciboAnterior);
			erroValidacao.setValorEsperado(null);
			erroValidacao.setLinhaArquivo(registro.getNumeroLinhaArquivo());
			erroValidacao.setValorRegistro(registro.getLinhaLida());
			inconsistencias.add(erroValidacao);
		}
		
		return inconsistencias;
	}
	
	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}
}
