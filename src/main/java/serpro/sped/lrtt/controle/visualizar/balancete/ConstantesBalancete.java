/*
 * Holds the shared constants for balance-sheet display code. These are the field keys used to read
 * balance rows, a decimal scale, the debit/credit indicator letters, a period format pattern and
 * display labels. The class has no methods and no state beyond these constants. Several keys
 * repeat one string under different names, so looking a value up by either name reaches the same
 * field.
 */
package serpro.sped.lrtt.controle.visualizar.balancete;

/**
 * The implicit public constructor stays in place, so instances can be created even though every
 * member is static.
 */
public class ConstantesBalancete {

	public static final String CAMPO_CODIGO_CONTA_CONTABIL = "COD_CTA";
	public static final String CAMPO_CODIGO_CONTA_REFERENCIAL = "COD_CTA_REF";
	/**
	 * This has the same value as CAMPO_IND_DC_INI and CAMPO_INDICADOR_DC_FINAL further down, so
	 * both names read the same field.
	 */
	public static final String CAMPO_INDICADOR_DEBITO_CREDITO_INICIAL = "IND_DC_INI";
	
	public static final String CAMPO_NOME_CONTA_CONTABIL = "CTA";
	/**
	 * This has the same value as CAMPO_M160_VL_SLD_FIN_FC near the end of the class.
	 */
	public static final String CAMPO_VALOR_SALDO_FINAL_FCONT = "M160_VL_SLD_FIN_FC";
	public static final String CAMPO_INDICADOR_DC_FINAL = "IND_DC_FIN";	
	public static final String CAMPO_FLAG_SALDO_FINAL_NULO = "FLG_SDO_FIN_NULO";
	
	public static final String CAMPO_TOTAL_EXPURGOS_CREDORES = "TOT_EXPURGOS_CREDORES";
	public static final String CAMPO_TOTAL_EXPURGOS_DEVEDORES = "TOT_EXPURGOS_DEVEDORES";
	public static final String CAMPO_TOTAL_INCLUSOES_CREDORAS = "TOT_INCLUSOES_CREDORAS";
	public static final String CAMPO_TOTAL_INCLUSOES_DEVEDORAS = "TOT_INCLUSOES_DEVEDORAS";
	public static final String CAMPO_VALOR_SALDO_INICIAL = "VL_SLD_INICIAL";
	public static final String CAMPO_VALOR_CREDITO = "VL_CRED";
	public static final String CAMPO_VALOR_DEBITO = "VL_DEB";
	public static final String CAMPO_TOTAL_VALOR_SALDO_INICIAL = "TOT_VL_SLD_INI";
	
