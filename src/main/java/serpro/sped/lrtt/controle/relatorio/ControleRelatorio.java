/*
 * Fills compiled JasperReports templates, looked up by name through CompilaJasperReport, with
 * parameters and a data source. The result comes back as a JasperPrint, as a JRVizualisador viewer
 * built around it, or as output written to a stream. Every fill variant gets the
 * CompilaJasperReport instance before fetching the compiled report by name. The progress variant
 * hands the name, parameters and data source to a DialogProgressoRelatorio built with this
 * controller, and that dialog's cancel state decides what is returned.
 */
package serpro.sped.lrtt.controle.relatorio;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.fill.JRFileVirtualizer;

import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.fronteira.progresso.DialogProgressoRelatorio;
import serpro.sped.lrtt.fronteira.relatorio.CompilaJasperReport;
import serpro.sped.lrtt.fronteira.relatorio.datasource.DataSourceRelatorio;
import serpro.sped.lrtt.fronteira.visualizar.JRVizualisador;
import serpro.sped.lrtt.fronteira.visualizar.ParametroCabecalhoRodape;
import serpro.sped.lrtt.sistema.excecao.ExcecaoAguarde;

/**
 * Controla a emissão de relatórios.
 * 
 */
public abstract class ControleRelatorio {

    private ParametroCabecalhoRodape parametroCabecalhoRodape;
    private EscrituracaoLRTT escrituracao;
    /**
     * Public, and replaced on every call to obterRelatorioComProgresso, so it holds the dialog of
     * the most recent progress run.
     */
    public DialogProgressoRelatorio janelaAguarde;

    public EscrituracaoLRTT getEscrituracao() {
        return escrituracao;
    }

    public void setEscrituracao(EscrituracaoLRTT escrituracao) {
        this.escrituracao = escrituracao;
    }

    /**
     * Creates a temporary file only to learn the system temp directory, then makes a SpedFCont
     * subdirectory there if it is absent. It registers a JRFileVirtualizer in the given
     * parameters, so a fill that uses them can page its output to files in that directory. An
     * IOException is logged and rethrown as JRException.
     */
    private void arquivoTemporario(ParametroCabecalhoRodape parametros) throws JRException {
        try {
            File arq = File.createTempFile("pattern", ".fix");
            arq.deleteOnExit();
            String tmpDir = arq.getParent() + "/SpedFCont";
            if (!new File(tmpDir).exists()) {
                new File(tmpDir).mkdir();
            }
            // A maximum size of 1 keeps at most one report page in memory, and the rest are
            // swapped to files in tmpDir.
            JRFileVirtualizer virtualizer = new JRFileVirtualizer(1, tmpDir);
            parametros.put(JRParameter.REPORT_VIRTUALIZER, virtualizer);
        } catch (IOException e) {
            System.err.println("Não foi possível criar em ./SpedCont os arquivos \n temporários para gerar o relatório.");
            throw new JRException("Não foi possível criar os arquivos ./SpedCont \n temporários para gerar o relatório.", e);
        }
    }
    
    
    public ParametroCabecalhoRodape getParametroCabecalhoRodape() {
        return parametroCabecalhoRodape;
    }

    public void setParametroCabecalhoRodape(ParametroCabecalhoRodape parametroCabecalhoRodape) {
        this.parametroCabecalhoRodape = parametroCabecalhoRodape;
    }

    public JRVizualisador obterRelatorio(String nomeRelatorio, HashMap parametros, DataSourceRelatorio ds) throws JRException {
        // Its return value is discarded; the instance is obtained before the static lookup of the
        // compiled report by name.
        CompilaJasperReport.obterUnicaInstancia();
        JasperPrint jasperPrint;
        jasperPrint = JasperFillManager.fillReport(CompilaJasperReport.obterRelatorioCompiladoPeloNome(nomeRelatorio), parametros, ds);
        JRVizualisador vizualisador = new JRVizualisador(jasperPrint);
        return vizualisador;
    }
    
    /**
     * Writes the filled report to out through JasperFillManager instead of returning it.
     */
    public void obterRelatorioJasperprint(String nomeRelatorio, OutputStream out, ParametroCabecalhoRodape parametros, DataSourceRelatorio ds) throws JRException {
        CompilaJasperReport.obterUnicaInstancia();
        JasperFillManager.fillReportToStream(CompilaJasperReport.obterRelatorioCompiladoPeloNome(nomeRelatorio), out, parametros, ds);
    }
    
    public JasperPrint obterRelatorioJasperprint(String nomeRelatorio, HashMap parametros, DataSourceRelatorio ds) throws JRException {
        JasperPrint jasperPrint;
        CompilaJasperReport.obterUnicaInstancia();
        jasperPrint = JasperFillManager.fillReport(CompilaJasperReport.obterRelatorioCompiladoPeloNome(nomeRelatorio), parametros, ds);
        return jasperPrint;
    }
     
    public JRVizualisador obterRelatorio(String nomeRelatorio, HashMap<String, Object> parametros) throws JRException {
        CompilaJasperReport.obterUnicaInstancia();
        
        JasperPrint jasperPrint;
        jasperPrint = JasperFillManager.fillReport(CompilaJasperReport.obterRelatorioCompiladoPeloNome(nomeRelatorio),
                parametros, new JREmptyDataSource(1));
        JRVizualisador vizualisador = new JRVizualisador(jasperPrint);
        return vizualisador;
    }

    public JRVizualisador obterRelatorio(String nomeRelatorio, ParametroCabecalhoRodape parametros, JRDataSource ds) throws JRException 
    {
        CompilaJasperReport.obterUnicaInstancia();
        
        JasperPrint jasperPrint;
        jasperPrint = JasperFillManager.fillReport(CompilaJasperReport.obterRelatorioCompiladoPeloNome(nomeRelatorio), parametros, ds);
        JRVizualisador vizualisador = new JRVizualisador(jasperPrint);
        return vizualisador;
    }

   /**
    * The dialog receives this controller and the three arguments as an array, and the value
    * iniciar returns is cast to JasperPrint. hasJasperPrint is only passed on to the dialog.
    */
   public JasperPrint obterRelatorioComProgresso(String nomeRelatorio, HashMap<String, String> parametros, JRBeanCollectionDataSource ds, Boolean hasJasperPrint) throws JRException {
        janelaAguarde = new DialogProgressoRelatorio(this, new Object[]{nomeRelatorio, parametros, ds}, hasJasperPrint);
        JasperPrint jasperPrint;
        try {
            jasperPrint = (JasperPrint) janelaAguarde.iniciar();
            // A cancelled or closed dialog yields a new, empty JasperPrint rather than null.
            if (janelaAguarde.foiCanceladoOuFechado()) {
                return new JasperPrint();
            }
            return jasperPrint;
        } catch (ExcecaoAguarde ex) {
            System.err.println("Erro ao obter relatorio: método - obterRelatorioComProgresso");
            ex.printStackTrace();
            // The ExcecaoAguarde is logged with its stack trace, then wrapped so callers deal only
            // with JRException.
            throw new JRException("Erro ao gerar o relatório.", ex);
        }
    }

}
