/*
 * Checks a record's DT_FIN against a fixed ceiling of 31 December 2012 and returns at most one
 * error when the date is later. The ddMMyyyy text is checked for validity before any comparison.
 * The error is filled field by field, carrying the record id, file line, raw line, masked date,
 * expected rule and message parameters.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro;

import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.validador.resultado.EnumTipoInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoLerRegistro;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorEstruturaDoRegistro;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import serpro.sped.lrtt.sistema.util.UtilData;

public class RegraRegistro0000DataMaxima extends ValidadorAbstrato 
		implements IValidadorEstruturaDoRegistro, IValidadorAoLerRegistro {

	@SuppressWarnings("rawtypes")
	public List<Inconsistencia> validarRegistro(Registro registro) {
		
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		
		// Kept in ddMMyyyy like DT_FIN so the comparison helper takes both; changing it means
		// updating the displayed text on 644 and 647 too.
		String dataMaxima = "31122012";

		String dataFinal = registro.getCampo("DT_FIN").getValor();
		
		// A null DT_FIN, or one that is not a ddMMyyyy date, returns no error here, so other
		// checks must catch it.
		if (UtilData.isDataValidaFormatoDDMMYYYY(dataFinal)) {
			// Only a strictly later date fails, so a DT_FIN of 31122012 itself passes.
			if (UtilData.data1MaiorData2FormatoDDMMYYYY(dataFinal, dataMaxima)) {
				Inconsistencia erroValidacao = new Inconsistencia();
				erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
				erroValidacao.setIdRegistro(registro.getId());
				erroValidacao.setIdentificador("MSG_DATA_MAXIMA");
				erroValidacao.setIdentificadorCampo("DT_FIN");
				erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
				erroValidacao.setValorCampo(UtilData.converteDataFormatoDDMMYYYYComMascara(dataFinal));
				erroValidacao.setValorEsperado("DT_FIN <= 31/12/2012");
				erroValidacao.setLinhaArquivo(registro.getNumeroLinhaArquivo());
				erroValidacao.setValorRegistro(registro.getLinhaLida());
				erroValidacao.setParametrosMensagem(Arrays.asList("DT_FIN","31/12/2012"));
				inconsistencias.add(erroValidacao);
			}
		}

		return inconsistencias;
	}

	/**
	 * Null means no extra fields are named for the message.
	 */
	public String[] getOutrosCamposMsg() {
		return null;
	}
}
