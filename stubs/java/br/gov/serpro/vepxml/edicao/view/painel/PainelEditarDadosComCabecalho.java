// Stand-in for the register-editing framework's register panel with its header: only the members
// this program calls.
package br.gov.serpro.vepxml.edicao.view.painel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * O painel dos campos de um registro sob um cabeçalho com o tipo do registro, a sua posição entre
 * os registros do tipo (e o registro pai) e botões para ir ao primeiro, anterior, próximo e último.
 */
public class PainelEditarDadosComCabecalho extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Leva ao registro de outra posição entre os registros do tipo. */
	public interface Navegacao {
		void irPara(int indice);
	}

	private final PainelEditarDados painelDadosRegistro;

	/**
	 * @param indice a posição do registro (0 é o primeiro)
	 * @param total quantos registros do tipo há para navegar
	 */
	public PainelEditarDadosComCabecalho(PainelEditarDados painelDadosRegistro, String titulo, int indice, int total,
			final Navegacao navegacao) {
		super(new BorderLayout());
		this.painelDadosRegistro = painelDadosRegistro;
		JPanel cabecalho = new JPanel(new BorderLayout());
		cabecalho.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		cabecalho.add(new JLabel(titulo), BorderLayout.CENTER);
		JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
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
