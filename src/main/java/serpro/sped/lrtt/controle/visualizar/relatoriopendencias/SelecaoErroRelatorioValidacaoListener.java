/*
 * Handles a click on an error in the validation report. It moves to the bookkeeping tab, expands
 * the record tree at the error's record, and marks the error's data panel as the open one before
 * the default handling runs. It also loads the session once per listener instance through
 * configurarSessao. The fields descritor, persistencia and tratadorExcecao used there come from
 * the superclass.
 */
package serpro.sped.lrtt.controle.visualizar.relatoriopendencias;

import br.gov.serpro.vepxml.edicao.relatorio.validacao.listener.SelecaoErroRelatorioValidacaoListenerDefault;
import br.gov.serpro.vepxml.edicao.view.painel.PainelEditarDadosComCabecalho;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.vepxml.nucleo.sessao.SessaoVep;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import serpro.sped.lrtt.controle.carregarescrituracao.ControleCarregarEscrituracao;
import serpro.sped.lrtt.controle.edicao.ControleEditarEscrituracao;
import serpro.sped.lrtt.controle.fronteira.tabbedpane.ControleTabbedPane;
import serpro.sped.lrtt.fronteira.arvore.ControleArvore;
import serpro.sped.lrtt.sistema.util.UtilVepXml;

public class SelecaoErroRelatorioValidacaoListener extends SelecaoErroRelatorioValidacaoListenerDefault {

	/**
	 * Becomes true only after a successful load, so a failed load leaves it false and the next
	 * configurarSessao call tries again.
	 */
	protected boolean sessaoCarregada = false;

	@Override
	public void erroSelecionado(String idErro, String mensagem, MetadadosRegistro metadadosRegistro,
			String idCampo, Registro registro, PainelEditarDadosComCabecalho painel) {
		// Selections without a panel, or whose field is "Não se aplica" (compared ignoring case),
		// are ignored; idCampo must be non-null whenever painel is non-null.
		if(painel != null && !idCampo.equalsIgnoreCase("Não se aplica")){
			ControleTabbedPane.obterUnicaInstancia().selecionarTabbedPaneEscrituracao();
			ControleArvore.obterUnicaInstancia().getArvoreRegistros().abrirArvoreNoRegistro(UtilVepXml.getDescritor(), metadadosRegistro, false);
			ControleEditarEscrituracao.obterUnicaInstancia().setPainelAberto(painel.getPainelDadosRegistro());
			// The default handling runs last, after the tab, tree and open panel already point at
			// the error's record.
			super.erroSelecionado(idErro, mensagem, metadadosRegistro, idCampo, registro, painel);
		}
	}

	public void configurarSessao(SessaoVep sessao) {
		try {
			if (!sessaoCarregada) {
				ControleCarregarEscrituracao.obterUnicaInstancia().configurarSessao(descritor, sessao, persistencia);
				sessaoCarregada = true;
			}
		} catch (ExcecaoRegistroCorrompido e) {
			tratadorExcecao.tratarExcecao(e);
		} catch (ExcecaoAcessoPersistencia e) {
			tratadorExcecao.tratarExcecao(e);
		}
	}
}
