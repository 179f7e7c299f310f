/*
 * Builds a landscape A4 PDF for the selected Apuracao, with tables for the accounting result, the
 * purged commercial-bookkeeping entries, the fiscal inclusions and the adjusted accounting-fiscal
 * result. It runs as a progressive action: run calls gerarRelatorioApuracaoPDF, which opens the
 * document and then adds each table in a fixed order, updating the progress value and checking the
 * volatile cancel flag before every step. The purge and inclusion totals are accumulated into
 * fields by the calcularTotais methods before their tables are built, and
 * getResultadoContabilFiscal depends on both having run. Every data row comes from the persistence
 * facade as a Registro read by field name.
 */
package serpro.sped.lrtt.controle.visualizar.apuracao;

import serpro.sped.lrtt.controle.progresso.AcaoProgressiva;
import serpro.sped.lrtt.sistema.excecao.ExcecaoAcaoProgressiva;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.OutputStream;
import java.math.BigDecimal;

import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.relatorio.apuracao.Apuracao;
import serpro.sped.lrtt.sistema.util.UtilData;
import serpro.sped.lrtt.sistema.util.UtilVepXml;
import serpro.sped.lrtt.sistema.util.formatador.Formatador;

public class GeradorRelatorioApuracaoPDF extends AcaoProgressiva<Object, Object> {
	/**
	 * Regular 7-point font for detail rows and the units note; FONTE_3 is the bold 7-point variant
	 * used for subtotal rows.
	 */
	private static final Font FONTE_1 = new Font(0, 7, Font.NORMAL);
	private static final Font FONTE_3 = new Font(0, 7, Font.BOLD);

	private final Apuracao _apuracao;
	/**
	 * Volatile so that a call to encerrar from another thread is seen by the generation loop
	 * without extra locking.
	 */
	private volatile boolean _cancelado;
	private final EscrituracaoLRTT _escrituracao;
	/**
	 * Signed running sum of purges: rows marked C are added and all other indicators are
	 * subtracted. It stays zero until calcularTotaisEstornos runs.
	 */
	private BigDecimal _totalExpurgos = BigDecimal.ZERO;

	// cria uma tabela pdf com configurações default de 6 colunas
	private static Table criarTabelaPadrao() throws DocumentException {
		Table tabela = new Table(6);
		tabela.setWidth(100);
		tabela.setBorderWidth(1);
		tabela.setPadding(3);
		tabela.setSpacing(0);

		return tabela;
	}

	/**
	 * Signed running sum of inclusions, built the same way as _totalExpurgos by
	 * calcularTotaisInclusoes.
	 */
	private BigDecimal _totalInclusoes = BigDecimal.ZERO;
	private final FachadaPersistencia _persistencia;
	private int _progresso;
	private final BigDecimal _resultadoContabil;
	/**
	 * Filled lazily on the first call to getResultadoContabilFiscal, then cached.
	 */
	private BigDecimal _resultadoContabilFiscal;
	private final OutputStream _saidaPDF;

	public GeradorRelatorioApuracaoPDF(final EscrituracaoLRTT escrituracaoAberta, final Apuracao periodoApuracaoSelecionado, final OutputStream saidaPDF) {
		// Uses a new default persistence facade; the package-private constructor below lets the
		// caller supply one.
		this(escrituracaoAberta, periodoApuracaoSelecionado, saidaPDF, new FachadaPersistencia());
	}

	GeradorRelatorioApuracaoPDF(final EscrituracaoLRTT escrituracaoAberta, final Apuracao periodoApuracaoSelecionado, final OutputStream saidaPDF, final FachadaPersistencia persistencia) {
		_escrituracao = escrituracaoAberta;
		_apuracao = periodoApuracaoSelecionado;
		_saidaPDF = saidaPDF;
		_persistencia = persistencia;
		// The accounting result is read once here, so later changes to the Apuracao do not reach
		// the report.
		_resultadoContabil = _apuracao.getResultado();
	}

	/**
	 * Only raises the flag; generation stops at its next check, and the finally block still closes
	 * any opened document.
	 */
	public void encerrar() {
		_cancelado = true;
	}

	public Object getObjetoProcessado() {
		return null;
	}

	public int getProgresso() {
		return _progresso;
	}

	/**
	 * Failures are not thrown to the caller; they are wrapped and handed to registrarExcecao.
	 */
	public void run() {
		try {
			gerarRelatorioApuracaoPDF();
		} catch (final Exception exc) {
			registrarExcecao(new ExcecaoAcaoProgressiva(exc));
		}
	}

