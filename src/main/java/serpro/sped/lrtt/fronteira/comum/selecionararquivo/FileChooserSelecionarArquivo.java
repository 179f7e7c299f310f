package serpro.sped.lrtt.fronteira.comum.selecionararquivo;

import java.awt.Component;
import java.awt.HeadlessException;

import javax.swing.JFileChooser;

/**
 * Janela de seleção de arquivo com o título informado.
 */
public class FileChooserSelecionarArquivo extends JFileChooser {

	private static final long serialVersionUID = 1L;

	/**
	 * @param titulo título da janela
	 */
	public FileChooserSelecionarArquivo(String titulo) {
		super();
		// The title is set once and kept for every later mostrarDialogoAbrir, so one instance can
		// be shown again.
		setDialogTitle(titulo);
	}

	/**
	 * Exibe a janela para abrir um arquivo, com o texto informado no botão de confirmação.
	 *
	 * @param janelaPai janela sobre a qual a seleção é exibida
	 * @param textoBotao texto do botão de confirmação
	 * @return APPROVE_OPTION, CANCEL_OPTION ou ERROR_OPTION
	 */
	public int mostrarDialogoAbrir(Component janelaPai, String textoBotao) throws HeadlessException {
		setDialogType(OPEN_DIALOG);
		return showDialog(janelaPai, textoBotao);
	}
}
