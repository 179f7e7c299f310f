/*
 * Compiled JasperReports designs are filled with beans and header parameters, and their printed
 * text is collected to check what came out. The balancete test feeds
 * `GeradorRelatorioBalanceteContabilFiscal` one `Registro` through an anonymous
 * `FachadaPersistencia`, fills the M155 design with the generator's rows and exports PDF. The
 * design test builds one bean per design through its largest public constructor and expects the
 * first argument to be printed. The chart test passes a compiled sub-report as a parameter and
 * checks that the reference codes of two accounts print. `textos` and `juntar` flatten the printed
 * elements of every page, going into frames.
 */
package serpro.sped.lrtt.fronteira.relatorio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import serpro.sped.lrtt.controle.visualizar.apuracao.FachadaPersistencia;
import serpro.sped.lrtt.controle.visualizar.balancete.GeradorRelatorioBalanceteContabilFiscal;
import serpro.sped.lrtt.entidade.escrituracao.ContaReferencial;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.relatorio.apuracao.Apuracao;
import serpro.sped.lrtt.entidade.relatorio.balancete.Balancete;
import serpro.sped.lrtt.entidade.relatorio.balancete.BalanceteContabilFiscal;
import serpro.sped.lrtt.entidade.relatorio.balancete.BalanceteContabilSocietario;
import serpro.sped.lrtt.entidade.relatorio.balancete.BalanceteReferencialFiscal;
import serpro.sped.lrtt.entidade.relatorio.balancete.BalanceteReferencialSocietario;
import serpro.sped.lrtt.entidade.relatorio.contacontabil.RelatorioContaContabil;
import serpro.sped.lrtt.entidade.relatorio.demonstrativo.Demonstrativo;
import serpro.sped.lrtt.entidade.relatorio.demonstrativoajustecontasresultadocontabilfiscal.DemonstrativoAjusteContasResultadoContabilFiscal;
import serpro.sped.lrtt.entidade.relatorio.demonstrativoajustecontasresultadoreferencialfiscal.DemonstrativoAjusteContasResultadoReferencialFiscal;
import serpro.sped.lrtt.entidade.relatorio.demonstrativoresultadoexercicio.DemonstrativoResultadoExercicio;
import serpro.sped.lrtt.entidade.relatorio.saldosIniciais.SaldosIniciais;
import serpro.sped.lrtt.sistema.util.UtilResources;

/**
 * Os relatórios compilados pelo build (.jasper ao lado de cada .jrxml) são preenchidos com as
 * listas e os parâmetros que o programa lhes passa.
 */
class DesignsRelatoriosTest {

	/**
	 * Classpath prefix of the compiled designs; each test appends a subfolder and a name ending in
	 * .jasper.
	 */
	private static final String DESIGN = "/serpro/sped/lrtt/fronteira/relatorio/designfonte/";

	/** Os parâmetros de cabeçalho com as chaves que FabricaEntidades põe. */
	private static HashMap<String, Object> cabecalho() {
		// A new map on each call, so no fill shares its parameters with another.
		HashMap<String, Object> parametros = new HashMap<String, Object>();
		parametros.put("tituloRelatorio", "BALANCETE CONTÁBIL FISCAL (M155)");
		parametros.put("nomeContribuinte", "Empresa Exemplo");
		parametros.put("cnpjContribuinte", "11.222.333/0001-81");
		parametros.put("dataInicial", "01/01/2009");
		parametros.put("dataFinal", "31/12/2009");
		parametros.put("dataInicialSelecionada", "01/01/2009");
		parametros.put("dataFinalSelecionada", "31/12/2009");
		parametros.put("versaoPge", "1.0");
		return parametros;
	}

