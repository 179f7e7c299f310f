/*
 * When FORM_APUR is "T", treats position i of FORM_TRIB_TRI as quarter i+1. Every position outside
 * the quarters spanned by the session's Registro0000 DT_INI and DT_FIN must be '0'. If any is not,
 * one MSG_FORM_TRIB_FORA_PERIODO is reported on FORM_APUR. Empty fields or other FORM_APUR values
 * pass.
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

import serpro.sped.lrtt.sistema.util.UtilData;

public class RegraFormTribForaPeriodo extends ValidadorAbstrato implements
		IValidadorAoLerRegistro {

	public List<Inconsistencia> validarRegistro(Registro registro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		String formApur = registro.getCampo("FORM_APUR").getValor();
		String formTribTri = registro.getCampo("FORM_TRIB_TRI").getValor();
		Registro registro0000 = (Registro) sessao.getObjetoNaSessao("Registro0000");
		// These quarter numbers are kept as returned and compared against i + 1, rather than
		// shifted to zero-based positions.
		int primTrimestre = UtilData.getTrimestre(registro0000.getCampo("DT_INI").getValor());
		int ultTrimestre = UtilData.getTrimestre(registro0000.getCampo("DT_FIN").getValor());

		if (Campo.verificaVazio(formApur) || Campo.verificaVazio(formTribTri)) {
			return inconsistencias;
		} else {
			if (formApur.equals("T")) {
				boolean erro = false;
				for (int i = 0; i < formTribTri.length(); i++) {
					// Positions inside the period are skipped whatever they hold. Example: with
					// quarters 2 to 3, "0110" passes because positions 0 and 3 are '0', while
					// "1110" errs at position 0.
					if ((primTrimestre <= i + 1 && ultTrimestre >= i + 1) || formTribTri.charAt(i) == '0') {
						continue;
					}
					// The loop keeps going after a hit, but at most one inconsistency is added per
					// record.
					erro = true;
				}
				if(erro){
				    inconsistencias.add(getInconsistencia(registro));
				}
				return inconsistencias;
			} else
				return inconsistencias;
		}
	}

	private Inconsistencia getInconsistencia(Registro registro) {
		Campo campo = registro.getCampo("FORM_APUR");
		Inconsistencia erroValidacao = FabricaInconsistencia.getSingleton().getErro("MSG_FORM_TRIB_FORA_PERIODO", registro, campo, null);
		return erroValidacao;
	}

	public String[] getOutrosCamposMsg() {
		return null;
	}
}
