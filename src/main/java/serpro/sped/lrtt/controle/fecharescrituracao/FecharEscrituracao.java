/*
 * Returns the application to the state with no escrituração open: the loaded escrituração is
 * unloaded, and then the status bar, main window, menus, tab panel and error window are reset in
 * that order.
 */
package serpro.sped.lrtt.controle.fecharescrituracao;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.controle.carregarescrituracao.ControleCarregarEscrituracao;
import serpro.sped.lrtt.controle.fronteira.statusbar.ControleStatusBar;
import serpro.sped.lrtt.controle.fronteira.tabbedpane.ControleTabbedPane;
import serpro.sped.lrtt.fronteira.comum.UtilSwing;
import serpro.sped.lrtt.fronteira.menu.ControleMenuBar;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;

public class FecharEscrituracao {

	private static FecharEscrituracao unicaInstancia;

	public static synchronized FecharEscrituracao obterUnicaInstancia() {
		if (unicaInstancia == null) {
			unicaInstancia = new FecharEscrituracao();
		}
		return unicaInstancia;
	}

	public void fecharEscrituracao() throws ExcecaoSistema {
        ControleCarregarEscrituracao.obterUnicaInstancia().descarregarEscrituracao();
		ControleStatusBar.obterUnicaInstancia().setTextoPadraoDaStatusBar();
        // Repintar o frame.
        PlataformaPPGD.getPlataforma().getJanelaPrincipal().update(PlataformaPPGD.getPlataforma().getJanelaPrincipal().getGraphics());
        ControleMenuBar.configurarComponentesSituacaoInicial();
		ControleTabbedPane.obterUnicaInstancia().clearPanel();
        UtilSwing.ocultarJanelaErro();
	}

}
