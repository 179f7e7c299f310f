/*
 * Connects a bookkeeping record to an apuração view. `inicializar` fills the view with taxpayer
 * data, the period labels and the first period's tree. `mudarPeriodo` rebuilds the tree for the
 * label selected in the view, and `exportar` writes a PDF for that label. Periods are fetched from
 * the factory once, lazily, and kept in a label-to-`Apuracao` map in factory order.
 */
package serpro.sped.lrtt.controle.visualizar.apuracao;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import serpro.ppgd.negocio.util.UtilitariosString;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.master.EnumPeriodoApuracao;
import serpro.sped.lrtt.entidade.relatorio.apuracao.Apuracao;
import serpro.sped.lrtt.fronteira.visualizar.apuracao.ViewApuracao;

public class ApresentadorApuracao {
	/**
	 * Empty array used only to type the `toArray` result.
	 */
	private static final String[] STRING_ARRAY = new String[] {};
	private final EscrituracaoLRTT _escrituracao;
	private final FabricaEntidades _fabrica;
	private Map<String, Apuracao> _periodosApuracao;
	private final ViewApuracao _view;

	/**
	 * Any period other than the four quarters is labelled "Anual". Equal labels collapse to the
	 * last `Apuracao`, while keeping the first one's position.
	 */
	private static String formatarParaExibicao(Apuracao apuracao) {
		EnumPeriodoApuracao periodo = apuracao.getPeriodo();
		switch (periodo) {
		case TRIMESTRAL1:
			return "1º Trimestre";
		case TRIMESTRAL2:
			return "2º Trimestre";
		case TRIMESTRAL3:
			return "3º Trimestre";
		case TRIMESTRAL4:
			return "4º Trimestre";
		default:
			return "Anual";
		}
	}

	public ApresentadorApuracao(EscrituracaoLRTT escrituracao, ViewApuracao view) {
		this(escrituracao, view, new FabricaEntidades());
	}

	ApresentadorApuracao(EscrituracaoLRTT escrituracao, ViewApuracao view, FabricaEntidades fabrica) {
		_view = view;
		_escrituracao = escrituracao;
		_fabrica = fabrica;
	}

	public void exportar() {
		File arquivoPDF = _view.getArquivo();
		if (arquivoPDF == null) {
			return;
		}

		// "/x/rel.PDF" keeps its name; "/x/rel" becomes "/x/rel.pdf" and "/x/rel.txt" becomes
		// "/x/rel.txt.pdf".
		String[] fileName = arquivoPDF.getAbsolutePath().split("[.]");
		String extensao = fileName[fileName.length - 1];

		if (fileName.length == 1 || !extensao.equalsIgnoreCase("pdf")) {
			File f = new File(arquivoPDF.getPath() + ".pdf");
			arquivoPDF = f;
		}

		// Short-circuit means the overwrite prompt is shown only when the file already exists.
		if (!arquivoPDF.exists() || _view.getSobrescrever(arquivoPDF)) {
			try {
				// A selected label absent from the map passes null as the apuração.
				_fabrica.criarRelatorioPDF(_escrituracao, getPeriodosApuracao().get(_view.getPeriodoSelecionado()), arquivoPDF);
			} catch (Exception exc) {
				_view.erro(exc);
			}
		}
	}

	public void inicializar() {
		_view.setNome(_escrituracao.getNomeContribuinte());
		_view.setCnpj(UtilitariosString.formataCNPJ(_escrituracao.getCnpj()));
		_view.setPeriodoEscrituracao(String.format("%1$td/%1$tm/%1$tY a %2$td/%2$tm/%2$tY", _escrituracao.getDataInicial(), _escrituracao.getDataFinal()));
		_view.setPeriodosApuracao(getPeriodosApuracao().keySet().toArray(STRING_ARRAY));
		// Assumes at least one period; an empty factory result makes `next()` throw
		// `NoSuchElementException`.
		_view.setArvoreApuracao(_fabrica.criarArvoreDeApuracao(_escrituracao, getPeriodosApuracao().values().iterator().next()));
		_view.setApresentador(this);
	}

	public void mudarPeriodo() {
		_view.setArvoreApuracao(_fabrica.criarArvoreDeApuracao(_escrituracao, getPeriodosApuracao().get(_view.getPeriodoSelecionado())));
	}

	private Map<String, Apuracao> getPeriodosApuracao() {
		if (_periodosApuracao == null) {
			_periodosApuracao = new LinkedHashMap<String, Apuracao>();

			for (Apuracao apuracao : _fabrica.getPeriodos(_escrituracao)) {
				_periodosApuracao.put(formatarParaExibicao(apuracao), apuracao);
			}
		}
		return _periodosApuracao;
	}
}
