// Stand-in for the host platform's text data item: only the members this program calls.
package serpro.ppgd.negocio;

/**
 * Informação de texto livre, com um número máximo de caracteres opcional (0 = sem limite); um
 * conteúdo mais longo que o máximo é cortado.
 */
public class Alfa extends Informacao {

	private int maximoCaracteres;

	public Alfa() {
	}

	public Alfa(String nomeCampo) {
		super(nomeCampo);
	}

	public int getMaximoCaracteres() {
		return maximoCaracteres;
	}

	public void setMaximoCaracteres(int maximoCaracteres) {
		this.maximoCaracteres = maximoCaracteres;
		setConteudo(asString());
	}

	@Override
	public void setConteudo(String conteudo) {
		if (conteudo != null && maximoCaracteres > 0 && conteudo.length() > maximoCaracteres) {
			conteudo = conteudo.substring(0, maximoCaracteres);
		}
		super.setConteudo(conteudo);
	}
}
