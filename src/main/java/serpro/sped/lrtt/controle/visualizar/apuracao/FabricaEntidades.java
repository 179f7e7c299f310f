/*
 * Builds the list of apuração periods, the apuração tree, a PDF file and a family of JasperReports
 * views for an EscrituracaoLRTT, and hands one FachadaPersistencia to every generator it creates.
 * Each method that returns a JRVizualisador runs a specific generator under a progress dialog,
 * stores the generator's rows in a per-report list field, builds a common header map and fills a
 * compiled .jasper template into a viewer. Many of them first check the escrituração's state and,
 * unless it is GERADA, ASSINADA, PARCIALMENTE_ASSINADA or TRANSMITIDA, ask GerarArquivoParaEntrega
 * to regenerate M155 and/or M355 records. getPeriodos turns stored period records into Apuracao
 * objects, and their start and end dates come from one Calendar field shared by getDataInicio and
 * getDataFim. Each report call overwrites the list field for its report, so the getters expose the
 * rows of the latest call of that kind.
 */
package serpro.sped.lrtt.controle.visualizar.apuracao;

import br.gov.serpro.bdembutido.excecao.ExcecaoRegistroCorrompido;
import serpro.sped.lrtt.controle.progresso.ControleProgresso;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoCanceladoOuFechado;
import serpro.sped.lrtt.fronteira.progresso.DialogProgresso;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.jdesktop.swingx.treetable.TreeTableNode;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.controle.gerararquivoparaentrega.GerarArquivoParaEntrega;
import serpro.sped.lrtt.controle.visualizar.balancete.GeradorRelatorioBalancete;
import serpro.sped.lrtt.controle.visualizar.balancete.GeradorRelatorioBalanceteContabilFiscal;
import serpro.sped.lrtt.controle.visualizar.balancete.GeradorRelatorioBalanceteContabilSocietario;
import serpro.sped.lrtt.controle.visualizar.balancete.GeradorRelatorioBalanceteReferencialFiscal;
import serpro.sped.lrtt.controle.visualizar.balancete.GeradorRelatorioBalanceteReferencialSocietario;
import serpro.sped.lrtt.controle.visualizar.demonstrativo.GeradorRelatorioDemonstrativo;
import serpro.sped.lrtt.controle.visualizar.demonstrativo.GeradorRelatorioDemonstrativoAjusteContasResultado;
import serpro.sped.lrtt.controle.visualizar.demonstrativo.GeradorRelatorioDemonstrativoResultadoExercicio;
import serpro.sped.lrtt.controle.visualizar.saldosIniciais.GeradorRelatorioSaldosIniciais;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.master.EnumPeriodoApuracao;
import serpro.sped.lrtt.entidade.master.EstadoEscrituracao;
import serpro.sped.lrtt.entidade.relatorio.apuracao.Apuracao;
import serpro.sped.lrtt.entidade.relatorio.balancete.Balancete;
import serpro.sped.lrtt.entidade.relatorio.balancete.BalanceteContabilFiscal;
import serpro.sped.lrtt.entidade.relatorio.balancete.BalanceteContabilSocietario;
import serpro.sped.lrtt.entidade.relatorio.balancete.BalanceteReferencialFiscal;
import serpro.sped.lrtt.entidade.relatorio.balancete.BalanceteReferencialSocietario;
import serpro.sped.lrtt.entidade.relatorio.demonstrativo.Demonstrativo;
import serpro.sped.lrtt.entidade.relatorio.demonstrativoajustecontasresultadocontabilfiscal.DemonstrativoAjusteContasResultadoContabilFiscal;
import serpro.sped.lrtt.entidade.relatorio.demonstrativoajustecontasresultadoreferencialfiscal.DemonstrativoAjusteContasResultadoReferencialFiscal;
import serpro.sped.lrtt.entidade.relatorio.demonstrativoresultadoexercicio.DemonstrativoResultadoExercicio;
import serpro.sped.lrtt.entidade.relatorio.saldosIniciais.SaldosIniciais;
import serpro.sped.lrtt.fronteira.mensagem.ExibirMensagem;
import serpro.sped.lrtt.fronteira.visualizar.JRVizualisador;
import serpro.sped.lrtt.ppgd.acoes.AcoesArvoreRelatorios;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;
import serpro.sped.lrtt.sistema.util.UtilResources;
import serpro.sped.lrtt.sistema.util.UtilVepXml;
import serpro.sped.lrtt.sistema.util.formatador.Formatador;

/**
 * Instances keep state across calls: the rows of the latest run of each report, and a calendar
 * whose year, month and day fields the date helpers overwrite on every call.
 */
public class FabricaEntidades {

    /**
     * Read once when the instance is created and sent unchanged as the versaoPge header parameter
     * of every Jasper report built here.
     */
    private String versaoPge = UtilVepXml.getDescritor().getVersao();
    private List<Balancete> listaBalancete; // Lista usada para criar relatorio de Balancete
    private List<BalanceteContabilFiscal> listaBalanceteContabilFiscal; // Lista usada para criar relatorio de Balancete Contabil Fiscal
    private List<BalanceteContabilSocietario> listaBalanceteContabilSocietario; // Lista usada para criar relatorio de Balancete Contabil Societário
    private List<BalanceteReferencialFiscal> listaBalanceteReferencialFiscal; // Lista usada para criar relatorio de Balancete Referencial Fiscal
    private List<BalanceteReferencialSocietario> listaBalanceteReferencialSocietario; // Lista usada para criar relatorio de Balancete Referencial Societario
    private List<Demonstrativo> listaDemonstrativo; // Lista usada para criar relatorio de Demonstrativo
    private List<SaldosIniciais> listaSaldosIniciais; // Lista usada para criar relatorio de Saldos Iniciais
    private List<DemonstrativoResultadoExercicio> listaDemonstrativoResultadoExercicio; // Lista usada para criar relatorio de Demonstrativo
    private List<DemonstrativoAjusteContasResultadoContabilFiscal> listaDemonstrativoAjusteContasResultadoContabilFiscal; // Lista usada para criar relatorio de Demonstrativo
    /**
     * Holds the Referencial Fiscal rows of the latest adjustment demonstrativo. The Contábil
     * Fiscal variant uses the field above, and a call replaces only the field its flag selects.
     */
    private List<DemonstrativoAjusteContasResultadoReferencialFiscal> listaDemonstrativoAjusteContasResultadoReferencialFiscal;

    /**
     * Scratch calendar shared by getDataInicio and getDataFim. The constructor clears it, so every
     * field those methods do not set, the time of day included, stays at its default zero value,
     * and the returned dates fall at midnight in the default time zone.
     */
    private final Calendar _calendario = Calendar.getInstance();
    /**
     * The single persistence facade passed to every generator and to the tree builder, and queried
     * directly by getPeriodos and gerarRegistrosM.
     */
    private final FachadaPersistencia _persistencia;

    /**
     * Creates its own FachadaPersistencia. The package-private constructor below takes one from
     * the caller instead.
     */
    public FabricaEntidades() {
        this(new FachadaPersistencia());
    }

    /**
     * Clearing the calendar here matters because the date helpers set only year, month and day.
     * Every other field keeps this cleared state for the instance's lifetime.
     */
    FabricaEntidades(FachadaPersistencia persistencia) {
        _calendario.clear();
        _persistencia = persistencia;
    }

    /**
     * Delegates entirely to a new GeradorArvoreApuracao built with this instance's persistence
     * facade. Nothing is cached, so each call builds a fresh tree.
     */
    public TreeTableNode criarArvoreDeApuracao(EscrituracaoLRTT escrituracao,
            Apuracao apuracao) {
        GeradorArvoreApuracao construtor = new GeradorArvoreApuracao(escrituracao,
                apuracao, _persistencia);
        return construtor.criarArvoreDeApuracao();
    }

