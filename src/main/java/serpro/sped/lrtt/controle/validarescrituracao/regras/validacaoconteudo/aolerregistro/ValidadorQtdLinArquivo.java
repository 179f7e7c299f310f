/*
 * Supplies the QTD_LIN field, its message code and the whole-file occurrence total to the shared
 * quantity check, which rewrites and persists the field when it differs.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro;

import br.gov.serpro.vepxml.validador.controles.IControleOcorrencia;

public class ValidadorQtdLinArquivo extends ValidadorQtdRegAbstrato {

	@Override
	public String getCodigoMensagem() {
		return "MSG_QTD_LIN_ARQUIVO";
	}

	@Override
	public String getNomeCampoQuantidade() {
		return "QTD_LIN";
	}

	@Override
	public Long getOcorrenciaEsperada(IControleOcorrencia controleOcorrencia) {
		return controleOcorrencia.getOcorrenciaTotalArquivo();
	}

}
