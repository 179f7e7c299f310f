// Stand-in for the host platform's text edit: only the members this program calls.
package serpro.ppgd.gui.xbeans;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import serpro.ppgd.negocio.Alfa;

/**
 * Edit de texto de um {@link Alfa}; o número máximo de caracteres é o do Alfa e limita a
 * digitação.
 */
public class JEditAlfa extends JEditCampo {

	private static final long serialVersionUID = 1L;

	private JTextField txtEdit;
	private boolean mostrando;

	public JEditAlfa() {
		this(new Alfa());
	}

	public JEditAlfa(Alfa alfa) {
		super(alfa);
	}

	public JEditAlfa(Alfa alfa, int maxChars) {
		this(alfa);
		setMaxChars(maxChars);
	}

	public int getMaxChars() {
		return ((Alfa) getInformacao()).getMaximoCaracteres();
	}

	public void setMaxChars(int maxChars) {
		((Alfa) getInformacao()).setMaximoCaracteres(maxChars);
	}

	/**
	 * Diz se o texto pode entrar no campo; aqui todo texto entra.
	 */
	protected boolean isTextoAceito(String texto) {
		return true;
	}

	@Override
	protected void buildComponente() {
		setLayout(new BorderLayout());
		txtEdit = new JTextField();
		((AbstractDocument) txtEdit.getDocument()).setDocumentFilter(new DocumentFilter() {
			public void insertString(FilterBypass fb, int offset, String texto, AttributeSet attr)
					throws BadLocationException {
				replace(fb, offset, 0, texto, attr);
			}

			public void replace(FilterBypass fb, int offset, int tamanho, String texto, AttributeSet attrs)
					throws BadLocationException {
				if (texto == null) {
					texto = "";
				}
				int livres = getMaxChars() - (fb.getDocument().getLength() - tamanho);
				if (!isTextoAceito(texto)) {
					return;
				}
				if (getMaxChars() > 0 && texto.length() > livres) {
					texto = texto.substring(0, Math.max(livres, 0));
				}
				fb.replace(offset, tamanho, texto, attrs);
			}
		});
		txtEdit.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				gravarTexto();
			}

			public void removeUpdate(DocumentEvent e) {
				gravarTexto();
			}

			public void changedUpdate(DocumentEvent e) {
				gravarTexto();
			}
		});
		add(txtEdit, BorderLayout.CENTER);
		add(new PainelBotao(getButtonMensagem()), BorderLayout.EAST);
	}

	private void gravarTexto() {
		if (!mostrando) {
			getInformacao().setConteudo(txtEdit.getText());
		}
	}

	@Override
	protected void informacaoModificada() {
		implementacaoPropertyChange(null);
	}

	@Override
	protected void implementacaoPropertyChange(PropertyChangeEvent evt) {
		String conteudo = getInformacao().asString();
		if (!conteudo.equals(txtEdit.getText())) {
			mostrando = true;
			txtEdit.setText(conteudo);
			mostrando = false;
		}
	}

	@Override
	public JComponent getComponenteEditor() {
		return txtEdit;
	}

	@Override
	public void setEnabled(boolean habilitado) {
		super.setEnabled(habilitado);
		txtEdit.setEnabled(habilitado);
	}
}
