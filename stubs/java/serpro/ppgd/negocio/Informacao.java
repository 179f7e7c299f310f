// Stand-in for the host platform's data item behind an edit: only the members this program calls.
package serpro.ppgd.negocio;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * Conteúdo de um campo, com o nome do campo e os validadores que o conferem. Cada mudança do
 * conteúdo é avisada aos ouvintes (a propriedade "conteudo"), para que o edit mostre o valor.
 */
public abstract class Informacao {

	public static final String PROPRIEDADE_CONTEUDO = "conteudo";

	private String nomeCampo;
	private String conteudo = "";
	private final List<ValidadorDefault> validadores = new ArrayList<ValidadorDefault>();
	private final PropertyChangeSupport ouvintes = new PropertyChangeSupport(this);

	public Informacao() {
	}

	public Informacao(String nomeCampo) {
		this.nomeCampo = nomeCampo;
	}

	/**
	 * Um conteúdo null é guardado como "".
	 */
	public void setConteudo(String conteudo) {
		String anterior = this.conteudo;
		this.conteudo = (conteudo == null) ? "" : conteudo;
		ouvintes.firePropertyChange(PROPRIEDADE_CONTEUDO, anterior, this.conteudo);
	}

	public String asString() {
		return conteudo;
	}

	public String getConteudoFormatado() {
		return conteudo;
	}

	/**
	 * Vazio é o conteúdo sem nada além de espaços.
	 */
	public boolean isVazio() {
		return conteudo.trim().length() == 0;
	}

	public String getNomeCampo() {
		return nomeCampo;
	}

	public void setNomeCampo(String nomeCampo) {
		this.nomeCampo = nomeCampo;
	}

	/**
	 * Os validadores rodam na ordem em que foram acrescentados.
	 */
	public void addValidador(ValidadorDefault validador) {
		validador.setInformacao(this);
		validadores.add(validador);
	}

	/**
	 * Roda os validadores em ordem e para na primeira recusa.
	 *
	 * @return a primeira recusa, ou null quando todos aceitam o conteúdo.
	 */
	public RetornoValidacao validar() {
		for (ValidadorDefault validador : validadores) {
			RetornoValidacao retorno = validador.validar();
			if (retorno != null) {
				return retorno;
			}
		}
		return null;
	}

	public void addPropertyChangeListener(PropertyChangeListener ouvinte) {
		ouvintes.addPropertyChangeListener(ouvinte);
	}

	public void removePropertyChangeListener(PropertyChangeListener ouvinte) {
		ouvintes.removePropertyChangeListener(ouvinte);
	}
}