	/** O gerador monta as linhas dos registros da consulta e o relatório as leva para o PDF. */
	@Test
	void balanceteContabilFiscalDoGeradorSaiEmPdf() throws Exception {
		// A record with no metadata, filled with named fields by hand, stands in for a row of the
		// M155 query.
		Registro registro = new Registro((MetadadosRegistro) null);
		// The amounts agree: initial 100 plus debits 50 minus credits 20 gives the final 130,
		// which the assertion expects printed as 130,00D.
		String[][] campos = { { "COD_CTA", "1.01.01" }, { "CTA", "Caixa" }, { "COD_CCUS", "CC1" },
				{ "TOT_VL_SLD_INI_FC_ANT", "100" }, { "TOT_VL_IF_DC", "0" }, { "TOT_VL_SLD_INI_FC", "100" },
				{ "TOT_VL_DEB_CONTABIL", "50" }, { "TOT_VL_CRED_CONTABIL", "20" }, { "TOT_EXPURGOS", "0" },
				{ "TOT_INCLUSOES", "0" }, { "TOT_TRANSFERENCIAS", "0" }, { "TOT_ENCERRAMENTO_FISCAL", "0" },
				{ "TOT_VL_SLD_FIN_FC", "130" } };
		for (String[] campo : campos) {
			registro.adicionarCampo(new Campo(campo[0], campo[1]));
		}
		// Only the M155 query is overridden; the generator's other two constructor arguments are
		// null.
		FachadaPersistencia persistencia = new FachadaPersistencia() {
			@Override
			public Iterable<Registro> getDadosBalanceteContabilFiscal(EscrituracaoLRTT escrituracao, Apuracao periodo) {
				return Arrays.asList(registro);
			}
		};
		GeradorRelatorioBalanceteContabilFiscal gerador = new GeradorRelatorioBalanceteContabilFiscal(null, null,
				persistencia);
		// `run` is called directly, on the test thread, so the row list is complete when it is
		// read just below.
		gerador.run();

		JasperPrint relatorio = JasperFillManager.fillReport(
				UtilResources.getInputStream(DESIGN + "balancetes/Balancete_Contabil_Fiscal.jasper"), cabecalho(),
				new JRBeanCollectionDataSource(gerador.getdadosListaBalanceteContabilFiscal()));

		String textos = textos(relatorio);
		assertTrue(textos.contains("BALANCETE CONTÁBIL FISCAL (M155)"));
		assertTrue(textos.contains("Empresa Exemplo"));
		// On failure, the collected text is shown as the message.
		assertTrue(textos.contains("1.01.01") && textos.contains("Caixa") && textos.contains("130,00D"), textos);
		byte[] pdf = JasperExportManager.exportReportToPdf(relatorio);
		// The first four bytes of the export, read as ISO-8859-1, must be the PDF signature
		// "%PDF".
		assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
	}

	/**
	 * Cada design de balancete e demonstrativo lê os getters do bean que FabricaEntidades lhe dá: um
	 * campo sem getter faria o preenchimento falhar.
	 */
	@Test
	void cadaDesignDeApuracaoLeOsCamposDoSeuBean() throws Exception {
		// `LinkedHashMap` keeps the listed order, so the designs are filled in that order every
		// run.
		Map<String, Class<?>> designs = new LinkedHashMap<String, Class<?>>();
		designs.put("balancetes/Balancetes", Balancete.class);
		designs.put("balancetes/BalanceteFiscal", Balancete.class);
		designs.put("balancetes/Balancete_Contabil_Fiscal", BalanceteContabilFiscal.class);
		designs.put("balancetes/Balancete_Contabil_Societario", BalanceteContabilSocietario.class);
		designs.put("balancetes/Balancete_Referencial_Fiscal", BalanceteReferencialFiscal.class);
		designs.put("balancetes/Balancete_Referencial_Societario", BalanceteReferencialSocietario.class);
		designs.put("demonstrativos/Demonstrativo_Saldos_Iniciais", SaldosIniciais.class);
		designs.put("demonstrativos/DemonstrativoSaldosIniciaisFcontVisaoContribuinte", Demonstrativo.class);
		designs.put("demonstrativos/DemonstrativoSaldosIniciaisFcontVisaoFisco", Demonstrativo.class);
		designs.put("demonstrativos/DemonstrativoPreEncerramentoVisaoContribuinte", Demonstrativo.class);
		designs.put("demonstrativos/DemonstrativoPreEncerramentoVisaoFisco", Demonstrativo.class);
		designs.put("demonstrativos/DemonstrativoAjusteContasResultadoContabil", Demonstrativo.class);
		designs.put("demonstrativos/DemonstrativoResultadoExercicio", DemonstrativoResultadoExercicio.class);
		designs.put("demonstrativos/Demonstrativo_Ajuste_Contas_Resultado_Contabil_Fiscal",
				DemonstrativoAjusteContasResultadoContabilFiscal.class);
		designs.put("demonstrativos/Demonstrativo_Ajuste_Contas_Resultado_Referencial_Fiscal",
				DemonstrativoAjusteContasResultadoReferencialFiscal.class);

		for (Map.Entry<String, Class<?>> design : designs.entrySet()) {
			JasperPrint relatorio = JasperFillManager.fillReport(
					UtilResources.getInputStream(DESIGN + design.getKey() + ".jasper"), cabecalho(),
					new JRBeanCollectionDataSource(Arrays.asList(linha(design.getValue()))));
			// "valor0" is the first constructor argument; finding it shows the design read at
			// least one field of the bean. The design key names the failing design.
			assertTrue(textos(relatorio).contains("valor0"), design.getKey());
		}
	}

