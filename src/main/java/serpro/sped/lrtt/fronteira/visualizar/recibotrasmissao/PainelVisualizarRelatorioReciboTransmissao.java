/*
 * Builds a panel for the report titled by TITULO. The constructor taking a controller shows the
 * result of getRelatorioReciboTransmissaoEscrituracaoAberta through the inherited viewRelatorio,
 * and the no-argument constructor only sets the help text.
 */
package serpro.sped.lrtt.fronteira.visualizar.recibotrasmissao;

import serpro.sped.lrtt.controle.visualizar.ControleVisualizarInformacoes;
import serpro.sped.lrtt.fronteira.visualizar.PainelVisualizarRelatorioComParametro;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;

public class PainelVisualizarRelatorioReciboTransmissao extends PainelVisualizarRelatorioComParametro {

	private static final long serialVersionUID = 3054435700364970704L;

	private ControleVisualizarInformacoes controle = null;

	private static String TITULO = "RECIBO DE TRANSMISSÃO DE ESCRITURAÇÂO FCONT";

	/**
	 * Leaves controle null and shows no report.
	 */
	public PainelVisualizarRelatorioReciboTransmissao() {
		getPnlAjuda().setDescricaoAjuda(TITULO);
	}

	public PainelVisualizarRelatorioReciboTransmissao(ControleVisualizarInformacoes controleVisualizarInformacoes) throws Exception {
		getPnlAjuda().setDescricaoAjuda(TITULO);
		controle = controleVisualizarInformacoes;
		try {
			viewRelatorio(controle.getRelatorioReciboTransmissaoEscrituracaoAberta());
		} catch (ExcecaoSistema e) {
            e.printStackTrace();
        }
	}

	private void inicializarRelatorio() throws ExcecaoSistema {
	}

	@Override
	protected void btnGerarRelatorioClick() throws ExcecaoSistema {
	}

	@Override
	protected void btnReloadClick() {
	}
}