	public void setProgresso(final int progresso) {
		_progresso = progresso;
	}

	// abre o documento pdf e registra o cabeçalho/rodapé
	private Document abrirDocumento() throws DocumentException {
		// Rotating A4 gives a landscape page.
		final Document documento = new Document(PageSize.A4.rotate());

		final PdfWriter escritorPDF = PdfWriter.getInstance(documento, _saidaPDF);
		escritorPDF.setViewerPreferences(4);
		// The page event is registered before open, so the header and footer (including the
		// descriptor's version) are drawn on every page, the first one included.
		escritorPDF.setPageEvent(new CabecalhoRodapePDF(_escrituracao, _apuracao, UtilVepXml.getDescritor().getVersao()));
		// Margins are left, right, top and bottom in points; the larger top and bottom margins
		// keep body text clear of the header and footer.
		documento.setMargins(36, 36, 72, 54);
		documento.open();

		return documento;
	}

	/**
	 * Sums the purge totals by sign: for example, rows C 100.00 and D 30.00 give 70.00. The field
	 * is never reset, so calling this twice would double the sum.
	 */
	private void calcularTotaisEstornos() throws Exception {
		for (final Registro estorno : _persistencia.getTotalDeExpurgos(_escrituracao, _apuracao)) {
			if (estorno.getCampo("IND_DC").getValor().equals("C")) {
				_totalExpurgos = _totalExpurgos.add(estorno.getCampo("VALOR").getBigDecimal(2));
			} else {
				_totalExpurgos = _totalExpurgos.subtract(estorno.getCampo("VALOR").getBigDecimal(2));
			}
		}
	}

	/**
	 * Same signed sum as calcularTotaisEstornos, but over the inclusion totals, and with the same
	 * caveat about repeated calls.
	 */
	private void calcularTotaisInclusoes() throws Exception {
		for (final Registro inclusao : _persistencia.getTotalDeInclusoes(_escrituracao, _apuracao)) {
			if (inclusao.getCampo("IND_DC").getValor().equals("C")) {
				_totalInclusoes = _totalInclusoes.add(inclusao.getCampo("VALOR").getBigDecimal(2));
			} else {
				_totalInclusoes = _totalInclusoes.subtract(inclusao.getCampo("VALOR").getBigDecimal(2));
			}
		}
	}

	// cria a tabela do cabecalho, chama o criarTabelaPadrao com 6 colunas
	// totalizando 100%
	private Table criarTabelaCabecalho() throws DocumentException {
		final Table tabela = criarTabelaPadrao();
		Cell celula = new Cell(new Paragraph("(VALORES EXPRESSOS EM REAIS)", FONTE_1));
		celula.setBorderColorTop(Color.WHITE);
		celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
		celula.setColspan(6);
		tabela.addCell(celula);

		return tabela;
	}

