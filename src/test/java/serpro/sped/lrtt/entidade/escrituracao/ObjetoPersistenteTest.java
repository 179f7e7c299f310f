/*
 * Checks that the hash stored by `ObjetoPersistente` stops matching once an attribute returned by
 * `buscarAtributosDoObjeto` changes after `gerarHash`.
 */
package serpro.sped.lrtt.entidade.escrituracao;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ObjetoPersistenteTest {

	static class Objeto extends ObjetoPersistente {
		private static final long serialVersionUID = 1L;
		String nome = "ACME";

		@Override
		protected String[] buscarAtributosDoObjeto() {
			// These two values feed the hash, so changing `nome` later makes `isHashOk` false.
			return configurarAtributosDoObjeto(nome, "31122012");
		}
	}

	@Test
	void hashGravadoDetectaAlteracaoDeAtributo() {
		Objeto objeto = new Objeto();
		objeto.setId(7);
		objeto.gerarHash();
		assertTrue(objeto.isHashOk());

		objeto.nome = "ACMF";
		assertFalse(objeto.isHashOk());
	}
}
