package serpro.sped.lrtt.sistema.util;

import serpro.ppgd.gui.xbeans.JEditData;

/**
 * Edit de data cuja informação guarda só os dígitos da data, sem barras nem espaços
 * ("ddMMaaaa", por exemplo "31122012"), como os validadores de data da escrituração os comparam;
 * {@link #getConteudoComMascara()} dá a data com as barras.
 */
public class JEditDataSemEspacos extends JEditData {

	private static final long serialVersionUID = 1L;

	@Override
	protected String converterTextoParaConteudo(String texto) {
		// Only the digits are kept, so "31/12/2012" is stored as "31122012".
		return apenasDigitos(texto);
	}
}
