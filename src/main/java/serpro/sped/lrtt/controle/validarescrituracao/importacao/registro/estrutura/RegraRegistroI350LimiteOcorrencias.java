/*
 * Tracks how many I350 records have been read, keeping a running count in the inherited session,
 * and returns one occurrence-limit inconsistency once that count exceeds four. Below the limit it
 * returns an empty list.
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

public class RegraRegistroI350LimiteOcorrencias extends ValidadorAbstrato implements IValidadorEstruturaDoRegistro, IValidadorAoLerRegistro {

	public List<Inconsistencia> validarRegistro(Registro registro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		int cont = sessao.getObjetoNaSessao("contRegI350") == null ? 0 : (Integer) sessao.getObjetoNaSessao("contRegI350");
		// The incremented value is stored before the check, so the first record stores 1 and the
		// fifth stores 5, which trips the limit.
		sessao.putObjetoNaSessao("contRegI350", ++cont);

		if (cont > 4) {
			// O registro ultrapassou o limite de 4 ocorrências
			Inconsistencia erroValidacao = FabricaInconsistencia.getSingleton().getErro("MSG_LIMITE_OCORRENCIA", registro, null, null);
			erroValidacao.setParametrosMensagem(Arrays.asList("I350", "4"));

			inconsistencias.add(erroValidacao);
			// After an error the key is dropped, so the next I350 starts again at 1 and four more
			// pass before another error.
			sessao.removeObjetoNaSessao("contRegI350");
		}
		return inconsistencias;
	}

	public String[] getOutrosCamposMsg() {
		return null;
	}
}
