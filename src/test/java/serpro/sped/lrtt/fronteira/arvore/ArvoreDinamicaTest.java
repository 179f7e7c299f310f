/*
 * Builds a tree with 40 long-labelled children under its root in a small scroll pane, then checks
 * that expanding the root after layout widens the tree and makes its height reach the last row.
 */
package serpro.sped.lrtt.fronteira.arvore;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.Test;

class ArvoreDinamicaTest {

	@Test
	void arvoreExpandidaDepoisDoLayoutCresceERolaNoPainel() {
		ArvoreDinamica arvore = new ArvoreDinamica();
		for (int i = 0; i < 40; i++) {
			arvore.getRaiz().add(new DefaultMutableTreeNode("Demonstrativo de saldos da conta " + i));
		}
		((DefaultTreeModel) arvore.getModel()).reload();
		// The reload tells the model about children added straight to the root node; collapsing
		// row 0 gives the narrow baseline width.
		arvore.collapseRow(0);
		JScrollPane painel = new JScrollPane(arvore);
		painel.setSize(150, 100);
		painel.doLayout();
		painel.getViewport().doLayout();
		int larguraRecolhida = arvore.getPreferredSize().width;

		arvore.expandRow(0);
		painel.doLayout();
		painel.getViewport().doLayout();

		Rectangle ultima = arvore.getRowBounds(arvore.getRowCount() - 1);
		assertTrue(arvore.getPreferredSize().width > larguraRecolhida);
		// The height set by the viewport layout must reach the last row's bottom edge, or that row
		// could not be scrolled into view.
		assertTrue(arvore.getHeight() >= ultima.y + ultima.height, arvore.getHeight() + " < " + (ultima.y + ultima.height));
	}
}