    /**
     * Writes the apuração PDF into arquivo by running GeradorRelatorioApuracaoPDF under a progress
     * dialog. The stream is opened before the dialog appears and is handed to the generator, which
     * writes directly into the file.
     */
    public void criarRelatorioPDF(EscrituracaoLRTT escrituracao, Apuracao apuracao,
            File arquivo) throws Exception {
        OutputStream saidaPDF = null;
        try {
            // Opening the file first means a path that cannot be written fails here, before any
            // dialog appears. In that case saidaPDF stays null, and the finally block skips the
            // close.
            saidaPDF = new BufferedOutputStream(new FileOutputStream(arquivo));
            DialogProgresso dialogoProgresso = new DialogProgresso(PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
                    "Gerando Relatório de Apuração em PDF");
            dialogoProgresso.setTituloAcao("Gerando Relatório de Apuração em PDF");
            // iniciar drives the generator while the dialog shows progress. The catch below
            // handles ExcecaoProcessoCanceladoOuFechado from this run.
            new ControleProgresso(new GeradorRelatorioApuracaoPDF(escrituracao,
                    apuracao, saidaPDF), dialogoProgresso).iniciar();
        } catch (ExcecaoProcessoCanceladoOuFechado exc) {
            // On cancellation the partial file is closed and deleted. deleteOnExit also registers
            // it for removal when the JVM exits, in case the immediate delete did not succeed. The
            // method then returns normally instead of rethrowing.
            saidaPDF.close();
            arquivo.delete();
            arquivo.deleteOnExit();
            return;
        } finally {
            if (saidaPDF != null) {
                saidaPDF.close();
            }
        }
    }

    /**
     * Builds the balancete view for the view selected by tipoDeBalancete. It returns null when the
     * generator yields no rows (after showing an error message) or when JasperReports throws
     * JRException (with no message). Any other exception propagates to the caller.
     */
    public JRVizualisador criarRelatorioBalancete(EscrituracaoLRTT escrituracao, Apuracao apuracao, Boolean tipoDeBalancete) throws Exception {

        try {
            //Gerar registro M155, caso necessário.
            if (escrituracao.getEstado() != EstadoEscrituracao.GERADA && escrituracao.getEstado() != EstadoEscrituracao.ASSINADA && escrituracao.getEstado() != EstadoEscrituracao.PARCIALMENTE_ASSINADA && escrituracao.getEstado() != EstadoEscrituracao.TRANSMITIDA) {
                GerarArquivoParaEntrega.obterUnicaInstancia().gerarRegistroM155ComAguarde(escrituracao);

                //Gerar M355
                GerarArquivoParaEntrega.obterUnicaInstancia().gerarRegistroM355ComAguarde(escrituracao);
            }

            // Reset before generation. If the progress run throws, the field is left holding an
            // empty list instead of the rows of an earlier call.
            this.listaBalancete = new ArrayList<Balancete>();

            String tituloRelatorio = "";
            // tipoDeBalancete is compared by reference with the two Boolean constants. A value
            // that matches neither leaves the title as the empty string.
            if (tipoDeBalancete == AcoesArvoreRelatorios.VISAO_CONTRIBUINTE) {
                tituloRelatorio = "BALANCETE CONTÁBIL SOCIETÁRIO";
            } else if (tipoDeBalancete == AcoesArvoreRelatorios.VISAO_FISCO) {
                tituloRelatorio = "BALANCETE CONTÁBIL FISCAL";
            }

            DialogProgresso dialogoProgresso = new DialogProgresso(PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
                    "Gerando Relatório de Balancete");
            dialogoProgresso.setTituloAcao("Gerando Relatório de Balancete");
            // The generator receives the same flag and the shared persistence facade. Its rows are
            // read only after iniciar returns.
            GeradorRelatorioBalancete gerador = new GeradorRelatorioBalancete(escrituracao, apuracao, _persistencia, tipoDeBalancete);
            new ControleProgresso(gerador, dialogoProgresso).iniciar();
            this.setListaBalancete(gerador.getDadosListaBalancete());

            // JasperReports passes header parameters to the template by name, so each key must
            // match a parameter declared in the compiled template, and a key the template does not
            // declare has no effect. Dates are formatted to strings here, not in the template.
            HashMap<String, Object> parametrosCabecalho = new HashMap<String, Object>();
            parametrosCabecalho.put("tituloRelatorio", tituloRelatorio);
            parametrosCabecalho.put("nomeContribuinte", escrituracao.getNomeContribuinte());
            parametrosCabecalho.put("cnpjContribuinte", Formatador.getCNPJFormatado(escrituracao.getCnpj()));
            parametrosCabecalho.put("dataInicial", Formatador.dateParaString(escrituracao.getDataInicial()));
            parametrosCabecalho.put("dataFinal", Formatador.dateParaString(escrituracao.getDataFinal()));
            parametrosCabecalho.put("dataInicialSelecionada", Formatador.dateParaString(apuracao.getInicio()));
            parametrosCabecalho.put("dataFinalSelecionada", Formatador.dateParaString(apuracao.getFim()));
            parametrosCabecalho.put("versaoPge", versaoPge);

            InputStream relatorioJasperBalancete;

            // Unlike the title choice above, the template choice is a plain else. Every value
            // other than VISAO_CONTRIBUINTE, VISAO_FISCO included, uses BalanceteFiscal.jasper.
            if (tipoDeBalancete == AcoesArvoreRelatorios.VISAO_CONTRIBUINTE) {
                relatorioJasperBalancete = UtilResources.getInputStream("/serpro/sped/lrtt/fronteira/relatorio/designfonte/balancetes/Balancetes.jasper");
            } else {
                relatorioJasperBalancete = UtilResources.getInputStream("/serpro/sped/lrtt/fronteira/relatorio/designfonte/balancetes/BalanceteFiscal.jasper");
            }

            // The emptiness check comes after the template stream is opened but before filling. An
            // empty result therefore shows MSG_RELATORIO_VAZIO and returns null without building a
            // report.
            if (this.listaBalancete.size() == 0) {
                ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(MensagensSistema.MSG_RELATORIO_VAZIO.getMensagem());
                return null;
            }

            // JRBeanCollectionDataSource turns each Balancete bean into one report row, reading
            // the template's fields from the bean's getters by name.
            JRBeanCollectionDataSource dsListaBalancete = new JRBeanCollectionDataSource(this.listaBalancete);
            // fillReport loads the compiled template from the stream and combines the header map
            // with the rows into a JasperPrint, which the viewer then wraps.
            JasperPrint jasperPrint = JasperFillManager.fillReport(relatorioJasperBalancete, parametrosCabecalho, dsListaBalancete);
            JRVizualisador viewRelatorioBalancete = new JRVizualisador(jasperPrint);
            return viewRelatorioBalancete;
        } catch (JRException e) {
            return null;
        }
    }