	/** O sub-relatório de contas referenciais chega como um só stream e serve a todas as contas. */
	@Test
	void planoDeContasRepeteOSubRelatorioEmCadaConta() throws Exception {
		RelatorioContaContabil conta1 = conta("1.01", "REF-A");
		RelatorioContaContabil conta2 = conta("1.02", "REF-B");
		Map<String, Object> parametros = new HashMap<String, Object>();
		// The value is an opened stream of the compiled sub-report, not a file path.
		parametros.put("SUBREPORT_PATH", UtilResources.getInputStream(DESIGN + "contacontabil/ContaReferencial.jasper"));

		JasperPrint relatorio = JasperFillManager.fillReport(
				UtilResources.getInputStream(DESIGN + "contacontabil/ContaContabil.jasper"), parametros,
				new JRBeanCollectionDataSource(Arrays.asList(conta1, conta2)));

		String textos = textos(relatorio);
		assertTrue(textos.contains("REF-A") && textos.contains("REF-B"));
	}

	private static RelatorioContaContabil conta(String codigo, String referencial) {
		ContaReferencial contaReferencial = new ContaReferencial();
		contaReferencial.setCodigoContaRereferencial(referencial);
		RelatorioContaContabil conta = new RelatorioContaContabil();
		conta.setCodigoContaContabil(codigo);
		// Each account carries its own data source, which the sub-report reads for that account's
		// reference codes.
		conta.setListaContaReferencial(new JRBeanCollectionDataSource(Arrays.asList(contaReferencial)));
		return conta;
	}

	/** Um bean pelo seu construtor de mais parâmetros, todos texto: "valor0", "valor1"... */
	private static Object linha(Class<?> classe) throws Exception {
		Constructor<?> maior = null;
		for (Constructor<?> construtor : classe.getConstructors()) {
			// Strict comparison: among constructors with the same number of parameters, the first
			// one returned by `getConstructors` is kept.
			if (maior == null || construtor.getParameterCount() > maior.getParameterCount()) {
				maior = construtor;
			}
		}
		// Fails here for a class with no public constructor.
		assertNotNull(maior);
		Object[] valores = new Object[maior.getParameterCount()];
		for (int i = 0; i < valores.length; i++) {
			// Every argument is a String, so a constructor with a parameter of another type makes
			// `newInstance` throw `IllegalArgumentException`.
			valores[i] = "valor" + i;
		}
		return maior.newInstance(valores);
	}

	private static String textos(JasperPrint relatorio) {
		StringBuilder textos = new StringBuilder();
		for (JRPrintPage pagina : relatorio.getPages()) {
			juntar(pagina.getElements(), textos);
		}
		return textos.toString();
	}

	private static void juntar(List<JRPrintElement> elementos, StringBuilder textos) {
		for (JRPrintElement elemento : elementos) {
			if (elemento instanceof JRPrintText) {
				// One line per text element, so separate values do not run together.
				textos.append(((JRPrintText) elemento).getFullText()).append('\n');
			} else if (elemento instanceof JRPrintFrame) {
				// Text elements inside frames are not in the page's own element list, so frames
				// are walked recursively.
				juntar(((JRPrintFrame) elemento).getElements(), textos);
			}
		}
	}
}
