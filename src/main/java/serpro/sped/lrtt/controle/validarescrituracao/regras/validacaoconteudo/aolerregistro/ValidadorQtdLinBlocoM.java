/*
 * Supplies QTD_LIN_M, its message code and block M's occurrence count to the shared quantity
 * check, which overwrites and persists the field when the stored number differs.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro;

import br.gov.serpro.vepxml.validador.controles.IControleOcorrencia;

public class ValidadorQtdLinBlocoM extends ValidadorQtdRegAbstrato {

	@Override
	public String getCodigoMensagem() {
		return "MSG_QTD_LIN_BLOCOM"; //$NON-NLS-1$
	}

	@Override
	public String getNomeCampoQuantidade() {
		return "QTD_LIN_M"; //$NON-NLS-1$
	}

	@Override
	public Long getOcorrenciaEsperada(IControleOcorrencia controleOcorrencia) {
		return controleOcorrencia.getOcorrenciaBloco("M"); //$NON-NLS-1$
	}

}
