package serpro.sped.lrtt.fronteira.comum.paineis;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

/**
 * <p>Renderiza o painel de ajuda exibido no topo de todas as janelas do sistema.
 */
public class PainelAjuda extends JPanel {

	private static final long serialVersionUID = 1L;
	private JLabel lblImagemAjuda = null;
	private JTextPane txtpaneAjudaDescricao = null;
	private JLabel lblTitulo = null;

	/**
	 * Construtor padrão. Inicializa as variáveis de instância
	 */
	public PainelAjuda() {
		this.initialize();
	}

	/**
	 * Inicializa os componentes visuais:<br>
	 * 		Describe os componentes da barra de ajuda nas janelas
	 * */
	private void initialize() {
		GridBagConstraints constraintLblTitulo = new GridBagConstraints();
		constraintLblTitulo.gridx = 0;
		constraintLblTitulo.anchor = GridBagConstraints.NORTH;
		constraintLblTitulo.fill = GridBagConstraints.NONE;
		constraintLblTitulo.insets = new Insets(5, 5, 0, 5);
		constraintLblTitulo.weightx = 1.0D;
		constraintLblTitulo.weighty = 0.0D;
		constraintLblTitulo.ipadx = 0;
		constraintLblTitulo.ipady = 0;
		// REMAINDER makes the title fill the rest of row 0, which the image in column 1 also takes
		// up through its gridheight of 2.
		constraintLblTitulo.gridwidth = GridBagConstraints.REMAINDER;
		constraintLblTitulo.gridheight = 1;
		constraintLblTitulo.gridx = 0;
		constraintLblTitulo.gridy = 0;
		// This overrides the earlier fill of NONE; the last assignment wins.
		constraintLblTitulo.fill = GridBagConstraints.BOTH;
		constraintLblTitulo.gridy = 0;
		lblTitulo = new JLabel();
		lblTitulo.setText("TITULO");
		lblTitulo.setFont(new Font("Tahoma", Font.BOLD, 11));

		GridBagConstraints constraintTxtAjudaDescricao = new GridBagConstraints();
		constraintTxtAjudaDescricao.fill = GridBagConstraints.BOTH;
		constraintTxtAjudaDescricao.gridy = 1;
		// ipadx of 348 widens the help text's minimum width by that amount.
		constraintTxtAjudaDescricao.ipadx = 348;
		constraintTxtAjudaDescricao.ipady = 0;
		constraintTxtAjudaDescricao.weightx = 1.0;
		constraintTxtAjudaDescricao.weighty = 1.0;
		constraintTxtAjudaDescricao.gridheight = 1;
		constraintTxtAjudaDescricao.gridwidth = 1;
		constraintTxtAjudaDescricao.insets = new Insets(0, 5, 5, 5);
		constraintTxtAjudaDescricao.gridx = 0;

		GridBagConstraints constraintLblImagemAjuda = new GridBagConstraints();
		constraintLblImagemAjuda.gridx = 1;
		constraintLblImagemAjuda.ipady = 32;
		// The image spans rows 0 and 1, the title and the description, with a weightx of 0, so the
		// text column takes up all extra width.
		constraintLblImagemAjuda.gridheight = 2;
		constraintLblImagemAjuda.gridwidth = 1;
		constraintLblImagemAjuda.ipadx = 32;
		constraintLblImagemAjuda.anchor = GridBagConstraints.NORTH;
		constraintLblImagemAjuda.fill = GridBagConstraints.VERTICAL;
		constraintLblImagemAjuda.weighty = 1.0;
		constraintLblImagemAjuda.weightx = 0.0;
		constraintLblImagemAjuda.gridy = 0;
		lblImagemAjuda = new JLabel();
		lblImagemAjuda.setHorizontalAlignment(SwingConstants.CENTER);
		// getResource returns null if the icon is missing from the classpath, and the ImageIcon
		// constructor then throws.
		lblImagemAjuda.setIcon(new ImageIcon(getClass().getResource("/icones/sped/sped.gif")));
		lblImagemAjuda.setPreferredSize(new java.awt.Dimension(48, 48));
		lblImagemAjuda.setMinimumSize(new java.awt.Dimension(32, 32));
		lblImagemAjuda.setMaximumSize(new java.awt.Dimension(32, 32));
		lblImagemAjuda.setHorizontalTextPosition(SwingConstants.CENTER);
		lblImagemAjuda.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		// This replaces the 48x48 preferred size set above; the final preferred size is 32x32.
		lblImagemAjuda.setPreferredSize(new java.awt.Dimension(32, 32));
		lblImagemAjuda.setText("");
		this.setLayout(new GridBagLayout());
		this.setPreferredSize(new java.awt.Dimension(556,65));
		this.setBackground(Color.white);
		this.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		this.add(lblImagemAjuda, constraintLblImagemAjuda);
		this.add(this.getTxtpaneAjudaDescricao(), constraintTxtAjudaDescricao);
		// The order of add calls makes no difference to a GridBagLayout; position comes only from
		// the constraints.
		this.add(lblTitulo, constraintLblTitulo);
	}

	/**
	 * This method initializes txtpaneAjudaDescricao
	 *
	 * @return javax.swing.JTextPane
	 */
	public JTextPane getTxtpaneAjudaDescricao() {
		if (txtpaneAjudaDescricao == null) {
			txtpaneAjudaDescricao = new JTextPane();
			txtpaneAjudaDescricao.setEditable(false);
			txtpaneAjudaDescricao.setText("SPED FCONT");
			txtpaneAjudaDescricao.setFocusable(false);
		}
		return txtpaneAjudaDescricao;
	}

	/**
	 * Ajusta os textos referentes à ajuda ao usuário nas janelas evitando a repetição
	 * dos chamados aos métodos Set's para titulo e descrição
	 * */
	public void setTitulosFronteira(String titulo, String ajuda){
		setTitulo(titulo);
		setDescricaoAjuda(ajuda);
	}

	/**
	 * Altera o Título da janela corrente - Exibido em negrito no início do painelAjuda
	 * */
	public void setTitulo(String titulo){
		// A null title throws here on toUpperCase; the text is always shown in upper case.
		lblTitulo.setText(titulo.toUpperCase());
	}

	/**
	 * Altera a descrição adotada pela janela corrente
	 * */
	public void setDescricaoAjuda(String DescricaoAjuda){
		// This works only after initialize has created the text pane through its getter.
		txtpaneAjudaDescricao.setText(DescricaoAjuda);
	}

	/**
	 * Altera a imagem usada como ilustração na janela corrente
	 * */
	public void setImagemAjuda(Icon imagem){
		lblImagemAjuda.setIcon(imagem);
	}
}
