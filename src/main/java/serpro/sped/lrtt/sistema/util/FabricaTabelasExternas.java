package serpro.sped.lrtt.sistema.util;

import java.util.HashMap;
import java.util.Map;

import serpro.sped.lrtt.sistema.excecao.ExcecaoSistemaNaoChecada;

/**
 * Fornece as tabelas externas (situação, UF, indicador de início de período, ...), cada uma
 * carregada uma única vez e compartilhada.
 */
public class FabricaTabelasExternas {

	private static FabricaTabelasExternas unicaInstancia;

	/**
	 * Keyed by table class, one instance per class, kept for the life of the program.
	 */
	private final Map<Class<?>, Object> tabelas = new HashMap<Class<?>, Object>();

	private FabricaTabelasExternas() {
	}

	/**
	 * Obtém a única instância da fábrica.
	 * 
	 * @return FabricaTabelasExternas
	 */
	public static synchronized FabricaTabelasExternas obterUnicaInstancia() {
		if (unicaInstancia == null) {
			unicaInstancia = new FabricaTabelasExternas();
		}
		return unicaInstancia;
	}

	/**
	 * Obtém a tabela da classe informada; na primeira chamada ela é criada, e seu construtor lê o
	 * arquivo da tabela.
	 * 
	 * @param classeTabela classe da tabela, com construtor sem parâmetros
	 * @return a tabela
	 * @throws ExcecaoSistemaNaoChecada se a tabela não puder ser criada
	 */
	public synchronized <T> T getTabela(Class<T> classeTabela) {
		// The method is synchronized, so even with concurrent callers each table's constructor,
		// and its file read, runs once. A failed construction is not stored, so the next call
		// tries again.
		Object tabela = tabelas.get(classeTabela);
		if (tabela == null) {
			try {
				// Needs a no-argument constructor that can be called from here. Any failure,
				// including an exception thrown by the constructor, comes out as
				// ExcecaoSistemaNaoChecada.
				tabela = classeTabela.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new ExcecaoSistemaNaoChecada(e);
			}
			tabelas.put(classeTabela, tabela);
		}
		return classeTabela.cast(tabela);
	}
}
