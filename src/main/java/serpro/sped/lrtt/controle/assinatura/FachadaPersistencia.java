/*
 * Persistence operations the signing controller depends on: escrituracoes awaiting signature, the
 * signatories of one escrituracao, and saving one. Any of them may throw any Exception.
 */
package serpro.sped.lrtt.controle.assinatura;

import java.util.List;

import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.escrituracao.Signatario;

public interface FachadaPersistencia
{
	List<EscrituracaoLRTT> obterEscrituracoesParaAssinatura() throws Exception;
	List<Signatario> obterSignatarios(EscrituracaoLRTT escrituracao) throws Exception;
	void atualizarEscrituracao(EscrituracaoLRTT escrituracao) throws Exception;
}
