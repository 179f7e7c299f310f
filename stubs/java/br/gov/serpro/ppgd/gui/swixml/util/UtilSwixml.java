// Stand-in for the host platform's swixml attribute helpers: only the members this program calls.
package br.gov.serpro.ppgd.gui.swixml.util;

/**
 * Leitura dos atributos que a visão escreve nos edits.
 */
public class UtilSwixml {

	/**
	 * A classe e os parâmetros de um carregador de validadores escrito como
	 * "pacote.Classe(param1, param2)"; sem parênteses, não há parâmetros.
	 */
	public static DadosCarregador getDadosCarregador(String carregador) {
		int abre = carregador.indexOf('(');
		if (abre < 0) {
			return new DadosCarregador(carregador.trim(), new String[0]);
		}
		String lista = carregador.substring(abre + 1, carregador.lastIndexOf(')')).trim();
		String[] parametros = lista.length() == 0 ? new String[0] : lista.split("\\s*,\\s*");
		return new DadosCarregador(carregador.substring(0, abre).trim(), parametros);
	}

	/**
	 * Nome da classe e parâmetros de um carregador de validadores.
	 */
	public static class DadosCarregador {

		private final String nomeClasse;
		private final String[] parametros;

		public DadosCarregador(String nomeClasse, String[] parametros) {
			this.nomeClasse = nomeClasse;
			this.parametros = parametros;
		}

		public String getNomeClasse() {
			return nomeClasse;
		}

		public String[] getParametros() {
			return parametros;
		}
	}
}
