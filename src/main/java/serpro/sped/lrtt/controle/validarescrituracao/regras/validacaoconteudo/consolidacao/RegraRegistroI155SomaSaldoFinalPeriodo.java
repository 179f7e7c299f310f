/*
 * Holds fixed names for the shared checks in RegraVerificaSaldoPeriodoAbstrata: REG_I150 with
 * DT_INI and DT_FIN, and REG_I155 with the final balance VL_SLD_FIN and its sign IND_DC_FIN.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

public class RegraRegistroI155SomaSaldoFinalPeriodo extends RegraVerificaSaldoPeriodoAbstrata
{
	public String getCodigoMensagem() 
	{
		return "MSG_VALIDACAO_SOMA_SALDO_FINAL";
	}

	public String getCampoChave1()
	{
		return "DT_INI";
	}
	public String getCampoChave2()
	{
		return "DT_FIN";
	}
	public String getIndicador()
	{
		return "IND_DC_FIN";
	}
	public String getValorSaldo()
	{
		return "VL_SLD_FIN";
	}
	public String getTabelaPeriodo()
	{
		return "REG_I150";
	}
	public String getTabelaValor()
	{
		return "REG_I155";
	}

}
