// Stand-in for the register-editing framework's register observer: only the members this program
// calls.
package br.gov.serpro.vepxml.edicao.controller.observador.xml;

import br.gov.serpro.vepxml.edicao.view.painel.PainelEditarDados;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.configurador.IObjetoConfigurador;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import serpro.ppgd.gui.xbeans.JEditCampo;

/**
 * Observador dos registros de um tipo, declarado na configuração da edição
 * (/configuracoes/configuracoes.edicao.xml). É criado uma vez por edição, pela fábrica de objetos
 * (que preenche os seus membros {@code @Inject}), e avisado do que acontece aos registros do tipo
 * nos painéis de edição.
 */
public interface IObservadorRegistro extends IObjetoConfigurador {

	/** Alteração do registro mestre (pai); este editor não a avisa. */
	void notificarAlteracaoRegistro(String novoValorCampo, String antigoValorCampo, Registro registro);

	/**
	 * Um campo do registro mudou de valor no painel (o registro já tem o valor novo). É o aviso de
	 * alteração que este editor dá.
	 */
	void notificarAlteracaoRegistro(String nomeCampo, String novoValorCampo, String antigoValorCampo, Registro registro);

	/** Alteração feita num edit dado; este editor avisa a alteração pelo método sem o edit. */
	void notificarAlteracaoRegistro(JEditCampo campo, String nomeCampo, String novoValorCampo, String antigoValorCampo,
			Registro registro);

	/** Um registro do tipo foi incluído pelo editor (já gravado, com o seu id). */
	void notificarInclusaoRegistro(Registro registroNovo);

	/** Um registro do tipo foi excluído pelo editor, sozinho ou junto com o seu registro pai. */
	void notificarExclusaoRegistro(Registro registroExcluido);

	/**
	 * O painel passou a exibir outro registro do tipo.
	 *
	 * @param registroAntigo o registro do tipo exibido antes, ou null
	 */
	void notificarNavegacaoRegistro(Registro registroNovo, Registro registroAntigo);

	/**
	 * O painel do registro foi fechado (o usuário foi a outro registro) ou as suas alterações foram
	 * gravadas; isAlterado diz se algum campo mudou desde que o registro foi aberto, e
	 * isRegistroValido se os seus edits aceitam os valores.
	 */
	void notificarFechamentoDoRegistro(Registro ultimoRegistroExibido);

	/** Liga (modo de edição) ou desliga o observador. */
	void setAtivo(boolean ativo);

	/** O painel que passou a exibir os registros do tipo. */
	void setPainel(PainelEditarDados painel);
}
