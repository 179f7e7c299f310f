// Stand-in for the register-editing framework's tree navigation listener: only the members this
// program calls.
package br.gov.serpro.vepxml.edicao.controller.listener;

import br.gov.serpro.vepxml.edicao.view.painel.PainelEditarDadosComCabecalho;

/**
 * Avisado a cada registro que o usuário alcança na árvore de edição (ou nos botões de navegação do
 * painel), com o painel do registro, para que o programa o exiba.
 */
public interface INavegacaoArvoreListener {

	void painelDoRegistroNavegado(PainelEditarDadosComCabecalho painel);
}
