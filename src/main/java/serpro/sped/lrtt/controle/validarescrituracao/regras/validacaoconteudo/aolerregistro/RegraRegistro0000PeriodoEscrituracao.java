/*
 * Checks the accounting period of register 0000 as the record is read. parse splits DT_INI and
 * DT_FIN into day, month and year fields, and three private tests read those fields to decide
 * which errors to add. The final year may not be later than the start year. A start situation of
 * "0" requires DT_INI to fall on 1 January, and an empty IND_SIT_ESP requires DT_FIN to fall on 31
 * December. The parsed values live in instance fields, so parse must run before any test, and each
 * call overwrites what the previous record left.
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
import java.util.List;

import serpro.sped.lrtt.sistema.util.UtilData;

public class RegraRegistro0000PeriodoEscrituracao extends ValidadorAbstrato
implements IValidadorEstruturaDoRegistro, IValidadorAoLerRegistro	{

/**
 * Day, month and year of DT_INI and DT_FIN for the record being validated, filled by parse and
 * read by the three rule tests.
 */
private int diaInicialLido;
private int mesInicialLido;
private int anoInicialLido;
private int diaFinalLido;
private int mesFinalLido;
private int anoFinalLido;

/**
 * IND_SIT_ESP and IND_SIT_INI_PER as read by parse; they decide whether the end-date and
 * start-date tests apply.
 */
private String indSitEsp;
private String indSitIniPer;
/**
 * Field that the period error is attached to; only validaPeriodoMaximoEscrituracao sets it, and
 * only when that test fails, which is the only case in which it is read.
 */
private String campoCorrespondente;


@Override
public List<Inconsistencia> validarRegistro(Registro registro) {
	List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
	// A DT_INI or DT_FIN that is not a ddMMyyyy date gives no period to check; the date field's own
	// check reports it.
	if(!UtilData.isDataValidaFormatoDDMMYYYY(registro.getCampo("DT_INI").getValor())
			|| !UtilData.isDataValidaFormatoDDMMYYYY(registro.getCampo("DT_FIN").getValor())){
		return inconsistencias;
	}
	// Must come before the tests below, which read only the fields it fills.
	parse(registro);
	// Example: DT_INI 01012014 with DT_FIN 31122015 gives years 2014 < 2015, so MSG_ANO_DIFERENTE
	// is raised on DT_FIN.
	if(!validaPeriodoMaximoEscrituracao()){
		Inconsistencia erroDataIntervalo = new Inconsistencia();
		String data = UtilData.converteDataFormatoDDMMYYYYComMascara(registro.getCampo(campoCorrespondente).getValor());
		erroDataIntervalo.setTipo(EnumTipoInconsistencia.ERRO);
		erroDataIntervalo.setIdRegistro(registro.getId());
		erroDataIntervalo.setIdentificador("MSG_ANO_DIFERENTE");
		erroDataIntervalo.setIdentificadorCampo(campoCorrespondente);
		erroDataIntervalo.setNomeRegistro(registro.getMetadadosRegistro().getId());
		erroDataIntervalo.setValorCampo(data);
		erroDataIntervalo.setValorEsperado(null);
		erroDataIntervalo.setValorRegistro(registro.getLinhaLida());
		erroDataIntervalo.setLinhaArquivo(registro.getNumeroLinhaArquivo());
		inconsistencias.add(erroDataIntervalo);
	}
	
	// Only a start situation of exactly "0" demands a 1 January start; any other value, or null,
	// skips this test.
	if("0".equals(indSitIniPer) && !regraDtInicioEscrituracaoValida()){
		Inconsistencia erroDataIntervalo = new Inconsistencia();
		String data = UtilData.converteDataFormatoDDMMYYYYComMascara(registro.getCampo("DT_INI").getValor());
		erroDataIntervalo.setTipo(EnumTipoInconsistencia.ERRO);
		erroDataIntervalo.setIdRegistro(registro.getId());
		erroDataIntervalo.setIdentificador("MSG_DATA_INICIO_ESCRITURACAO");
		erroDataIntervalo.setIdentificadorCampo("DT_INI");
		erroDataIntervalo.setNomeRegistro(registro.getMetadadosRegistro().getId());
		erroDataIntervalo.setValorCampo(data);
		erroDataIntervalo.setValorEsperado(null);
		erroDataIntervalo.setValorRegistro(registro.getLinhaLida());
		erroDataIntervalo.setLinhaArquivo(registro.getNumeroLinhaArquivo());
		inconsistencias.add(erroDataIntervalo);
	}
	
	// When Campo.verificaVazio reports IND_SIT_ESP empty, DT_FIN must be 31 December; for example
	// 30122014 gives day 30 and fails. The three checks are independent, so one record can collect
	// all three errors.
	if(Campo.verificaVazio(indSitEsp) && !regraDtFinEscrituracaoValida()){
		Inconsistencia erroDataIntervalo = new Inconsistencia();
		String data = UtilData.converteDataFormatoDDMMYYYYComMascara(registro.getCampo("DT_FIN").getValor());
		erroDataIntervalo.setTipo(EnumTipoInconsistencia.ERRO);
		erroDataIntervalo.setIdRegistro(registro.getId());
		erroDataIntervalo.setIdentificador("MSG_DT_FINAL_ESCRITURACAO");
		erroDataIntervalo.setIdentificadorCampo("DT_FIN");
		erroDataIntervalo.setNomeRegistro(registro.getMetadadosRegistro().getId());
		erroDataIntervalo.setValorCampo(data);
		erroDataIntervalo.setValorEsperado(null);
		erroDataIntervalo.setValorRegistro(registro.getLinhaLida());
		erroDataIntervalo.setLinhaArquivo(registro.getNumeroLinhaArquivo());
		inconsistencias.add(erroDataIntervalo);
	}
	
	return inconsistencias;
}

