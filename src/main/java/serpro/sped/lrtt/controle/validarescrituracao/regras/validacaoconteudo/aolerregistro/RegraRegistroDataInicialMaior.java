/*
 * Raises an error on DT_FIN when a record's DT_INI comes after its DT_FIN, so a period that runs
 * backwards is reported while the record is read. Blank or invalid dates give an empty list and
 * are left to other checks.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro;

import br.gov.serpro.vepxml.nucleo.entidade.Campo;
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

public class RegraRegistroDataInicialMaior extends ValidadorAbstrato
implements IValidadorEstruturaDoRegistro, IValidadorAoLerRegistro{
	
	@Override
	public List<Inconsistencia> validarRegistro(Registro registro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		
		String dataInicial = registro.getCampo("DT_INI").getValor();
		String dataFinal = registro.getCampo("DT_FIN").getValor();

		//Verifica se algum dos campos está vazio
		if (Campo.verificaVazio(dataInicial) || Campo.verificaVazio(dataFinal)) {
			return inconsistencias;
		}
		
		// Dates that UtilData.isDataValida rejects are never compared, so the list stays empty.
		if (UtilData.isDataValida(dataInicial) && UtilData.isDataValida(dataFinal)) {
			// DT_INI is passed as the first argument. For example, DT_INI 10022014 with DT_FIN
			// 01022014 produces MSG_DATA_MENOR, with the masked DT_INI shown in the expected
			// value.
			if (UtilData.data1MaiorData2FormatoDDMMYYYY(dataInicial, dataFinal)) {
				Inconsistencia erroValidacao = new Inconsistencia();
				erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
				erroValidacao.setIdRegistro(registro.getId());
				erroValidacao.setIdentificador("MSG_DATA_MENOR");
				erroValidacao.setIdentificadorCampo("DT_FIN");
				erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());				
				erroValidacao.setValorCampo(UtilData.converteDataFormatoDDMMYYYYComMascara(dataFinal));
				erroValidacao.setValorEsperado("DT_FIN >= DT_INI (DT_INI = "+UtilData.converteDataFormatoDDMMYYYYComMascara(dataInicial)+")");
				erroValidacao.setLinhaArquivo(registro.getNumeroLinhaArquivo());		
				erroValidacao.setValorRegistro(registro.getLinhaLida());
				// Both field names are passed as message parameters so the message can name each
				// side of the comparison.
				erroValidacao.setParametrosMensagem(Arrays.asList("DT_FIN", "DT_INI"));
				inconsistencias.add(erroValidacao);
			}
		}		
		return inconsistencias;
	}
	
	//método padrão
	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}	
}