	// cria a tabela resumo dos Expurgos e Lançamentos Contabeis
	private Table criarTabelaExpurgos() throws Exception {
		final Table tabela = criarTabelaPadrao();
		Cell celula = new Cell(new Paragraph("(-) Expurgos de Lançamentos da Escrituração Comercial".toUpperCase()));
		celula.setBorder(0);
		celula.setHorizontalAlignment(Element.ALIGN_LEFT);
		celula.setColspan(4);
		tabela.addCell(celula);

		celula = new Cell(new Paragraph(formataValorMonetarioDC(_totalExpurgos)));
		celula.setBorder(0);
		celula.setColspan(2);
		celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
		tabela.addCell(celula);

		for (final Registro expurgo : _persistencia.getSubtotaisDeExpurgos(_escrituracao, _apuracao)) {
			// On cancellation the partially filled table is returned, and the caller still adds it
			// to the document.
			if (_cancelado) {
				return tabela;
			}

			final String codCta = expurgo.getCampo("COD_CTA").getValor();
			final String nomCta = expurgo.getCampo("CTA").getValor();
			final String indicadorDC = expurgo.getCampo("IND_DC").getValor();
			final String totCta = Formatador.formataValorMonetario(expurgo.getCampo("TOTAL").getBigDecimal(2)) + indicadorDC;

			celula = new Cell(new Paragraph(codCta + " " + nomCta, FONTE_3));
			celula.setBorder(0);
			celula.setColspan(3);
			celula.setHorizontalAlignment(Element.ALIGN_LEFT);
			tabela.addCell(celula);

			// A null cost center code becomes a single space; otherwise the code gets a trailing
			// space. The name is handled the same way.
			final String codCentroCustos = expurgo.getCampo("COD_CCUS").getValor() == null ? " " : expurgo.getCampo("COD_CCUS").getValor() + " ";
			final String nomCentroCustos = expurgo.getCampo("CCUS").getValor() == null ? " " : expurgo.getCampo("CCUS").getValor() + " ";
			// Both branches yield one space. Example: code "10" and name "ADM" give "10 " + " " +
			// "ADM ", trimmed to "10  ADM"; when both are null, the trim leaves "".
			final String sepCC = (codCentroCustos.length() == 0) ? " " : " ";

			final String strCentroDeCustos = (codCentroCustos + sepCC + nomCentroCustos).trim();
			celula = new Cell(new Paragraph(strCentroDeCustos, FONTE_3));
			celula.setBorder(0);
			celula.setHorizontalAlignment(Element.ALIGN_LEFT);
			celula.setColspan(1);
			tabela.addCell(celula);

			celula = new Cell(new Paragraph(totCta, FONTE_3));
			celula.setBorder(0);
			celula.setColspan(2);
			celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
			tabela.addCell(celula);

			// The detail query receives the untrimmed cost center string (with its trailing space,
			// or a lone space when null) as its filter, together with account and D/C indicator.
			for (final Registro vlEstornoDetalhe : _persistencia.getDetalhesDeExpurgos(_escrituracao, _apuracao, codCta, codCentroCustos, indicadorDC)) {
				if (_cancelado) {
					return tabela;
				}
				final String dtLcto = UtilData.converteDataFormatoDDMMYYYYComMascara(vlEstornoDetalhe.getCampo("DT_LCTO").getValor());
				final String vlDC = Formatador.formataValorMonetario(vlEstornoDetalhe.getCampo("VL_DC").getBigDecimal(2)) + vlEstornoDetalhe.getCampo("IND_DC").getValor().trim();

				// The history joins DESCR_HIST and HIST with one space only when DESCR_HIST is
				// non-empty; nulls count as empty. For example, "PAGTO" and "NF 12" give "PAGTO NF
				// 12".
				final String descr_Hist = (vlEstornoDetalhe.getCampo("DESCR_HIST").getValor() == null) ? "" : vlEstornoDetalhe.getCampo("DESCR_HIST").getValor();
				final String sep = descr_Hist.length() == 0 ? "" : " ";
				final String hist = (vlEstornoDetalhe.getCampo("HIST").getValor() == null) ? "" : vlEstornoDetalhe.getCampo("HIST").getValor();

				final String historico = (descr_Hist + sep + hist).trim();

				celula = new Cell(new Paragraph(dtLcto, FONTE_1));
				celula.setBorder(0);
				celula.setColspan(1);
				celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
				tabela.addCell(celula);

				celula = new Cell(new Paragraph(historico, FONTE_1));
				celula.setBorder(0);
				celula.setColspan(3);
				celula.setHorizontalAlignment(Element.ALIGN_LEFT);
				tabela.addCell(celula);

				celula = new Cell(new Paragraph(vlDC, FONTE_1));
				celula.setBorder(0);
				celula.setColspan(2);
				celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
				tabela.addCell(celula);
			}
		}

		return tabela;
	}

