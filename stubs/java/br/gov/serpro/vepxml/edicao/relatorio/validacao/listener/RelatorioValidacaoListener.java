// Stand-in for the register-editing framework's listener of the validation report: only the
// members this program calls.
package br.gov.serpro.vepxml.edicao.relatorio.validacao.listener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import br.gov.serpro.vepxml.edicao.fachada.EdicaoEscrituracao;
import br.gov.serpro.vepxml.edicao.view.painel.PainelEditarDadosComCabecalho;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.resultado.relatorio.swing.PainelVisualizarRelatorioResultadoValidacao;

/**
 * Liga o relatório da validação à edição: a inconsistência escolhida no relatório abre o painel
 * do seu registro (editável no modo de edição) e é entregue ao tratamento da seleção de erro.
 */
public class RelatorioValidacaoListener implements ListSelectionListener {

	private final EdicaoEscrituracao edicao;
	private final SelecaoErroRelatorioValidacaoListenerDefault selecaoErro;
	private PainelVisualizarRelatorioResultadoValidacao relatorio;
	private boolean modoEdicao;

	public RelatorioValidacaoListener(EdicaoEscrituracao edicao, SelecaoErroRelatorioValidacaoListenerDefault selecaoErro,
			boolean modoEdicao) {
		this.edicao = edicao;
		this.selecaoErro = selecaoErro;
		this.modoEdicao = modoEdicao;
	}

	/** O relatório cujas linhas este ouvinte segue. */
	public void setRelatorio(PainelVisualizarRelatorioResultadoValidacao relatorio) {
		this.relatorio = relatorio;
	}

	public boolean isModoEdicao() {
		return modoEdicao;
	}

	/** Liga (true) ou desliga a edição nos painéis que o relatório abrir. */
	public void setModoEdicao(boolean modoEdicao) {
		this.modoEdicao = modoEdicao;
	}

	public void valueChanged(ListSelectionEvent evento) {
		if (evento.getValueIsAdjusting() || relatorio == null) {
			return;
		}
		Inconsistencia inconsistencia = relatorio.getInconsistenciaSelecionada();
		if (inconsistencia != null) {
			inconsistenciaSelecionada(inconsistencia);
		}
	}

	/**
	 * Abre o registro da inconsistência (se for de um registro do banco) e entrega a seleção ao
	 * tratamento de erro; uma falha vai ao tratador de exceções.
	 */
	public void inconsistenciaSelecionada(Inconsistencia inconsistencia) {
		try {
			MetadadosRegistro metadados = inconsistencia.getNomeRegistro() == null ? null
					: edicao.getDescritor().getMetadadosRegistro(inconsistencia.getNomeRegistro());
			PainelEditarDadosComCabecalho painel = null;
			Registro registro = null;
			if (metadados != null && inconsistencia.getIdRegistro() != null) {
				selecaoErro.configurarSessao(edicao.getSessao());
				painel = edicao.criarPainelDoRegistro(metadados, inconsistencia.getIdRegistro().longValue(), modoEdicao);
				registro = painel == null ? null : painel.getPainelDadosRegistro().getRegistro();
			}
			String campo = inconsistencia.getIdentificadorCampo();
			selecaoErro.erroSelecionado(inconsistencia.getIdentificador(), inconsistencia.getMensagem(), metadados,
					campo == null || campo.trim().isEmpty() ? SelecaoErroRelatorioValidacaoListenerDefault.CAMPO_NAO_SE_APLICA
							: campo, registro, painel);
		} catch (Exception e) {
			edicao.getTratadorExcecao().tratarExcecao(e);
		}
	}
}
