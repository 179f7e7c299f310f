/*
 * Limits how many M030 records may appear, taking the limit from the record's IND_PER field: a
 * value starting with A allows one, any other value allows four. The running count sits in the
 * session and is cleared whenever an error is raised.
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

public class RegraRegistroM030LimiteOcorrencias extends ValidadorAbstrato implements IValidadorEstruturaDoRegistro, IValidadorAoLerRegistro {

	public List<Inconsistencia> validarRegistro(Registro registro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		int cont = sessao.getObjetoNaSessao("contRegM030") == null ? 0 : (Integer) sessao.getObjetoNaSessao("contRegM030");
		// The count is incremented before the IND_PER check, so records with no period value still
		// use up places in the limit.
		sessao.putObjetoNaSessao("contRegM030", ++cont);

		if (registro.getCampo("IND_PER").getValor() == null) {
			// Se o campo indicador do período não foi preenchido, a
			// validação do limite não é realizada
			return inconsistencias;
		}

		// For example, with IND_PER A a second M030 gives cont 2, which exceeds 1; with T the
		// fifth record is the first one flagged.
		int totalPrevisto = registro.getCampo("IND_PER").getValor().startsWith("A") ? 1 : 4;

		if (cont > totalPrevisto) {
			// O registro ultrapassou o limite de ocorrências
			Inconsistencia erroValidacao = FabricaInconsistencia.getSingleton().getErro("MSG_LIMITE_OCORRENCIA", registro, null, null);
			erroValidacao.setParametrosMensagem(Arrays.asList("M030", String.valueOf(totalPrevisto)));

			inconsistencias.add(erroValidacao);
			sessao.removeObjetoNaSessao("contRegM030");
		}
		return inconsistencias;
	}

	public String[] getOutrosCamposMsg() {
		return null;
	}
}