	// cria a tabela resumo das inclusões e lançamentos Fiscais
	private Table criarTabelaInclusoes() throws DocumentException, BadElementException, Exception {
		final Table tabela = criarTabelaPadrao();
		Cell celula = new Cell(new Paragraph("(+) Inclusões de Lançamentos Fiscais".toUpperCase()));
		celula.setHorizontalAlignment(Element.ALIGN_LEFT);
		celula.setBorder(0);
		celula.setColspan(4);
		tabela.addCell(celula);

		celula = new Cell(new Paragraph(formataValorMonetarioDC(_totalInclusoes)));
		celula.setColspan(2);
		celula.setBorder(0);
		celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
		tabela.addCell(celula);

		for (final Registro inclusao : _persistencia.getSubtotaisDeInclusoes(_escrituracao, _apuracao)) {
			if (_cancelado) {
				return tabela;
			}

			final String codCtaRef = inclusao.getCampo("COD_CTA").getValor();
			final String indicadorDC = inclusao.getCampo("IND_DC").getValor();
			// The subtotal row shows the formatted total followed by its raw D/C indicator.
			final String totCta = Formatador.formataValorMonetario(inclusao.getCampo("TOTAL").getBigDecimal(2)) + indicadorDC;

			celula = new Cell(new Paragraph(codCtaRef + " " + inclusao.getCampo("CTA").getValor(), FONTE_3));
			celula.setBorder(0);
			celula.setColspan(3);
			celula.setHorizontalAlignment(Element.ALIGN_LEFT);
			tabela.addCell(celula);

			// Same null-to-space handling for cost center code and name as in the purge table.
			final String codCentroCustos = inclusao.getCampo("COD_CCUS").getValor() == null ? " " : inclusao.getCampo("COD_CCUS").getValor() + " ";
			final String nomCentroCustos = inclusao.getCampo("CCUS").getValor() == null ? " " : inclusao.getCampo("CCUS").getValor() + " ";
			final String sepCC = (codCentroCustos.length() == 0) ? " " : " ";

			final String strCentroDeCustos = (codCentroCustos + sepCC + nomCentroCustos).trim();
			celula = new Cell(new Paragraph(strCentroDeCustos, FONTE_3));
			celula.setBorder(0);
			celula.setHorizontalAlignment(Element.ALIGN_LEFT);
			celula.setColspan(1);
			tabela.addCell(celula);

			celula = new Cell(new Paragraph(totCta, FONTE_3));
			celula.setBorder(0);
			celula.setColspan(2);
			celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
			tabela.addCell(celula);

			// The detail lookup for each subtotal row is filtered by account, untrimmed cost
			// center string and indicator.
			for (final Registro inclusaoDetalhe : _persistencia.getDetalhesDeInclusoes(_escrituracao, _apuracao, codCtaRef, codCentroCustos, indicadorDC)) {
				if (_cancelado) {
					return tabela;
				}

				final String dtLcto = UtilData.converteDataFormatoDDMMYYYYComMascara(inclusaoDetalhe.getCampo("DT_LCTO").getValor());
				final String vlDC = Formatador.formataValorMonetario(inclusaoDetalhe.getCampo("VL_DC").getBigDecimal(2)) + inclusaoDetalhe.getCampo("IND_DC").getValor();

				final String descr_Hist = (inclusaoDetalhe.getCampo("DESCR_HIST").getValor() == null) ? "" : inclusaoDetalhe.getCampo("DESCR_HIST").getValor();
				final String sep = descr_Hist.length() == 0 ? "" : " ";
				final String hist = (inclusaoDetalhe.getCampo("HIST").getValor() == null) ? "" : inclusaoDetalhe.getCampo("HIST").getValor();
				final String historico = (descr_Hist + sep + hist).trim();

				celula = new Cell(new Paragraph(dtLcto, FONTE_1));
				celula.setBorder(0);
				celula.setColspan(1);
				celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
				tabela.addCell(celula);

				celula = new Cell(new Paragraph(historico, FONTE_1));
				celula.setBorder(0);
				celula.setColspan(3);
				celula.setHorizontalAlignment(Element.ALIGN_LEFT);
				tabela.addCell(celula);

				celula = new Cell(new Paragraph(vlDC, FONTE_1));
				celula.setBorder(0);
				celula.setColspan(2);
				celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
				tabela.addCell(celula);
			}
		}

		return tabela;
	}

	// cria a tabela do resultado contábil
	private Table criarTabelaResultadoContabil() throws DocumentException {
		final Table tabela = criarTabelaPadrao();
		Cell celula = new Cell(new Paragraph("Lucro Líquido/Prejuízo Contábil".toUpperCase()));
		celula.setHorizontalAlignment(Element.ALIGN_LEFT);
		celula.setColspan(4);
		celula.setBorder(0);
		tabela.addCell(celula);

		celula = new Cell(new Paragraph(formataValorMonetarioDC(_resultadoContabil)));
		celula.setColspan(2);
		celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
		celula.setBorder(0);
		tabela.addCell(celula);

		return tabela;
	}

	// cria a tabela do resultado contábil x Fiscal
	private Table criarTabelaResultadoContabilFiscal() throws DocumentException {
		final Table tabela = criarTabelaPadrao();
		Cell celula = new Cell(new Paragraph("Lucro Líquido/Prejuízo Contábil-Fiscal".toUpperCase()));
		celula.setHorizontalAlignment(Element.ALIGN_LEFT);
		celula.setColspan(4);
		celula.setBorder(0);
		tabela.addCell(celula);

		celula = new Cell(new Paragraph(formataValorMonetarioDC(getResultadoContabilFiscal())));
		celula.setColspan(2);
		celula.setHorizontalAlignment(Element.ALIGN_RIGHT);
		celula.setBorder(0);

		tabela.addCell(celula);
		return tabela;
	}

