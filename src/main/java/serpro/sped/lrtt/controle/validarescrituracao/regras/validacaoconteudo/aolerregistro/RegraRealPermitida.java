package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro;

import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoLerRegistro;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

import serpro.sped.lrtt.sistema.util.UtilData;

/**
 * Allows only '1' or '4' in the 0000 period quarters when FORM_APUR is "T" and FORM_TRIBUT is "1".
 */
public class RegraRealPermitida extends ValidadorAbstrato
implements IValidadorAoLerRegistro {

	@SuppressWarnings("rawtypes")
	public List<Inconsistencia> validarRegistro(Registro registro) {
		
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();

//	  Pegando os campos
 
		String formApur = registro.getCampo("FORM_APUR").getValor();
		String formTribut = registro.getCampo("FORM_TRIBUT").getValor();
		String formTribTri = registro.getCampo("FORM_TRIB_TRI").getValor();

//Pegando o dados do registro 0000
			 
		Registro registro0000 = (Registro) sessao.getObjetoNaSessao("Registro0000");
			
		// These are zero-based indexes of the 0000 quarters. The 0000 data is read from the
		// session before the emptiness checks, so the session must always hold it.
		int trimestreInicial = UtilData.getTrimestre(registro0000.getCampo("DT_INI").getValor())-1;
		int trimestreFinal = UtilData.getTrimestre(registro0000.getCampo("DT_FIN").getValor())-1;
	
	
		if (Campo.verificaVazio(formApur) || Campo.verificaVazio(formTribut)) {
			return inconsistencias;
		}

//		Se o Regime de Apuração (FORM_APUR) for 'T'(IRPJ é apurado trimestralmente),
//		e a opção de Lucro Real (FORM_TRIBUT) for 1(Lucro Real) então no campo FORM_TRIB_TRI
//		só podem existir alíquotas do tipo '1','4' (normal e não tributado)

		if (formApur.equals("T") && formTribut.equals("1")) {

			// An empty FORM_TRIB_TRI is reported as an error only when the regime matches.
			if (Campo.verificaVazio(formTribTri)) {
				inconsistencias.add(getInconsistencia(registro));
				return inconsistencias; 
			}
			boolean erro = false;

			// Só são verificados os trimestres do período do registro 0000.

			for (int i = trimestreInicial; (i < formTribTri.length()) && (i <= trimestreFinal); i++) {
				
				if ((formTribTri.charAt(i) != '1') && (formTribTri.charAt(i) != '4')) erro = true;
			}

			if (erro) {
				inconsistencias.add(getInconsistencia(registro));
			}
		}

		return inconsistencias;
	}

	@SuppressWarnings("rawtypes")
	private Inconsistencia getInconsistencia(Registro registro) {
	
		Campo campo = registro.getCampo("FORM_TRIB_TRI");
		return FabricaInconsistencia.getSingleton().getErro("MSG_REAL_PERMITIDA", registro, campo, null);
	}

	public String[] getOutrosCamposMsg() {
		return null;
	}
}
