/*
 * Draws the same header, footer and "Página N de M" counter on every page of the landscape
 * apuração PDF, acting as an iText page event. The constructor builds the two tables.
 * onOpenDocument must run before any page ends, because it creates the font and the page-total
 * template that onEndPage uses. Each page places that one shared template, and onCloseDocument
 * writes the final count into it once, so every page shows the same total.
 */
package serpro.sped.lrtt.controle.visualizar.apuracao;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEvent;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.util.Date;

import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.relatorio.apuracao.Apuracao;

public class CabecalhoRodapePDF implements PdfPageEvent {
	
	/**
	 * Shared placeholder for the page total. onEndPage places it on each page while it is still
	 * empty, and onCloseDocument fills it at the end.
	 */
	protected PdfTemplate total;
    protected BaseFont helv;
    protected PdfPTable header;
    protected PdfPTable footer;
    
    private static final Font FONTE_1 = new Font(Font.NORMAL, 7, Font.NORMAL);
    private static final Font FONTE_3 = new Font(Font.NORMAL, 7, Font.BOLD);
    private static final Font FONTE_4 = new Font(Font.NORMAL, 8, Font.BOLD);
    
    private final Apuracao _apuracao;
    private final EscrituracaoLRTT _escrituracao;
    
    public CabecalhoRodapePDF(final EscrituracaoLRTT escrituracaoAberta,
    						  final Apuracao periodoApuracaoSelecionado, 
    						  final String versaoPGE) throws DocumentException {        
    	_escrituracao = escrituracaoAberta;
		_apuracao = periodoApuracaoSelecionado;
		// The table width is the landscape A4 width minus 72 points: 842 - 72 = 770 points.
		header = criarTabelaCabecalho(PageSize.A4.rotate().getWidth() - 72f);
        footer = criarTabelaRodape(PageSize.A4.rotate().getWidth() - 72f, versaoPGE);
    }
	
	@Override
    public void onEndPage(final PdfWriter writer, final Document document) {
        final PdfContentByte cb = writer.getDirectContent();
        // Saving and restoring the graphics state keeps the font and text settings made here out
        // of the page's own content.
        cb.saveState();
        int pagNum = (writer.getPageNumber());
        String pag = Integer.toString((pagNum));                
        // Only the first part of the label is drawn as text here. The number after "de" comes from
        // the template added below.
        String text = "Página " + pag + " de ";
        // header
        header.writeSelectedRows(0, -1, document.leftMargin(), (document.top() + 50), cb);
        // footer
        footer.writeSelectedRows(0, -1, document.leftMargin(), (document.bottom() - 10), cb);
        // The header and footer above are written with their top edges at top()+50 and
        // bottom()-10. The page label's baseline sits 20 points below the bottom margin.
        float textBase = document.bottom() - 20;
        float textSize = helv.getWidthPoint(text, 12);
        cb.beginText();
        cb.setFontAndSize(helv, 12);
        float adjust = helv.getWidthPoint("0", 12); 
        // The label ends exactly at the template's origin: (right - textSize - adjust - 30) +
        // textSize = right - adjust - 30. This makes the total follow "de " directly. adjust moves
        // both left by the width of one 12-point digit.
        cb.setTextMatrix(document.right() - textSize - adjust - 30, textBase);
        cb.showText(text);
        cb.endText();
        cb.addTemplate(total, document.right() - adjust - 30, textBase);
        cb.restoreState();
    }
	
	@Override
    public void onChapter(final PdfWriter writer, final Document document, final float paragraphPosition, final Paragraph title) {}

	@Override
    public void onChapterEnd(final PdfWriter writer, final Document document, final float paragraphPosition) {}
	
	@Override
    public void onCloseDocument(final PdfWriter writer, final Document document) {
        // This runs once, after the last page, when the writer's page number is already one past
        // that page; that is why 1 is subtracted. For example, after 3 pages the writer reads 4
        // and "3" is written.
        total.beginText();
        total.setFontAndSize(helv, 12);
        total.setTextMatrix(0, 0);
        total.showText(String.valueOf(writer.getPageNumber() - 1));
        total.endText();
    }

