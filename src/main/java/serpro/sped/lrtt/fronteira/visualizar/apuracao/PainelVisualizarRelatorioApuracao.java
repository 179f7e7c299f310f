/*
 * Report panel for the apuration report in reais, with a fixed title used as the help description.
 * The constructor that takes a ControleVisualizarInformacoes keeps it and shows the report built
 * behind a wait message keyed "aguarde.getRelatorioApuracao". Any failure is printed and
 * swallowed, so the panel is still created. The generate and reload hooks do nothing.
 */
package serpro.sped.lrtt.fronteira.visualizar.apuracao;

import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import serpro.sped.lrtt.controle.visualizar.ControleVisualizarInformacoes;
import serpro.sped.lrtt.fronteira.visualizar.PainelVisualizarRelatorioComParametro;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;

public class PainelVisualizarRelatorioApuracao extends PainelVisualizarRelatorioComParametro {

	private static final long serialVersionUID = 3054435700364970704L;
	private static String TITULO = "Relatório de Apuração (Valores Expressos em Reais)";
	private ControleVisualizarInformacoes controle = null;

	public PainelVisualizarRelatorioApuracao() {
	    super();
	    getPnlAjuda().setDescricaoAjuda(TITULO);
	}

	public PainelVisualizarRelatorioApuracao(
			ControleVisualizarInformacoes controleVisualizarInformacoes)
			throws ExcecaoAcessoPersistencia, Exception {
		super();

		getPnlAjuda().setDescricaoAjuda(TITULO);

		controle = controleVisualizarInformacoes;

		// A failure while building or showing the report only prints its stack trace, and
		// construction completes without a report.
		try {
			viewRelatorio(controle
					.criarRelatorioComAguarde("aguarde.getRelatorioApuracao"));
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	@Override
	protected void btnGerarRelatorioClick() throws ExcecaoSistema {
	}

	@Override
	protected void btnReloadClick() {
	}

}
