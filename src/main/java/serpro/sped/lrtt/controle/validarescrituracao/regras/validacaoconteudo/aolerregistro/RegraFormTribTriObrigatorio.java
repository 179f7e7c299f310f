/*
 * Reports MSG_FORM_TRIB_TRI_OBRIGATORIO on FORM_TRIB_TRI when FORM_APUR is "A" and FORM_TRIB_TRI
 * is filled. An empty FORM_APUR, an empty FORM_TRIB_TRI, or any FORM_APUR other than "A" yields an
 * empty list.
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

public class RegraFormTribTriObrigatorio extends ValidadorAbstrato implements
		IValidadorAoLerRegistro {

	public List<Inconsistencia> validarRegistro(Registro registro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		String formApur = registro.getCampo("FORM_APUR").getValor();
		String formTribTri = registro.getCampo("FORM_TRIB_TRI").getValor();

		if (Campo.verificaVazio(formApur)) {
			return inconsistencias;
		} else {
			// Example: FORM_APUR A with FORM_TRIB_TRI 0101 errs, while FORM_APUR T with the same
			// value passes.
			if (!Campo.verificaVazio(formTribTri) && formApur.equals("A")) {
				inconsistencias.add(getInconsistencia(registro));
			}
			return inconsistencias;
		}
	}

	private Inconsistencia getInconsistencia(Registro registro) {
		Campo campo = registro.getCampo("FORM_TRIB_TRI");
		Inconsistencia erroValidacao = FabricaInconsistencia.getSingleton().getErro("MSG_FORM_TRIB_TRI_OBRIGATORIO", registro, campo, null);
		return erroValidacao;
	}

	public String[] getOutrosCamposMsg() {
		return null;
	}
}
