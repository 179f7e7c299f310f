/*
 * Requires IND_CRC to be filled whenever COD_ASSIN is "900", reporting MSG_OBRIGATORIO_CONTADOR on
 * IND_CRC otherwise. It implements the read-record interface directly instead of extending
 * ValidadorAbstrato, so it uses no session or persistence. Its inconsistency is assembled field by
 * field, and parametrizar accepts parameters and ignores them.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro;

import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.validador.excecao.ExcecaoValidacao;
import br.gov.serpro.vepxml.validador.resultado.EnumTipoInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoLerRegistro;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegraObrigatorioContador implements IValidadorAoLerRegistro {

	public String[] getOutrosCamposMsg() {
		return null;
	}

	/**
	 * Sets the ERRO type, record id and name, the expected-value text and the raw line. valorCampo
	 * gets the IND_CRC value read, which is empty whenever validarRegistro calls this.
	 */
	public Inconsistencia getInconsistencia(Registro registro) {
		Inconsistencia inconsistencia = new Inconsistencia();
		inconsistencia.setTipo(EnumTipoInconsistencia.ERRO);
		inconsistencia.setIdentificador("MSG_OBRIGATORIO_CONTADOR");
		inconsistencia.setIdentificadorCampo("IND_CRC");
		inconsistencia.setIdRegistro(registro.getId());
		inconsistencia.setNomeRegistro(registro.getMetadadosRegistro().getId());
		inconsistencia.setValorCampo(registro.getCampo("IND_CRC").getValor());
		inconsistencia.setValorEsperado("IND_CRC <> vazio");
		inconsistencia.setValorRegistro(registro.getLinhaLida());
		return inconsistencia;
	}

	public List<Inconsistencia> validarRegistro(final Registro registro) throws ExcecaoValidacao {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		String codAss = registro.getCampo("COD_ASSIN").getValor();
		// Only the exact code "900" triggers the check; any other code, e.g. "910", skips IND_CRC
		// entirely and yields an empty list.
		if ((!Campo.verificaVazio(codAss)) && (codAss.equals("900"))) {
			String indCrc = registro.getCampo("IND_CRC").getValor();
			if (Campo.verificaVazio(indCrc)) {
				inconsistencias.add(this.getInconsistencia(registro));
			}
		}
		return inconsistencias;
	}

	public void parametrizar(Map<String, Object> parametros) {
	}
}
