/*
 * Supplies QTD_LIN_I, its message code and block I's occurrence count to the shared quantity
 * check, which overwrites and persists the field when the stored number differs.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro;

import br.gov.serpro.vepxml.validador.controles.IControleOcorrencia;

public class ValidadorQtdLinBlocoI extends ValidadorQtdRegAbstrato {

	@Override
	public String getCodigoMensagem() {
		return "MSG_QTD_LIN_BLOCOI"; //$NON-NLS-1$
	}

	@Override
	public String getNomeCampoQuantidade() {
		return "QTD_LIN_I"; //$NON-NLS-1$
	}

	@Override
	public Long getOcorrenciaEsperada(IControleOcorrencia controleOcorrencia) {
		return controleOcorrencia.getOcorrenciaBloco("I"); //$NON-NLS-1$
	}

}
