// Stand-in for the loader of the separate transmission program: only the members this program calls. It transmits nothing.
package serpro.receitanet.carregador;

import serpro.receitanet.ReceitanetSPED;

/**
 * Carrega o programa de transmissão local. Aqui não há instalação a procurar: devolve o
 * substituto local, que confere o pedido e informa que nada foi transmitido.
 */
public final class Carregador {

	private Carregador() {
	}

	public static ReceitanetSPED carregar() {
		return new ReceitanetSPED();
	}
}
