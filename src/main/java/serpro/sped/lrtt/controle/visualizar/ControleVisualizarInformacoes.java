/*
 * Builds the report views for the bookkeeping currently opened through ControleAbrirEscrituracao.
 * Some are JasperReports viewers filled from DAO query results plus header parameters; others are
 * balance and statement panels. A single, lazily created instance holds two things: the program
 * version printed on every Jasper report, and the situation table, which the receipt methods reset
 * to the file's date range before each lookup. Report methods carry @Aguarde annotations whose
 * identifiers are the public constants, and criarRelatorioComAguarde passes one such identifier
 * and this controller to DialogAguarde. Most Jasper methods send failures to TratadorExcecao and
 * return null, while the receipt methods let exceptions propagate.
 */
package serpro.sped.lrtt.controle.visualizar;

import serpro.sped.lrtt.sistema.excecao.ExcecaoAssinatura;
import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.serpro.bdembutido.querydinamica.filtro.EnumComparadores;
import br.gov.serpro.bdembutido.querydinamica.filtro.ParametroFiltro;
import serpro.sped.lrtt.controle.progresso.Aguarde;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoCanceladoOuFechado;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoInterrompido;
import serpro.sped.lrtt.fronteira.progresso.DialogAguarde;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.vepxml.persistencia.IPersistencia;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.datasource.IDataSource;
import br.gov.serpro.vepxml.persistencia.datasource.ItemDataSource;
import br.gov.serpro.vepxml.persistencia.datasource.TabelaArquivoComValidade;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.controle.abrirescrituracao.ControleAbrirEscrituracao;
import serpro.sped.lrtt.controle.assinatura.ControleRecuperarDadosAssinatura;
import serpro.sped.lrtt.controle.leitorescrituracao.lerRegistro;
import serpro.sped.lrtt.controle.recibo.ControleArquivosRecibo;
import serpro.sped.lrtt.controle.recibo.ControleReciboTransmissao;
import serpro.sped.lrtt.controle.recibo.Maed;
import serpro.sped.lrtt.controle.recibo.Recibo;
import serpro.sped.lrtt.controle.relatorio.ControleRelatorio;
import serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas.TabelaSituacao;
import serpro.sped.lrtt.controle.visualizar.apuracao.ApresentadorApuracao;
import serpro.sped.lrtt.entidade.assinatura.DadosAssinatura;
import serpro.sped.lrtt.entidade.escrituracao.CentroDeCustos;
import serpro.sped.lrtt.entidade.escrituracao.ContaContabil;
import serpro.sped.lrtt.entidade.escrituracao.ContaReferencial;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.escrituracao.HistoricoPadrao;
import serpro.sped.lrtt.entidade.master.EnumPeriodoApuracao;
import serpro.sped.lrtt.entidade.relatorio.contacontabil.RelatorioContaContabil;
import serpro.sped.lrtt.fronteira.visualizar.JRVizualisador;
import serpro.sped.lrtt.fronteira.visualizar.apuracao.PainelApuracao;
import serpro.sped.lrtt.fronteira.visualizar.balancete.PainelBalancete;
import serpro.sped.lrtt.fronteira.visualizar.demonstrativo.PainelDemonstrativo;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.ppgd.acoes.AcoesArvoreRelatorios;
import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;
import serpro.sped.lrtt.sistema.util.FabricaTabelasExternas;
import serpro.sped.lrtt.sistema.util.UtilResources;
import serpro.sped.lrtt.sistema.util.UtilVepXml;
import serpro.sped.lrtt.sistema.util.formatador.Formatador;

/**
 * Controlador referente às visualizações das informações da escrituração.
 */
public class ControleVisualizarInformacoes extends ControleRelatorio {

	/**
	 * Read once per instance from the VepXml descriptor. It goes under the key versaoPge in every
	 * Jasper parameter map built in this class, including both receipt variants, so all printed
	 * reports show the same value for as long as this instance lives.
	 */
	private String versaoPge = UtilVepXml.getDescritor().getVersao();
	private IPersistencia persistencia;
	
	/**
	 * Orders accounting accounts by comparing their code strings lexicographically, so code "1.10"
	 * sorts before "1.2" because '1' is less than '2' at the third character. When either code is
	 * null the pair counts as equal. Collections.sort is stable, so such a pair keeps the relative
	 * order the DAO returned.
	 */
	private static final class ComparadorContasContabeis implements Comparator<ContaContabil> {
		public int compare(ContaContabil conta1, ContaContabil conta2) {
			String codigo1 = conta1.getCodigoContaContabil();
			String codigo2 = conta2.getCodigoContaContabil();
			if(codigo1 != null && codigo2 != null)
				return codigo1.compareTo(codigo2);
			return 0;
		}
	}
	
	/**
	 * Orders referential accounts first by responsible-entity code and then by account code, both
	 * as plain strings. For example, entity "10" with code "2" precedes entity "10" with code "3",
	 * and both precede entity "11" with any code. If any of the four values is null, the pair
	 * counts as equal.
	 */
	private static final class ComparadorContasReferenciais implements Comparator<ContaReferencial> {
		public int compare(ContaReferencial conta1, ContaReferencial conta2) {
			String entidade1 = conta1.getCodigoEntidadeResponsavel();
			String entidade2 = conta2.getCodigoEntidadeResponsavel();
			String codigo1 = conta1.getCodigoContaRereferencial();
			String codigo2 = conta2.getCodigoContaRereferencial();
			if(entidade1 != null && entidade2 != null && codigo1 != null && codigo2 != null) {
				// The entity comparison decides whenever it is non-zero. The account code only
				// breaks ties between accounts that belong to the same entity.
				int comparacao1 = entidade1.compareTo(entidade2);
				if(comparacao1 != 0) return comparacao1;
				return codigo1.compareTo(codigo2);
			}
			return 0;
		}
	}
	
	/**
	 * The comparators hold no state, so one shared instance of each is reused by every sort in
	 * buscarContasContabeis and buscarContasReferenciais.
	 */
	private static final ComparadorContasContabeis COMPARADOR_CONTAS_CONTABEIS = new ComparadorContasContabeis();
	
	private static final ComparadorContasReferenciais COMPARADOR_CONTAS_REFERENCIAIS = new ComparadorContasReferenciais();
	
