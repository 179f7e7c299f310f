package serpro.sped.lrtt;

import javax.swing.SwingUtilities;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

/**
 * Início do programa: cria a plataforma com a janela principal descrita em
 * {@value #VISAO_JANELA_PRINCIPAL}. A visão nomeia as ações dos menus e da barra de botões
 * (ppgd/acoes/Acoes) e o ajuste inicial dos menus (ControleMenuBar.configurarComponentesSituacaoInicial),
 * que a plataforma liga pelo nome.
 */
public class Principal {

	public static final String VISAO_JANELA_PRINCIPAL = "/ppgd/janelaPrincipal.xml";

	public static void main(String[] args) throws Exception {
		// invokeAndWait builds the window on the event dispatch thread, and main waits until it is
		// built.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					PlataformaPPGD.iniciar(VISAO_JANELA_PRINCIPAL);
				} catch (Exception e) {
					// run cannot throw checked exceptions, so the failure is wrapped;
					// invokeAndWait then rethrows it from main inside an
					// InvocationTargetException.
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
