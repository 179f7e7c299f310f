// Stand-in for the host platform's base edit: only the members this program calls.
package serpro.ppgd.gui.xbeans;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

import serpro.ppgd.negocio.Informacao;
import serpro.ppgd.negocio.RetornoValidacao;

/**
 * Edit de uma {@link Informacao}: mostra o conteúdo, grava nele o que o usuário digita e roda os
 * seus validadores, mostrando a recusa no botão de erro ({@link #getButtonMensagem()}). A validação
 * roda ao sair do campo enquanto {@link #setValidar(boolean)} estiver ligado, e sempre em
 * {@link #chamaValidacao()}.
 */
public abstract class JEditCampo extends JPanel {

	private static final long serialVersionUID = 1L;

	private Informacao informacao;
	private final JButtonMensagem buttonMensagem = new JButtonMensagem();
	private boolean validar = true;
	private final PropertyChangeListener ouvinteInformacao = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			implementacaoPropertyChange(evt);
		}
	};

	protected JEditCampo(Informacao informacao) {
		this.informacao = informacao;
		informacao.addPropertyChangeListener(ouvinteInformacao);
		buildComponente();
		getComponenteEditor().addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				if (validar) {
					chamaValidacao();
				}
			}
		});
		informacaoModificada();
	}

	/** Monta os componentes do edit. */
	protected abstract void buildComponente();

	/** Mostra o conteúdo de uma informação nova. */
	protected abstract void informacaoModificada();

	/** Mostra o conteúdo depois de uma mudança da informação (evt null: mostrar o atual). */
	protected abstract void implementacaoPropertyChange(PropertyChangeEvent evt);

	/** O componente onde o usuário digita. */
	public abstract JComponent getComponenteEditor();

	public Informacao getInformacao() {
		return informacao;
	}

	public void setInformacao(Informacao informacao) {
		this.informacao.removePropertyChangeListener(ouvinteInformacao);
		this.informacao = informacao;
		informacao.addPropertyChangeListener(ouvinteInformacao);
		informacaoModificada();
	}

	public JButtonMensagem getButtonMensagem() {
		return buttonMensagem;
	}

	public boolean isValidar() {
		return validar;
	}

	public void setValidar(boolean validar) {
		this.validar = validar;
	}

	/**
	 * Roda os validadores da informação e mostra a recusa, ou a apaga quando o conteúdo passa.
	 *
	 * @return true quando nenhum validador recusou o conteúdo.
	 */
	public boolean chamaValidacao() {
		RetornoValidacao retorno = informacao.validar();
		buttonMensagem.setMensagem(retorno == null ? null : retorno.getMensagemValidacao());
		revalidate();
		return retorno == null;
	}
}
