// Stand-in for the bookkeeping-file core's edit option of a field: only the members this program
// calls.
package br.gov.serpro.vepxml.nucleo.entidade;

/**
 * Opção de edição de um campo: um código e os textos que o acompanham (o primeiro é a descrição).
 */
public class RegistroOutro {

	private final String id;
	private final String[] valores;

	public RegistroOutro(String id, String... valores) {
		this.id = id;
		this.valores = valores.clone();
	}

	public String getId() {
		return id;
	}

	public String[] getValores() {
		return valores.clone();
	}
}
