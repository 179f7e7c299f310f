package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro;

import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.validador.resultado.EnumTipoInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoLerRegistro;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorEstruturaDoRegistro;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

import serpro.sped.lrtt.sistema.util.UtilData;

/**
 * Validates that DT_INI of register 0000 is not earlier than the minimum date, which is later when
 * IND_SIT_ESP is filled in. It yields at most one ERRO per register.
 */
public class RegraRegistro0000DataMinima extends ValidadorAbstrato
implements IValidadorEstruturaDoRegistro, IValidadorAoLerRegistro {

@Override
public List<Inconsistencia> validarRegistro(Registro registro) {
	List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();


	//Data mínima é o primeiro dia do ano de vigência da escrituração, para o caso de empresa de situação
	//especial a data mínima são 12 meses a frente da projeção
	String dataMinima = "01012012"; //ddMMyyyy
	// Both minimum dates are ddMMyyyy strings and must stay in step with the literal expected
	// values set below.
	String dataMinimaSitEspecial =  "01012013";

	String dataInicial =  registro.getCampo("DT_INI").getValor();
	String indSituacaoEspecial =  registro.getCampo("IND_SIT_ESP").getValor();

	// A blank or all-space IND_SIT_ESP counts as not special, so only the 2012 minimum applies.
	boolean isSituacaoEspecial =  (indSituacaoEspecial != null &&  !indSituacaoEspecial.trim().equals(""));

	// A missing DT_INI, or one that is not a ddMMyyyy date, skips the check and returns an empty
	// list; the date field's own check reports it.
	if (UtilData.isDataValidaFormatoDDMMYYYY(dataInicial))
	{
		// A data do registro deve ser maior ou igual ao primeiro dia do ano de vigência da escrituração
		// ou maior ou igual a 12 meses a frente da projeção para situacao especial
		if ( (UtilData.data1MaiorData2FormatoDDMMYYYY(dataMinima, dataInicial)) ||
			 (isSituacaoEspecial && UtilData.data1MaiorData2FormatoDDMMYYYY(dataMinimaSitEspecial, dataInicial)) ) 
		{
			Inconsistencia erroValidacao = new Inconsistencia();
			erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
			erroValidacao.setIdRegistro(registro.getId());

			// Because the special minimum is later, any special-situation failure is reported with
			// the special message even when the general minimum also fails.
			erroValidacao.setIdentificador( (isSituacaoEspecial ?
											 "MSG_DATA_MINIMA_SITUACAO_ESPECIAL" :
											 "MSG_DATA_MINIMA") );

			erroValidacao.setIdentificadorCampo("DT_INI");
			erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
			erroValidacao.setValorCampo(UtilData.converteDataFormatoDDMMYYYYComMascara(dataInicial));
			
			// These texts repeat the minimum dates above, so changing one without the other gives
			// a misleading expected value.
			if (!isSituacaoEspecial)
				erroValidacao.setValorEsperado("DT_INI >= 01/01/2012");
			else
				erroValidacao.setValorEsperado("DT_INI >= 01/01/2013");
			
			erroValidacao.setLinhaArquivo(registro.getNumeroLinhaArquivo());
			erroValidacao.setValorRegistro(registro.getLinhaLida());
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