	@Override
    public void onGenericTag(final PdfWriter writer, final Document document, final Rectangle rect, final String text) {}
	
	@Override
    public void onOpenDocument(final PdfWriter writer, final Document document) {
        // The bounding box runs from -20 to 100, leaving room around the origin where
        // onCloseDocument draws the number.
        total = writer.getDirectContent().createTemplate(100, 100);
        total.setBoundingBox(new Rectangle(-20, -20, 100, 100));
        try {
            helv = BaseFont.createFont(BaseFont.HELVETICA, "Cp1252", false);
        }catch(Exception e) {
            // onOpenDocument cannot declare checked exceptions, so a font failure is rethrown
            // wrapped in iText's unchecked ExceptionConverter.
            throw new ExceptionConverter(e);
        }
    }

	@Override
    public void onParagraph(final PdfWriter writer, final Document document, final float paragraphPosition) {}

	@Override
    public void onParagraphEnd(final PdfWriter writer, final Document document, final float paragraphPosition) {}

	@Override
    public void onSection(final PdfWriter writer, final Document document, final float paragraphPosition, final int depth, final Paragraph title) {}

	@Override
    public void onSectionEnd(final PdfWriter writer, final Document document, final float paragraphPosition) {}

	@Override
    public void onStartPage(final PdfWriter writer, final Document document) {}
	
	/**
	 * Builds a one-column table with two rows. The first is a centered title; the second is a
	 * 34-point-high row in 7-point type. That row holds the entity name, the CNPJ, and the
	 * escrituração and selected periods, each shown as "dd/mm/yyyy a dd/mm/yyyy".
	 */
	private PdfPTable criarTabelaCabecalho(final float largura) throws DocumentException {
		PdfPTable table = criarTabelaPadrao(1, largura);
		table.getDefaultCell().setBorderColorBottom(Color.WHITE);
        PdfPCell cell = new PdfPCell(new Paragraph("DEMONSTRATIVO DE APURAÇÃO - SPED FCONT"));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);                    
        table.getDefaultCell().setBorderWidth(1f);
        cell = new PdfPCell(new Paragraph("Entidade: " + _escrituracao.getNomeContribuinte()
				+ "\nCNPJ: " + _escrituracao.getCnpj()
				+ "\nPeríodo da Escrituração: " + getPeriodoFormatado(_escrituracao.getDataInicial(), _escrituracao.getDataFinal())
				+ "\nPeríodo Selecionado: " + getPeriodoFormatado(_apuracao.getInicio(), _apuracao.getFim()), FONTE_1));
        cell.setBorderColorBottom(Color.WHITE);
        cell.setFixedHeight(34);
        cell.setVerticalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);        
		return table;
	}
	
	/**
	 * Builds a single borderless, left-aligned cell. versaoPGE is joined by string concatenation,
	 * so a null version prints as "null".
	 */
	private PdfPTable criarTabelaRodape(final float largura, final String versaoPGE) throws DocumentException {
		PdfPTable table = criarTabelaPadrao(1, largura);
		PdfPCell cell = new PdfPCell(new Paragraph("Este relatório foi gerado pelo Sistema público de "
				+ "Escrituração Digital - Sped\nVersão " + versaoPGE + " do PVA", FONTE_1));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);    
		return table;
	}
	
	private static String getPeriodoFormatado(final Date inicio, final Date fim) {
		return String.format(ConstantesApuracao.FORMATO_PERIODO, inicio, fim);
	}
	
	/**
	 * writeSelectedRows places rows at fixed page coordinates, which needs the absolute total
	 * width set here.
	 */
	private static PdfPTable criarTabelaPadrao(final int numCols, final float largura) throws DocumentException {
		PdfPTable table = new PdfPTable(numCols);
		table.setTotalWidth(largura);
		table.getDefaultCell().setBorderWidth(0f);
		return table;
	}
}