    /**
     * Same flow as criarRelatorioBalancete, with a fixed title and template and rows from
     * GeradorRelatorioBalanceteContabilFiscal.
     */
    public JRVizualisador criarRelatorioBalanceteContabilFiscal(EscrituracaoLRTT escrituracao, Apuracao apuracao) throws Exception {

        try {
            //Gerar registro M155, caso necessário.
            if (escrituracao.getEstado() != EstadoEscrituracao.GERADA && escrituracao.getEstado() != EstadoEscrituracao.ASSINADA && escrituracao.getEstado() != EstadoEscrituracao.PARCIALMENTE_ASSINADA && escrituracao.getEstado() != EstadoEscrituracao.TRANSMITIDA) {
                // Only M155 is regenerated for this report. M355 is left as stored.
                GerarArquivoParaEntrega.obterUnicaInstancia().gerarRegistroM155ComAguarde(escrituracao);
            }

            this.listaBalanceteContabilFiscal = new ArrayList<BalanceteContabilFiscal>();

            String tituloRelatorio = "";
            tituloRelatorio = "BALANCETE CONTÁBIL FISCAL (M155)";

            DialogProgresso dialogoProgresso = new DialogProgresso(PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
                    "Gerando Relatório de Balancete Contábil Fiscal");
            dialogoProgresso.setTituloAcao("Gerando Relatório de Balancete Contábil Fiscal");
            // Only the generator class and its getter differ from the sibling balancete methods.
            // The header keys, the empty check and the fill steps are identical.
            GeradorRelatorioBalanceteContabilFiscal gerador = new GeradorRelatorioBalanceteContabilFiscal(escrituracao, apuracao, _persistencia);
            new ControleProgresso(gerador, dialogoProgresso).iniciar();
            this.setListaBalanceteContabilFiscal(gerador.getdadosListaBalanceteContabilFiscal());

            HashMap<String, Object> parametrosCabecalho = new HashMap<String, Object>();
            parametrosCabecalho.put("tituloRelatorio", tituloRelatorio);
            parametrosCabecalho.put("nomeContribuinte", escrituracao.getNomeContribuinte());
            parametrosCabecalho.put("cnpjContribuinte", Formatador.getCNPJFormatado(escrituracao.getCnpj()));
            parametrosCabecalho.put("dataInicial", Formatador.dateParaString(escrituracao.getDataInicial()));
            parametrosCabecalho.put("dataFinal", Formatador.dateParaString(escrituracao.getDataFinal()));
            parametrosCabecalho.put("dataInicialSelecionada", Formatador.dateParaString(apuracao.getInicio()));
            parametrosCabecalho.put("dataFinalSelecionada", Formatador.dateParaString(apuracao.getFim()));
            parametrosCabecalho.put("versaoPge", versaoPge);

            InputStream relatorioJasperBalancete;

            relatorioJasperBalancete = UtilResources.getInputStream("/serpro/sped/lrtt/fronteira/relatorio/designfonte/balancetes/Balancete_Contabil_Fiscal.jasper");

            // Rows are checked after the header map is built. An empty list stops the call with
            // the shared empty-report message.
            if (this.listaBalanceteContabilFiscal.size() == 0) {
                ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(MensagensSistema.MSG_RELATORIO_VAZIO.getMensagem());
                return null;
            }

            JRBeanCollectionDataSource dsListaBalancete = new JRBeanCollectionDataSource(this.listaBalanceteContabilFiscal);
            JasperPrint jasperPrint = JasperFillManager.fillReport(relatorioJasperBalancete, parametrosCabecalho, dsListaBalancete);
            JRVizualisador viewRelatorioBalancete = new JRVizualisador(jasperPrint);
            return viewRelatorioBalancete;
        } catch (JRException e) {
            return null;
        }
    }

    /**
     * Unlike the other balancete variants, this one does no state check and regenerates nothing,
     * so it reads whatever records persistence already holds.
     */
    public JRVizualisador criarRelatorioBalanceteContabilSocietario(EscrituracaoLRTT escrituracao, Apuracao apuracao) throws Exception {

        try {
            this.listaBalanceteContabilSocietario = new ArrayList<BalanceteContabilSocietario>();

            String tituloRelatorio = "";
            tituloRelatorio = "BALANCETE CONTÁBIL SOCIETÁRIO (I155)";

            DialogProgresso dialogoProgresso = new DialogProgresso(PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
                    "Gerando Relatório de Balancete Contábil Societário");
            dialogoProgresso.setTituloAcao("Gerando Relatório de Balancete Contábil Societário");
            // The generator and its getter are the only report-specific steps. The rest mirrors
            // the contábil fiscal method, except that the template is
            // Balancete_Contabil_Societario.jasper.
            GeradorRelatorioBalanceteContabilSocietario gerador = new GeradorRelatorioBalanceteContabilSocietario(escrituracao, apuracao, _persistencia);
            new ControleProgresso(gerador, dialogoProgresso).iniciar();
            this.setListaBalanceteContabilSocietario(gerador.getDadosListaBalanceteContabilSocietario());

            HashMap<String, Object> parametrosCabecalho = new HashMap<String, Object>();
            parametrosCabecalho.put("tituloRelatorio", tituloRelatorio);
            parametrosCabecalho.put("nomeContribuinte", escrituracao.getNomeContribuinte());
            parametrosCabecalho.put("cnpjContribuinte", Formatador.getCNPJFormatado(escrituracao.getCnpj()));
            parametrosCabecalho.put("dataInicial", Formatador.dateParaString(escrituracao.getDataInicial()));
            parametrosCabecalho.put("dataFinal", Formatador.dateParaString(escrituracao.getDataFinal()));
            parametrosCabecalho.put("dataInicialSelecionada", Formatador.dateParaString(apuracao.getInicio()));
            parametrosCabecalho.put("dataFinalSelecionada", Formatador.dateParaString(apuracao.getFim()));
            parametrosCabecalho.put("versaoPge", versaoPge);

            InputStream relatorioJasperBalancete;

            relatorioJasperBalancete = UtilResources.getInputStream("/serpro/sped/lrtt/fronteira/relatorio/designfonte/balancetes/Balancete_Contabil_Societario.jasper");

            // An empty list stops the call here with the empty-report message and returns null.
            if (this.listaBalanceteContabilSocietario.size() == 0) {
                ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(MensagensSistema.MSG_RELATORIO_VAZIO.getMensagem());
                return null;
            }

            JRBeanCollectionDataSource dsListaBalancete = new JRBeanCollectionDataSource(this.listaBalanceteContabilSocietario);
            JasperPrint jasperPrint = JasperFillManager.fillReport(relatorioJasperBalancete, parametrosCabecalho, dsListaBalancete);
            JRVizualisador viewRelatorioBalancete = new JRVizualisador(jasperPrint);
            return viewRelatorioBalancete;
        } catch (JRException e) {
            return null;
        }
    }

