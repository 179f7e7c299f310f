/*
 * Checks that a record holds the number of fields its metadata describes and reports a field-count
 * inconsistency otherwise. Record 0000 gets a looser check when the session has no
 * signature-validation list, accepting 11 or 12 fields and padding an 11-field record to 12. Each
 * error names the field count as its field, with the actual and expected counts as values.
 */
package serpro.sped.lrtt.controle.validarescrituracao.importacao.registro.estrutura;

import br.gov.serpro.assinatura.entidade.ValidacaoAssinatura;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.configurador.IObjetoConfigurador;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosCampo;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.sessao.SessaoVep;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorEstruturaDoRegistro;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ValidadorQuantidadeCampos implements IValidadorEstruturaDoRegistro {

	/**
	 * The session is supplied by Guice injection and is read for the signature-validation list
	 * stored under validacaoAssinaturas.
	 */
	@Inject
	private SessaoVep sessao;

	public List<Inconsistencia> validarRegistro(Registro registro) {
		List<ValidacaoAssinatura> validacaoAssinaturas = (List<ValidacaoAssinatura>) sessao.getObjetoNaSessao("validacaoAssinaturas");
		MetadadosRegistro metadadosRegistro = registro.getMetadadosRegistro();
		List<MetadadosCampo> camposPrevistos = metadadosRegistro.getCampos();
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();

		// Both conditions must hold for the relaxed rule; any other record, or a 0000 when the
		// list is present, goes to the exact-count branch.
		if (validacaoAssinaturas == null && metadadosRegistro.getId().equals("0000")) {
			// Se não for escrituração assinada e for um registro 0000, o
			// validador aceita 11 ou 12 campos.
			// Se for diferente de 11 ou 12 cria a inconsistência; com 11
			// campos, o campo ausente é acrescentado vazio.
			if (registro != null && (registro.getCampos().size() != 11 && registro.getCampos().size() != 12)) {
				Inconsistencia erroQuantidadeCampoInvalida = FabricaInconsistencia.getSingleton().getErro("MSG_ERRO_QUANTIDADE_CAMPOS_INVALIDA", registro, null, null);
				erroQuantidadeCampoInvalida.setIdentificadorCampo("Número de Campos");
				erroQuantidadeCampoInvalida.setValorCampo(String.valueOf(registro.getCampos().size()));
				// The expected value is the metadata count, so a 0000 with 10 fields reports 10
				// found against the full metadata size rather than 11 or 12.
				erroQuantidadeCampoInvalida.setValorEsperado(String.valueOf(camposPrevistos.size()));
				inconsistencias.add(erroQuantidadeCampoInvalida);
			}

			if (registro != null && registro.getCampos().size() == 11) {
				// Runs after the count check, so an 11-field record raises no error and leaves
				// with a twelfth, empty field built from the metadata at index 11; this needs at
				// least 12 metadata fields.
				registro.adicionarCampo(new Campo(camposPrevistos.get(11), ""));
			}
		} else if (registro != null && camposPrevistos.size() != registro.getCampos().size()) {
			// Caso contrário valida com a exata quantidade de campos existentes
			// no XML
			Inconsistencia erroQuantidadeCampoInvalida = FabricaInconsistencia.getSingleton().getErro("MSG_ERRO_QUANTIDADE_CAMPOS_INVALIDA", registro, null, null);
		    erroQuantidadeCampoInvalida.setIdentificadorCampo("Número de Campos");
			erroQuantidadeCampoInvalida.setValorCampo(String.valueOf(registro.getCampos().size()));
			erroQuantidadeCampoInvalida.setValorEsperado(String.valueOf(camposPrevistos.size()));
			inconsistencias.add(erroQuantidadeCampoInvalida);
		}
		return inconsistencias;
	}

	public String[] getOutrosCamposMsg() {
		return null;
	}

	public IObjetoConfigurador getSingleton() {
		return null;
	}

	public void parametrizar(Map<String, Object> parametros) {
	}
}
