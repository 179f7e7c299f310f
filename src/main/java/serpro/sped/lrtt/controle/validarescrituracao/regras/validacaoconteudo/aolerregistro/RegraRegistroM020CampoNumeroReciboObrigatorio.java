/*
 * Emits a single ERRO when TIPO_ESCRIT is the rectifying type and NRO_REC_ANTERIOR is empty
 * according to Campo.verificaVazio; every other combination returns an empty list.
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
 * A validação executadas por essa classe validam apenas registros tipo 1 (RETIFICADORA) 
 * que tenham o campo NRO_REC_ANTERIOR vazio, validando que se:
 * TIPO_ESCRIT for 1, deve ser preenchido o campo NRO_REC_ANTERIOR.
 * 
 */
public class RegraRegistroM020CampoNumeroReciboObrigatorio extends ValidadorAbstrato implements
		IValidadorAoLerRegistro {
	/**
	 * Matched with equals, so only the exact text 1 marks the rectifying type.
	 */
	final private static String RETIFICADORA = "1";
	
	@Override
	public List<Inconsistencia> validarRegistro(Registro registro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		String tipoEscrituracao = registro.getCampo("TIPO_ESCRIT").getValor();
		String numeroReciboAnterior = registro.getCampo("NRO_REC_ANTERIOR").getValor();
		
		// TIPO_ESCRIT must be filled before equals runs. Example: type 1 with no receipt number
		// raises the error, type 1 with a number passes, and type 0 with no number passes here.
		if(!Campo.verificaVazio(tipoEscrituracao) && tipoEscrituracao.equals(RETIFICADORA) && Campo.verificaVazio(numeroReciboAnterior)){
			Inconsistencia erroValidacao = new Inconsistencia();
			erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
			erroValidacao.setIdRegistro(registro.getId());
			erroValidacao.setIdentificador("MSG_REC_OBRIGATORIO");
			erroValidacao.setIdentificadorCampo("NRO_REC_ANTERIOR");
			erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
			// An empty string is reported because the field had no usable value, and the field id
			// points the user at NRO_REC_ANTERIOR.
			erroValidacao.setValorCampo("");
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
