// Stand-in for the signing library's certificate container settings: only the members this program calls.
package jsignnet.gui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

import jsignnet.aplicacao.JSignNet;
import jsignnet.crypto.X509CertificadoWrapper;
import jsignnet.erro.JSignException;
import jsignnet.infra.IFiltro;

/**
 * Os repositórios (containers) de onde o diálogo de certificados lista certificados, e o filtro
 * que escolhe quais listar.
 * <p>
 * Os dispositivos (repositório do Windows, cartões e tokens PKCS#11) não são reconstruídos nesta
 * substituta: não listam nada. O repositório em arquivo (JKS ou PKCS12) lista os certificados dos
 * arquivos que o usuário abre pelo diálogo.
 */
public class ConfiguradorContainers {

    /** Repositório de certificados do Windows: dispositivo, não lista nada aqui. */
    public static final int CAPI = 1;
    /** Cartões e tokens PKCS#11: dispositivos, não listam nada aqui. */
    public static final int PKCS11 = 2;
    /** Repositório em arquivo, JKS ou PKCS12. */
    public static final int JKS = 3;

    private final JSignNet leitor;
    private final List<Integer> containers = new ArrayList<Integer>();
    private final List<X509CertificadoWrapper> certificadosRepositorios = new ArrayList<X509CertificadoWrapper>();
    private Component dialogoPai;
    private IFiltro filtro;

    public ConfiguradorContainers(JSignNet leitor) {
        this.leitor = leitor;
    }

    /**
     * Pasta das configurações dos dispositivos PKCS#11; sem uso aqui, pois esses dispositivos não
     * são reconstruídos.
     */
    public void setPathContainerPKCS11(String path) {
    }

    public void adicionaContainer(int container) {
        containers.add(container);
    }

    /** Janela sobre a qual a escolha do arquivo e a pergunta da senha do repositório aparecem. */
    public void setDialogoPai(Component dialogoPai) {
        this.dialogoPai = dialogoPai;
    }

    /** Filtro dos certificados listados; null lista todos. */
    public void setFiltro(IFiltro filtro) {
        this.filtro = filtro;
    }

    boolean isRepositorioEmArquivo() {
        return containers.contains(JKS);
    }

    /**
     * Pede o arquivo do repositório e a sua senha, e o abre.
     *
     * @return false se o usuário desistiu.
     */
    boolean abrirRepositorio() throws JSignException {
        JFileChooser escolha = new JFileChooser();
        escolha.setDialogTitle("Repositório de certificados (JKS ou PKCS12)");
        if (escolha.showOpenDialog(dialogoPai) != JFileChooser.APPROVE_OPTION) {
            return false;
        }
        char[] senha = new DialogoSenha(dialogoPai).lerSenha("Repositório de certificados",
                "Entre com a senha do repositório");
        if (senha == null) {
            return false;
        }
        certificadosRepositorios.addAll(leitor.lerRepositorio(escolha.getSelectedFile(), senha));
        return true;
    }

    /** Os certificados dos repositórios adicionados que o filtro aceita. */
    List<X509CertificadoWrapper> getCertificados() {
        List<X509CertificadoWrapper> certificados = new ArrayList<X509CertificadoWrapper>();
        if (isRepositorioEmArquivo()) {
            for (X509CertificadoWrapper certificado : certificadosRepositorios) {
                if (filtro == null || filtro.isCertificadoValido(certificado)) {
                    certificados.add(certificado);
                }
            }
        }
        return certificados;
    }
}
