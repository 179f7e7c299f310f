/*
 * Opens a sample escrituração through the program's open controller and checks the report tree
 * that results. The program is started only if no platform exists yet, since the platform is
 * shared by every test in the JVM. The test collects the command of every NoGenerico node and
 * compares the sorted list, then checks that the last row has no action and that the first menu
 * enables "fechar" and disables "abrir". It then selects a node and expects the history report
 * panel. The finally block unloads the escrituração, so a later test in the same JVM finds none
 * open.
 */
package serpro.sped.lrtt.controle.abrirescrituracao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static serpro.sped.lrtt.EscrituracaoDeExemplo.criar;
import static serpro.sped.lrtt.EscrituracaoDeExemplo.naEdt;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.ppgd.infraestrutura.treeview.NoGenerico;
import serpro.sped.lrtt.Principal;
import serpro.sped.lrtt.controle.carregarescrituracao.ControleCarregarEscrituracao;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.fronteira.arvore.ControleArvore;
import serpro.sped.lrtt.fronteira.menu.ControleMenuBar;
import serpro.sped.lrtt.fronteira.visualizar.historicopadrao.PainelVisualizarRelatorioHistoricoPadrao;

/**
 * Abrir uma escrituração monta a árvore de relatórios do recurso do programa, com um nó para cada
 * comando de AcoesArvoreRelatorios, ligada a ela; os menus passam ao estado de escrituração aberta.
 */
class AbrirEscrituracaoTest {

	@Test
	@Timeout(120)
	void abertaMostraAArvoreDeRelatoriosLigadaAsSuasAcoes() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "precisa de um display (xvfb-run)");
		// Set only when absent, because another test in the same JVM may already have set it and
		// Derby reads it when it starts.
		if (System.getProperty("derby.system.home") == null) {
			System.setProperty("derby.system.home", Files.createTempDirectory("abrir").toString());
		}
		// main runs only once per JVM; a second call would build a second main window.
		if (PlataformaPPGD.getPlataforma() == null) {
			Principal.main(new String[0]);
		}
		EscrituracaoLRTT escrituracao = criar("11444777000161", "Empresa Aberta", 2012);
		try {
			naEdt(() -> ControleAbrirEscrituracao.obterUnicaInstancia().abrirEscrituracao(escrituracao));

			JTree arvore = ControleArvore.obterUnicaInstancia().getArvoreInformacoes();
			List<String> comandos = new ArrayList<String>();
			// Walks the whole tree from the root, so nodes that are not expanded are included too.
			comandos((TreeNode) arvore.getModel().getRoot(), comandos);
			// Sorting makes the assertion independent of the order of the tree.
			Collections.sort(comandos);
			assertEquals(Arrays.asList("VBALANCETECONTABILFISCAL", "VBALANCETECONTABILSOCIETARIO", "VBALANCETEREFERENCIALFISCAL",
					"VBALANCETEREFERENCIALSOCIETARIO", "VDADOASSINATURA", "VDEMONSTRATIVOAJUSTECONTASRESULTADOCONTABIL",
					"VDEMONSTRATIVOAJUSTECONTASRESULTADOREFERENCIAL", "VDEMONSTRATIVOAPURACAO",
					"VDEMONSTRATIVORESULTADOEXERCICIOREFERENCIALFISCAL", "VDEMONSTRATIVOSALDOSINICIAISCONTRIBUINTE",
					"VDEMONSTRATIVOSALDOSINICIAISFISCO", "VDEMONSTRATIVOSALDOSPREENCERRAMENTOCONTRIBUINTE",
					"VDEMONSTRATIVOSALDOSPREENCERRAMENTOFISCO", "VPENDENCIAS", "VRECIBOENTREGA", "VRELATORIOSALDOSINICIAIS",
					"VTABELACENTRODECUSTOS", "VTABELAHISTORICOPADRAO", "VTABELAPLANODECONTACONTABIL"), comandos);
			// em edição, assinaturas e recibo (as duas últimas linhas) ficam sem ação
			assertFalse(((NoGenerico) arvore.getPathForRow(arvore.getRowCount() - 1).getLastPathComponent()).isActionHabilitado());
			// The menu positions come from ControleMenuBar, so the checks follow that class's
			// layout of the first menu.
			JMenu menu = PlataformaPPGD.getPlataforma().getJanelaPrincipal().getJMenuBar().getMenu(0);
			assertTrue(menu.getMenuComponent(ControleMenuBar.MENU_POSICAO_FECHAR).isEnabled());
			assertFalse(menu.getMenuComponent(ControleMenuBar.MENU_POSICAO_ABRIR).isEnabled());

			// escolher um nó entrega o seu comando às ações da árvore, que exibem o relatório
			naEdt(() -> {
				// Once row 1 is expanded, row 2 is its first child; selecting that row hands its
				// command to the tree actions, and the panel area is expected to show the history
				// report.
				arvore.expandRow(1);
				arvore.setSelectionRow(2);
			});
			assertTrue(PlataformaPPGD.getPlataforma().getAreaPaineis().getComponent(0) instanceof PainelVisualizarRelatorioHistoricoPadrao);
		} finally {
			// Unloading runs even when an assertion fails, so the shared platform returns to the
			// no-escrituração state.
			naEdt(() -> ControleCarregarEscrituracao.obterUnicaInstancia().descarregarEscrituracao());
		}
	}

	/**
	 * Pre-order recursion. Nodes whose command is null are skipped, but their children are still
	 * visited. Every node is cast to NoGenerico.
	 */
	private static void comandos(TreeNode no, List<String> comandos) {
		if (((NoGenerico) no).getComando() != null) {
			comandos.add(((NoGenerico) no).getComando());
		}
		for (int i = 0; i < no.getChildCount(); i++) {
			comandos(no.getChildAt(i), comandos);
		}
	}
}
