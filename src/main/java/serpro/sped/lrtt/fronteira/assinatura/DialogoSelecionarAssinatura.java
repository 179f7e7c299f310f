/*
 * Table dialog listing EscrituracaoLRTT entries to choose one for signing, built on the generic
 * selection dialog.
 */
package serpro.sped.lrtt.fronteira.assinatura;

import java.util.List;

import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.fronteira.comum.TitulosFronteira;
import serpro.sped.lrtt.fronteira.comum.dialogs.DialogSelecionar;
import serpro.sped.lrtt.fronteira.selecionarescrituracao.TableModelEscrituracao;

public class DialogoSelecionarAssinatura extends DialogSelecionar<EscrituracaoLRTT> implements ViewSelecaoEscrituracao {

	public DialogoSelecionarAssinatura() {
		super(null, TitulosFronteira.ASSINAR_ESCRITURACAO.getTitulo(), TitulosFronteira.ASSINAR_ESCRITURACAO.getDescricaoAjuda());
	}

	@Override
	public void exibirEscrituracoes(List<EscrituracaoLRTT> escrituracoes) {
		// An empty list disables OK so nothing can be confirmed. The table is still built and the
		// dialog shown either way.
		if (escrituracoes.size() == 0) {
			getBtnOk().setEnabled(false);
		} else {
			getBtnOk().setEnabled(true);
		}
		super.initialize(new TableModelEscrituracao(escrituracoes));
		setVisible(true);
	}

	@Override
	public EscrituracaoLRTT obterEscrituracaoSelecionada() {
		return super.getObjetoSelecionado();
	}
}
