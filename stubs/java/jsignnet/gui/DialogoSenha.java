// Stand-in for the signing library's password prompt: only the members this program calls.
package jsignnet.gui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Pergunta uma senha numa janela modal.
 */
public class DialogoSenha {

    private final Component pai;

    public DialogoSenha(Component pai) {
        this.pai = pai;
    }

    /** A senha digitada, ou null se o usuário cancelar ou fechar a janela. */
    public char[] lerSenha(String titulo, String mensagem) {
        JPasswordField campoSenha = new JPasswordField(20);
        JPanel painel = new JPanel(new BorderLayout(0, 5));
        painel.add(new JLabel(mensagem), BorderLayout.NORTH);
        painel.add(campoSenha, BorderLayout.CENTER);
        int opcao = JOptionPane.showConfirmDialog(pai, painel, titulo, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        return opcao == JOptionPane.OK_OPTION ? campoSenha.getPassword() : null;
    }
}