	/** Dados Contábeis da Conta "Principal" da Conta Referencial. */
	public static final String CAMPO_CONTA_SOCIETARIA = "COD_CTA";
	/**
	 * COD_CCUS is also the value of CAMPO_CODIGO_CENTRO_CUSTOS, and CAMPO_DESCRICAO_CONTA equals
	 * CAMPO_NOME_CONTA_CONTABIL.
	 */
	public static final String CAMPO_CENTRO_CUSTO = "COD_CCUS";
	public static final String CAMPO_DESCRICAO_CONTA = "CTA";
	/**
	 * The keys from here through CAMPO_SALDO_FISCAL_FINAL use the same strings as the referential
	 * group below, with one exception. The initialization key is TOT_VL_IF_DC here but
	 * TOT_LANC_IF_DC there, so taking the key from the wrong group reads a different field.
	 */
	public static final String CAMPO_SALDO_FISCAL_INICIAL = "TOT_VL_SLD_INI_FC_ANT";
	public static final String CAMPO_LANCAMENTOS_INICIALIZACAO = "TOT_VL_IF_DC";	
	public static final String CAMPO_SALDO_FISCAL_INICIAL_AJUSTADO = "TOT_VL_SLD_INI_FC";
	public static final String CAMPO_MOVIMENTOS_CONTABEIS_DEVEDORES = "TOT_VL_DEB_CONTABIL";
	public static final String CAMPO_MOVIMENTOS_CONTABEIS_CREDORES = "TOT_VL_CRED_CONTABIL";
	public static final String CAMPO_LANCAMENTOS_AJUSTE_EXPURGOS = "TOT_EXPURGOS";
	public static final String CAMPO_LANCAMENTOS_AJUSTE_INCLUSOES = "TOT_INCLUSOES";
	public static final String CAMPO_LANCAMENTOS_AJUSTE_TRANSFERENCIAS = "TOT_TRANSFERENCIAS";
	public static final String CAMPO_LANCAMENTOS_AJUSTE_ENCERRAMENTO_FISCAL = "TOT_ENCERRAMENTO_FISCAL";
	public static final String CAMPO_SALDO_FISCAL_FINAL = "TOT_VL_SLD_FIN_FC";
	/**
	 * VL_SLD_INI is a different key from VL_SLD_INICIAL in CAMPO_VALOR_SALDO_INICIAL, so the two
	 * name separate fields.
	 */
	public static final String CAMPO_SALDO_SOCIETARIO_INICIAL = "VL_SLD_INI";
	public static final String CAMPO_IND_DC_INI = "IND_DC_INI";
	/**
	 * These two keys equal CAMPO_VALOR_DEBITO and CAMPO_VALOR_CREDITO.
	 */
	public static final String CAMPO_MOVIMENTOS_CONTABEIS_DEVEDORES_SOCIETARIO = "VL_DEB";
	public static final String CAMPO_MOVIMENTOS_CONTABEIS_CREDORES_SOCIETARIO = "VL_CRED";
	public static final String CAMPO_SALDO_SOCIETARIO_FINAL = "VL_SLD_FIN";
	public static final String CAMPO_IND_DC_FIN = "IND_DC_FIN";	
	
	
	/** Dados Contábeis da Conta Referencial. */
	public static final String CAMPO_CONTA_REFERENCIAL = "COD_CTA_REF";
	public static final String CAMPO_SALDO_REFERENCIAL_FISCAL_INICIAL = "TOT_VL_SLD_INI_FC_ANT";
	public static final String CAMPO_LANCAMENTOS_INICIALIZACAO_REFERENCIAL_FISCAL = "TOT_LANC_IF_DC";	
	public static final String CAMPO_SALDO_REFERENCIAL_FISCAL_INICIAL_AJUSTADO = "TOT_VL_SLD_INI_FC";
	public static final String CAMPO_MOVIMENTOS_CONTABEIS_DEVEDORES_REFERENCIAL_FISCAL = "TOT_VL_DEB_CONTABIL";
	public static final String CAMPO_MOVIMENTOS_CONTABEIS_CREDORES_REFERENCIAL_FISCAL = "TOT_VL_CRED_CONTABIL";
	public static final String CAMPO_LANCAMENTOS_AJUSTE_EXPURGOS_REFERENCIAL_FISCAL = "TOT_EXPURGOS";
	public static final String CAMPO_LANCAMENTOS_AJUSTE_INCLUSOES_REFERENCIAL_FISCAL = "TOT_INCLUSOES";
	public static final String CAMPO_LANCAMENTOS_AJUSTE_TRANSFERENCIAS_REFERENCIAL_FISCAL = "TOT_TRANSFERENCIAS";
	public static final String CAMPO_LANCAMENTOS_AJUSTE_ENCERRAMENTO_REFERENCIAL_FISCAL = "TOT_ENCERRAMENTO_FISCAL";
	public static final String CAMPO_SALDO_REFERENCIAL_FISCAL_FINAL = "TOT_VL_SLD_FIN_FC";
	/**
	 * The societary keys from here on have no counterpart in the main-account group. Here
	 * transfers are split into debit and credit totals instead of using the single
	 * TOT_TRANSFERENCIAS key.
	 */
	public static final String CAMPO_SALDO_REFERENCIAL_SOCIETARIO_INICIAL = "TOT_VL_SLD_INI_SOC_ANT";
	public static final String CAMPO_LANCAMENTOS_INICIALIZACAO_REFERENCIAL_SOCIETARIO = "TOT_LANC_IS_DC";
	public static final String CAMPO_SALDO_REFERENCIAL_SOCIETARIO_INICIAL_AJUSTADO = "TOT_VL_SLD_INI_SOC";
	public static final String CAMPO_LANCAMENTOS_AJUSTE_TRANSFERENCIAS_DEVEDORAS_SOCIETARIO = "TOT_VL_TS_DEB";
	public static final String CAMPO_LANCAMENTOS_AJUSTE_TRANSFERENCIAS_CREDORAS_SOCIETARIO = "TOT_VL_TS_CRED";	
	public static final String CAMPO_SALDO_REFERENCIAL_SOCIETARIO_FINAL = "TOT_VL_SLD_FIN_SOC";
	
	//Para quem não usa Referencial.

	
	public static final String CAMPO_SALDO_SOCIETARIO_INICIAL_SI = "VL_SLD_INI_SOC_ANT";
	/**
	 * In the non-referential keys, each balance has its own debit/credit indicator key.
	 * Initialization entries are split into separate debit and credit values rather than one
	 * combined total.
	 */
	public static final String CAMPO_IND_DC_INI_SOC_ANT = "IND_DC_INI_SOC_ANT";	
	public static final String CAMPO_LANCAMENTOS_INICIALIZACAO_IS_DEVEDORES = "VL_IS_DEB";
	public static final String CAMPO_LANCAMENTOS_INICIALIZACAO_IS_CREDORES = "VL_IS_CRED";
	public static final String CAMPO_SALDO_SOCIETARIO_INICIAL_AJUSTADO = "VL_SLD_INI_SOC";
	public static final String CAMPO_IND_DC_INI_SOC = "IND_DC_INI_SOC";	
	
