package serpro.sped.lrtt.controle.validarescrituracao.regras.constantes;

/**
 * String and char codes compared against field values in the rules; changing one changes which
 * input values match.
 */
public class RegraConstantes {

	/*
	 * Tipo do lançamento
	 */
	public static final String TIPO_LANCAMENTO_IF = "IF";
	public static final String TIPO_LANCAMENTO_IS = "IS";

	/*
	 * Forma de apuração
	 */
	public static final String FORMA_APURACAO_ANUAL = "A";
	/**
	 * M030 uses the literal prefix "A" for the annual case rather than this constant.
	 */
	public static final String FORMA_APURACAO_TRIMESTRAL = "T";

	/*
	 * Forma de tributação
	 */
	public static final String FORMA_TRIBUTACAO_REAL = "1";
	public static final String FORMA_TRIBUTACAO_REAL_ARBITRADO = "2";
	public static final String FORMA_TRIBUTACAO_PRESUMIDO_REAL = "3";
	public static final String FORMA_TRIBUTACAO_PRESUMIDO_REAL_ARBITRADO = "4";

	/*
	 * Forma de apuração trimestral
	 */
	public static final char APURACAO_TRIMESTRAL_FORA_PERIODO_ESCRITURACAO = '0';
	public static final char APURACAO_TRIMESTRAL_REAL = '1';
	public static final char APURACAO_TRIMESTRAL_ARBITRADO = '2';
	public static final char APURACAO_TRIMESTRAL_PRESUMIDO = '3';
	public static final char APURACAO_TRIMESTRAL_INATIVO = '4';

	/*
	 * Trimestre com/sem lucro arbitrado
	 */
	public static final char TRIMESTRE_SEM_LUCRO_ARBITRADO = '0';
	public static final char TRIMESTRE_COM_LUCRO_ARBITRADO = '1';

	/*
	 * Permitir lançamentos nas contas dos grupos de saldos iniciais do ativo,
	 * passivo, resultado e de apuração.
	 */
	public static final String INDICADOR_NAO_PERMITE_LANCAMENTO_SALDO_INICIAIS = "0";
	public static final String INDICADOR_PERMITE_LANCAMENTO_SALDO_INICIAIS = "1";
}
