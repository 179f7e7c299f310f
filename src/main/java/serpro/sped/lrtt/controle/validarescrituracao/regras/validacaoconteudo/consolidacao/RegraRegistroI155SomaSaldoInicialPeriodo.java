/*
 * Holds fixed names for the shared checks in RegraVerificaSaldoPeriodoAbstrata. It differs from
 * the final-balance rule only in VL_SLD_INI, IND_DC_INI and the message code.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

public class RegraRegistroI155SomaSaldoInicialPeriodo extends RegraVerificaSaldoPeriodoAbstrata
{
	public String getCodigoMensagem()
	{
		return "MSG_VALIDACAO_SOMA_SALDO_INICIAL";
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
		return "IND_DC_INI";
	}
	public String getValorSaldo()
	{
		return "VL_SLD_INI";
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
