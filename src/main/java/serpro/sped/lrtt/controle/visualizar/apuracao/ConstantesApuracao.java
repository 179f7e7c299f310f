/*
 * Shared names and values for the apuração view. They cover the field names read from persistence
 * records, the column indices of the tree-table nodes, the monetary scale and the date-range
 * format. They also hold the row labels and the debit/credit indicators.
 */
package serpro.sped.lrtt.controle.visualizar.apuracao;

public class ConstantesApuracao {
	
	/**
	 * These are the keys passed to Registro.getCampo when GeradorArvoreApuracao reads subtotal and
	 * total records.
	 */
	public static final String CAMPO_CODIGO_CONTA_CONTABIL = "COD_CTA";
	public static final String CAMPO_CODIGO_PERIODO = "IND_PER";
	public static final String CAMPO_DATA_LANCAMENTO = "DT_LCTO";
	public static final String CAMPO_ID_LANCAMENTO = "MEUID";
	public static final String CAMPO_INDICADOR_DEBITO_CREDITO = "IND_DC";
	public static final String CAMPO_NOME_CONTA_CONTABIL = "CTA";
	public static final String CAMPO_TIPO_RESULTADO = "IND_LUC_LIQ";
	public static final String CAMPO_TOTAL = "TOTAL";
	public static final String CAMPO_VALOR = "VALOR";
	public static final String CAMPO_VALOR_LANCAMENTO = "VL_DC";
	public static final String CAMPO_VALOR_RESULTADO = "VL_LUC_LIQ";
	public static final String CAMPO_CODIGO_CENTRO_CUSTOS = "COD_CCUS";
	public static final String CAMPO_NOME_CENTRO_CUSTOS = "CCUS";
	
	/**
	 * This scale is passed to getBigDecimal for every monetary field read, which matches the two
	 * decimals of ZERO_MONETARIO.
	 */
	public static final int CASAS_DECIMAIS_ATO_COTEPE = 2;
	
	/**
	 * These are column indices for DetalheApuracaoTreeNode. They must stay within 0..4, because
	 * the node reports five columns.
	 */
	public static final int COLUNA_DESCRICAO = 1;
	public static final int COLUNA_IDENTIFICACAO = 0;
	public static final int COLUNA_CODIGO_CENTRO_CUSTOS = 2;
	public static final int COLUNA_NOME_CENTRO_CUSTOS = 3;
	public static final int COLUNA_VALOR = 4;
	
	/**
	 * Takes two Date arguments and prints each as day/month/four-digit year, joined by "a", giving
	 * "dd/mm/yyyy a dd/mm/yyyy".
	 */
	public static final String FORMATO_PERIODO = "%1$td/%1$tm/%1$tY a %2$td/%2$tm/%2$tY";
	
	public static final String IDENTIFICACAO_EXPURGOS = "(-) Expurgos de Lançamentos da Escrituração Comercial";
	public static final String IDENTIFICACAO_INCLUSOES = "(+) Inclusões de Lançamentos Fiscais";
	public static final String IDENTIFICACAO_ESTORNOS_CREDORES = "Estornos Credores";
    public static final String IDENTIFICACAO_ESTORNOS_DEVEDORES = "Estornos Devedores";
	public static final String IDENTIFICACAO_INCLUSOES_CREDORES = "Inclusões Credores";
    public static final String IDENTIFICACAO_INCLUSOES_DEVEDORES = "Inclusões Devedores";
	public static final String IDENTIFICACAO_LUCRO_CONTABIL = "Lucro Líquido Contábil";
	public static final String IDENTIFICACAO_AJUSTE_LALUR = "Ajuste Específico no LALUR (Inclusões - Expurgos)";
	public static final String IDENTIFICACAO_LUCRO_CONTABIL_FISCAL = "Lucro Líquido Contábil-Fiscal";
	public static final String IDENTIFICACAO_RESULTADO_CONTABIL = "Lucro Líquido/Prejuízo Contábil";
	public static final String IDENTIFICACAO_PREJUIZO_CONTABIL = "Prejuízo Contábil";
	public static final String IDENTIFICACAO_PREJUIZO_CONTABIL_FISCAL = "Prejuízo Contábil-Fiscal";
	public static final String IDENTIFICACAO_RESULTADO_CONTABIL_FISCAL = "Lucro Líquido/Prejuízo Contábil-Fiscal";
	
	/**
	 * These are the values of IND_DC. Totals subtract only "D" records, while subtotals keep only
	 * "C" values positive.
	 */
	public static final String INDICADOR_CREDITO = "C";
	public static final String INDICADOR_DEBITO = "D";
}
