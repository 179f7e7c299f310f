/*
 * Feeds the shared quantity check with QTD_LIN_9, its message code, and block 9's occurrence count
 * plus one as the expected value.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro;

import br.gov.serpro.vepxml.validador.controles.IControleOcorrencia;

public class ValidadorQtdLinBloco9 extends ValidadorQtdRegAbstrato {

	@Override
	public String getCodigoMensagem() {
		return "MSG_QTD_LIN_BLOCO9";
	}

	@Override
	public String getNomeCampoQuantidade() {
		return "QTD_LIN_9"; //$NON-NLS-1$
	}

	@Override
	public Long getOcorrenciaEsperada(IControleOcorrencia controleOcorrencia) {
		// For example, with 4 occurrences counted for block 9, the expected value is 5.
		return controleOcorrencia.getOcorrenciaBloco("9") + 1L;
	}

}
