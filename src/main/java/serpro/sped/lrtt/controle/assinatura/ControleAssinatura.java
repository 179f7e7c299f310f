/*
 * Entry point for signing. It fetches the escriturações eligible for signature through a
 * persistence facade, lets the user pick one in a selection view, and hands that choice to
 * ControleSignatario. The nested holder class creates the one shared instance on first use.
 * Package-private setters let all three collaborators be replaced.
 */
package serpro.sped.lrtt.controle.assinatura;

import br.gov.serpro.bdembutido.excecao.ExcecaoRegistroCorrompido;

import java.util.List;

import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.fronteira.assinatura.DialogoSelecionarAssinatura;
import serpro.sped.lrtt.fronteira.assinatura.ViewSelecaoEscrituracao;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;

public class ControleAssinatura {

	private static class SingletonHolder {

		private static final ControleAssinatura INSTANCIA = new ControleAssinatura();
	}

	public static ControleAssinatura getSingleton() {
		return SingletonHolder.INSTANCIA;
	}

	private ControleSignatario _controleSignatario = new ControleSignatario();

	private FachadaPersistencia _fachada = new FachadaPersistenciaDefault();

	private ViewSelecaoEscrituracao _viewSelecao = new DialogoSelecionarAssinatura();

	private ControleAssinatura() {
	}

	public void assinar() {
		EscrituracaoLRTT escrituracao = obterEscrituracaoParaAssinatura();
		// A null result ends signing with no further action.
		if ( escrituracao != null ) {
			_controleSignatario.assinar( escrituracao );
		}
	}

	FachadaPersistencia getFachadaPersistencia() {
		return _fachada;
	}

	ViewSelecaoEscrituracao getViewSelecao() {
		return _viewSelecao;
	}

	/**
	 * Reads the facade and the view through their getters, so replacements made through the
	 * setters are used. Any failure is reported through TratadorExcecao and null is returned;
	 * ExcecaoRegistroCorrompido is first wrapped with the master-database integrity message.
	 */
	EscrituracaoLRTT obterEscrituracaoParaAssinatura() {
		try {
			List<EscrituracaoLRTT> escrituracoes = getFachadaPersistencia().obterEscrituracoesParaAssinatura();
			getViewSelecao().exibirEscrituracoes( escrituracoes );
			return getViewSelecao().obterEscrituracaoSelecionada();
		} catch ( ExcecaoRegistroCorrompido e ) {
			TratadorExcecao.obterUnicaInstancia().tratarExcecao(
					new Exception( MensagensSistema.MSG_ERRO_INTEGR_BANCO_MASTER.getMensagem(), e ) );
		} catch ( Exception exc ) {
			TratadorExcecao.obterUnicaInstancia().tratarExcecao( exc );
		}
		return null;
	}

	void setControleSignatario( ControleSignatario controleSignatario ) {
		_controleSignatario = controleSignatario;
	}

	void setFachadaPersistencia( FachadaPersistencia fachada ) {
		_fachada = fachada;
	}

	void setViewSelecao( ViewSelecaoEscrituracao viewSelecao ) {
		_viewSelecao = viewSelecao;
	}
}
