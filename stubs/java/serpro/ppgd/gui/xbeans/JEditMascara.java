// Stand-in for the host platform's masked edit behind its CNPJ and date edits: only the members this program calls.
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
 * Edit de dígitos sob uma máscara ('#' é um dígito, o resto é literal): o texto mostrado recebe os
 * literais à medida que os dígitos chegam, por exemplo "3112" na máscara "##/##/####" aparece
 * "31/12". A informação guarda o que {@link #converterTextoParaConteudo(String)} tira do texto.
 */
public abstract class JEditMascara extends JEditCampo {

	private static final long serialVersionUID = 1L;

	private JTextField txtEdit;
	private boolean mostrando;

	protected JEditMascara() {
		super(new Alfa());
	}

	/** A máscara do edit. */
	protected abstract String getMascara();

	/** O conteúdo da informação para o texto mostrado; aqui, só os dígitos. */
	protected String converterTextoParaConteudo(String texto) {
		return apenasDigitos(texto);
	}

	/**
	 * O texto como é mostrado, com os literais da máscara.
	 */
	public String getConteudoComMascara() {
		return txtEdit.getText();
	}

	protected static String apenasDigitos(String texto) {
		return texto.replaceAll("[^0-9]", "");
	}

	private String aplicarMascara(String digitos) {
		String mascara = getMascara();
		StringBuilder texto = new StringBuilder();
		int usados = 0;
		for (int i = 0; i < mascara.length() && usados < digitos.length(); i++) {
			if (mascara.charAt(i) == '#') {
				texto.append(digitos.charAt(usados++));
			} else {
				texto.append(mascara.charAt(i));
			}
		}
		return texto.toString();
	}

	private int getQuantidadeDigitos() {
		return getMascara().replaceAll("[^#]", "").length();
	}

	@Override
	protected void buildComponente() {
		setLayout(new BorderLayout());
		txtEdit = new JTextField(getMascara().length());
		((AbstractDocument) txtEdit.getDocument()).setDocumentFilter(new DocumentFilter() {
			public void insertString(FilterBypass fb, int offset, String texto, AttributeSet attr)
					throws BadLocationException {
				replace(fb, offset, 0, texto, attr);
			}

			public void remove(FilterBypass fb, int offset, int tamanho) throws BadLocationException {
				replace(fb, offset, tamanho, "", null);
			}

			public void replace(FilterBypass fb, int offset, int tamanho, String texto, AttributeSet attrs)
					throws BadLocationException {
				String atual = fb.getDocument().getText(0, fb.getDocument().getLength());
				String novo = atual.substring(0, offset) + (texto == null ? "" : texto)
						+ atual.substring(offset + tamanho);
				String digitos = apenasDigitos(novo);
				if (digitos.length() > getQuantidadeDigitos()) {
					digitos = digitos.substring(0, getQuantidadeDigitos());
				}
				fb.replace(0, fb.getDocument().getLength(), aplicarMascara(digitos), attrs);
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
			getInformacao().setConteudo(converterTextoParaConteudo(txtEdit.getText()));
		}
	}

	@Override
	protected void informacaoModificada() {
		implementacaoPropertyChange(null);
	}

	@Override
	protected void implementacaoPropertyChange(PropertyChangeEvent evt) {
		String texto = aplicarMascara(apenasDigitos(getInformacao().asString()));
		if (!texto.equals(txtEdit.getText())) {
			mostrando = true;
			txtEdit.setText(texto);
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