	public static final String IDENTIFICADOR_AGUARDE_BALANCETE_VISAO_CONTRIBUINTE = "aguarde.getRelatorioBalanceteVisaoContribuinte";
	public static final String IDENTIFICADOR_AGUARDE_DEMONSTRATIVO_SALDOS_INICIAIS_VISAO_CONTRIBUINTE = "aguarde.getRelatorioDemonstrativoSaldosIniciaisVisaoContribuinte";
	public static final String IDENTIFICADOR_AGUARDE_DEMONSTRATIVO_SALDOS_INICIAIS_VISAO_FISCO = "aguarde.getRelatorioDemonstrativoSaldosIniciaisVisaoFisco";
	public static final String IDENTIFICADOR_AGUARDE_DEMONSTRATIVO_SALDOS_PRE_ENCERRAMENTO_VISAO_CONTRIBUINTE = "aguarde.getRelatorioDemonstrativoSaldosPreEncerramentoVisaoContribuinte";
	public static final String IDENTIFICADOR_AGUARDE_DEMONSTRATIVO_SALDOS_PRE_ENCERRAMENTO_VISAO_FISCO = "aguarde.getRelatorioDemonstrativoSaldosPreEncerramentoVisaoFisco";
	public static final String IDENTIFICADOR_AGUARDE_BALANCETE_VISAO_FISCO = "aguarde.getRelatorioBalanceteVisaoFisco";
	public static final String IDENTIFICADOR_AGUARDE_BALANCETE_CONTABIL_FISCAL = "aguarde.getRelatorioBalanceteContabilFiscal";
	public static final String IDENTIFICADOR_AGUARDE_BALANCETE_CONTABIL_SOCIETARIO = "aguarde.getRelatorioBalanceteContabilSocietario";
	public static final String IDENTIFICADOR_AGUARDE_BALANCETE_REFERENCIAL_FISCAL = "aguarde.getRelatorioBalanceteReferencialFiscal";
	public static final String IDENTIFICADOR_AGUARDE_BALANCETE_REFERENCIAL_SOCIETARIO = "aguarde.getRelatorioBalanceteReferencialSocietario";
	public static final String IDENTIFICADOR_AGUARDE_APURACAO = "aguarde.getRelatorioApuracao";
	public static final String IDENTIFICADOR_AGUARDE_CENTRO_CUSTOS = "aguarde.getRelatorioCentroCustos";
	public static final String IDENTIFICADOR_AGUARDE_HISTORICO_PADRAO = "aguarde.getRelatorioHistoricoPadrao";
	public static final String IDENTIFICADOR_AGUARDE_PLANO_CONTABIL = "aguarde.getRelatorioPlanoContaContabil";
	public static final String IDENTIFICADOR_AGUARDE_DEMONSTRATIVO_AJUSTE_CONTAS_RESULTADO_CONTABIL = "aguarde.getRelatorioContabilFiscal";
	public static final String IDENTIFICADOR_AGUARDE_DEMONSTRATIVO_AJUSTE_CONTAS_RESULTADO_REFERENCIAL = "aguarde.getRelatorioContabilReferencial";
	public static final String IDENTIFICADOR_AGUARDE_RELATORIO_SALDOS_INICIAIS = "aguarde.getRelatorioSaldosIniciais";
	public static final String IDENTIFICADOR_AGUARDE_DEMONSTRATIVO_RESULTADO_EXERCICIO = "aguarde.getRelatorioDRE";
	
	/**
	 * These two identifiers belong to the adjustment-statement methods near the end of the class,
	 * which build PainelBalancete with the literals 7 and 8.
	 */
	public static final String IDENTIFICADOR1_AGUARDE_DEMONSTRATIVO_AJUSTE_CONTAS_RESULTADO_CONTABIL_FISCAL = "aguarde.getRelatorioDemonstrativoAjusteContasResultadoContabilFiscal"; 
	public static final String IDENTIFICADOR2_AGUARDE_DEMONSTRATIVO_AJUSTE_CONTAS_RESULTADO_REFERENCIAL_FISCAL = "aguarde.getRelatorioDemonstrativoAjusteContasResultadoReferencialFiscal"; 
	/**
	 * Set on first use by obterUnicaInstancia and set back to null by finalizaObjeto. After that,
	 * the next call builds a fresh controller, which fetches the situation table again from
	 * FabricaTabelasExternas.
	 */
	private static ControleVisualizarInformacoes unicaInstancia;
	/**
	 * Shared by every call on this instance. Both receipt methods call parametrizar with the
	 * file's dates immediately before getItem, so a lookup must always follow its own parametrizar
	 * call or it sees the previous file's date range.
	 */
	private IDataSource tabelaExternaSituacao;
	
	/**
	 * Private, so instances come only from obterUnicaInstancia. An ExcecaoBanco thrown by the base
	 * constructor or during table setup reaches the caller of obterUnicaInstancia, and
	 * unicaInstancia stays null, so the next call tries again.
	 */
	private ControleVisualizarInformacoes() throws ExcecaoBanco{
		super();
		tabelaExternaSituacao =	FabricaTabelasExternas.obterUnicaInstancia().getTabela(TabelaSituacao.class);
	}

	/**
	 * Synchronized on the class, so the null check and the creation run as one step and two
	 * concurrent first calls cannot each build their own controller.
	 */
	public static synchronized ControleVisualizarInformacoes obterUnicaInstancia() throws ExcecaoBanco {
		if (unicaInstancia == null) {
			unicaInstancia = new ControleVisualizarInformacoes();
		}
		return unicaInstancia;
	}

	/**
	 * Only clears the static reference. Any code still holding the old instance can keep using it,
	 * together with its situation table and version string.
	 */
	public void finalizaObjeto() throws ExcecaoBanco {
		unicaInstancia = null;
	}
	
	public JRVizualisador getRelatorioPendencias() {
		return null;
	}
	
	/**
	 * Esse método ja executa o DialogAguarde e devolve o relatório já criado.
	 * 
	 * @param identificadorAguarde
	 * @return
	 * @throws ExcecaoProcessoInterrompido
	 */
	public JPanel criarRelatorioComAguarde(String identificadorAguarde) throws ExcecaoProcessoInterrompido {
		// The dialog is parented on the platform's main window and receives this controller
		// together with the identifier. Whatever iniciar returns is cast to JPanel, so a result of
		// any other type fails here with ClassCastException.
		DialogAguarde dialogo = DialogAguarde.getNewDialogAguarde(PlataformaPPGD.getPlataforma().getJanelaPrincipal(), identificadorAguarde, this, null);
		return (JPanel)dialogo.iniciar();
	}

	/** 
	 * <p>
	 * 		Constrói um relatório de Assinaturas do contribuinte
	 * </p>
	 */
	public JRVizualisador getRelatorioAssinaturas() {
		// Reads the signatures directly from the file at the open bookkeeping's location, not from
		// its database. A null location is rejected with IllegalArgumentException before any
		// reading starts.
		EscrituracaoLRTT escrituracaoAberta = ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta();
		String localizacaoArquivo = escrituracaoAberta.getLocalizacaoArquivo();
		if (localizacaoArquivo != null) {
			try {
				// Each DadosAssinatura in the list becomes one detail row of
				// DadosAssinaturaRelatorio.jasper, through the bean collection data source built
				// below.
				List<DadosAssinatura> listaAssinaturas = ControleRecuperarDadosAssinatura.obterUnicaInstancia()
					.recuperarInformacoesAssinatura(localizacaoArquivo);

				Map<String, Object> parametros = new HashMap<String, Object>();
				parametros.put("nomeContribuinte", escrituracaoAberta.getNomeContribuinte());
				// This report formats the CNPJ before passing it. The account, standard-history
				// and cost-centre reports pass getCnpj unformatted.
				parametros.put("cnpjContribuinte", Formatador.getCNPJFormatado(escrituracaoAberta.getCnpj()));
				parametros.put("dataInicial", Formatador.dateParaString(escrituracaoAberta.getDataInicial()));
				parametros.put("dataFinal", Formatador.dateParaString(escrituracaoAberta.getDataFinal()));
				parametros.put("versaoPge", versaoPge);

				InputStream relatorioJasperAssinaturas = UtilResources
										.getInputStream("/serpro/sped/lrtt/fronteira/relatorio/designfonte/assinaturas/DadosAssinaturaRelatorio.jasper");
				JRBeanCollectionDataSource dslistaDadosRelatorioAssinaturas = new JRBeanCollectionDataSource(listaAssinaturas);

				JasperPrint jasperPrint = JasperFillManager.fillReport(relatorioJasperAssinaturas, parametros,
												dslistaDadosRelatorioAssinaturas);
				
				JRVizualisador viewRelatorioAssinaturas = new JRVizualisador(jasperPrint);
				return viewRelatorioAssinaturas;

			} catch (ExcecaoAssinatura e) {
				e.printStackTrace();
				TratadorExcecao.obterUnicaInstancia().tratarExcecao(
									new Exception(MensagensSistema.MSG_ARQUIVO_MODIFICADO.getMensagem(), e));
			} catch (ExcecaoProcessoCanceladoOuFechado e) {
				e.printStackTrace();
			} catch (JRException e) {
				e.printStackTrace();
				TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
			}
		} else {
			throw new IllegalArgumentException(
							MensagensSistema.MSG_CAMPO_ARQUIVO_ESCRITURACAO_VAZIO.getMensagem());
		}
		return null;
	}
	
