// Stand-in for the register-editing framework's tree of registers: only the members this program
// calls.
package br.gov.serpro.vepxml.edicao.view.arvore;

import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import br.gov.serpro.vepxml.edicao.fachada.EdicaoEscrituracao;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosBloco;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

/**
 * Árvore dos registros da escrituração: os blocos do leiaute e, em cada um, os tipos de registro
 * na hierarquia do leiaute, cada tipo com a quantidade de registros que o banco tem. Escolher um
 * tipo exibe os seus registros (ver {@link EdicaoEscrituracao#exibirRegistrosDoTipo}).
 */
public class ArvoreEdicao extends JTree {

	private static final long serialVersionUID = 1L;

	/** Nó de um tipo de registro. */
	private static class NoRegistro {

		private final MetadadosRegistro metadados;
		private final String rotulo;

		NoRegistro(MetadadosRegistro metadados, long quantidade) {
			this.metadados = metadados;
			this.rotulo = metadados.getId() + " (" + quantidade + ")";
		}

		@Override
		public String toString() {
			return rotulo;
		}
	}

	private final EdicaoEscrituracao edicao;

	public ArvoreEdicao(final EdicaoEscrituracao edicao) throws ExcecaoAcessoPersistencia {
		super(new DefaultTreeModel(new DefaultMutableTreeNode("Registros")));
		this.edicao = edicao;
		DefaultMutableTreeNode raiz = (DefaultMutableTreeNode) getModel().getRoot();
		for (MetadadosBloco bloco : edicao.getDescritor().getListaMetadadosBloco()) {
			DefaultMutableTreeNode noBloco = new DefaultMutableTreeNode("Bloco " + bloco.getId());
			adicionar(noBloco, bloco.getMetadadosRegistros());
			raiz.add(noBloco);
		}
		((DefaultTreeModel) getModel()).reload();
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				Object no = e.getNewLeadSelectionPath() == null ? null
						: ((DefaultMutableTreeNode) e.getNewLeadSelectionPath().getLastPathComponent()).getUserObject();
				if (no instanceof NoRegistro) {
					try {
						edicao.exibirRegistrosDoTipo(((NoRegistro) no).metadados);
					} catch (Exception excecao) {
						edicao.getTratadorExcecao().tratarExcecao(excecao);
					}
				}
			}
		});
	}

	private void adicionar(DefaultMutableTreeNode pai, List<MetadadosRegistro> registros) throws ExcecaoAcessoPersistencia {
		for (MetadadosRegistro registro : registros) {
			DefaultMutableTreeNode no = new DefaultMutableTreeNode(new NoRegistro(registro, edicao.getQuantidade(registro)));
			adicionar(no, registro.getMetadadosRegistros());
			pai.add(no);
		}
	}

	/**
	 * Refaz a quantidade de registros de cada tipo, depois de uma inclusão ou exclusão.
	 */
	public void atualizarQuantidades() throws ExcecaoAcessoPersistencia {
		DefaultTreeModel modelo = (DefaultTreeModel) getModel();
		Enumeration<?> nos = ((DefaultMutableTreeNode) modelo.getRoot()).depthFirstEnumeration();
		while (nos.hasMoreElements()) {
			DefaultMutableTreeNode no = (DefaultMutableTreeNode) nos.nextElement();
			if (no.getUserObject() instanceof NoRegistro) {
				MetadadosRegistro metadados = ((NoRegistro) no.getUserObject()).metadados;
				no.setUserObject(new NoRegistro(metadados, edicao.getQuantidade(metadados)));
				modelo.nodeChanged(no);
			}
		}
	}

	/**
	 * Tirar a árvore da janela (a escrituração é fechada) fecha o registro do painel atual.
	 */
	@Override
	public void removeNotify() {
		super.removeNotify();
		try {
			edicao.fecharPainelAtual();
		} catch (Exception e) {
			edicao.getTratadorExcecao().tratarExcecao(e);
		}
	}

	/**
	 * Liga (true) ou desliga a edição dos painéis.
	 */
	public void setModoEdicao(Boolean modoEdicao) {
		edicao.setModoEdicao(modoEdicao.booleanValue());
	}

	/**
	 * Abre a árvore até o tipo de registro dado e o mostra.
	 *
	 * @param selecionar true para também escolhê-lo (o que exibe os seus registros)
	 */
	public void abrirArvoreNoRegistro(DescritorEscrituracao descritor, MetadadosRegistro metadadosRegistro,
			boolean selecionar) {
		Enumeration<?> nos = ((DefaultMutableTreeNode) getModel().getRoot()).depthFirstEnumeration();
		while (nos.hasMoreElements()) {
			DefaultMutableTreeNode no = (DefaultMutableTreeNode) nos.nextElement();
			if (no.getUserObject() instanceof NoRegistro
					&& ((NoRegistro) no.getUserObject()).metadados.getId().equals(metadadosRegistro.getId())) {
				TreePath caminho = new TreePath(no.getPath());
				expandPath(caminho.getParentPath());
				scrollPathToVisible(caminho);
				if (selecionar) {
					setSelectionPath(caminho);
				}
				return;
			}
		}
	}
}