//método padrão
@Override
public String[] getOutrosCamposMsg() {
	return null;
}

/**
 * This expects DT_INI and DT_FIN as ddMMyyyy dates, which validarRegistro checks first. For
 * example, "01012014" gives day 1, month 1, year 2014.
 */
private void parse(Registro registro){
	
	String dataInicial = null;
	String dataFinal = null;
		
	dataInicial = registro.getCampo("DT_INI").getValor();
	dataFinal = registro.getCampo("DT_FIN").getValor();
	
	indSitEsp = registro.getCampo("IND_SIT_ESP").getValor();
	indSitIniPer = registro.getCampo("IND_SIT_INI_PER").getValor();
	
	// substring(4) takes everything after the month, which for a valid ddMMyyyy value is the
	// four-digit year.
	diaInicialLido = Integer.parseInt(dataInicial.substring(0,2));
	mesInicialLido = Integer.parseInt(dataInicial.substring(2,4));
	anoInicialLido = Integer.parseInt(dataInicial.substring(4));
	
	diaFinalLido = Integer.parseInt(dataFinal.substring(0,2));
	mesFinalLido = Integer.parseInt(dataFinal.substring(2,4));
	anoFinalLido = Integer.parseInt(dataFinal.substring(4));
}

private boolean regraDtInicioEscrituracaoValida(){
	if(diaInicialLido == 1 && mesInicialLido == 1 ) return true;
	return false;
}

private boolean regraDtFinEscrituracaoValida(){
	if(diaFinalLido == 31 && mesFinalLido == 12) return true;
	return false;
}

/**
 * Equal years pass, as does any case where the start year is not lower; only a final year after
 * the start year fails.
 */
private boolean validaPeriodoMaximoEscrituracao(){
	if(anoInicialLido < anoFinalLido) {
		campoCorrespondente = "DT_FIN";
        return false;
	} 
	
	return true;
}
}
