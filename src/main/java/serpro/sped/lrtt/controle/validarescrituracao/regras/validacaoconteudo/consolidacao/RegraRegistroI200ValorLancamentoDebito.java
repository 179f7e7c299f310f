/*
 * Supplies message code MSG_VALIDACAO_VL_LCTO_DEB and indicator "D" to the shared balance-check
 * logic in the parent class.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

public class RegraRegistroI200ValorLancamentoDebito extends RegraVerificaSaldoLancamentoAbstrata {

	@Override
	public String getCodigoMensagem() {
		return "MSG_VALIDACAO_VL_LCTO_DEB";
	}

	@Override
	public String getValorIndicador() {
		return "D";
	}

}
