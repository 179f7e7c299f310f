// Stand-in for the register-editing framework's default handler of a chosen validation error: only
// the members this program calls.
package br.gov.serpro.vepxml.edicao.relatorio.validacao.listener;

import br.gov.serpro.vepxml.edicao.view.painel.PainelEditarDadosComCabecalho;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.sessao.SessaoVep;
import br.gov.serpro.vepxml.persistencia.IPersistencia;
import serpro.ppgd.gui.xbeans.JEditCampo;
import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;

/**
 * O que acontece quando o usuário escolhe uma inconsistência no relatório da validação: o painel
 * do registro é exibido, com a mensagem no botão de erro do campo e o foco nele.
 */
public class SelecaoErroRelatorioValidacaoListenerDefault {

	/** Campo de uma inconsistência que não é de um campo. */
	public static final String CAMPO_NAO_SE_APLICA = "Não se aplica";

	/** O leiaute da escrituração do relatório. */
	protected DescritorEscrituracao descritor;

	/** O banco da escrituração do relatório. */
	protected IPersistencia persistencia;

	/** Quem trata as exceções da edição. */
	protected TratadorExcecao tratadorExcecao;

	/**
	 * Recebe a escrituração do relatório; chamado pelo relatório integrado com a edição.
	 */
	public void configurar(DescritorEscrituracao descritor, IPersistencia persistencia, TratadorExcecao tratadorExcecao) {
		this.descritor = descritor;
		this.persistencia = persistencia;
		this.tratadorExcecao = tratadorExcecao;
	}

	/**
	 * Prepara a sessão da edição em que o registro da inconsistência é aberto, antes de o painel
	 * ser montado; aqui nada é posto nela.
	 */
	public void configurarSessao(SessaoVep sessao) {
	}

	/**
	 * Exibe o painel do registro da inconsistência e marca o campo com a mensagem.
	 *
	 * @param idCampo o campo, ou {@value #CAMPO_NAO_SE_APLICA}
	 * @param registro o registro, ou null se a inconsistência não for de um registro do banco
	 * @param painel o painel do registro, ou null nesse caso (nada é exibido)
	 */
	public void erroSelecionado(String idErro, String mensagem, MetadadosRegistro metadadosRegistro, String idCampo,
			Registro registro, PainelEditarDadosComCabecalho painel) {
		if (painel == null) {
			return;
		}
		PlataformaPPGD.getPlataforma().mudaPainelExibido(painel);
		JEditCampo edit = idCampo == null ? null : painel.getPainelDadosRegistro().getEdit(idCampo);
		if (edit != null) {
			edit.getButtonMensagem().setMensagem(mensagem);
			edit.getComponenteEditor().requestFocusInWindow();
		}
	}
}