	public static final String CAMPO_SALDO_FISCAL_INICIAL_SI = "VL_SLD_INI_FC_ANT";
	public static final String CAMPO_IND_DC_INI_FC_ANT = "IND_DC_INI_FC_ANT";
	public static final String CAMPO_LANCAMENTOS_INICIALIZACAO_IF_DEVEDORES = "VL_IF_DEB";
	public static final String CAMPO_LANCAMENTOS_INICIALIZACAO_IF_CREDORES = "VL_IF_CRED";
	public static final String CAMPO_SALDO_FISCAL_INICIAL_AJUSTADO_SI = "VL_SLD_INI_FC";
	public static final String CAMPO_IND_DC_INI_FC = "IND_DC_INI_FC";
	
	/**
	 * This duplicates CAMPO_CENTRO_CUSTO, so either constant selects the same field.
	 */
	public static final String CAMPO_CODIGO_CENTRO_CUSTOS = "COD_CCUS";
	
	/** BLOCO M - NÃO É O M210 */
	/** Saldo final de natureza fiscal. CORRESPONDE AO M155. */
	public static final String CAMPO_M155_VL_SLD_FIN_FC = "M155_VL_SLD_FIN_FC";
	
	/** Indicador de débito/crédito do saldo final. CORRESPONDE AO M155. */
	public static final String CAMPO_M155_IND_DC_FIN = "M155_IND_DC_FIN";
	
	/** Saldo final de natureza fiscal. CORRESPONDE AO M160. */
	public static final String CAMPO_M160_VL_SLD_FIN_FC = "M160_VL_SLD_FIN_FC";
	

	
	
	
	/**
	 * This is a decimal scale of two. A value set to this scale keeps two places, so 10.5 becomes
	 * 10.50.
	 */
	public static final int CASAS_DECIMAIS_ATO_COTEPE = 2;

	/**
	 * The indicators are one-letter Strings, not chars, so matching them against a field value
	 * needs equals rather than ==.
	 */
	public static final String INDICADOR_CREDITO = "C";
	public static final String INDICADOR_DEBITO = "D";

	/**
	 * The pattern needs two date/time arguments. Index 1 is the start and index 2 is the end, and
	 * each prints as two-digit day, two-digit month and four-digit year. Formatting with only one
	 * argument throws MissingFormatArgumentException.
	 */
	public static final String FORMATO_PERIODO = "%1$td/%1$tm/%1$tY a %2$td/%2$tm/%2$tY";

	/**
	 * These labels contain accented characters, so the source file must be compiled with the
	 * encoding it was saved in, or they display garbled.
	 */
	public static final String IDENTIFICACAO_EXPURGOS = "Expurgos de Lançamentos da Escrituração Comercial";
	public static final String IDENTIFICACAO_INCLUSOES = "Inclusões de Lançamentos Fiscais";
		
	/* ********* Dados do Bloco M155 ***********/
	public static final String IDENTIFICACAO_ESTORNOS_CREDORES = "Estornos Credores";
	public static final String IDENTIFICACAO_ESTORNOS_DEVEDORES = "Estornos Devedores";

	/* ******* Dados do Bloco M160 **********/
	public static final String IDENTIFICACAO_INCLUSOES_CREDORES = "Inclusões Credores";
	public static final String IDENTIFICACAO_INCLUSOES_DEVEDORES = "Inclusões Devedores";
	/**
	 * Like the other labels, this text is meant for display and is not a field key.
	 */
	public static final String IDENTIFICACAO_LUCRO_CONTABIL = "Lucro Líquido Contábil";

	public static final String IDENTIFICACAO_AJUSTE_LALUR = "Ajuste Específico no LALUR";

	/**
	 * The contábil-fiscal labels mirror the contábil ones above. The combined resultado labels
	 * join the lucro and prejuízo wording with a slash.
	 */
	public static final String IDENTIFICACAO_LUCRO_CONTABIL_FISCAL = "Lucro Líquido Contábil-Fiscal";
	public static final String IDENTIFICACAO_RESULTADO_CONTABIL =  "Lucro Líquido/Prejuízo Contábil";
	public static final String IDENTIFICACAO_PREJUIZO_CONTABIL =  "Prejuízo Contábil";
	public static final String IDENTIFICACAO_PREJUIZO_CONTABIL_FISCAL = "Prejuízo Contábil-Fiscal";
	public static final String IDENTIFICACAO_RESULTADO_CONTABIL_FISCAL =  "Lucro Líquido/Prejuízo Contábil-Fiscal";
	
}
