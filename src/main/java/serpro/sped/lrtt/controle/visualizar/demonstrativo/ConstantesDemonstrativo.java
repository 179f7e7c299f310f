/*
 * Holds shared constants for the demonstrativo report: field names read from query result records,
 * the decimal scale used for monetary values, a format for a period between two dates, and the
 * credit and debit indicator letters. Classes in the package import them statically and pass the
 * field names to Registro.getCampo.
 */
package serpro.sped.lrtt.controle.visualizar.demonstrativo;

/**
 * Constantes utilizadas por diversas classes do pacote demonstrativo
 */
public class ConstantesDemonstrativo {
	/**
	 * Each CAMPO value is the key of a column in the records that the report generator iterates
	 * over.
	 */
	public static final String CAMPO_CODIGO_CONTA_CONTABIL = "COD_CTA";
	
	/**
	 * This has the same value as CAMPO_CODIGO_CONTA_REFERENCIAL, so both names read the same
	 * field.
	 */
	public static final String CAMPO_CODIGO_CONTA_FISCAL = "COD_CTA_REF";
	
	public static final String CAMPO_NOME_CONTA_CONTABIL = "CTA";
	
	public static final String CAMPO_CODIGO_CENTRO_CUSTOS = "COD_CCUS";
	
	public static final String CAMPO_IND_DC_FIN_SOC = "IND_DC_FIN_SOC";
	
	public static final String CAMPO_TOT_VL_SLD_FIN_SOC = "TOT_VL_SLD_FIN_SOC";
	
	/**
	 * These four fields are read only when the initial-balances demonstrativo is built. The two
	 * flags are parsed as integers.
	 */
	public static final String CAMPO_VALOR_SALDO_INICIAL = "TOT_SLD_INI";
	public static final String CAMPO_VALOR_SALDO_FINAL_FCONT = "VL_SLD_FIN_FC";
	public static final String CAMPO_INDICADOR_DEBITO_CREDITO_INICIAL = "IND_DC_INI";
	public static final String CAMPO_FLAG_SALDO_FINAL_NULO = "FLG_SDO_FIN_NULO";

	public static final String CAMPO_VALOR_SALDO_CONTA = "VL_CTA";
	public static final String CAMPO_INDICADOR_DEBITO_CREDITO_CONTA = "IND_DC";
	public static final String CAMPO_TOTAL_EXPURGOS_CREDORES = "TOT_EXPURGOS_C";
	public static final String CAMPO_TOTAL_EXPURGOS_DEVEDORES = "TOT_EXPURGOS_D";
	public static final String CAMPO_TOTAL_INCLUSOES_CREDORAS = "TOT_INCLUSOES_C";
	public static final String CAMPO_TOTAL_INCLUSOES_DEVEDORAS = "TOT_INCLUSOES_D";
	/**
	 * The SOMATORIO names repeat the values of the TOTAL names above, so each pair addresses one
	 * field.
	 */
	public static final String CAMPO_SOMATORIO_EXPURGOS_CREDORES = "TOT_EXPURGOS_C";
	public static final String CAMPO_SOMATORIO_EXPURGOS_DEVEDORES = "TOT_EXPURGOS_D";
	public static final String CAMPO_SOMATORIO_INCLUSOES_CREDORAS = "TOT_INCLUSOES_C";
	public static final String CAMPO_SOMATORIO_INCLUSOES_DEVEDORAS = "TOT_INCLUSOES_D";
	
	/**
	 * The two M160 flags decide whether the adjustment totals are shown or replaced by
	 * placeholders.
	 */
	public static final String CAMPO_FLAG_EXISTE_SALDO_M160 = "TENHO_160";
	public static final String CAMPO_FLAG_AJUSTES_M160_NULOS = "FLG_AJUSTES_NULOS";
	public static final String CAMPO_VALOR_SALDO_REFERENCIAL_FISCAL_FINAL = "VL_SLD_FIN_FC_AL";
	public static final String CAMPO_CODIGO_CONTA_REFERENCIAL = "COD_CTA_REF";
	
	/** constante que define número de casas decimais utilizadas para formatação dos valores monetários**/
	public static final int CASAS_DECIMAIS_ATO_COTEPE = 2;
	/** constante que define o formato do período **/
	public static final String FORMATO_PERIODO = "%1$td/%1$tm/%1$tY a %2$td/%2$tm/%2$tY";
	/** constante que representa o indicador de crédito **/
	public static final String INDICADOR_CREDITO = "C";
	/** constante que representa o indicador de débito **/
	public static final String INDICADOR_DEBITO = "D";
}
