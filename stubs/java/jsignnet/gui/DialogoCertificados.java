// Stand-in for the signing library's certificate chooser dialog: only the members this program calls.
package jsignnet.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.FlowLayout;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import jsignnet.crypto.X509CertificadoWrapper;
import jsignnet.erro.JSignException;

/**
 * Janela modal que lista os certificados dos repositórios do configurador e devolve o escolhido.
 * Com o repositório em arquivo, o botão "Abrir repositório..." abre um arquivo JKS ou PKCS12 e
 * acrescenta os seus certificados à lista.
 */
public class DialogoCertificados extends JDialog {

    private static final long serialVersionUID = 1L;

    private final DefaultListModel<X509CertificadoWrapper> modelo = new DefaultListModel<X509CertificadoWrapper>();
    private final JList<X509CertificadoWrapper> lista = new JList<X509CertificadoWrapper>(modelo);
    private final JButton btnAbrirRepositorio = new JButton("Abrir repositório...");
    private ConfiguradorContainers configurador;
    private X509CertificadoWrapper certificadoSelecionado;
    private String tituloSemCertificados = "Certificados";
    private String textoSemCertificados = "Nenhum certificado encontrado.";
    private String tituloErroCarregamento = "Certificados";
    private String textoErroCarregamento;

    public DialogoCertificados(Frame pai) {
        super(pai, true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        lista.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lista.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> l, Object valor, int indice, boolean selecionado,
                    boolean comFoco) {
                X509Certificate certificado = ((X509CertificadoWrapper) valor).getCertificado();
                String texto = certificado.getSubjectX500Principal().getName() + " (válido até "
                        + new SimpleDateFormat("dd/MM/yyyy").format(certificado.getNotAfter()) + ")";
                return super.getListCellRendererComponent(l, texto, indice, selecionado, comFoco);
            }
        });
        JButton btnOk = new JButton("OK");
        btnOk.addActionListener(e -> {
            certificadoSelecionado = lista.getSelectedValue();
            dispose();
        });
        JButton btnCancelar = new JButton("Cancelar");
        btnCancelar.addActionListener(e -> dispose());
        btnAbrirRepositorio.addActionListener(e -> abrirRepositorio());

        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        botoes.add(btnAbrirRepositorio);
        botoes.add(btnOk);
        botoes.add(btnCancelar);
        JScrollPane rolagem = new JScrollPane(lista);
        rolagem.setBorder(BorderFactory.createTitledBorder("Certificados"));
        getContentPane().add(rolagem, BorderLayout.CENTER);
        getContentPane().add(botoes, BorderLayout.SOUTH);
        setSize(600, 300);
    }

    public void setConfigurador(ConfiguradorContainers configurador) {
        this.configurador = configurador;
        btnAbrirRepositorio.setVisible(configurador.isRepositorioEmArquivo());
        atualizarLista();
    }

    /** Mensagem exibida quando o repositório aberto não tem certificado que o filtro aceite. */
    public void setMsgSemCertificados(String titulo, String texto) {
        tituloSemCertificados = titulo;
        textoSemCertificados = texto;
    }

    /** Mensagem exibida quando um repositório não pode ser aberto; texto null mostra a causa. */
    public void setMsgErroCarregamentoCertificado(String titulo, String texto) {
        tituloErroCarregamento = titulo;
        textoErroCarregamento = texto;
    }

    /** O certificado escolhido com OK; null se a janela foi cancelada ou fechada. */
    public X509CertificadoWrapper getCertificadoSelecionado() {
        return certificadoSelecionado;
    }

    private void abrirRepositorio() {
        try {
            if (configurador.abrirRepositorio()) {
                atualizarLista();
                if (modelo.isEmpty()) {
                    JOptionPane.showMessageDialog(this, textoSemCertificados, tituloSemCertificados,
                            JOptionPane.INFORMATION_MESSAGE);
                }
            }
        } catch (JSignException e) {
            JOptionPane.showMessageDialog(this, textoErroCarregamento != null ? textoErroCarregamento : e.getMessage(),
                    tituloErroCarregamento, JOptionPane.ERROR_MESSAGE);
        }
    }

    private void atualizarLista() {
        modelo.clear();
        for (X509CertificadoWrapper certificado : configurador.getCertificados()) {
            modelo.addElement(certificado);
        }
        if (!modelo.isEmpty()) {
            lista.setSelectedIndex(0);
        }
    }
}
