/*
 * Counts I150 records in a session entry as each one is read and reports an occurrence-limit
 * inconsistency when the count passes four. The counter lives in the inherited session under its
 * own key, so it carries across calls until this rule removes it.
 */
package serpro.sped.lrtt.controle.validarescrituracao.importacao.registro.estrutura;

import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoLerRegistro;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorEstruturaDoRegistro;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RegraRegistroI150LimiteOcorrencias extends ValidadorAbstrato implements IValidadorEstruturaDoRegistro, IValidadorAoLerRegistro {

	public List<Inconsistencia> validarRegistro(Registro registro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		// A missing entry means no I150 has been counted yet, so counting starts from zero.
		int cont = sessao.getObjetoNaSessao("contRegI150") == null ? 0 : (Integer) sessao.getObjetoNaSessao("contRegI150");
		sessao.putObjetoNaSessao("contRegI150", ++cont);

		if (cont > 4) {
			// O registro ultrapassou o limite de 4 ocorrências
			Inconsistencia erroValidacao = FabricaInconsistencia.getSingleton().getErro("MSG_LIMITE_OCORRENCIA", registro, null, null);
			erroValidacao.setParametrosMensagem(Arrays.asList("I150", "4"));

			inconsistencias.add(erroValidacao);
			// Removing the counter restarts the count, so with ten I150 records the fifth and the
			// tenth each get one error.
			sessao.removeObjetoNaSessao("contRegI150");
		}
		return inconsistencias;
	}

	public String[] getOutrosCamposMsg() {
		return null;
	}
}
