package serpro.sped.lrtt.fronteira.progresso;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import serpro.sped.lrtt.controle.progresso.Aguarde;
import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoInterrompido;

/**
 * A janela de aguarde acha pelo identificador o método anotado e o executa (precisa de display:
 * xvfb-run).
 */
class DialogAguardeTest {

	public static class Controle {

		@Aguarde(identificador = "aguarde.somar", tituloAcao = "Somando...", tituloJanela = "Somar")
		public Integer somar(Integer a, Integer b) {
			pausar();
			return a + b;
		}

		@Aguarde(identificador = "aguarde.concatenar", tituloAcao = "Concatenando...", tituloJanela = "Concatenar")
		public String concatenar(Integer a, Integer b) {
			pausar();
			return "" + a + b;
		}

		@Aguarde(identificador = "aguarde.falhar", tituloAcao = "Falhando...", tituloJanela = "Falhar")
		public void falhar() throws ExcecaoArquivo {
			pausar();
			throw new ExcecaoArquivo("arquivo ausente");
		}

		private void pausar() {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private final JFrame janela = new JFrame();

	@Test
	void executaOMetodoDoIdentificadorEDevolveSeuRetorno() throws Exception {
		DialogAguarde dialogo = DialogAguarde.getNewDialogAguarde(janela, "aguarde.concatenar", "Outro título",
				new Controle(), new Object[] { 1, 2 });

		assertEquals("Outro título", dialogo.getTitle());
		assertEquals("12", dialogo.iniciar());
	}

	@Test
	void falhaDoMetodoChegaComoProcessoInterrompidoComACausa() {
		DialogAguarde dialogo = DialogAguarde.getNewDialogAguarde(janela, "aguarde.falhar", new Controle(), null);

		assertEquals("Falhar", dialogo.getTitle());
		ExcecaoProcessoInterrompido e = assertThrows(ExcecaoProcessoInterrompido.class, dialogo::iniciar);
		assertTrue(e.getCause() instanceof ExcecaoArquivo);
	}
}
