// Stand-in for the register-editing framework's register panel with its header: only the members
// this program calls.
package br.gov.serpro.vepxml.edicao.view.painel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * O painel dos campos de um registro sob um cabeçalho com o tipo do registro, a sua posição entre
 * os registros do tipo (e o registro pai), botões para incluir um registro do tipo e excluir o
 * exibido (habilitados no modo de edição) e botões para ir ao primeiro, anterior, próximo e
 * último.
 */
public class PainelEditarDadosComCabecalho extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Leva ao registro de outra posição entre os registros do tipo. */
	public interface Navegacao {
		void irPara(int indice);
	}

	/** Inclui um registro do tipo exibido ou exclui o registro exibido. */
	public interface Manutencao {
		void incluir();

		void excluir();
	}

	private final PainelEditarDados painelDadosRegistro;

	/**
	 * @param indice a posição do registro (0 é o primeiro)
	 * @param total quantos registros do tipo há para navegar
	 */
	public PainelEditarDadosComCabecalho(final PainelEditarDados painelDadosRegistro, String titulo, int indice, int total,
			final Navegacao navegacao, final Manutencao manutencao) {
		super(new BorderLayout());
		this.painelDadosRegistro = painelDadosRegistro;
		JPanel cabecalho = new JPanel(new BorderLayout());
		cabecalho.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		cabecalho.add(new JLabel(titulo), BorderLayout.CENTER);
		JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
		final JButton incluir = new JButton("Incluir");
		incluir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				manutencao.incluir();
			}
		});
		final JButton excluir = new JButton("Excluir");
		excluir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				manutencao.excluir();
			}
		});
		PropertyChangeListener modoEdicao = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				incluir.setEnabled(painelDadosRegistro.isModoEdicao());
				excluir.setEnabled(painelDadosRegistro.isModoEdicao() && painelDadosRegistro.getRegistro() != null);
			}
		};
		modoEdicao.propertyChange(null);
		painelDadosRegistro.addPropertyChangeListener("modoEdicao", modoEdicao);
		botoes.add(incluir);
		botoes.add(excluir);
		botoes.add(botao("|<", 0, indice > 0, navegacao));
		botoes.add(botao("<", indice - 1, indice > 0, navegacao));
		botoes.add(botao(">", indice + 1, indice < total - 1, navegacao));
		botoes.add(botao(">|", total - 1, indice < total - 1, navegacao));
		cabecalho.add(botoes, BorderLayout.EAST);
		add(cabecalho, BorderLayout.NORTH);
		add(new JScrollPane(painelDadosRegistro), BorderLayout.CENTER);
	}

	private static JButton botao(String texto, final int destino, boolean habilitado, final Navegacao navegacao) {
		JButton botao = new JButton(texto);
		botao.setEnabled(habilitado);
		botao.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				navegacao.irPara(destino);
			}
		});
		return botao;
	}

	/** @return o painel dos campos do registro. */
	public PainelEditarDados getPainelDadosRegistro() {
		return painelDadosRegistro;
	}
}