    /**
     * Same flow as the contábil fiscal balancete, but with the Referencial Fiscal generator and
     * template. This variant also prints the JRException stack trace before returning null.
     */
    public JRVizualisador criarRelatorioBalanceteReferencialFiscal(EscrituracaoLRTT escrituracao, Apuracao apuracao) throws Exception {

        try {
            //Gerar registro M155, caso necessário.
            if (escrituracao.getEstado() != EstadoEscrituracao.GERADA && escrituracao.getEstado() != EstadoEscrituracao.ASSINADA && escrituracao.getEstado() != EstadoEscrituracao.PARCIALMENTE_ASSINADA && escrituracao.getEstado() != EstadoEscrituracao.TRANSMITIDA) {
                // M155 is regenerated for non-final states, just as in the contábil fiscal
                // variant.
                GerarArquivoParaEntrega.obterUnicaInstancia().gerarRegistroM155ComAguarde(escrituracao);
            }

            this.listaBalanceteReferencialFiscal = new ArrayList<BalanceteReferencialFiscal>();

            String tituloRelatorio = "";
            tituloRelatorio = "BALANCETE REFERENCIAL FISCAL (M155)";

            DialogProgresso dialogoProgresso = new DialogProgresso(PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
                    "Gerando Relatório de Balancete Referencial Fiscal");
            dialogoProgresso.setTituloAcao("Gerando Relatório de Balancete Referencial Fiscal");
            GeradorRelatorioBalanceteReferencialFiscal gerador = new GeradorRelatorioBalanceteReferencialFiscal(escrituracao, apuracao, _persistencia);
            new ControleProgresso(gerador, dialogoProgresso).iniciar();
            this.setListaBalanceteReferencialFiscal(gerador.getdadosListaBalanceteReferencialFiscal());

            HashMap<String, Object> parametrosCabecalho = new HashMap<String, Object>();
            parametrosCabecalho.put("tituloRelatorio", tituloRelatorio);
            parametrosCabecalho.put("nomeContribuinte", escrituracao.getNomeContribuinte());
            parametrosCabecalho.put("cnpjContribuinte", Formatador.getCNPJFormatado(escrituracao.getCnpj()));
            parametrosCabecalho.put("dataInicial", Formatador.dateParaString(escrituracao.getDataInicial()));
            parametrosCabecalho.put("dataFinal", Formatador.dateParaString(escrituracao.getDataFinal()));
            parametrosCabecalho.put("dataInicialSelecionada", Formatador.dateParaString(apuracao.getInicio()));
            parametrosCabecalho.put("dataFinalSelecionada", Formatador.dateParaString(apuracao.getFim()));
            parametrosCabecalho.put("versaoPge", versaoPge);

            InputStream relatorioJasperBalancete;
            relatorioJasperBalancete = UtilResources.getInputStream("/serpro/sped/lrtt/fronteira/relatorio/designfonte/balancetes/Balancete_Referencial_Fiscal.jasper");
            // As in the sibling methods, the template stream is obtained before the empty check.
            if (this.listaBalanceteReferencialFiscal.size() == 0) {
                ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(MensagensSistema.MSG_RELATORIO_VAZIO.getMensagem());
                return null;
            }

            JRBeanCollectionDataSource dsListaBalancete = new JRBeanCollectionDataSource(this.listaBalanceteReferencialFiscal);
            JasperPrint jasperPrint = JasperFillManager.fillReport(relatorioJasperBalancete, parametrosCabecalho, dsListaBalancete);
            JRVizualisador viewRelatorioBalancete = new JRVizualisador(jasperPrint);
            return viewRelatorioBalancete;
        } catch (JRException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Referencial Societário balancete. For non-final states it regenerates M155, then fills
     * Balancete_Referencial_Societario.jasper with the generator's rows, printing any JRException
     * before returning null.
     */
    public JRVizualisador criarRelatorioBalanceteReferencialSocietario(EscrituracaoLRTT escrituracao, Apuracao apuracao) throws Exception {

        try {
            //Gerar registro M155, caso necessário.
            if (escrituracao.getEstado() != EstadoEscrituracao.GERADA && escrituracao.getEstado() != EstadoEscrituracao.ASSINADA && escrituracao.getEstado() != EstadoEscrituracao.PARCIALMENTE_ASSINADA && escrituracao.getEstado() != EstadoEscrituracao.TRANSMITIDA) {
                GerarArquivoParaEntrega.obterUnicaInstancia().gerarRegistroM155ComAguarde(escrituracao);
            }

            this.listaBalanceteReferencialSocietario = new ArrayList<BalanceteReferencialSocietario>();

            String tituloRelatorio = "";
            tituloRelatorio = "BALANCETE REFERENCIAL SOCIETÁRIO (M155)";

            DialogProgresso dialogoProgresso = new DialogProgresso(PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
                    "Gerando Relatório de Balancete Referencial Societário");
            dialogoProgresso.setTituloAcao("Gerando Relatório de Balancete Referencial Societário");
            GeradorRelatorioBalanceteReferencialSocietario gerador = new GeradorRelatorioBalanceteReferencialSocietario(escrituracao, apuracao, _persistencia);
            new ControleProgresso(gerador, dialogoProgresso).iniciar();
            // Replaces the list that was reset above with the generator's own list. The empty
            // check and the data source both use this stored reference.
            this.setListaBalanceteReferencialSocietario(gerador.getDadosListaBalanceteReferencialSocietario());

            HashMap<String, Object> parametrosCabecalho = new HashMap<String, Object>();
            parametrosCabecalho.put("tituloRelatorio", tituloRelatorio);
            parametrosCabecalho.put("nomeContribuinte", escrituracao.getNomeContribuinte());
            parametrosCabecalho.put("cnpjContribuinte", Formatador.getCNPJFormatado(escrituracao.getCnpj()));
            parametrosCabecalho.put("dataInicial", Formatador.dateParaString(escrituracao.getDataInicial()));
            parametrosCabecalho.put("dataFinal", Formatador.dateParaString(escrituracao.getDataFinal()));
            parametrosCabecalho.put("dataInicialSelecionada", Formatador.dateParaString(apuracao.getInicio()));
            parametrosCabecalho.put("dataFinalSelecionada", Formatador.dateParaString(apuracao.getFim()));
            parametrosCabecalho.put("versaoPge", versaoPge);

            InputStream relatorioJasperBalancete;
            relatorioJasperBalancete = UtilResources.getInputStream("/serpro/sped/lrtt/fronteira/relatorio/designfonte/balancetes/Balancete_Referencial_Societario.jasper");

            if (this.listaBalanceteReferencialSocietario.size() == 0) {
                ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(MensagensSistema.MSG_RELATORIO_VAZIO.getMensagem());
                return null;
            }

            JRBeanCollectionDataSource dsListaBalancete = new JRBeanCollectionDataSource(this.listaBalanceteReferencialSocietario);
            JasperPrint jasperPrint = JasperFillManager.fillReport(relatorioJasperBalancete, parametrosCabecalho, dsListaBalancete);
            JRVizualisador viewRelatorioBalancete = new JRVizualisador(jasperPrint);
            return viewRelatorioBalancete;
        } catch (JRException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns true when the escrituração is flagged as altered or when the facade finds no M155
     * record for it. It returns false only when the escrituração is unaltered and M155 exists.
     * Persistence errors propagate as the declared exceptions.
     */
    private boolean gerarRegistrosM(EscrituracaoLRTT escrituracao) throws ExcecaoRegistroCorrompido, ExcecaoAcessoPersistencia, Exception {
        if (escrituracao.isAlterado() != false || _persistencia.naoExisteRegistroM155(escrituracao)) {
            return true;
        }
        return false;
    }

    /**
     * Saldos iniciais report. For non-final states it regenerates M155, runs
     * GeradorRelatorioSaldosIniciais and fills Demonstrativo_Saldos_Iniciais.jasper. It returns
     * null for empty rows (with a message) or for a JRException (after printing its trace).
     */
    public JRVizualisador criarRelatorioSaldosIniciais(EscrituracaoLRTT escrituracao, Apuracao apuracao) throws Exception {

        try {
            //Gerar registro M155, caso necessário.
            if (escrituracao.getEstado() != EstadoEscrituracao.GERADA && escrituracao.getEstado() != EstadoEscrituracao.ASSINADA && escrituracao.getEstado() != EstadoEscrituracao.PARCIALMENTE_ASSINADA && escrituracao.getEstado() != EstadoEscrituracao.TRANSMITIDA) {
                GerarArquivoParaEntrega.obterUnicaInstancia().gerarRegistroM155ComAguarde(escrituracao);
            }

            this.listaSaldosIniciais = new ArrayList<SaldosIniciais>();

            String tituloRelatorio = "";

            tituloRelatorio = "Relatório dos Saldos Iniciais";

            DialogProgresso dialogoProgresso = new DialogProgresso(PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
                    "Gerando Relatório dos Saldos Iniciais");
            dialogoProgresso.setTituloAcao("Gerando Relatório dos Saldos Iniciais");
            GeradorRelatorioSaldosIniciais gerador = new GeradorRelatorioSaldosIniciais(escrituracao, apuracao, _persistencia);
            new ControleProgresso(gerador, dialogoProgresso).iniciar();
            // Stores the generator's list, so getListaSaldosIniciais returns exactly the rows that
            // fed this report.
            this.setListaSaldosIniciais(gerador.getDadosListaSaldosIniciais());

            HashMap<String, Object> parametrosCabecalho = new HashMap<String, Object>();
            parametrosCabecalho.put("tituloRelatorio", tituloRelatorio);
            parametrosCabecalho.put("nomeContribuinte", escrituracao.getNomeContribuinte());
            parametrosCabecalho.put("cnpjContribuinte", Formatador.getCNPJFormatado(escrituracao.getCnpj()));
            parametrosCabecalho.put("dataInicial", Formatador.dateParaString(escrituracao.getDataInicial()));
            parametrosCabecalho.put("dataFinal", Formatador.dateParaString(escrituracao.getDataFinal()));
            parametrosCabecalho.put("dataInicialSelecionada", Formatador.dateParaString(apuracao.getInicio()));
            parametrosCabecalho.put("dataFinalSelecionada", Formatador.dateParaString(apuracao.getFim()));
            parametrosCabecalho.put("versaoPge", versaoPge);

            InputStream relatorioJasperBalancete;
            relatorioJasperBalancete = UtilResources.getInputStream("/serpro/sped/lrtt/fronteira/relatorio/designfonte/demonstrativos/Demonstrativo_Saldos_Iniciais.jasper");

            if (this.listaSaldosIniciais.size() == 0) {
                ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(MensagensSistema.MSG_RELATORIO_VAZIO.getMensagem());
                return null;
            }

            JRBeanCollectionDataSource dsListaSaldosIniciais = new JRBeanCollectionDataSource(this.listaSaldosIniciais);
            JasperPrint jasperPrint = JasperFillManager.fillReport(relatorioJasperBalancete, parametrosCabecalho, dsListaSaldosIniciais);
            JRVizualisador viewRelatorioSaldosIniciais = new JRVizualisador(jasperPrint);
            return viewRelatorioSaldosIniciais;
        } catch (JRException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Chooses title and template from the two flags, then runs GeradorRelatorioDemonstrativo with
     * both. No records are regenerated here.
     */
    public JRVizualisador criarRelatorioDemonstrativo(EscrituracaoLRTT escrituracao, Apuracao apuracao, Boolean tipoDeDemonstrativo, Boolean tipoDeVisao) throws Exception {

        try {
            this.listaDemonstrativo = new ArrayList<Demonstrativo>();

            String tituloRelatorio = "";
            InputStream relatorioJasperDemonstrativo = null;

            // Four flag pairs are recognised: saldos iniciais or pré-encerramento, each in the
            // contribuinte or fisco view, compared by reference with the AcoesArvoreRelatorios
            // constants. Any other pair leaves the title empty and the template stream null, yet
            // the generator still runs.
            if (tipoDeDemonstrativo == AcoesArvoreRelatorios.DEMONSTRATIVO_SALDOS_INICIAIS && tipoDeVisao == AcoesArvoreRelatorios.VISAO_CONTRIBUINTE) {
                tituloRelatorio = "DEMONSTRATIVO DE CÁLCULO DE SALDO INICIAL FCONT VISÃO CONTRIBUINTE (Considerando os Lançamentos Recuperados do Ano Anterior)";
                relatorioJasperDemonstrativo = UtilResources.getInputStream("/serpro/sped/lrtt/fronteira/relatorio/designfonte/demonstrativos/DemonstrativoSaldosIniciaisFcontVisaoContribuinte.jasper");
            } else if (tipoDeDemonstrativo == AcoesArvoreRelatorios.DEMONSTRATIVO_SALDOS_INICIAIS && tipoDeVisao == AcoesArvoreRelatorios.VISAO_FISCO) {
                tituloRelatorio = "DEMONSTRATIVO DE CÁLCULO DE SALDO INICIAL FCONT VISÃO FISCO (Considerando os Lançamentos Recuperados do Ano Anterior)";
                relatorioJasperDemonstrativo = UtilResources.getInputStream("/serpro/sped/lrtt/fronteira/relatorio/designfonte/demonstrativos/DemonstrativoSaldosIniciaisFcontVisaoFisco.jasper");
            } else if (tipoDeDemonstrativo == AcoesArvoreRelatorios.DEMONSTRATIVO_SALDOS_PRE_ENCERRAMENTO && tipoDeVisao == AcoesArvoreRelatorios.VISAO_CONTRIBUINTE) {
                tituloRelatorio = "DEMONSTRATIVO DO RESULTADO CONTÁBIL E FCONT ANTES DO ENCERRAMENTO VISÃO CONTRIBUINTE";
                relatorioJasperDemonstrativo = UtilResources.getInputStream("/serpro/sped/lrtt/fronteira/relatorio/designfonte/demonstrativos/DemonstrativoPreEncerramentoVisaoContribuinte.jasper");
            } else if (tipoDeDemonstrativo == AcoesArvoreRelatorios.DEMONSTRATIVO_SALDOS_PRE_ENCERRAMENTO && tipoDeVisao == AcoesArvoreRelatorios.VISAO_FISCO) {
                tituloRelatorio = "DEMONSTRATIVO DO RESULTADO CONTÁBIL E FCONT ANTES DO ENCERRAMENTO VISÃO FISCO";
                relatorioJasperDemonstrativo = UtilResources.getInputStream("/serpro/sped/lrtt/fronteira/relatorio/designfonte/demonstrativos/DemonstrativoPreEncerramentoVisaoFisco.jasper");
            }

            DialogProgresso dialogoProgresso = new DialogProgresso(PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
                    "Gerando Relatório de Demonstrativo");
            dialogoProgresso.setTituloAcao("Gerando Relatório de Demonstrativo");
            // The generator receives both flags, so the rows it produces follow the same
            // combination that chose the template.
            GeradorRelatorioDemonstrativo gerador = new GeradorRelatorioDemonstrativo(escrituracao, apuracao, _persistencia, tipoDeDemonstrativo, tipoDeVisao);
            new ControleProgresso(gerador, dialogoProgresso).iniciar();
            // Shares the listaDemonstrativo field with
            // criarRelatorioDemonstrativoAjusteContasResultadoContabil. Whichever method ran last
            // determines what getListaDemonstrativo returns.
            this.setListaDemonstrativo(gerador.getDadosListaDemonstrativo());

            HashMap<String, Object> parametrosCabecalho = new HashMap<String, Object>();
            parametrosCabecalho.put("tituloRelatorio", tituloRelatorio);
            parametrosCabecalho.put("nomeContribuinte", escrituracao.getNomeContribuinte());
            parametrosCabecalho.put("cnpjContribuinte", Formatador.getCNPJFormatado(escrituracao.getCnpj()));
            parametrosCabecalho.put("dataInicial", Formatador.dateParaString(escrituracao.getDataInicial()));
            parametrosCabecalho.put("dataFinal", Formatador.dateParaString(escrituracao.getDataFinal()));
            parametrosCabecalho.put("dataInicialSelecionada", Formatador.dateParaString(apuracao.getInicio()));
            parametrosCabecalho.put("dataFinalSelecionada", Formatador.dateParaString(apuracao.getFim()));
            parametrosCabecalho.put("versaoPge", versaoPge);

            // An empty list ends the call here with the empty-report message, before the template
            // stream is used.
            if (this.listaDemonstrativo.size() == 0) {
                ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(MensagensSistema.MSG_RELATORIO_VAZIO.getMensagem());
                return null;
            }

            JRBeanCollectionDataSource dsListaDemonstrativo = new JRBeanCollectionDataSource(this.listaDemonstrativo);
            JasperPrint jasperPrint = JasperFillManager.fillReport(relatorioJasperDemonstrativo, parametrosCabecalho, dsListaDemonstrativo);
            JRVizualisador viewRelatorioDemonstrativo = new JRVizualisador(jasperPrint);
            return viewRelatorioDemonstrativo;
        } catch (JRException e) {
            return null;
        }
    }

    /**
     * DRE report with a fixed title and template and rows from
     * GeradorRelatorioDemonstrativoResultadoExercicio. There is no state check, so M355 records
     * are read as stored.
     */
    public JRVizualisador criarRelatorioDRE(EscrituracaoLRTT escrituracao, Apuracao apuracao) throws Exception {

        try {
            this.listaDemonstrativoResultadoExercicio = new ArrayList<DemonstrativoResultadoExercicio>();

            String tituloRelatorio = "";
            InputStream relatorioJasperDemonstrativo = null;

            tituloRelatorio = "DEMONSTRATIVO DO RESULTADO DO EXERCÍCIO - REFERENCIAL FISCAL (M355)";
            relatorioJasperDemonstrativo = UtilResources.getInputStream("/serpro/sped/lrtt/fronteira/relatorio/designfonte/demonstrativos/DemonstrativoResultadoExercicio.jasper");

            DialogProgresso dialogoProgresso = new DialogProgresso(PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
                    "Gerando Relatório de Demonstrativo");
            dialogoProgresso.setTituloAcao("Gerando Relatório de Demonstrativo");
            GeradorRelatorioDemonstrativoResultadoExercicio gerador = new GeradorRelatorioDemonstrativoResultadoExercicio(escrituracao, apuracao, _persistencia);
            new ControleProgresso(gerador, dialogoProgresso).iniciar();
            // The stored list replaces the empty one created above and is the one checked and used
            // below.
            this.setListaDemonstrativoResultadoExercicio(gerador.getDadosListaDemonstrativoResultadoExercicio());


            HashMap<String, Object> parametrosCabecalho = new HashMap<String, Object>();
            parametrosCabecalho.put("tituloRelatorio", tituloRelatorio);
            parametrosCabecalho.put("nomeContribuinte", escrituracao.getNomeContribuinte());
            parametrosCabecalho.put("cnpjContribuinte", Formatador.getCNPJFormatado(escrituracao.getCnpj()));
            parametrosCabecalho.put("dataInicial", Formatador.dateParaString(escrituracao.getDataInicial()));
            parametrosCabecalho.put("dataFinal", Formatador.dateParaString(escrituracao.getDataFinal()));
            parametrosCabecalho.put("dataInicialSelecionada", Formatador.dateParaString(apuracao.getInicio()));
            parametrosCabecalho.put("dataFinalSelecionada", Formatador.dateParaString(apuracao.getFim()));
            parametrosCabecalho.put("versaoPge", versaoPge);

            // An empty result shows the shared empty-report message and returns null.
            if (this.listaDemonstrativoResultadoExercicio.size() == 0) {
                ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(MensagensSistema.MSG_RELATORIO_VAZIO.getMensagem());
                return null;
            }

            JRBeanCollectionDataSource dsListaDemonstrativo = new JRBeanCollectionDataSource(this.listaDemonstrativoResultadoExercicio);
            JasperPrint jasperPrint = JasperFillManager.fillReport(relatorioJasperDemonstrativo, parametrosCabecalho, dsListaDemonstrativo);
            JRVizualisador viewRelatorioDemonstrativo = new JRVizualisador(jasperPrint);
            return viewRelatorioDemonstrativo;
        } catch (JRException e) {
            return null;
        }
    }

    /**
     * Adjustment demonstrativo in two variants. CONTABIL_FISCAL selects the Contábil Fiscal list,
     * title and template, and every other value selects the Referencial Fiscal ones. For non-final
     * states, M355 is regenerated first.
     */
    public JRVizualisador criarRelatorioDemonstrativoAjusteContasResultadoFiscal(EscrituracaoLRTT escrituracao, Apuracao apuracao, Boolean tipoDeDemonstrativo) throws Exception {

        try {
            String tituloRelatorio = "";
            InputStream relatorioJasperDemonstrativo = null;

            //Gerar registro M355.
            if (escrituracao.getEstado() != EstadoEscrituracao.GERADA && escrituracao.getEstado() != EstadoEscrituracao.ASSINADA && escrituracao.getEstado() != EstadoEscrituracao.PARCIALMENTE_ASSINADA && escrituracao.getEstado() != EstadoEscrituracao.TRANSMITIDA) {
                // Only M355 is regenerated here. M155 is left as stored.
                GerarArquivoParaEntrega.obterUnicaInstancia().gerarRegistroM355ComAguarde(escrituracao);
            }

            // Only the list of the chosen variant is reset. The other list keeps the rows of its
            // last call.
            if (tipoDeDemonstrativo == AcoesArvoreRelatorios.CONTABIL_FISCAL) {
                this.listaDemonstrativoAjusteContasResultadoContabilFiscal = new ArrayList<DemonstrativoAjusteContasResultadoContabilFiscal>();

                tituloRelatorio = "Demonstrativo de Ajuste nas Contas de Resultado - Contábil Fiscal (M355)";
                relatorioJasperDemonstrativo = UtilResources.getInputStream("/serpro/sped/lrtt/fronteira/relatorio/designfonte/demonstrativos/Demonstrativo_Ajuste_Contas_Resultado_Contabil_Fiscal.jasper");

            } else {
                this.listaDemonstrativoAjusteContasResultadoReferencialFiscal = new ArrayList<DemonstrativoAjusteContasResultadoReferencialFiscal>();

                tituloRelatorio = "Demonstrativo de Ajuste nas Contas de Resultado - Referencial Fiscal (M355)";
                relatorioJasperDemonstrativo = UtilResources.getInputStream("/serpro/sped/lrtt/fronteira/relatorio/designfonte/demonstrativos/Demonstrativo_Ajuste_Contas_Resultado_Referencial_Fiscal.jasper");

            }

            DialogProgresso dialogoProgresso = new DialogProgresso(PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
                    "Gerando Relatório de Demonstrativo");
            dialogoProgresso.setTituloAcao("Gerando Relatório de Demonstrativo");
            // One generator serves both variants. The flag tells it which rows to build, and the
            // matching getter is read below.
            GeradorRelatorioDemonstrativoAjusteContasResultado gerador = new GeradorRelatorioDemonstrativoAjusteContasResultado(escrituracao, apuracao, _persistencia, tipoDeDemonstrativo);
            new ControleProgresso(gerador, dialogoProgresso).iniciar();

            // The flag is tested three times with the same comparison, so the reset, the fetch and
            // the data source all use the same variant's list.
            if (tipoDeDemonstrativo == AcoesArvoreRelatorios.CONTABIL_FISCAL) {
                this.setListaDemonstrativoAjusteContasResultadoContabilFiscal(gerador.getDadosListaDemonstrativoContabilFiscal());
            } else {
                this.setListaDemonstrativoAjusteContasResultadoReferencialFiscal(gerador.getDadosListaDemonstrativoReferencialFiscal());
            }

            HashMap<String, Object> parametrosCabecalho = new HashMap<String, Object>();
            parametrosCabecalho.put("tituloRelatorio", tituloRelatorio);
            parametrosCabecalho.put("nomeContribuinte", escrituracao.getNomeContribuinte());
            parametrosCabecalho.put("cnpjContribuinte", Formatador.getCNPJFormatado(escrituracao.getCnpj()));
            parametrosCabecalho.put("dataInicial", Formatador.dateParaString(escrituracao.getDataInicial()));
            parametrosCabecalho.put("dataFinal", Formatador.dateParaString(escrituracao.getDataFinal()));
            parametrosCabecalho.put("dataInicialSelecionada", Formatador.dateParaString(apuracao.getInicio()));
            parametrosCabecalho.put("dataFinalSelecionada", Formatador.dateParaString(apuracao.getFim()));
            parametrosCabecalho.put("versaoPge", versaoPge);

            JRBeanCollectionDataSource dsListaDemonstrativo = null;
            if (tipoDeDemonstrativo == AcoesArvoreRelatorios.CONTABIL_FISCAL) {
                // The empty check reads the list stored above. The setter after it fetches the
                // generator's list again and stores it before wrapping it in the data source.
                if (this.listaDemonstrativoAjusteContasResultadoContabilFiscal.size() == 0) {
                    ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(MensagensSistema.MSG_RELATORIO_VAZIO.getMensagem());
                    return null;
                }
                this.setListaDemonstrativoAjusteContasResultadoContabilFiscal(gerador.getDadosListaDemonstrativoContabilFiscal());
                dsListaDemonstrativo = new JRBeanCollectionDataSource(this.listaDemonstrativoAjusteContasResultadoContabilFiscal);
            } else {
                if (this.listaDemonstrativoAjusteContasResultadoReferencialFiscal.size() == 0) {
                    ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(MensagensSistema.MSG_RELATORIO_VAZIO.getMensagem());
                    return null;
                }
                this.setListaDemonstrativoAjusteContasResultadoReferencialFiscal(gerador.getDadosListaDemonstrativoReferencialFiscal());
                dsListaDemonstrativo = new JRBeanCollectionDataSource(this.listaDemonstrativoAjusteContasResultadoReferencialFiscal);
            }

            // dsListaDemonstrativo always holds a data source at this point, because both branches
            // either assign it or return.
            JasperPrint jasperPrint = JasperFillManager.fillReport(relatorioJasperDemonstrativo, parametrosCabecalho, dsListaDemonstrativo);
            JRVizualisador viewRelatorioDemonstrativo = new JRVizualisador(jasperPrint);
            return viewRelatorioDemonstrativo;
        } catch (JRException e) {
            return null;
        }
    }

    /**
     * Contábil adjustment demonstrativo built on GeradorRelatorioDemonstrativo, not on the
     * adjustment generator. For non-final states it regenerates M355, passes both flags to the
     * generator, and stores the rows in listaDemonstrativo, the same field
     * criarRelatorioDemonstrativo fills.
     */
    public JRVizualisador criarRelatorioDemonstrativoAjusteContasResultadoContabil(EscrituracaoLRTT escrituracao, Apuracao apuracao, Boolean tipoDeDemonstrativo, Boolean tipoDeVisao) throws Exception {

        try {
            this.listaDemonstrativo = new ArrayList<Demonstrativo>();

            // The title is fixed whatever the flags are, and so is the template loaded below.
            String tituloRelatorio = "DEMONSTRATIVO DE AJUSTE NAS CONTAS DE RESULTADO - CONTÁBIL FISCAL (M355)";
            InputStream relatorioJasperDemonstrativo = null;

            //Gerar registro M355.
            if (escrituracao.getEstado() != EstadoEscrituracao.GERADA && escrituracao.getEstado() != EstadoEscrituracao.ASSINADA && escrituracao.getEstado() != EstadoEscrituracao.PARCIALMENTE_ASSINADA && escrituracao.getEstado() != EstadoEscrituracao.TRANSMITIDA) {
                GerarArquivoParaEntrega.obterUnicaInstancia().gerarRegistroM355ComAguarde(escrituracao);
            }

            relatorioJasperDemonstrativo = UtilResources.getInputStream("/serpro/sped/lrtt/fronteira/relatorio/designfonte/demonstrativos/DemonstrativoAjusteContasResultadoContabil.jasper");

            DialogProgresso dialogoProgresso = new DialogProgresso(PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
                    "Gerando Relatório de Demonstrativo");
            dialogoProgresso.setTituloAcao("Gerando Relatório de Demonstrativo");
            // The flags reach only the generator. Title and template stay the same for every
            // combination.
            GeradorRelatorioDemonstrativo gerador = new GeradorRelatorioDemonstrativo(escrituracao, apuracao, _persistencia, tipoDeDemonstrativo, tipoDeVisao);
            new ControleProgresso(gerador, dialogoProgresso).iniciar();
            this.setListaDemonstrativo(gerador.getDadosListaDemonstrativo());

            HashMap<String, Object> parametrosCabecalho = new HashMap<String, Object>();
            parametrosCabecalho.put("tituloRelatorio", tituloRelatorio);
            parametrosCabecalho.put("nomeContribuinte", escrituracao.getNomeContribuinte());
            parametrosCabecalho.put("cnpjContribuinte", Formatador.getCNPJFormatado(escrituracao.getCnpj()));
            parametrosCabecalho.put("dataInicial", Formatador.dateParaString(escrituracao.getDataInicial()));
            parametrosCabecalho.put("dataFinal", Formatador.dateParaString(escrituracao.getDataFinal()));
            parametrosCabecalho.put("dataInicialSelecionada", Formatador.dateParaString(apuracao.getInicio()));
            parametrosCabecalho.put("dataFinalSelecionada", Formatador.dateParaString(apuracao.getFim()));
            parametrosCabecalho.put("versaoPge", versaoPge);

            // An empty result shows the shared empty-report message and returns null before
            // filling.
            if (this.listaDemonstrativo.size() == 0) {
                ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(MensagensSistema.MSG_RELATORIO_VAZIO.getMensagem());
                return null;
            }

            JRBeanCollectionDataSource dsListaDemonstrativo = new JRBeanCollectionDataSource(this.listaDemonstrativo);
            JasperPrint jasperPrint = JasperFillManager.fillReport(relatorioJasperDemonstrativo, parametrosCabecalho, dsListaDemonstrativo);
            JRVizualisador viewRelatorioDemonstrativo = new JRVizualisador(jasperPrint);
            return viewRelatorioDemonstrativo;
        } catch (JRException e) {
            return null;
        }
    }

    /**
     * Builds the list of apuração periods from the escrituração's period identification records.
     * Whenever it returns, the list holds at least one element, and every failure or inconsistency
     * falls back to a single ANUAL period with zero result.
     */
    public List<Apuracao> getPeriodos(EscrituracaoLRTT escrituracao) {
        // The year comes from the escrituração's start date and is used for every period. It is
        // computed outside the try, so a failure here is not turned into the fallback.
        int ano = getAno(escrituracao);
        try {
            // The TreeMap is keyed by EnumPeriodoApuracao, so the values come out in the enum's
            // natural order whatever the order of the records.
            SortedMap<EnumPeriodoApuracao, Apuracao> resultado = new TreeMap<EnumPeriodoApuracao, Apuracao>();
            for (Registro m030 : _persistencia.getIdentificacaoPeriodoApuracao(escrituracao)) {
                Apuracao apuracao = criarApuracao(m030, ano);
                // Two records for the same period stop the scan. For example, two TRIMESTRAL1
                // records yield one ANUAL apuração with zero result instead of either record.
                if (resultado.containsKey(apuracao.getPeriodo())) {
                    return Arrays.asList(criarApuracaoAnualSemResultado(ano));
                }
                resultado.put(apuracao.getPeriodo(), apuracao);
            }
            // No records gives the zero-result annual period. If ANUAL appears together with any
            // other period, only the ANUAL record's apuração is returned: records ANUAL and
            // TRIMESTRAL2 give a list holding just the ANUAL one. Otherwise all periods are
            // returned in enum order.
            if (resultado.isEmpty()) {
                return Arrays.asList(criarApuracaoAnualSemResultado(ano));
            } else if (resultado.containsKey(EnumPeriodoApuracao.ANUAL) && resultado.size() > 1) {
                return Arrays.asList(resultado.get(EnumPeriodoApuracao.ANUAL));
            }
            return new ArrayList<Apuracao>(resultado.values());
        } catch (Exception exc) {
            return Arrays.asList(criarApuracaoAnualSemResultado(ano));
        }
    }

    /**
     * Maps one period record to an Apuracao. The IND_PER field selects the period, the helpers
     * below give its start and end dates for the year, and VL_LUC_LIQ, signed by IND_LUC_LIQ,
     * becomes the result.
     */
    private Apuracao criarApuracao(Registro m030, int ano) {
        Apuracao apuracao = new Apuracao();
        EnumPeriodoApuracao periodo = EnumPeriodoApuracao.get(m030.getCampo("IND_PER").getValor());
        // An unrecognised IND_PER value is rejected, with the raw value as the message.
        // getPeriodos catches this and falls back to the annual period.
        if (periodo == null) {
            throw new IllegalArgumentException(m030.getCampo("IND_PER").getValor());
        }
        // Keeps the record id so the apuração can be matched to its stored record. The fallback
        // apuração built below has no id.
        apuracao.setIdRegistroNoBanco(m030.getId());
        apuracao.setPeriodo(periodo);
        // Start and end both go through the shared calendar, one after the other. Each helper
        // writes every field it reads, so the second call does not alter the Date the first one
        // returned.
        apuracao.setInicio(getDataInicio(apuracao.getPeriodo(), ano));
        apuracao.setFim(getDataFim(apuracao.getPeriodo(), ano));
        // The value is read through getBigDecimal(2), and its sign is applied afterwards from the
        // indicator field.
        BigDecimal valor = m030.getCampo("VL_LUC_LIQ").getBigDecimal(2);
        // Only an indicator equal to D, in either case, negates the value. VL_LUC_LIQ 1500.00 with
        // IND_LUC_LIQ d gives -1500.00, while any other indicator, null included, gives 1500.00.
        boolean debito = "D".equalsIgnoreCase(m030.getCampo("IND_LUC_LIQ").getValor());
        if (debito) {
            apuracao.setResultado(valor.negate());
        } else {
            apuracao.setResultado(valor);
        }
        return apuracao;
    }

    /**
     * Fallback apuração used by getPeriodos: the whole year, a result of BigDecimal.ZERO, and no
     * record id.
     */
    private Apuracao criarApuracaoAnualSemResultado(int ano) {
        Apuracao apuracao = new Apuracao();
        apuracao.setPeriodo(EnumPeriodoApuracao.ANUAL);
        apuracao.setInicio(getDataInicio(apuracao.getPeriodo(), ano));
        apuracao.setFim(getDataFim(apuracao.getPeriodo(), ano));
        apuracao.setResultado(BigDecimal.ZERO);
        return apuracao;
    }

    /**
     * Uses its own Calendar instead of _calendario, so reading the year never disturbs the date
     * helpers' shared fields. The year is taken in the default time zone.
     */
    private int getAno(EscrituracaoLRTT escrituracao) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(escrituracao.getDataInicial());
        return cal.get(Calendar.YEAR);
    }

    /**
     * Sets year, month and day on the shared calendar and returns a new Date from it. The other
     * fields stay cleared, so the time is midnight. ANUAL and TRIMESTRAL4 end on 31 December,
     * TRIMESTRAL1 on 31 March, TRIMESTRAL2 on 30 June, TRIMESTRAL3 on 30 September, and any other
     * period on 31 December.
     */
    Date getDataFim(EnumPeriodoApuracao periodo, int ano) {
        _calendario.set(Calendar.YEAR, ano);
        // Month and day are both set before getTime, and Calendar resolves its fields only at that
        // point, so a day left over from the previous call cannot spill into the new month.
        switch (periodo) {
            case ANUAL:
            case TRIMESTRAL4:
                _calendario.set(Calendar.MONTH, Calendar.DECEMBER);
                _calendario.set(Calendar.DAY_OF_MONTH, 31);
                break;
            case TRIMESTRAL1:
                _calendario.set(Calendar.MONTH, Calendar.MARCH);
                _calendario.set(Calendar.DAY_OF_MONTH, 31);
                break;
            case TRIMESTRAL2:
                _calendario.set(Calendar.MONTH, Calendar.JUNE);
                _calendario.set(Calendar.DAY_OF_MONTH, 30);
                break;
            case TRIMESTRAL3:
                _calendario.set(Calendar.MONTH, Calendar.SEPTEMBER);
                _calendario.set(Calendar.DAY_OF_MONTH, 30);
                break;
            default:
                _calendario.set(Calendar.MONTH, Calendar.DECEMBER);
                _calendario.set(Calendar.DAY_OF_MONTH, 31);
                break;
        }
        // Every branch writes year, month and day, so the returned date depends only on the
        // arguments, not on earlier calls.
        return _calendario.getTime();
    }

    /**
     * The day is fixed to 1 before the month is chosen. ANUAL and TRIMESTRAL1 start in January,
     * TRIMESTRAL2 in April, TRIMESTRAL3 in July, TRIMESTRAL4 in October, and any other period in
     * January. For TRIMESTRAL2, this method and getDataFim together span 1 April to 30 June of
     * ano.
     */
    Date getDataInicio(EnumPeriodoApuracao periodo, int ano) {
        _calendario.set(Calendar.YEAR, ano);
        _calendario.set(Calendar.DAY_OF_MONTH, 1);
        switch (periodo) {
            case ANUAL:
            case TRIMESTRAL1:
                _calendario.set(Calendar.MONTH, Calendar.JANUARY);
                break;
            case TRIMESTRAL2:
                _calendario.set(Calendar.MONTH, Calendar.APRIL);
                break;
            case TRIMESTRAL3:
                _calendario.set(Calendar.MONTH, Calendar.JULY);
                break;
            case TRIMESTRAL4:
                _calendario.set(Calendar.MONTH, Calendar.OCTOBER);
                break;
            default:
                _calendario.set(Calendar.MONTH, Calendar.JANUARY);
                break;
        }
        // getTime returns a new Date, so later writes to _calendario do not change dates already
        // handed out.
        return _calendario.getTime();
    }

    /**
     * Returns the list stored by the latest criarRelatorioBalancete call, or null before any call.
     */
    public List<Balancete> getListaBalancete() {
        return listaBalancete;
    }

    public void setListaBalancete(List<Balancete> listaBalancete) {
        this.listaBalancete = listaBalancete;
    }

    /**
     * Filled by both criarRelatorioDemonstrativo and
     * criarRelatorioDemonstrativoAjusteContasResultadoContabil, so it reflects whichever of them
     * ran last.
     */
    public List<Demonstrativo> getListaDemonstrativo() {
        return listaDemonstrativo;
    }

    public void setListaDemonstrativo(List<Demonstrativo> listaDemonstrativo) {
        this.listaDemonstrativo = listaDemonstrativo;
    }

    /**
     * Returns the rows of the latest contábil fiscal balancete, or null before any call.
     */
    public List<BalanceteContabilFiscal> getListaBalanceteContabilFiscal() {
        return listaBalanceteContabilFiscal;
    }

    public void setListaBalanceteContabilFiscal(List<BalanceteContabilFiscal> listaBalanceteContabilFiscal) {
        this.listaBalanceteContabilFiscal = listaBalanceteContabilFiscal;
    }

    /**
     * Returns the rows of the latest contábil societário balancete, or null before any call.
     */
    public List<BalanceteContabilSocietario> getListaBalanceteContabilSocietario() {
        return listaBalanceteContabilSocietario;
    }

    public void setListaBalanceteContabilSocietario(List<BalanceteContabilSocietario> listaBalanceteContabilSocietario) {
        this.listaBalanceteContabilSocietario = listaBalanceteContabilSocietario;
    }

    /**
     * Returns the rows of the latest referencial fiscal balancete, or null before any call.
     */
    public List<BalanceteReferencialFiscal> getListaBalanceteReferencialFiscal() {
        return listaBalanceteReferencialFiscal;
    }

    public void setListaBalanceteReferencialFiscal(List<BalanceteReferencialFiscal> listaBalanceteReferencialFiscal) {
        this.listaBalanceteReferencialFiscal = listaBalanceteReferencialFiscal;
    }

    /**
     * Returns the rows of the latest referencial societário balancete, or null before any call.
     */
    public List<BalanceteReferencialSocietario> getListaBalanceteReferencialSocietario() {
        return listaBalanceteReferencialSocietario;
    }

    public void setListaBalanceteReferencialSocietario(List<BalanceteReferencialSocietario> listaBalanceteReferencialSocietario) {
        this.listaBalanceteReferencialSocietario = listaBalanceteReferencialSocietario;
    }

    /**
     * Set only by the CONTABIL_FISCAL branch of
     * criarRelatorioDemonstrativoAjusteContasResultadoFiscal.
     */
    public List<DemonstrativoAjusteContasResultadoContabilFiscal> getListaDemonstrativoAjusteContasResultadoContabilFiscal() {
        return listaDemonstrativoAjusteContasResultadoContabilFiscal;
    }

    public void setListaDemonstrativoAjusteContasResultadoContabilFiscal(List<DemonstrativoAjusteContasResultadoContabilFiscal> listaDemonstrativoAjusteContasResultadoContabilFiscal) {
        this.listaDemonstrativoAjusteContasResultadoContabilFiscal = listaDemonstrativoAjusteContasResultadoContabilFiscal;
    }

    /**
     * Set only by the branch of the same method that handles flags other than CONTABIL_FISCAL.
     */
    public List<DemonstrativoAjusteContasResultadoReferencialFiscal> getListaDemonstrativoAjusteContasResultadoReferencialFiscal() {
        return listaDemonstrativoAjusteContasResultadoReferencialFiscal;
    }

    public void setListaDemonstrativoAjusteContasResultadoReferencialFiscal(List<DemonstrativoAjusteContasResultadoReferencialFiscal> listaDemonstrativoAjusteContasResultadoReferencialFiscal) {
        this.listaDemonstrativoAjusteContasResultadoReferencialFiscal = listaDemonstrativoAjusteContasResultadoReferencialFiscal;
    }

    /**
     * Filled by criarRelatorioDRE with the rows of the latest demonstrativo do resultado.
     */
    public List<DemonstrativoResultadoExercicio> getListaDemonstrativoResultadoExercicio() {
        return listaDemonstrativoResultadoExercicio;
    }

    public void setListaDemonstrativoResultadoExercicio(List<DemonstrativoResultadoExercicio> listaDemonstrativoResultadoExercicio) {
        this.listaDemonstrativoResultadoExercicio = listaDemonstrativoResultadoExercicio;
    }

    /**
     * Filled by criarRelatorioSaldosIniciais with the rows of its latest run.
     */
    public List<SaldosIniciais> getListaSaldosIniciais() {
        return listaSaldosIniciais;
    }

    public void setListaSaldosIniciais(List<SaldosIniciais> listaSaldosIniciais) {
        this.listaSaldosIniciais = listaSaldosIniciais;
    }
}