	// gera todas tabelas montando o pdf completo
	private void gerarRelatorioApuracaoPDF() throws Exception {
		Document documento = null;
		try {
			if (!_cancelado) {
				setProgresso(0);
				// If cancellation comes before this line, documento stays null, but every later
				// add is guarded by the same flag.
				documento = abrirDocumento();
			}

			if (!_cancelado) {
				setProgresso(10);
				documento.add(criarTabelaCabecalho());
			}

			if (!_cancelado) {
				setProgresso(20);
				documento.add(criarTabelaResultadoContabil());
			}

			if (!_cancelado) {
				setProgresso(30);
				calcularTotaisEstornos();
			}

			if (!_cancelado) {
				setProgresso(45);
				documento.add(criarTabelaExpurgos());
			}

			if (!_cancelado) {
				setProgresso(55);
			}

			if (!_cancelado) {
				setProgresso(70);
				calcularTotaisInclusoes();
			}

			if (!_cancelado) {
				setProgresso(85);
				documento.add(criarTabelaInclusoes());
			}

			if (!_cancelado) {
				setProgresso(80);
			}

			if (!_cancelado) {
				setProgresso(90);
				documento.add(criarTabelaResultadoContabilFiscal());
			}

			setProgresso(100);
			pausarTempo(2000);
		} catch (final Exception e) {
			// The trace is printed and the exception rethrown, so run still wraps it and registers
			// it.
			e.printStackTrace();
			throw e;
		} finally {
			// Closing finishes the PDF on the output stream even after a cancellation or failure.
			if (documento != null) {
				documento.close();
			}
		}
	}

	/**
	 * Purges reduce and inclusions increase the accounting result. Example: result 1000, purges
	 * 200 and inclusions 50 give 1000 - 200 + 50 = 850.
	 */
	private BigDecimal getResultadoContabilFiscal() {
		if (_resultadoContabilFiscal == null) {
			final BigDecimal ajustes = _totalExpurgos.negate().add(_totalInclusoes);
			_resultadoContabilFiscal = _resultadoContabil.add(ajustes);
		}
		return _resultadoContabilFiscal;
	}

	/**
	 * A positive value gets the suffix C and a negative one gets D, both formatted as absolute
	 * values; zero has no suffix. For example, -12.5 is formatted as 12.5 followed by D.
	 */
	protected String formataValorMonetarioDC(final BigDecimal vlDC) {
		if (vlDC.compareTo(BigDecimal.ZERO) == 0) {
			return Formatador.formataValorMonetario(BigDecimal.ZERO);
		} else {
			return (vlDC.compareTo(BigDecimal.ZERO) > 0) ? Formatador.formataValorMonetario(vlDC.abs()) + 'C' : Formatador.formataValorMonetario(vlDC.abs()) + 'D';
		}
	}

	/**
	 * Same as formataValorMonetarioDC with the suffixes swapped: positive values get D and
	 * negative values get C.
	 */
	protected String formataValorMonetarioDCinvertido(final BigDecimal vlDC) {
		if (vlDC.compareTo(BigDecimal.ZERO) == 0) {
			return Formatador.formataValorMonetario(BigDecimal.ZERO);
		} else {
			return (vlDC.compareTo(BigDecimal.ZERO) > 0) ? Formatador.formataValorMonetario(vlDC.abs()) + 'D' : Formatador.formataValorMonetario(vlDC.abs()) + 'C';
		}
	}

	/**
	 * Swaps "D" and "C" and returns any other string unchanged. A null argument throws
	 * NullPointerException from equals.
	 */
	protected String inverteDC(final String dc) {
		if (dc.equals("D")) {
			return "C";
		} else if (dc.equals("C")) {
			return "D";
		} else {
			return dc;
		}
	}

	/**
	 * Any Throwable raised while sleeping, interruption included, is replaced by an
	 * OutOfMemoryError, which catch blocks for Exception do not intercept.
	 */
	protected void pausarTempo(final long qtdMilisegundos) {
		try {
			Thread.sleep(qtdMilisegundos);
		} catch (final Throwable tex) {
			throw new OutOfMemoryError("An Error has occured");
		}
	}
}
