/*
 * `DialogAguarde` finds, by identifier, the `@Aguarde` method of a controller object, runs it with
 * the given arguments and returns its result from `iniciar`. The nested `Controle` supplies these
 * methods. Most pause 300 ms before adding, concatenating or throwing. `imediato` returns once its
 * own window is showing, and `aninhar` opens further dialogs from inside a running one. The tests
 * check the title override, the returned value, failure wrapping and that nested dialogs all
 * close.
 */
package serpro.sped.lrtt.fronteira.progresso;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static serpro.sped.lrtt.EscrituracaoDeExemplo.naEdt;

import java.awt.Window;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import serpro.sped.lrtt.controle.progresso.Aguarde;
import serpro.sped.lrtt.sistema.excecao.ExcecaoAguarde;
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
			// String concatenation: for 1 and 2 the result is "12", not 3.
			return "" + a + b;
		}

		@Aguarde(identificador = "aguarde.falhar", tituloAcao = "Falhando...", tituloJanela = "Falhar")
		public void falhar() throws ExcecaoArquivo {
			pausar();
			throw new ExcecaoArquivo("arquivo ausente");
		}

		@Aguarde(identificador = "aguarde.imediato", tituloAcao = "Terminando...", tituloJanela = "Imediato")
		public Integer imediato() throws InterruptedException {
			// termina quando a sua janela aparece, enquanto a thread que a mostra ainda a abre
			for (int espera = 0; espera < 2000 && !aberta("Imediato"); espera++) {
				Thread.sleep(1);
			}
			return 1;
		}

		/** Abre, da thread da janela de fora, vezes janelas de aguarde de tarefas que terminam logo. */
		@Aguarde(identificador = "aguarde.aninhar", tituloAcao = "Aninhando...", tituloJanela = "Aninhar")
		public Integer aninhar(Window janela, Integer vezes) throws ExcecaoAguarde {
			int soma = 0;
			for (int i = 0; i < vezes; i++) {
				// Each nested dialog runs `imediato` on this same controller and returns 1, so
				// with `vezes` 200 the sum is 200.
				soma += (Integer) DialogAguarde.getNewDialogAguarde(janela, "aguarde.imediato", this).iniciar();
			}
			return soma;
		}

		private static boolean aberta(String titulo) {
			for (Window aberta : Window.getWindows()) {
				// Matched by title, so the outer "Aninhar" dialog does not count as the inner one
				// being open.
				if (aberta instanceof DialogAguarde && aberta.isShowing() && titulo.equals(((DialogAguarde) aberta).getTitle())) {
					return true;
				}
			}
			return false;
		}

		private void pausar() {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				// Restores the interrupt flag that `sleep` cleared, so the caller can still see
				// it.
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * JUnit makes a new instance for each test, so each test gets its own owner frame.
	 */
	private final JFrame janela = new JFrame();

	@Test
	void executaOMetodoDoIdentificadorEDevolveSeuRetorno() throws Exception {
		// The title given here replaces the annotation's tituloJanela, and the array holds the
		// method's arguments.
		DialogAguarde dialogo = DialogAguarde.getNewDialogAguarde(janela, "aguarde.concatenar", "Outro título",
				new Controle(), new Object[] { 1, 2 });

		assertEquals("Outro título", dialogo.getTitle());
		assertEquals("12", dialogo.iniciar());
	}

	@Test
	@Timeout(60)
	void janelaDeAguardeAbertaDeOutraThreadComOutraAbertaFechaQuandoATarefaTermina() throws Exception {
		// `janela` and 200 are the two arguments of `aninhar`.
		DialogAguarde externa = DialogAguarde.getNewDialogAguarde(janela, "aguarde.aninhar", new Controle(), janela, 200);

		Object[] soma = new Object[1];
		// The outer dialog is started from the event dispatch thread, so the nested ones are
		// opened while that thread is already inside one.
		naEdt(() -> soma[0] = externa.iniciar());

		assertEquals(200, soma[0]);
		for (Window aberta : Window.getWindows()) {
			// Any `DialogAguarde` still showing fails the test.
			assertFalse(aberta instanceof DialogAguarde && aberta.isShowing(), "janela de aguarde deixada aberta");
		}
	}

	@Test
	void falhaDoMetodoChegaComoProcessoInterrompidoComACausa() {
		DialogAguarde dialogo = DialogAguarde.getNewDialogAguarde(janela, "aguarde.falhar", new Controle(), null);

		// Without a title argument, the annotation's tituloJanela is used.
		assertEquals("Falhar", dialogo.getTitle());
		ExcecaoProcessoInterrompido e = assertThrows(ExcecaoProcessoInterrompido.class, dialogo::iniciar);
		// The exception thrown by `falhar` must survive as the cause of the wrapper.
		assertTrue(e.getCause() instanceof ExcecaoArquivo);
	}
}