	/**
	 * Fills ContaContabil.jasper with one bean per accounting account, each bean carrying its own
	 * referential accounts for the ContaReferencial subreport. The header parameters match those
	 * of the other list reports.
	 */
	@Aguarde(identificador = IDENTIFICADOR_AGUARDE_PLANO_CONTABIL, tituloAcao = "Gerando relatório do Plano de Contas Contábeis...", tituloJanela = "Relatório de Plano de Contas Contábeis")
	public JRVizualisador getRelatorioContabilFiscal() throws ExcecaoSistema, ExcecaoBanco {
				
			try {
				EscrituracaoLRTT escrituracaoAberta = ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta();
				// BuscaDadosRelatorioContaContabil runs one query for all accounts and then one
				// filtered query per account. With 200 accounts, building this list costs 201
				// queries.
				List<RelatorioContaContabil> listaDadosRelatorioContaContabil = BuscaDadosRelatorioContaContabil(escrituracaoAberta.getNomeBD());
				Map<String, Object> parametros = new HashMap<String, Object>();
				parametros.put("nomeContribuinte", escrituracaoAberta.getNomeContribuinte());
				parametros.put("cnpjContribuinte", escrituracaoAberta.getCnpj());
				parametros.put("dataInicial", Formatador.dateParaString(escrituracaoAberta.getDataInicial()));
				parametros.put("dataFinal", Formatador.dateParaString(escrituracaoAberta.getDataFinal()));
				parametros.put("versaoPge", versaoPge);
				// The compiled subreport is passed as an open InputStream under SUBREPORT_PATH.
				// The per-account data sources that feed it are attached in
				// BuscaDadosRelatorioContaContabil.
				String subRelatorioContaReferencial = "/serpro/sped/lrtt/fronteira/relatorio/designfonte/contacontabil/ContaReferencial.jasper";
				parametros.put("SUBREPORT_PATH", UtilResources.getInputStream(subRelatorioContaReferencial));
				
				InputStream relatorioJasperPlanoContaContabil = UtilResources
				.getInputStream("/serpro/sped/lrtt/fronteira/relatorio/designfonte/contacontabil/ContaContabil.jasper");
					
				
				JRBeanCollectionDataSource dslistaDadosRelatorioContaContabil = new JRBeanCollectionDataSource(listaDadosRelatorioContaContabil);
				
				
				JasperPrint jasperPrint = JasperFillManager.fillReport(relatorioJasperPlanoContaContabil, parametros,
												dslistaDadosRelatorioContaContabil);
				
				JRVizualisador viewRelatorioPlanoContaComplementar = new JRVizualisador(jasperPrint);
				return viewRelatorioPlanoContaComplementar;
				
			} catch (JRException e) {
				e.printStackTrace();
				TratadorExcecao.obterUnicaInstancia().tratarExcecao(e.getCause());
			} catch (ExcecaoBanco e) {
				e.printStackTrace();
				TratadorExcecao.obterUnicaInstancia().tratarExcecao(e.getCause());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	
	/** 
	 * <p>
	 * 		Constrói um relatório de Plano de Contas Contábeis do contribuinte
	 * </p>
	 */
	@Aguarde(identificador = IDENTIFICADOR_AGUARDE_PLANO_CONTABIL, tituloAcao = "Gerando relatório de Plano de Contas Contábeis...", tituloJanela = "Relatório de Plano de Contas Contábeis")
	public JRVizualisador getRelatorioPlanoContaContabil() throws ExcecaoSistema, ExcecaoBanco {
				
				try {
					// Runs the same queries, templates, parameters and error handling as
					// getRelatorioContabilFiscal. A change made to only one of the two methods
					// makes the two reports differ.
					EscrituracaoLRTT escrituracaoAberta = ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta();
					List<RelatorioContaContabil> listaDadosRelatorioContaContabil = BuscaDadosRelatorioContaContabil(escrituracaoAberta.getNomeBD());
					Map<String, Object> parametros = new HashMap<String, Object>();
					parametros.put("nomeContribuinte", escrituracaoAberta.getNomeContribuinte());
					parametros.put("cnpjContribuinte", escrituracaoAberta.getCnpj());
					parametros.put("dataInicial", Formatador.dateParaString(escrituracaoAberta.getDataInicial()));
					parametros.put("dataFinal", Formatador.dateParaString(escrituracaoAberta.getDataFinal()));
					parametros.put("versaoPge", versaoPge);
					String subRelatorioContaReferencial = "/serpro/sped/lrtt/fronteira/relatorio/designfonte/contacontabil/ContaReferencial.jasper";
					parametros.put("SUBREPORT_PATH", UtilResources.getInputStream(subRelatorioContaReferencial));
					
					InputStream relatorioJasperPlanoContaContabil = UtilResources
					.getInputStream("/serpro/sped/lrtt/fronteira/relatorio/designfonte/contacontabil/ContaContabil.jasper");
						
					
					JRBeanCollectionDataSource dslistaDadosRelatorioContaContabil = new JRBeanCollectionDataSource(listaDadosRelatorioContaContabil);
					
					
					JasperPrint jasperPrint = JasperFillManager.fillReport(relatorioJasperPlanoContaContabil, parametros,
													dslistaDadosRelatorioContaContabil);
					
					JRVizualisador viewRelatorioPlanoContaComplementar = new JRVizualisador(jasperPrint);
					return viewRelatorioPlanoContaComplementar;
					
				} catch (JRException e) {
					e.printStackTrace();
					TratadorExcecao.obterUnicaInstancia().tratarExcecao(e.getCause());
				} catch (ExcecaoBanco e) {
					e.printStackTrace();
					TratadorExcecao.obterUnicaInstancia().tratarExcecao(e.getCause());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

	/**
	 * Lists every standard history sorted by code and fills HistoricoPadrao.jasper. The rawtypes
	 * suppression covers the untyped Comparator used for the sort.
	 */
	@Aguarde(identificador = IDENTIFICADOR_AGUARDE_HISTORICO_PADRAO, tituloAcao = "Gerando relatório de Histórico Padrão...", tituloJanela = "Relatório de Histórico Padrão")
	@SuppressWarnings("rawtypes")
	public JRVizualisador getRelatorioHistoricoPadrao() throws ExcecaoSistema, ExcecaoBanco {
		try {
			
			EscrituracaoLRTT escrituracaoAberta = ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta();
			// The DAO's list is sorted in place, so the DAO must return a modifiable list.
			List<HistoricoPadrao> listaHistoricoPadrao = FabricaDAOEscrituracao.get(escrituracaoAberta.getNomeBD()).selecionarTodasHistoricoPadrao();
			
			// The raw comparator casts both elements to HistoricoPadrao and compares their codes
			// as strings, so "10" sorts before "9". A null code throws NullPointerException during
			// the sort, and neither catch clause below handles it.
			Collections.sort(listaHistoricoPadrao, new Comparator() {

				public int compare(Object o1, Object o2) {

					HistoricoPadrao h1 = (HistoricoPadrao) o1;
					HistoricoPadrao h2 = (HistoricoPadrao) o2;

					return h1.getCodigoHistoricoPadrao().compareTo(h2.getCodigoHistoricoPadrao());

				}
			});

			// Parâmetros do cabeçalho do relatório
			HashMap<String, Object> parametrosCabecalho = new HashMap<String, Object>();

			parametrosCabecalho.put("nomeContribuinte", escrituracaoAberta.getNomeContribuinte());

			parametrosCabecalho.put("cnpjContribuinte", escrituracaoAberta.getCnpj());

			parametrosCabecalho.put("dataInicial", Formatador.dateParaString(escrituracaoAberta.getDataInicial()));

			parametrosCabecalho.put("dataFinal", Formatador.dateParaString(escrituracaoAberta.getDataFinal()));
			
			parametrosCabecalho.put("versaoPge", versaoPge);

			InputStream relatorioJasperHistoricoPadrao = UtilResources
					.getInputStream("/serpro/sped/lrtt/fronteira/relatorio/designfonte/historicopadrao/HistoricoPadrao.jasper");

			JRBeanCollectionDataSource dsListaHistoricoPadrao = new JRBeanCollectionDataSource(listaHistoricoPadrao);

			JasperPrint jasperPrint = JasperFillManager.fillReport(relatorioJasperHistoricoPadrao, parametrosCabecalho,
					dsListaHistoricoPadrao);

			JRVizualisador viewRelatorioHistoricoPadrao = new JRVizualisador(jasperPrint);

			return viewRelatorioHistoricoPadrao;

		} catch (JRException e) {
			e.printStackTrace();
			TratadorExcecao.obterUnicaInstancia().tratarExcecao(e.getCause());
		} catch (ExcecaoBanco e) {
			TratadorExcecao.obterUnicaInstancia().tratarExcecao(e.getCause());
		}
		return null;
	}

	/**
	 * Keeps only cost centres whose code, description and change date are all non-null, sorts them
	 * by code, and fills CentroDeCustos.jasper.
	 */
	@Aguarde(identificador = IDENTIFICADOR_AGUARDE_CENTRO_CUSTOS, tituloAcao = "Gerando relatório de Centro de Custos...", tituloJanela = "Relatório de Centro de Custos")
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public JRVizualisador getRelatorioCentroCustos() throws ExcecaoSistema, ExcecaoBanco  {
		
		try {

			EscrituracaoLRTT escrituracaoAberta = ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta();
			List<CentroDeCustos> listaCentroDeCustosOriginal = FabricaDAOEscrituracao.get(escrituracaoAberta.getNomeBD()).selecionarTodasCentroDeCustos();

			List<CentroDeCustos> listaCentroDeCustos = new ArrayList<CentroDeCustos>();

			// Filtering happens before sorting, which lets the comparator call compareTo on the
			// code without a null check. For example, of three centres where one lacks a
			// description, two reach the sort and the report.
			for (int i = 0; i < listaCentroDeCustosOriginal.size(); i++) {
				if (listaCentroDeCustosOriginal.get(i).getCodigoCentroDeCustos() != null &&
						listaCentroDeCustosOriginal.get(i).getDescricaoCentroDeCustos() != null &&
						listaCentroDeCustosOriginal.get(i).getDataAlteracaoCentroDeCustos() != null) {
					listaCentroDeCustos.add(listaCentroDeCustosOriginal.get(i));
				}

			}

			// Sorts by code string, so "100" comes before "20".
			Collections.sort(listaCentroDeCustos, new Comparator() {

				public int compare(Object o1, Object o2) {

					CentroDeCustos c1 = (CentroDeCustos) o1;
					CentroDeCustos c2 = (CentroDeCustos) o2;

					return c1.getCodigoCentroDeCustos().compareTo(c2.getCodigoCentroDeCustos());

				}

			});

			HashMap<String, Object> parametrosCabecalho = new HashMap<String, Object>();

			parametrosCabecalho.put("nomeContribuinte", escrituracaoAberta.getNomeContribuinte());

			parametrosCabecalho.put("cnpjContribuinte", escrituracaoAberta.getCnpj());

			parametrosCabecalho.put("dataInicial", Formatador.dateParaString(escrituracaoAberta.getDataInicial()));

			parametrosCabecalho.put("dataFinal", Formatador.dateParaString(escrituracaoAberta.getDataFinal()));
			
			parametrosCabecalho.put("versaoPge", versaoPge);

			InputStream relatorioJasperCentroDeCustos = UtilResources
					.getInputStream("/serpro/sped/lrtt/fronteira/relatorio/designfonte/centrodecustos/CentroDeCustos.jasper");

			JRBeanCollectionDataSource dslistaCentroDeCustos = new JRBeanCollectionDataSource(listaCentroDeCustos);

			JasperPrint jasperPrint = JasperFillManager.fillReport(relatorioJasperCentroDeCustos, parametrosCabecalho,
					dslistaCentroDeCustos);

			JRVizualisador viewRelatorioCentroDeCustos = new JRVizualisador(jasperPrint);

			return viewRelatorioCentroDeCustos;

		} catch (JRException e) {
			e.printStackTrace();
			TratadorExcecao.obterUnicaInstancia().tratarExcecao(e.getCause());
		} catch (ExcecaoBanco e) {
			TratadorExcecao.obterUnicaInstancia().tratarExcecao(e.getCause());
		}
		return null;
	}

	/** 
	 * <p>
	 * 		Constrói um relatório de Recibo de Transmissão do contribuinte
	 * </p>
	 * @throws Exception
	 */
	public JRVizualisador getRelatorioReciboTransmissaoEscrituracaoAberta() throws ExcecaoSistema, ExcecaoBanco, Exception {
		// Finds the receipt path from the open bookkeeping's file location. A null path is
		// rejected with IllegalArgumentException. Nothing in this method is caught, so every other
		// failure reaches the caller.
		EscrituracaoLRTT escrituracaoAberta = ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta();
		String caminhoRecibo = ControleArquivosRecibo.getCaminhoRecibo(escrituracaoAberta.getLocalizacaoArquivo());
		
		if (caminhoRecibo != null) {
			// The signatures and the receipt are both read through ControleReciboTransmissao, from
			// the same path and for the same open bookkeeping.
			List<DadosAssinatura> assinaturas = ControleReciboTransmissao.obterUnicaInstancia()
					.getAssinaturas(caminhoRecibo, escrituracaoAberta);

			Recibo recibo = ControleReciboTransmissao.obterUnicaInstancia().getReciboTransmitido(
							caminhoRecibo, escrituracaoAberta);

			HashMap<String, Object> parametros = new HashMap<String, Object>();

			// The check digit from calculaDV is appended to the receipt number before
			// getHashFormatado formats the result. For example, number 12345 with check digit 6
			// becomes "123456" before formatting.
			parametros.put("numeroRecibo", Formatador.getHashFormatado(new StringBuilder(String.valueOf(
							recibo.getNumeroRecibo()))
						.append(ControleReciboTransmissao.calculaDV(recibo.getNumeroRecibo())).toString()));
			parametros.put("assinaturaDigital", Formatador.getHashReceitaNetFormatado(recibo
					.getAssinaturaDigital()));
			parametros.put("dataTransmissao", recibo.getDataHora());
			parametros.put("nome", escrituracaoAberta.getNomeContribuinte());
			parametros.put("cnpj", Formatador.getCNPJFormatado(escrituracaoAberta.getCnpj()));
			parametros.put("identificacaoArquivoHash", Formatador
					.getIdentificacaoArquivoHashFormatado(escrituracaoAberta.getHashArquivo()));
			parametros.put("dataInicial", Formatador.dateParaString(escrituracaoAberta.getDataInicial()));
			parametros.put("dataFinal", Formatador.dateParaString(escrituracaoAberta.getDataFinal()));
			parametros.put("versaoPge", versaoPge);
			parametros.put("mensagem", recibo.getMensagemVC().getMensagem());
			
			// The fine fields are added only when the receipt reports a fine. temMAED receives the
			// same flag in both cases, so the template always has that parameter.
			if(recibo.existeMulta()) {
				Maed maedFormatado = recibo.getMaed();
				parametros.put("nomeEmpresarial", maedFormatado.getNomeEmpresarial());
				parametros.put("localMunicipio", maedFormatado.getLocalMunicipio());
				parametros.put("semestreAnoRecibo", maedFormatado.getAnoCompetencia());
				parametros.put("dataFinalEntrega", maedFormatado.getDataFinalEntrega());
				parametros.put("dataRecepcao", Formatador.dateParaString(recibo.getDataHora()));
				parametros.put("mesesAtraso", maedFormatado.getMesesAtraso());
				parametros.put("memoriaCalculo", maedFormatado.getMemoriaCalculo());
				parametros.put("valorMulta", maedFormatado.getValorMulta());
				parametros.put("valorUnitario",maedFormatado.getValorUnitario());
				parametros.put("nomeDelegado", maedFormatado.getNomeDelegado());
				parametros.put("cargoDelegado", maedFormatado.getCargoDelegado());
				parametros.put("matriculaDelegado", maedFormatado.getMatriculaDelegado());
				parametros.put("localDelegacia", maedFormatado.getLocalDelegacia());
				parametros.put("codigoMulta", maedFormatado.getCodigoMulta());
				parametros.put("valorDARF", maedFormatado.getValorDARF());
				parametros.put("dataApuracao", maedFormatado.getDataApuracao());
				parametros.put("dataVencimento", maedFormatado.getDataVencimento());
				// Inside the fine block, numeroRecibo is overwritten with the unformatted number
				// plus check digit, replacing the formatted value put earlier.
				parametros.put("numeroRecibo", new StringBuilder(String.valueOf(
						recibo.getNumeroRecibo())).append(ControleReciboTransmissao.calculaDV(recibo.getNumeroRecibo())).toString());
				parametros.put("numeroNotificacao", maedFormatado.getNumeroNotificacao());
				// The image is loaded through the system class loader, whereas the report
				// templates are loaded through UtilResources.
				parametros.put("brasao", ClassLoader.getSystemResourceAsStream("icones/sped/Brasao.gif"));
				
			}
			parametros.put("temMAED", recibo.existeMulta());
			// Adds tipoArquivo. Any exception it throws aborts the whole receipt.
			setaTipoEscrituracao(escrituracaoAberta, parametros);
			
			
			//adiciona a situacao especial;
			Map<String, Object> configuracoes = 
				TabelaArquivoComValidade.getConfiguracoesDeDataValida(
						escrituracaoAberta.getDataInicial(), escrituracaoAberta.getDataFinal());
			
	        // Limits the situation table to entries valid for the file's start and end dates, then
	        // looks up the file's special-situation code. An unknown code leaves situacao as an
	        // empty string.
	        tabelaExternaSituacao.parametrizar(configuracoes);
	        ItemDataSource itemTabelaExterna = tabelaExternaSituacao.getItem(escrituracaoAberta.getSituacaoEspecial());
	        
	    	String descricaoSituacao = "";
	        if (itemTabelaExterna != null) {
	        	descricaoSituacao = itemTabelaExterna.getDescricao();
	        }
	        parametros.put("situacao", descricaoSituacao);
			
			// Register M030 is read from the file on disk, not from the database, to get its
			// IND_PER field.
			Registro registro = lerRegistro.obterDadosRegistro("M030", escrituracaoAberta.getLocalizacaoArquivo());			
			// When the IND_PER field is absent, "A00" is used as the period code.
			parametros.put("apuracao", EnumPeriodoApuracao.get(registro.getCampo("IND_PER") == null ? "A00":registro.getCampo("IND_PER").getValor()).getDescricao());			
			
			// The signatures go into the parameter map as their own data source. The main report
			// is filled from one record with no fields, so every value the receipt shows comes
			// from the parameter map.
			parametros.put("DataSourceSubIdentificacaoAssinantes", new JRBeanCollectionDataSource(assinaturas));
			
			String subRelatorioAssinaturas = "/serpro/sped/lrtt/fronteira/relatorio/designfonte/recibotransmissao/SubRelatorioAssinaturas.jasper";
			parametros.put("SUBREPORT_PATH", UtilResources.getInputStream(subRelatorioAssinaturas));

			InputStream relatorioJasperReciboTransmissao = UtilResources
							.getInputStream("/serpro/sped/lrtt/fronteira/relatorio/designfonte/recibotransmissao/ReciboTransmissao.jasper");

			JasperPrint jasperPrint = JasperFillManager.fillReport(relatorioJasperReciboTransmissao, parametros,
										new JREmptyDataSource(1));

			JRVizualisador viewRelatorioReciboTransmissao = new JRVizualisador(jasperPrint);
			return viewRelatorioReciboTransmissao;
		} else {
			throw new IllegalArgumentException(MensagensSistema.MSG_ARQUIVO_NAO_LOCALIZADO.getMensagem());
		}
	}
	
	/**
	 * Reads M020 from the file when the bookkeeping's database name is empty, and otherwise takes
	 * the first M020 record from its database, using an empty filter list. A TIPO_ESCRIT value of
	 * exactly "1" gives Retificadora. A missing record, an empty value or any other value gives
	 * Original.
	 */
	private void setaTipoEscrituracao (EscrituracaoLRTT escrituracaoAberta, HashMap<String, Object> parametros)
												throws Exception, ExcecaoAcessoPersistencia, ExcecaoRegistroCorrompido {
		Registro registroM020 = null;
		if (Campo.verificaVazio(escrituracaoAberta.getNomeBD())){
			registroM020 = lerRegistro.obterDadosRegistro("M020", escrituracaoAberta.getLocalizacaoArquivo());			
		}
		else {
			IRegistroDAO daoEscrituracao = FabricaDAOEscrituracao.getIRegistroDAO(escrituracaoAberta.getNomeBD());			
			registroM020 = daoEscrituracao.selecionarPrimeiroRegistro(UtilVepXml.getDescritor().getMetadadosRegistro("M020"), new ArrayList<ParametroFiltro>());			
		}
		if (registroM020 != null && !Campo.verificaVazio(registroM020.getCampo("TIPO_ESCRIT").getValor()) &&
			registroM020.getCampo("TIPO_ESCRIT").getValor().equals("1")){
			parametros.put("tipoArquivo", "Retificadora");
		}
		else {
			parametros.put("tipoArquivo", "Original");
		}
	}


	/** 
	 * <p>
	 * 		Constrói um relatório de Recibo de Transmissão do contribuinte
	 * </p>
	 * @throws Exception 
	 */
	public JRVizualisador getRelatorioReciboTransmissaoEscrituracaoArquivo(String caminhoRecibo, EscrituracaoLRTT escrituracaoAberta) throws Exception {
		
		// Builds the same receipt for a receipt file and bookkeeping supplied by the caller, not
		// the open one. The Recibo is built directly from the file instead of through
		// ControleReciboTransmissao. A null path is rejected in the same way as in the open-file
		// variant.
		if (caminhoRecibo != null) {
			List<DadosAssinatura> assinaturas = ControleReciboTransmissao.obterUnicaInstancia()
					.getAssinaturas(caminhoRecibo, escrituracaoAberta);
			
			// Writes the first signature's hash into the bookkeeping passed in, which changes the
			// caller's object. An empty signature list throws IndexOutOfBoundsException at this
			// line.
			escrituracaoAberta.setHashArquivo(assinaturas.get(0).getHashArquivo());

			Recibo recibo = new Recibo(new File(caminhoRecibo));

			HashMap<String, Object> parametros = new HashMap<String, Object>();

			parametros.put("numeroRecibo", Formatador.getHashFormatado(new StringBuilder(String.valueOf(
							recibo.getNumeroRecibo()))
						.append(ControleReciboTransmissao.calculaDV(recibo.getNumeroRecibo())).toString()));
			parametros.put("assinaturaDigital", Formatador.getHashReceitaNetFormatado(recibo
					.getAssinaturaDigital()));
			parametros.put("dataTransmissao", recibo.getDataHora());
			parametros.put("nome", escrituracaoAberta.getNomeContribuinte());
			parametros.put("cnpj", Formatador.getCNPJFormatado(escrituracaoAberta.getCnpj()));
			parametros.put("identificacaoArquivoHash", Formatador
					.getIdentificacaoArquivoHashFormatado(escrituracaoAberta.getHashArquivo()));
			parametros.put("dataInicial", Formatador.dateParaString(escrituracaoAberta.getDataInicial()));
			parametros.put("dataFinal", Formatador.dateParaString(escrituracaoAberta.getDataFinal()));
			parametros.put("versaoPge", versaoPge);
			parametros.put("mensagem", recibo.getMensagemVC().getMensagem());
			
			// Unlike the open-file variant, numeroRecibo keeps its formatted value here even when
			// the receipt reports a fine.
			if(recibo.existeMulta()) {
				Maed maedFormatado = recibo.getMaed();
				parametros.put("nomeEmpresarial", maedFormatado.getNomeEmpresarial());
				parametros.put("localMunicipio", maedFormatado.getLocalMunicipio());
				parametros.put("semestreAnoRecibo", maedFormatado.getAnoCompetencia());
				parametros.put("dataFinalEntrega", maedFormatado.getDataFinalEntrega());
				parametros.put("dataRecepcao", Formatador.dateParaString(recibo.getDataHora()));
				parametros.put("mesesAtraso", maedFormatado.getMesesAtraso());
				parametros.put("memoriaCalculo", maedFormatado.getMemoriaCalculo());
				parametros.put("valorMulta", maedFormatado.getValorMulta());
				parametros.put("valorUnitario",maedFormatado.getValorUnitario());
				parametros.put("nomeDelegado", maedFormatado.getNomeDelegado());
				parametros.put("cargoDelegado", maedFormatado.getCargoDelegado());
				parametros.put("matriculaDelegado", maedFormatado.getMatriculaDelegado());
				parametros.put("localDelegacia", maedFormatado.getLocalDelegacia());
				parametros.put("codigoMulta", maedFormatado.getCodigoMulta());
				parametros.put("valorDARF", maedFormatado.getValorDARF());
				parametros.put("dataApuracao", maedFormatado.getDataApuracao());
				parametros.put("dataVencimento", maedFormatado.getDataVencimento());
				parametros.put("numeroNotificacao", maedFormatado.getNumeroNotificacao());
				parametros.put("brasao", ClassLoader.getSystemResourceAsStream("icones/sped/Brasao.gif"));
			}
			parametros.put("temMAED", recibo.existeMulta());
			setaTipoEscrituracao(escrituracaoAberta, parametros);
			//adiciona a situacao especial;
			Map<String, Object> configuracoes = 
				TabelaArquivoComValidade.getConfiguracoesDeDataValida(escrituracaoAberta.getDataInicial(), escrituracaoAberta.getDataFinal());
			
	        // Must run before getItem, for the same reason as in the open-file variant: the shared
	        // table would otherwise keep the previous file's date range.
	        tabelaExternaSituacao.parametrizar(configuracoes);
	        ItemDataSource itemTabelaExterna = tabelaExternaSituacao.getItem(escrituracaoAberta.getSituacaoEspecial());			
			String descricaoSituacao = "";
	        if (itemTabelaExterna != null) {
	        	descricaoSituacao = itemTabelaExterna.getDescricao();
	        }
			parametros.put("situacao", descricaoSituacao);
			
			// Uses the location stored in the bookkeeping passed in, not the receipt path, to read
			// M030.
			Registro registro = lerRegistro.obterDadosRegistro("M030", escrituracaoAberta.getLocalizacaoArquivo());			
			parametros.put("apuracao", EnumPeriodoApuracao.get(registro.getCampo("IND_PER") == null ? "A00":registro.getCampo("IND_PER").getValor()).getDescricao());
			
			// Only this variant formats the signers' identifiers, and it does so in place, before
			// they are wrapped in the subreport data source.
			formatarIdentificadores(assinaturas);
			parametros.put("DataSourceSubIdentificacaoAssinantes", new JRBeanCollectionDataSource(assinaturas));
			
			String subRelatorioAssinaturas = "/serpro/sped/lrtt/fronteira/relatorio/designfonte/recibotransmissao/SubRelatorioAssinaturas.jasper";
			parametros.put("SUBREPORT_PATH", UtilResources.getInputStream(subRelatorioAssinaturas));

			InputStream relatorioJasperReciboTransmissao = UtilResources
							.getInputStream("/serpro/sped/lrtt/fronteira/relatorio/designfonte/recibotransmissao/ReciboTransmissao.jasper");

			JasperPrint jasperPrint = JasperFillManager.fillReport(relatorioJasperReciboTransmissao, parametros,
										new JREmptyDataSource(1));

			JRVizualisador viewRelatorioReciboTransmissao = new JRVizualisador(jasperPrint);
			return viewRelatorioReciboTransmissao;
		} else {
			throw new IllegalArgumentException(MensagensSistema.MSG_ARQUIVO_NAO_LOCALIZADO.getMensagem());
		}
	}
	
	/**
	 * Formata os identificadores das assinaturas como CPF (11 dígitos) ou CNPJ.
	 * @param assinaturas
	 */
	private void formatarIdentificadores(List<DadosAssinatura> assinaturas){

		// Null identifiers are skipped. The length check counts characters, so an already
		// formatted CPF is longer than 11 and would go to the CNPJ branch. For that reason each
		// list must pass through here only once.
		for( DadosAssinatura assinatura : assinaturas){
			if (assinatura.getIdentificador() == null){
				continue;
			}
			if(assinatura.getIdentificador().length()==11){
				
			assinatura.setIdentificador(Formatador.getCPFFormatado(assinatura.getIdentificador()));
		}else{
			assinatura.setIdentificador(Formatador.getCNPJFormatado(assinatura.getIdentificador()));
		}
	  }
			
	}
	
	/**
	 * Copies each sorted accounting account into a RelatorioContaContabil bean. The bean also gets
	 * the account's referential accounts, selected by matching codigoRegistroPai to the account's
	 * IdI050 and wrapped in a ready JRBeanCollectionDataSource. Report order follows the code
	 * order from buscarContasContabeis.
	 */
	private List<RelatorioContaContabil> BuscaDadosRelatorioContaContabil(String nomeBancoEscrituracaoAberta) throws ExcecaoArquivo, ExcecaoBanco{
	
		List<RelatorioContaContabil> relatorioDadosContaContabil = new ArrayList<RelatorioContaContabil>();
		
		for (ContaContabil contaContabil : buscarContasContabeis(nomeBancoEscrituracaoAberta)) {
			
			RelatorioContaContabil dadosContaContabil = new RelatorioContaContabil();
			dadosContaContabil.setCodigoContaContabil(contaContabil.getCodigoContaContabil());
			dadosContaContabil.setCodigoContaContabilSuperior(contaContabil.getCodigoContaContabilSuperior());
			dadosContaContabil.setCodigoNatureza(contaContabil.getCodigoNatureza());
			dadosContaContabil.setCodigoRegistroPai(contaContabil.getCodigoRegistroPai());
			dadosContaContabil.setDataAlteracao(contaContabil.getDataAlteracao());
			dadosContaContabil.setDescricaoContaContabil(contaContabil.getDescricaoContaContabil());
			dadosContaContabil.setHashRegistro(contaContabil.getHashRegistro());
			dadosContaContabil.setIdI050(contaContabil.getIdI050());
			dadosContaContabil.setIndicadorTipoConta(contaContabil.getIndicadorTipoConta());
			dadosContaContabil.setNivelConta(contaContabil.getNivelConta());
			
			
			// One filtered query runs per account. Each bean gets its own data source, so the
			// subreport reads only that account's referential rows.
			JRBeanCollectionDataSource dslistaDadosRelatorioContaContabil = new JRBeanCollectionDataSource(buscarContasReferenciais(nomeBancoEscrituracaoAberta, contaContabil.getIdI050()));
			dadosContaContabil.setListaContaReferencial(dslistaDadosRelatorioContaContabil);
			
			relatorioDadosContaContabil.add(dadosContaContabil);
		
		}
		
		return relatorioDadosContaContabil;
		
	}
	
	
	/**
	 * Package-private. Selects ContaReferencial rows whose codigoRegistroPai equals the given id
	 * and sorts them in place by entity and then by code, so the DAO must return a modifiable
	 * list.
	 */
	List<ContaReferencial> buscarContasReferenciais(String nomeBancoEscrituracaoAberta, Long codigoRegistroPai) throws ExcecaoArquivo, ExcecaoBanco {
		List<ParametroFiltro> parametroFiltro = new ArrayList<ParametroFiltro>();
		parametroFiltro.add(new ParametroFiltro("codigoRegistroPai", codigoRegistroPai, EnumComparadores.IGUAL));
		List<ContaReferencial> listaContaReferencial = FabricaDAOEscrituracao.get(nomeBancoEscrituracaoAberta).selecionarComFiltro(parametroFiltro);
		Collections.sort(listaContaReferencial, COMPARADOR_CONTAS_REFERENCIAIS);
		return listaContaReferencial;
	}

	/**
	 * Loads every accounting account and sorts the list in place by code. Like the referential
	 * lookup, this needs a modifiable list from the DAO.
	 */
	List<ContaContabil> buscarContasContabeis(String nomeBancoEscrituracaoAberta) throws ExcecaoBanco, ExcecaoArquivo {
		List<ContaContabil> listaContaContabil = FabricaDAOEscrituracao.get(nomeBancoEscrituracaoAberta).selecionarTodasContaContabil();
		Collections.sort(listaContaContabil, COMPARADOR_CONTAS_CONTABEIS);
		return listaContaContabil;
	}

	/**
	 * The panel is created first and handed to ApresentadorApuracao, which fills it during
	 * inicializar. The panel is returned only after that call completes; if it throws, the
	 * exception propagates.
	 */
	@Aguarde(identificador = IDENTIFICADOR_AGUARDE_APURACAO,
			tituloJanela = "Relatório de Apuração", 
			tituloAcao = "Gerando Relatório de Apuração...")
	public JPanel getRelatorioApuracao() throws Exception {
		EscrituracaoLRTT escrituracaoAberta = ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta();
		
		PainelApuracao painel = new PainelApuracao();
		ApresentadorApuracao apresentador = new ApresentadorApuracao(escrituracaoAberta,painel);
		apresentador.inicializar();
		return painel;
	}

	/**
	 * Passes the open bookkeeping and the contributor-view constant to PainelBalancete, which
	 * builds its own content from them.
	 */
	@Aguarde(identificador = IDENTIFICADOR_AGUARDE_BALANCETE_VISAO_CONTRIBUINTE,
			tituloJanela = "Balancete",
			tituloAcao = "Gerando Balancete...")
	public JPanel getRelatorioBalanceteVisaoContribuinte() throws Exception {

		return new PainelBalancete(ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta(),
						AcoesArvoreRelatorios.VISAO_CONTRIBUINTE);
	}

	@Aguarde(identificador = IDENTIFICADOR_AGUARDE_BALANCETE_CONTABIL_FISCAL,
			tituloJanela = "Balancete Contábil Fiscal", 
			tituloAcao = "Gerando Balancete Contábil Fiscal...")
	public JPanel getRelatorioBalanceteContabilFiscal() throws Exception {

		// The literal second argument is passed straight to PainelBalancete. The balance-style
		// methods in this class pass 1 through 8, each method using a different literal.
		return new PainelBalancete(ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta(),1);
	}

	@Aguarde(identificador = IDENTIFICADOR_AGUARDE_BALANCETE_CONTABIL_SOCIETARIO,
			tituloJanela = "Balancete Contábil Societário", 
			tituloAcao = "Gerando Balancete Contábil Societário...")
	public JPanel getRelatorioBalanceteContabilSocietario() throws Exception {

		return new PainelBalancete(ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta(),2);
	}

	@Aguarde(identificador = IDENTIFICADOR_AGUARDE_BALANCETE_REFERENCIAL_FISCAL,
			tituloJanela = "Balancete Referencial Fiscal", tituloAcao = "Gerando Balancete Referencial Fiscal...")
	public JPanel getRelatorioBalanceteReferencialFiscal() throws Exception {

		return new PainelBalancete(ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta(),3);
	}

	@Aguarde(identificador = IDENTIFICADOR_AGUARDE_BALANCETE_REFERENCIAL_SOCIETARIO,
			tituloJanela = "Balancete Referencial Societário", 
			tituloAcao = "Gerando Balancete Referencial Societário...")
	public JPanel getRelatorioBalanceteReferencialSocietario() throws Exception {

		return new PainelBalancete(ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta(),4);
	}

	@Aguarde(identificador = IDENTIFICADOR_AGUARDE_BALANCETE_VISAO_FISCO,
			tituloJanela = "Balancete", 
			tituloAcao = "Gerando Balancete...")
	public JPanel getRelatorioBalanceteVisaoFisco() throws Exception {

		return new PainelBalancete(ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta(),
						AcoesArvoreRelatorios.VISAO_FISCO);
	}

	/**
	 * PainelDemonstrativo receives a statement type and a view. The four methods here cover each
	 * pairing of DEMONSTRATIVO_SALDOS_INICIAIS or DEMONSTRATIVO_SALDOS_PRE_ENCERRAMENTO with
	 * VISAO_CONTRIBUINTE or VISAO_FISCO.
	 */
	@Aguarde(identificador = IDENTIFICADOR_AGUARDE_DEMONSTRATIVO_SALDOS_INICIAIS_VISAO_CONTRIBUINTE,
			tituloJanela = "Demonstrativo", 
			tituloAcao = "Gerando Demonstrativo...")
	public JPanel getRelatorioDemonstrativoSaldosIniciaisVisaoContribuinte() throws Exception {

		return new PainelDemonstrativo(ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta(),
				AcoesArvoreRelatorios.DEMONSTRATIVO_SALDOS_INICIAIS, AcoesArvoreRelatorios.VISAO_CONTRIBUINTE);
	}

	@Aguarde(identificador = IDENTIFICADOR_AGUARDE_DEMONSTRATIVO_SALDOS_INICIAIS_VISAO_FISCO,
			tituloJanela = "Demonstrativo", 
			tituloAcao = "Gerando Demonstrativo...")
	public JPanel getRelatorioDemonstrativoSaldosIniciaisVisaoFisco() throws Exception {

		return new PainelDemonstrativo(ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta(),
				AcoesArvoreRelatorios.DEMONSTRATIVO_SALDOS_INICIAIS, AcoesArvoreRelatorios.VISAO_FISCO);
	}

	@Aguarde(identificador = IDENTIFICADOR_AGUARDE_DEMONSTRATIVO_SALDOS_PRE_ENCERRAMENTO_VISAO_CONTRIBUINTE,
			tituloJanela = "Demonstrativo", 
			tituloAcao = "Gerando Demonstrativo...")
	public JPanel getRelatorioDemonstrativoPreEncerramentoVisaoContribuinte() throws Exception {

		return new PainelDemonstrativo(ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta(),
				AcoesArvoreRelatorios.DEMONSTRATIVO_SALDOS_PRE_ENCERRAMENTO, AcoesArvoreRelatorios.VISAO_CONTRIBUINTE);
	}

	@Aguarde(identificador = IDENTIFICADOR_AGUARDE_DEMONSTRATIVO_SALDOS_PRE_ENCERRAMENTO_VISAO_FISCO,
			tituloJanela = "Demonstrativo", 
			tituloAcao = "Gerando Demonstrativo...")
	public JPanel getRelatorioDemonstrativoPreEncerramentoVisaoFisco() throws Exception {

		return new PainelDemonstrativo(ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta(),
				AcoesArvoreRelatorios.DEMONSTRATIVO_SALDOS_PRE_ENCERRAMENTO, AcoesArvoreRelatorios.VISAO_FISCO);
	}


	@Aguarde(identificador = IDENTIFICADOR_AGUARDE_RELATORIO_SALDOS_INICIAIS,
			tituloJanela = "Relatório dos Saldos Iniciais", tituloAcao = "Gerando Relatório dos Saldos Iniciais...")
	public JPanel getRelatorioSaldosIniciais() throws Exception
	{
		// The initial-balances report uses PainelBalancete with 5, not PainelDemonstrativo.
		return new PainelBalancete(ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta(),5);
	}
	
	@Aguarde(identificador = IDENTIFICADOR_AGUARDE_DEMONSTRATIVO_RESULTADO_EXERCICIO,
			tituloJanela = "Relatório do Demonstrativo do Resultado do Exercicio - Referencial Fiscal (M355)", 
			tituloAcao = "Gerando Relatório do Demonstrativo do Resultado do Exercicio...")
	public JPanel getRelatorioDRE() throws Exception
	{
		// Also built with PainelBalancete, using the literal 6.
		return new PainelBalancete(ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta(),6);
	}
	
	@Aguarde(identificador = IDENTIFICADOR1_AGUARDE_DEMONSTRATIVO_AJUSTE_CONTAS_RESULTADO_CONTABIL_FISCAL,
			tituloJanela = "Relatório do Demonstrativo de Ajuste nas Contas de Resultado-Contábil Fiscal (M355)", 
			tituloAcao = "Gerando Demonstrativo Contábil Fiscal...")
	public JPanel getRelatorioDemonstrativoAjusteContasResultadoContabilFiscal() throws Exception
	{
		// The two adjustment statements differ only in the literal, 7 here and 8 below, and in
		// their @Aguarde texts.
		return new PainelBalancete(ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta(),7);
	}
	
	@Aguarde(identificador = IDENTIFICADOR2_AGUARDE_DEMONSTRATIVO_AJUSTE_CONTAS_RESULTADO_REFERENCIAL_FISCAL,
			tituloJanela = "Relatório do Demonstrativo de Ajuste nas Contas de Resultado-Referencial Fiscal (M355)", 
			tituloAcao = "Gerando Demonstrativo Referencial Fiscal...")
	public JPanel getRelatorioDemonstrativoAjusteContasResultadoReferencialFiscal() throws Exception
	{
		return new PainelBalancete(ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta(),8);
	}
	public IPersistencia getPersistencia() {
		return persistencia;
	}

	public void setPersistencia(IPersistencia persistencia) {
		this.persistencia = persistencia;
	}
	
	public static void main(String[] args) {
		
	}
}
