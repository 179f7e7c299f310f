/*
 * Counts J930 signature records through a session counter and flags each record beyond the second
 * as exceeding the signature limit. The inconsistency carries the message parameters and also an
 * expected-value text with the actual count.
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

public class RegraRegistroJ930LimiteAssinaturas extends ValidadorAbstrato implements IValidadorEstruturaDoRegistro, IValidadorAoLerRegistro {

	public List<Inconsistencia> validarRegistro(Registro registro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		// The count survives between calls only through the session entry; with none present it
		// starts at zero.
		int cont = sessao.getObjetoNaSessao("contRegJ930") == null ? 0 : (Integer) sessao.getObjetoNaSessao("contRegJ930");
		sessao.putObjetoNaSessao("contRegJ930", ++cont);

		if (cont > 2) {
			// O registro ultrapassou o limite de 2 ocorrencias
			Inconsistencia erroValidacao = FabricaInconsistencia.getSingleton().getErro("MSG_LIMITE_OCORRENCIA", registro, null, null);
			// Uses cont after the increment, so the third J930 reports 3 signatures found.
			erroValidacao.setValorEsperado("2 Assinaturas para a Escritura\u00e7\u00e3o (Foram encontrados " + cont + " assinaturas).");
			erroValidacao.setParametrosMensagem(Arrays.asList("J930", "2"));

			inconsistencias.add(erroValidacao);
			// Clearing the counter means a fourth J930 counts as 1 again and raises no error.
			sessao.removeObjetoNaSessao("contRegJ930");
		}

		return inconsistencias;
	}

	public String[] getOutrosCamposMsg() {
		return null;
	}
}
