/*
 * Tests ControleProgresso with an action that keeps running until it is asked to stop. Without a
 * window, an exception the action registers comes out of iniciar; with a real DialogProgresso that
 * a one-shot Swing timer closes after 500 ms, iniciar ends with ExcecaoProcessoCanceladoOuFechado.
 */
package serpro.sped.lrtt.controle.progresso;

import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

import serpro.sped.lrtt.fronteira.progresso.DialogProgresso;
import serpro.sped.lrtt.sistema.excecao.ExcecaoAcaoProgressiva;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoCanceladoOuFechado;

/**
 * Fechar a janela de progresso encerra a ação (precisa de display: xvfb-run); sem janela, a falha
 * da ação chega a quem a iniciou.
 */
class ControleProgressoTest {

	/** Ação que só termina quando pedem para encerrar. */
	static class AcaoAteEncerrar extends AcaoProgressiva<Object, Object> {
		/**
		 * Volatile, so the loop in run sees a stop requested from another thread.
		 */
		private volatile boolean encerrada;

		@Override
		public int getProgresso() {
			return 10;
		}

		@Override
		public void encerrar() {
			encerrada = true;
		}

		@Override
		public void run() {
			while (!encerrada) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	@Test
	void semJanelaDeDialogoAFalhaDaAcaoChegaAQuemIniciou() {
		// Overrides run to wait 200 ms and register a failure instead of looping; it never checks
		// encerrada.
		AcaoProgressiva<Object, Object> falha = new AcaoAteEncerrar() {
			@Override
			public void run() {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					return;
				}
				registrarExcecao(new ExcecaoAcaoProgressiva("falhou"));
			}
		};
		// Shows nothing and never reports a cancel, so the outcome rests on the action alone.
		MostrarProgresso semJanela = new MostrarProgresso() {
			public void setProgresso(int progresso) {
			}

			public boolean foiCanceladoOuFechado() {
				return false;
			}

			public void fecharProgresso() {
			}
		};

		assertThrows(ExcecaoAcaoProgressiva.class, () -> new ControleProgresso(falha, semJanela).iniciar());
	}

	@Test
	void fecharAJanelaEncerraAAcaoComProcessoCanceladoOuFechado() throws Exception {
		JFrame janela = new JFrame();
		SwingUtilities.invokeAndWait(() -> janela.setVisible(true));
		DialogProgresso dialogo = new DialogProgresso(janela, "Progresso");
		// The timer fires once on the event thread and closes the dialog as the user would, while
		// iniciar runs on this test thread.
		Timer cancelar = new Timer(500, e -> dialogo.janelaFechar());
		cancelar.setRepeats(false);
		cancelar.start();

		try {
			assertThrows(ExcecaoProcessoCanceladoOuFechado.class,
					() -> new ControleProgresso(new AcaoAteEncerrar(), dialogo).iniciar());
		} finally {
			dialogo.dispose();
			janela.dispose();
		}
	}
}
