/*
 * Validates the final date of a period against the initial date and an optional special-situation
 * field. It returns null when every check passes, otherwise a result with the first failing
 * message. The order is: the masked text must be a real date, the start must not be after the end,
 * both must share a year, and with no special situation the end must be 31 December.
 */
package serpro.sped.lrtt.fronteira.validadores;

import br.gov.serpro.ppgd.gui.componentes.JEditColecaoTabular;

import java.text.ParseException;

import serpro.ppgd.negocio.RetornoValidacao;
import serpro.ppgd.negocio.validadoresBasicos.ValidadorData;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;
import serpro.sped.lrtt.sistema.mensagem.MensagensValidador;
import serpro.sped.lrtt.sistema.util.JEditDataSemEspacos;
import serpro.sped.lrtt.sistema.util.UtilData;

public class ValidadorDataFinal extends ValidadorData {

	/**
	 * A null dataInicial skips the comparisons that use it, and a null situacaoEspecial counts as
	 * no special situation.
	 */
	JEditDataSemEspacos dataInicial;
	JEditDataSemEspacos dataFinal;
	JEditColecaoTabular situacaoEspecial;
	
	private static final String DATA_MAXIMA = "31122012";
	private static final String NOME_CAMPO_DATA_FINAL = "Data Final";
	private static final String NOME_CAMPO_DATA_INICIAL = "Data Inicial";
	
	public ValidadorDataFinal(JEditDataSemEspacos dataInicial, JEditDataSemEspacos dataFinal, JEditColecaoTabular situacaoEspecial) {
		super((byte) 3);
		
		this.dataFinal = dataFinal;
		this.dataInicial = dataInicial;
		this.situacaoEspecial = situacaoEspecial;
		
	}

	public RetornoValidacao validarImplementado() {
		try {
			if (!ValidadorDataGenerico.isDate(dataFinal.getConteudoComMascara())) {
				RetornoValidacao retorno = new RetornoValidacao((byte) 3);
				retorno.setMensagemValidacao(MensagensSistema.MSG_DATA_VALIDA.getMensagem());
				return retorno;
			}
			
			if (dataInicial != null && !dataInicial.getInformacao().asString().equals("") && UtilData.data1MaiorData2(dataInicial.getInformacao().asString(), dataFinal.getInformacao().asString())) {
				RetornoValidacao retorno = new RetornoValidacao((byte) 3);

				String mensagem = String.format(MensagensSistema.MSG_DATA_MAIOR.getMensagem(), NOME_CAMPO_DATA_INICIAL, NOME_CAMPO_DATA_FINAL);

				retorno.setMensagemValidacao(mensagem);

				return retorno;
			} else if (dataInicial != null && !dataInicial.getInformacao().asString().equals("") && dataFinal != null && !dataFinal.getInformacao().asString().equals("")
					&& !dataInicial.getInformacao().asString().substring(4).equals(dataFinal.getInformacao().asString().substring(4))) {
				// Reached when both dates are non-empty and the text after the first four
				// characters differs, e.g. 01012012 against 31122013 gives 2012 versus 2013.
				RetornoValidacao retorno = new RetornoValidacao((byte) 3);

				String mensagem = String.format(MensagensValidador.MSG_ANO_DIFERENTE.getMensagem(), NOME_CAMPO_DATA_INICIAL, NOME_CAMPO_DATA_FINAL);

				retorno.setMensagemValidacao(mensagem);

				return retorno;
			}

			
			if (situacaoEspecial == null || "".equals(situacaoEspecial.getInformacao().getConteudoFormatado())) {
				// Example: with no special situation, 30062012 is rejected while 31122012 passes.
				if (!dataFinal.getInformacao().asString().substring(0, 4).equals("3112")) {
					RetornoValidacao retorno = new RetornoValidacao((byte) 3);
					// Fully qualified because the simple name MensagensValidador already refers to
					// the class imported from serpro.sped.lrtt.sistema.mensagem.
					retorno.setMensagemValidacao(br.gov.serpro.vepxml.validador.mensagem.MensagensValidador.getMensagem("MSG_DT_FINAL_ESCRITURACAO"));
					return retorno;	
				}
			}

			return null;
		} catch (NumberFormatException e) {
			// isDate throws NumberFormatException when a date part is not an integer; that case
			// gets the same invalid-date message as a ParseException.
			RetornoValidacao retorno = new RetornoValidacao((byte) 3);
			retorno.setMensagemValidacao(MensagensSistema.MSG_DATA_VALIDA.getMensagem());
			return retorno;
		} catch (ParseException e) {
			RetornoValidacao retorno = new RetornoValidacao((byte) 3);
			retorno.setMensagemValidacao(MensagensSistema.MSG_DATA_VALIDA.getMensagem());
			return retorno;
		}
	}

}
