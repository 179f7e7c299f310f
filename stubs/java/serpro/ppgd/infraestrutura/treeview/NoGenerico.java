// Stand-in for the host platform's tree node: only the members this program calls.
package serpro.ppgd.infraestrutura.treeview;

import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Nó das árvores da plataforma: o rótulo mostrado, o comando de ação que o nó dispara e a ação que
 * o recebe, os ícones do nó aberto e fechado, a dica e se a ação do nó está habilitada.
 */
public class NoGenerico extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	private String label;
	private String comando;
	private ActionListener acao;
	private String iconeExpandido;
	private String iconeContraido;
	private String tooltip;
	private boolean actionHabilitado = true;

	/**
	 * @param label rótulo do nó
	 * @param comando comando de ação do nó, ou null para um nó sem ação
	 */
	public NoGenerico(String label, String comando) {
		this.label = label;
		this.comando = comando;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getComando() {
		return comando;
	}

	public void setComando(String comando) {
		this.comando = comando;
	}

	/**
	 * A ação que recebe o comando deste nó; null quando é a de um nó acima dele.
	 */
	public ActionListener getAcao() {
		return acao;
	}

	public void setAcao(ActionListener acao) {
		this.acao = acao;
	}

	public String getIconeExpandido() {
		return iconeExpandido;
	}

	public void setIconeExpandido(String iconeExpandido) {
		this.iconeExpandido = iconeExpandido;
	}

	public String getIconeContraido() {
		return iconeContraido;
	}

	public void setIconeContraido(String iconeContraido) {
		this.iconeContraido = iconeContraido;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public boolean isActionHabilitado() {
		return actionHabilitado;
	}

	public void setActionHabilitado(boolean actionHabilitado) {
		this.actionHabilitado = actionHabilitado;
	}

	@Override
	public String toString() {
		return label;
	}
}
