/*
 * Supplies QTD_LIN_J, its message code and block J's occurrence count to the shared quantity
 * check, which overwrites and persists the field when the stored number differs.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro;

import br.gov.serpro.vepxml.validador.controles.IControleOcorrencia;

public class ValidadorQtdLinBlocoJ extends ValidadorQtdRegAbstrato {

	@Override
	public String getCodigoMensagem() {
		return "MSG_QTD_LIN_BLOCOJ"; //$NON-NLS-1$
	}

	@Override
	public String getNomeCampoQuantidade() {
		return "QTD_LIN_J"; //$NON-NLS-1$
	}

	@Override
	public Long getOcorrenciaEsperada(IControleOcorrencia controleOcorrencia) {
		return controleOcorrencia.getOcorrenciaBloco("J"); //$NON-NLS-1$
	}

}
