/*
 * Contract for a view that shows EscrituracaoLRTT entries and reports the selected one.
 */
package serpro.sped.lrtt.fronteira.assinatura;

import java.util.List;

import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;

public interface ViewSelecaoEscrituracao {
	void exibirEscrituracoes(List<EscrituracaoLRTT> escrituracoes);
	EscrituracaoLRTT obterEscrituracaoSelecionada();
}
