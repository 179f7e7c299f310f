// Stand-in for the loader of the separate transmission program: only the members this program calls.
package serpro.receitanet.carregador;

import serpro.receitanet.ReceitanetSPED;

/**
 * Carrega o programa de transmissão local. Aqui não há instalação a procurar: devolve o
 * substituto local, que confere o pedido, recebe o arquivo e grava o seu recibo.
 */
public final class Carregador {

	private Carregador() {
	}

	public static ReceitanetSPED carregar() {
		return new ReceitanetSPED();
	}
}
