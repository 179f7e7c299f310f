/*
 * Validates the initial date of a period against the final date, a start-of-period indicator and a
 * special-situation field. It checks, in order, that the masked text is a real date, that it is
 * not after the final date, and that it is not before the minimum for its case. When the indicator
 * is null or "0", it also requires the date to fall on 1 January. The first failure is returned,
 * and null means success.
 */
package serpro.sped.lrtt.fronteira.validadores;

import br.gov.serpro.ppgd.gui.componentes.JEditColecaoTabular;
import br.gov.serpro.vepxml.validador.mensagem.MensagensValidador;

import java.text.ParseException;

import serpro.ppgd.negocio.RetornoValidacao;
import serpro.ppgd.negocio.validadoresBasicos.ValidadorData;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;
import serpro.sped.lrtt.sistema.util.JEditDataSemEspacos;
import serpro.sped.lrtt.sistema.util.UtilData;

public class ValidadorDataInicial extends ValidadorData {

	JEditDataSemEspacos dataInicial;
	JEditDataSemEspacos dataFinal;
	JEditColecaoTabular txtIndicadorInicioPeriodo;
	JEditColecaoTabular txtSitEspecial;
	
	private static final String DATA_MINIMA = "01012012";
	/**
	 * The stricter minimum applies only when the special-situation field holds text.
	 */
	private static final String DATA_MINIMA_SIT_ESPECIAL = "01012013";
	private static final String NOME_CAMPO_DATA_FINAL = "Data Final";
	private static final String NOME_CAMPO_DATA_INICIAL = "Data Inicial";
	
	
	public ValidadorDataInicial(JEditDataSemEspacos dataInicial, JEditDataSemEspacos dataFinal, JEditColecaoTabular txtIndicadorInicioPeriodo, JEditColecaoTabular txtSitEspecial) {
		super((byte) 3);

		this.dataFinal = dataFinal;
		this.dataInicial = dataInicial;
		this.txtIndicadorInicioPeriodo = txtIndicadorInicioPeriodo;
		this.txtSitEspecial = txtSitEspecial;
	}

	public RetornoValidacao validarImplementado() {
		try {
			if (!ValidadorDataGenerico.isDate(dataInicial.getConteudoComMascara())) {
				RetornoValidacao retorno = new RetornoValidacao((byte) 3);
				retorno.setMensagemValidacao(MensagensSistema.MSG_DATA_VALIDA.getMensagem());
				return retorno;
			}

			if (dataFinal != null && !dataFinal.getInformacao().asString().equals("") && UtilData.data1MaiorData2(dataInicial.getInformacao().asString(), dataFinal.getInformacao().asString())) {
				RetornoValidacao retorno = new RetornoValidacao((byte) 3);
				
				String mensagem = String.format(MensagensSistema.MSG_DATA_MAIOR.getMensagem(), NOME_CAMPO_DATA_INICIAL, NOME_CAMPO_DATA_FINAL);
				
				retorno.setMensagemValidacao(mensagem);
				
				return retorno;
			} 
			
			// A null field or empty formatted content counts as no special situation.
			boolean isSituacaoEspecial = (txtSitEspecial != null && !txtSitEspecial.getInformacao().getConteudoFormatado().equals(""));

			// Example: with a special situation, 01062012 passes the general minimum but is before
			// 01012013, so it fails; without one it passes. The message depends only on
			// isSituacaoEspecial, so a special-situation date before 01012012 also gets the
			// special message.
			if (UtilData.data1MenorData2(dataInicial.getInformacao().asString(), DATA_MINIMA) || ( isSituacaoEspecial  &&  UtilData.data1MenorData2(dataInicial.getInformacao().asString(), DATA_MINIMA_SIT_ESPECIAL))) {
				RetornoValidacao retorno = new RetornoValidacao((byte) 3);
				retorno.setMensagemValidacao((isSituacaoEspecial) ? MensagensSistema.MSG_DATA_MINIMA_SITUACAO_ESPECIAL.getMensagem() : MensagensSistema.MSG_DATA_MINIMA.getMensagem());
				return retorno;
			}
			
			// A null indicator is treated like "0", so the unmasked date must begin with 0101;
			// 15012012, for instance, is rejected.
			if (txtIndicadorInicioPeriodo == null || "0".equals(txtIndicadorInicioPeriodo.getInformacao().getConteudoFormatado())) {
				if (!dataInicial.getInformacao().asString().substring(0, 4).equals("0101")) {
					RetornoValidacao retorno = new RetornoValidacao((byte) 3);
					// The simple name resolves to the br.gov.serpro.vepxml class imported at the
					// top, not the one in serpro.sped.lrtt.sistema.mensagem.
					retorno.setMensagemValidacao(MensagensValidador.getMensagem("MSG_DATA_INICIO_ESCRITURACAO"));
					return retorno;	
				}

			}

			return null;
		} catch (NumberFormatException e) {
			// NumberFormatException from isDate's integer conversions and ParseException both give
			// the invalid-date message.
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
