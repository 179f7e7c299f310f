/*
 * Supplies message code MSG_VALIDACAO_VL_LCTO_CRED and indicator "C" to the shared balance-check
 * logic in the parent class.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

public class RegraRegistroI200ValorLancamentoCredito extends RegraVerificaSaldoLancamentoAbstrata {

	@Override
	public String getCodigoMensagem() {
		return "MSG_VALIDACAO_VL_LCTO_CRED";
	}

	@Override
	public String getValorIndicador() {
		return "C";
	}

}
