/*
 * Reads and updates the records behind the apuração reports, the balance sheets and the M155 and
 * M355 calculation tables of an escrituração. It does this by sending named queries with
 * positional or named parameters to a registro DAO. Most public methods build a list of
 * ParametroCampoValor from the Apuracao (formatted start and end dates, period code, order, months
 * or database ids) and pass it with a query name to executarPesquisa or executarAlteracao.
 * getIRegistroDAO opens the persistence for a database name on first use and caches its DAO, and
 * getDescritor loads the descriptor once, so every call on an instance shares both. The M155
 * balance update computes balances in Java, stores them back into the RegistroM155 it receives and
 * then writes them with an update query.
 */
package serpro.sped.lrtt.controle.visualizar.apuracao;

import br.gov.serpro.bdembutido.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.bdembutido.querydinamica.filtro.EnumComparadores;
import br.gov.serpro.bdembutido.querydinamica.filtro.ParametroFiltro;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.IPersistencia;
import br.gov.serpro.vepxml.persistencia.configuracao.ConfiguracaoCamadaPersistencia;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.fachada.FachadaCamadaDePersistencia;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import serpro.sped.lrtt.controle.gerararquivoparaentrega.RegistroM155;
import serpro.sped.lrtt.controle.gerararquivoparaentrega.RegistroM355;
import serpro.sped.lrtt.entidade.escrituracao.ContaContabil;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.relatorio.apuracao.Apuracao;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.ppgd.acoes.AcoesArvoreRelatorios;
import serpro.sped.lrtt.sistema.util.UtilVepXml;
import serpro.sped.lrtt.sistema.util.formatador.Formatador;

/**
 * Instances keep the descriptor, one DAO per database name and the account-name map between calls.
 * A new instance starts with empty caches and opens each database's persistence again on first
 * use.
 */
public class FachadaPersistencia {

	/**
	 * Query definition file given to every persistence opened in getIRegistroDAO. The Query_ and
	 * QUERY_ names used in this class are handed to the DAO that each persistence returns.
	 */
	private static final String CAMINHO_QUERIES = "/reportSpedFCONT.xml";
	/**
	 * Directory prefix for database files, relative to the working directory. A database named X
	 * is opened at banco, then the platform separator, then X, for example banco/X on Unix-like
	 * systems.
	 */
	private static final String DIRETORIO_BANCO = "banco" + File.separator;

	/**
	 * Loaded on first need by getDescritor and then reused, both for record metadata lookups and
	 * for opening each persistence.
	 */
	private DescritorEscrituracao _descritor;

	/**
	 * Working map for getNomeContaContabilValida, keyed by change date in ascending order. It is
	 * cleared at the start of each lookup, so between calls it holds only the versions of the
	 * account looked up last.
	 */
	private final SortedMap<Date, String> _nomesConta = new TreeMap<Date, String>();

	/**
	 * One DAO per database name, filled lazily by getIRegistroDAO and kept for the life of this
	 * instance. Every named query, update, record listing and count in the class goes through an
	 * entry of this map.
	 */
	private Map<String, IRegistroDAO> _registroDAOs = new HashMap<String, IRegistroDAO>();

	@Deprecated
	public Iterable<Registro> getDetalhesDeEstornosCreditos(EscrituracaoLRTT escrituracao, Apuracao periodo,
			String codigoConta) throws Exception {
		return new ArrayList<Registro>();
	}

	@Deprecated
	public Iterable<Registro> getDetalhesDeEstornosDebitos(EscrituracaoLRTT escrituracao, Apuracao periodo,
			String codigoConta) throws Exception {
		return new ArrayList<Registro>();
	}

	/**
	 * Runs the estornos detail query for one account, cost center and debit/credit indicator
	 * within the period's dates. See buscarRegistrosDetalhes for which argument becomes which
	 * parameter.
	 */
	public Iterable<Registro> getDetalhesDeExpurgos(EscrituracaoLRTT escrituracao, Apuracao periodo,
			String codigoConta, String codigoCentroCustos, String indicadorDebitoCredito) throws Exception {
		return buscarRegistrosDetalhes(escrituracao, periodo, codigoConta, codigoCentroCustos, indicadorDebitoCredito,
				"Query_Apuracao_Estornos_Detalhe");
	}

	/**
	 * Takes the same parameters as getDetalhesDeExpurgos and sends them to the inclusions detail
	 * query instead.
	 */
	public Iterable<Registro> getDetalhesDeInclusoes(EscrituracaoLRTT escrituracao, Apuracao periodo,
			String codigoConta, String codigoCentroCustos, String indicadorDebitoCredito) throws Exception {
		return buscarRegistrosDetalhes(escrituracao, periodo, codigoConta, codigoCentroCustos, indicadorDebitoCredito,
				"Query_Apuracao_Inclusoes_Detalhe");
	}

	@Deprecated
	public Iterable<Registro> getDetalhesDeInclusoesCreditos(EscrituracaoLRTT escrituracao, Apuracao periodo,
			String codigoConta) throws Exception {
		return new ArrayList<Registro>();
	}

	@Deprecated
	public Iterable<Registro> getDetalhesDeInclusoesDebitos(EscrituracaoLRTT escrituracao, Apuracao periodo,
			String codigoConta) throws Exception {
		return new ArrayList<Registro>();
	}

	/**
	 * Lists every record of type M030 in the escrituração's database through its metadata, with no
	 * filter, so the result does not depend on any period.
	 */
	public Iterable<Registro> getIdentificacaoPeriodoApuracao(EscrituracaoLRTT escrituracao) throws Exception {

		MetadadosRegistro metadados;
		metadados = getDescritor().getMetadadosRegistro("M030");

		return getIRegistroDAO(escrituracao.getNomeBD()).selecionarTodos(metadados);
	}

	/**
	 * Returns the description an account had on the launch date, choosing among its versions by
	 * change date. Take versions dated 1 January named A and 1 June named B. A launch on 10 March
	 * gives A, a launch on 1 June gives B because an equal date counts, and a launch in December
	 * gives B. A launch before every change date falls back to the earliest version, A.
	 */
	public String getNomeContaContabilValida(EscrituracaoLRTT escrituracao, String codigoConta, Date dataLancamento)
			throws Exception {

		final List<ParametroFiltro> filtro = new ArrayList<ParametroFiltro>();
		// Only exact matches on the account code are loaded, so the map receives versions of this
		// one account only.
		filtro.add(new ParametroFiltro("codigoContaContabil", codigoConta, EnumComparadores.IGUAL));

		// Clearing first keeps versions of an account looked up earlier from being mixed into this
		// result.
		_nomesConta.clear();

		{
			final List<ContaContabil> contas;
			contas = FabricaDAOEscrituracao.get(escrituracao.getNomeBD()).selecionarContaContabil(filtro);

			for (final ContaContabil conta : contas) {
				// Keys are change dates, so two versions with the same date collapse into one and
				// the one put last wins. A null date makes the TreeMap throw NullPointerException,
				// since it compares keys by natural order.
				_nomesConta.put(conta.getDataAlteracao(), conta.getDescricaoContaContabil());
			}
		}

		String nomeConta;

		// When the account has no versions, this fixed message is returned rather than null, so
		// callers always get a displayable string.
		if (_nomesConta.isEmpty()) {
			nomeConta = "Conta contábil não encontrada";
		} else {

			// Starting from the earliest version means a launch date before all change dates still
			// yields a name.
			nomeConta = _nomesConta.get(_nomesConta.firstKey());

			// keySet iterates in ascending date order. Each date on or before the launch
			// overwrites the previous pick, so the one left is the latest version in force on that
			// date.
			for (final Date dataConta : _nomesConta.keySet()) {
				if (!dataConta.after(dataLancamento)) {
					nomeConta = _nomesConta.get(dataConta);
				}
			}

		}

		return nomeConta;

	}

	@Deprecated
	public String getNomeContaReferencial(EscrituracaoLRTT escrituracao, Apuracao periodo, String codigoConta)
			throws Exception {

		final String nomeConta = "RETIRAR MÉTODO";

		return nomeConta;

	}

	@Deprecated
	public Iterable<Registro> getSubtotaisDeEstornosCreditos(EscrituracaoLRTT escrituracao, Apuracao periodo)
			throws Exception {
		return new ArrayList<Registro>();
	}

	@Deprecated
	public Iterable<Registro> getSubtotaisDeEstornosDebitos(EscrituracaoLRTT escrituracao, Apuracao periodo)
			throws Exception {
		return new ArrayList<Registro>();
	}

	/**
	 * Subtotals of estornos between the period's start and end dates, fetched through
	 * buscarRegistros.
	 */
	public Iterable<Registro> getSubtotaisDeExpurgos(EscrituracaoLRTT escrituracao, Apuracao apuracao)
			throws Exception {
		return buscarRegistros(escrituracao, apuracao, "Query_Apuracao_Estornos_SubTotal");
	}

	/**
	 * Subtotals of inclusions over the same two-date range.
	 */
	public Iterable<Registro> getSubtotaisDeInclusoes(EscrituracaoLRTT escrituracao, Apuracao apuracao)
			throws Exception {
		return buscarRegistros(escrituracao, apuracao, "Query_Apuracao_Inclusoes_SubTotal");
	}

	@Deprecated
	public Iterable<Registro> getSubtotaisDeInclusoesCreditos(EscrituracaoLRTT escrituracao, Apuracao periodo)
			throws Exception {
		return new ArrayList<Registro>();
	}

	@Deprecated
	public Iterable<Registro> getSubtotaisDeInclusoesDebitos(EscrituracaoLRTT escrituracao, Apuracao periodo)
			throws Exception {
		return new ArrayList<Registro>();
	}

	/**
	 * Grand total of estornos for the period. As with the subtotals, only the two dates are sent.
	 */
	public Iterable<Registro> getTotalDeExpurgos(EscrituracaoLRTT escrituracao, Apuracao periodo) throws Exception {
		return buscarRegistros(escrituracao, periodo, "Query_Apuracao_Estornos_GrandTotal");
	}

	/**
	 * Grand total of inclusions for the period, with the same two date parameters.
	 */
	public Iterable<Registro> getTotalDeInclusoes(EscrituracaoLRTT escrituracao, Apuracao periodo) throws Exception {
		return buscarRegistros(escrituracao, periodo, "Query_Apuracao_Inclusoes_GrandTotal");
	}

	/**
	 * The contributor view loads the M155 table query with the period dates, the previous period
	 * code and verificaFlag as 1 or 0. Any other view runs the fisco query with just the two
	 * dates, and verificaFlag is then not used.
	 */
	public Iterable<Registro> getDadosBalancete(EscrituracaoLRTT escrituracao, Apuracao periodo, boolean tipoBalancete,
			boolean verificaFlag) throws Exception {
		if (tipoBalancete == AcoesArvoreRelatorios.VISAO_CONTRIBUINTE) {
			return buscarRegistros2(escrituracao, periodo, "Query_Carga_Tabela_M155", verificaFlag);
		} else {
			return buscarRegistros(escrituracao, periodo, "Query_Balancete_Visao_Fisco");
		}
	}

	/**
	 * Sends only the period code, not dates, as PARAMETRO1 through buscarRegistrosBalancete. The
	 * referential balance and initial balance methods below do the same.
	 */
	public Iterable<Registro> getDadosBalanceteContabilFiscal(EscrituracaoLRTT escrituracao, Apuracao periodo)
			throws Exception {
		return buscarRegistrosBalancete(escrituracao, periodo, "Query_Balancete_Contabil_Fiscal");
	}

	/**
	 * Unlike the other balance methods, this one sends the period's start and end dates as
	 * PARAMETRO1 and PARAMETRO2.
	 */
	public Iterable<Registro> getDadosBalanceteContabilSocietario(EscrituracaoLRTT escrituracao, Apuracao periodo)
			throws Exception {
		return buscarRegistrosBalanceteContabilSocietario(escrituracao, periodo,
				"Query_Balancete_Contabil_Societario");
	}

	public Iterable<Registro> getDadosBalanceteReferencialFiscal(EscrituracaoLRTT escrituracao, Apuracao periodo)
			throws Exception {
		return buscarRegistrosBalancete(escrituracao, periodo, "Query_Balancete_Referencial_Fiscal");
	}

	public Iterable<Registro> getDadosBalanceteReferencialSocietario(EscrituracaoLRTT escrituracao, Apuracao periodo)
			throws Exception {
		return buscarRegistrosBalancete(escrituracao, periodo, "Query_Balancete_Referencial_Societario");
	}

	public Iterable<Registro> getDadosSaldosIniciais(EscrituracaoLRTT escrituracao, Apuracao periodo) throws Exception {
		return buscarRegistrosBalancete(escrituracao, periodo, "Query_Saldos_Iniciais");
	}

	/**
	 * Loads M155 for the first period or the annual one. periodoAnual becomes PARAMETRO2 as 1 or
	 * 0, alongside the period's order and months.
	 */
	public Iterable<Registro> getDadosM155PrimeiroPeriodoOuAnual(EscrituracaoLRTT escrituracao, Apuracao periodo,
			boolean periodoAnual) throws Exception {
		return buscarRegistrosM155PrimeiroPeriodoOuAnual(escrituracao, periodo, periodoAnual);
	}

	/**
	 * Later periods are selected by the period order alone.
	 */
	public Iterable<Registro> getDadosM155PeriodosSubsequentes(EscrituracaoLRTT escrituracao, Apuracao periodo)
			throws Exception {
		return buscarRegistrosM155PeriodosSubsequentes(escrituracao, periodo,
				"Query_Carga_Tabela_M155_Periodos_Subsequentes");
	}

	/**
	 * Loads M355 rows for the period's month range.
	 */
	public Iterable<Registro> getDadosM355(EscrituracaoLRTT escrituracao, Apuracao periodo) throws Exception {
		return buscarRegistrosM355(escrituracao, periodo);
	}

	/**
	 * Loads the entries behind one M355 line, identified by account, cost center and referential
	 * account, within the period's months.
	 */
	public Iterable<Registro> getDadosM355_Lancamentos(EscrituracaoLRTT escrituracao, Apuracao periodo, String codCta,
			String codCcus, String codCtaRef) throws Exception {
		return buscarRegistrosM355_Lancamentos(escrituracao, periodo, codCta, codCcus, codCtaRef);
	}

	public Iterable<Registro> getDadosDemonstrativoResultadoExercicio(EscrituracaoLRTT escrituracao, Apuracao periodo)
			throws Exception {
		return buscarRegistrosDemonstrativoResultadoExercicio(escrituracao, periodo,
				"Query_Demonstrativo_Resultado_Exercicio");
	}

	/**
	 * Runs with an empty parameter list, so the query is not limited to one period.
	 */
	public Iterable<Registro> getDadosChavesContaCCus(EscrituracaoLRTT escrituracao) throws Exception {
		return buscarChavesContaCcus(escrituracao, "Query_Carga_Chaves_Conta_Ccus");
	}

	/**
	 * Both views go through buscarRegistrosBalancete, so only the period code is sent. The boolean
	 * only chooses between the contributor and fisco report queries.
	 */
	public Iterable<Registro> getDadosBalanceteRelatorio(EscrituracaoLRTT escrituracao, Apuracao periodo,
			boolean tipoBalancete) throws Exception {

		if (tipoBalancete == AcoesArvoreRelatorios.VISAO_CONTRIBUINTE) {
			return buscarRegistrosBalancete(escrituracao, periodo, "Query_Balancete_Visao_Contribuinte_Relatorio");
		} else {
			return buscarRegistrosBalancete(escrituracao, periodo, "Query_Balancete_Visao_Fisco_Relatorio");
		}
	}

	/**
	 * Picks one of four queries from the pair of flags: initial balances or pre-closing balances,
	 * each in the contributor or fisco view. The flags are passed on so
	 * buscarRegistrosDemonstrativo can decide whether to add the extra first parameter, which only
	 * the initial-balance queries get.
	 */
	public Iterable<Registro> getDadosDemonstrativo(EscrituracaoLRTT escrituracao, Apuracao periodo,
			boolean tipoDemonstrativo, boolean tipoDeVisao) throws Exception {

		if (tipoDemonstrativo == AcoesArvoreRelatorios.DEMONSTRATIVO_SALDOS_INICIAIS
				&& tipoDeVisao == AcoesArvoreRelatorios.VISAO_CONTRIBUINTE) {
			return buscarRegistrosDemonstrativo(escrituracao, periodo,
					"Query_Demonstrativo_Saldos_Iniciais_Contribuinte",
					tipoDemonstrativo, tipoDeVisao);
		} else if (tipoDemonstrativo == AcoesArvoreRelatorios.DEMONSTRATIVO_SALDOS_INICIAIS
				&& tipoDeVisao == AcoesArvoreRelatorios.VISAO_FISCO) {
			return buscarRegistrosDemonstrativo(escrituracao, periodo,
					"Query_Demonstrativo_Saldos_Iniciais_Fisco",
					tipoDemonstrativo, tipoDeVisao);
		} else if (tipoDemonstrativo == AcoesArvoreRelatorios.DEMONSTRATIVO_SALDOS_PRE_ENCERRAMENTO
				&& tipoDeVisao == AcoesArvoreRelatorios.VISAO_CONTRIBUINTE) {
			return buscarRegistrosDemonstrativo(escrituracao, periodo,
					"Query_Demonstrativo_Pre_Encerramento_Contribuinte",
					tipoDemonstrativo, tipoDeVisao);
		} else if (tipoDemonstrativo == AcoesArvoreRelatorios.DEMONSTRATIVO_SALDOS_PRE_ENCERRAMENTO
				&& tipoDeVisao == AcoesArvoreRelatorios.VISAO_FISCO) {
		return buscarRegistrosDemonstrativo(escrituracao, periodo,
				"Query_Demonstrativo_Pre_Encerramento_Fisco",
				tipoDemonstrativo, tipoDeVisao);
		} else {
			// Reached when no flag combination above matches. Callers then receive null instead of
			// an empty Iterable and must check for it.
			return null;
		}
	}

	/**
	 * CONTABIL_FISCAL selects the contábil-fiscal query, and any other value selects the
	 * referencial-fiscal one. Both receive only the period code.
	 */
	public Iterable<Registro> getDemonstrativoAjusteContasResultadoFiscal(EscrituracaoLRTT escrituracao,
			Apuracao periodo, boolean tipoDemonstrativo) throws Exception {
		if (tipoDemonstrativo== AcoesArvoreRelatorios.CONTABIL_FISCAL) {
			return buscarRegistrosBalancete(escrituracao, periodo,
					"Query_Demonstrativo_Ajuste_Contas_Resultado_Contabil_Fiscal");
		} else {
			return buscarRegistrosBalancete(escrituracao, periodo,
					"Query_Demonstrativo_Ajuste_Contas_Resultado_Referencial_Fiscal");
		}
	}

	/**
	 * Shared builder for queries filtered by date range. PARAMETRO1 is the period start and
	 * PARAMETRO2 the period end, both converted by Formatador.dateParaStringSql, and the query
	 * runs on the escrituração's database.
	 */
	private Iterable<Registro> buscarRegistros(EscrituracaoLRTT escrituracao, Apuracao periodo, String nomeQuery)
			throws ExcecaoAcessoPersistencia, Exception, ExcecaoRegistroCorrompido {
		List<ParametroCampoValor> parametros;
		parametros = new ArrayList<ParametroCampoValor>();
		parametros.add(new ParametroCampoValor("PARAMETRO1", Formatador.dateParaStringSql(periodo.getInicio())));
		parametros.add(new ParametroCampoValor("PARAMETRO2", Formatador.dateParaStringSql(periodo.getFim())));

		return getIRegistroDAO(escrituracao.getNomeBD()).executarPesquisa(nomeQuery, parametros);

	}

	/**
	 * Shared builder for queries keyed by the period code, sent as the single parameter
	 * PARAMETRO1.
	 */
	private Iterable<Registro> buscarRegistrosBalancete(EscrituracaoLRTT escrituracao, Apuracao periodo, String nomeQuery)
			throws ExcecaoAcessoPersistencia, Exception, ExcecaoRegistroCorrompido {
		List<ParametroCampoValor> parametros;
		parametros = new ArrayList<ParametroCampoValor>();
		parametros.add(new ParametroCampoValor("PARAMETRO1", periodo.getPeriodo().getCodigo()));

		return getIRegistroDAO(escrituracao.getNomeBD()).executarPesquisa(nomeQuery, parametros);
			
	}

	/**
	 * Builds the same single period-code parameter as buscarRegistrosBalancete.
	 */
	private Iterable<Registro> buscarRegistrosDemonstrativoResultadoExercicio(EscrituracaoLRTT escrituracao, Apuracao periodo,
			String nomeQuery) throws ExcecaoAcessoPersistencia, Exception, ExcecaoRegistroCorrompido {
		List<ParametroCampoValor> parametros;
		parametros = new ArrayList<ParametroCampoValor>();
		
		parametros.add(new ParametroCampoValor("PARAMETRO1", periodo.getPeriodo().getCodigo()));
		
		return getIRegistroDAO(escrituracao.getNomeBD()).executarPesquisa(nomeQuery, parametros);
	}

	/**
	 * Builds the same two date parameters as buscarRegistros.
	 */
	private Iterable<Registro> buscarRegistrosBalanceteContabilSocietario(EscrituracaoLRTT escrituracao, Apuracao periodo, String nomeQuery)
			throws ExcecaoAcessoPersistencia, Exception, ExcecaoRegistroCorrompido {
		List<ParametroCampoValor> parametros;
		parametros = new ArrayList<ParametroCampoValor>();
		parametros.add(new ParametroCampoValor("PARAMETRO1", Formatador.dateParaStringSql(periodo.getInicio())));
		parametros.add(new ParametroCampoValor("PARAMETRO2", Formatador.dateParaStringSql(periodo.getFim())));

		return getIRegistroDAO(escrituracao.getNomeBD()).executarPesquisa(nomeQuery, parametros);
			
	}

	/**
	 * Date-range builder with two more parameters: the previous period code as PARAMETRO3 and
	 * verificaFlag as the text 1 or 0 in PARAMETRO4.
	 */
	private Iterable<Registro> buscarRegistros2(EscrituracaoLRTT escrituracao, Apuracao periodo, String nomeQuery,
			boolean verificaFlag) throws ExcecaoAcessoPersistencia, Exception, ExcecaoRegistroCorrompido {
		List<ParametroCampoValor> parametros;
		parametros = new ArrayList<ParametroCampoValor>();

		// Defaults to 0 so that false sends the text 0; true replaces it with 1.
		Integer parametro4 = new Integer(0);
		if (verificaFlag) {
			parametro4 = new Integer(1);
		}

		parametros.add(new ParametroCampoValor("PARAMETRO1", Formatador.dateParaStringSql(periodo.getInicio())));
		parametros.add(new ParametroCampoValor("PARAMETRO2", Formatador.dateParaStringSql(periodo.getFim())));
		parametros.add(new ParametroCampoValor("PARAMETRO3", periodo.getCodigoPeriodoAnterior()));
		parametros.add(new ParametroCampoValor("PARAMETRO4", parametro4.toString()));

		return getIRegistroDAO(escrituracao.getNomeBD()).executarPesquisa(nomeQuery, parametros);
	}

	/**
	 * Always runs Query_Carga_Tabela_M155_Novo, whatever the caller. Numbers become text by
	 * concatenation with an empty string, so month 4 becomes 4 and an annual flag of true becomes
	 * 1. The order is PARAMETRO1 period order, PARAMETRO2 flag, PARAMETRO3 first month, PARAMETRO4
	 * last month.
	 */
	private Iterable<Registro> buscarRegistrosM155PrimeiroPeriodoOuAnual(EscrituracaoLRTT escrituracao, Apuracao periodo,
			boolean periodoAnual) throws ExcecaoAcessoPersistencia, Exception, ExcecaoRegistroCorrompido {
		List<ParametroCampoValor> parametros;
		parametros = new ArrayList<ParametroCampoValor>();

		Integer parametro2 = new Integer(0);
		if (periodoAnual) {
			parametro2 = new Integer(1);
		}

		parametros.add(new ParametroCampoValor("PARAMETRO1", periodo.getPeriodo().getOrdem() + ""));
		parametros.add(new ParametroCampoValor("PARAMETRO2", parametro2.toString()));
		parametros.add(new ParametroCampoValor("PARAMETRO3", periodo.getPeriodo().getMesInicio() + ""));
		parametros.add(new ParametroCampoValor("PARAMETRO4", periodo.getPeriodo().getMesFim() + ""));

		return getIRegistroDAO(escrituracao.getNomeBD()).executarPesquisa("Query_Carga_Tabela_M155_Novo", parametros);
	}

	/**
	 * Sends the period order as the only parameter, PARAMETRO1, to the query name the caller
	 * supplies.
	 */
	private Iterable<Registro> buscarRegistrosM155PeriodosSubsequentes(EscrituracaoLRTT escrituracao, Apuracao periodo,
			String nomeQuery) throws ExcecaoAcessoPersistencia, Exception, ExcecaoRegistroCorrompido {

		List<ParametroCampoValor> parametros;
		parametros = new ArrayList<ParametroCampoValor>();

		parametros.add(new ParametroCampoValor("PARAMETRO1", periodo.getPeriodo().getOrdem() + ""));

		return getIRegistroDAO(escrituracao.getNomeBD()).executarPesquisa(nomeQuery, parametros);
	}

	/**
	 * Runs Query_Todos_M355 with an empty parameter list on the escrituração's database.
	 */
	public Iterable<Registro> recuperarRegistros(EscrituracaoLRTT escrituracao, String tipoRegistro)
			throws ExcecaoAcessoPersistencia, Exception {

		List<ParametroCampoValor> parametros;
		parametros = new ArrayList<ParametroCampoValor>();

		return getIRegistroDAO(escrituracao.getNomeBD()).executarPesquisa("Query_Todos_M355", parametros);

	}

	/**
	 * Month-range builder for the first M355 query. Unlike the PARAMETRO-numbered queries, it
	 * binds the named parameters MES_INI and MES_FIN.
	 */
	private Iterable<Registro> buscarRegistrosM355(EscrituracaoLRTT escrituracao, Apuracao periodo)
			throws ExcecaoAcessoPersistencia, Exception, ExcecaoRegistroCorrompido {
		List<ParametroCampoValor> parametros;
		parametros = new ArrayList<ParametroCampoValor>();

		parametros.add(new ParametroCampoValor("MES_INI", periodo.getPeriodo().getMesInicio() + ""));
		parametros.add(new ParametroCampoValor("MES_FIN", periodo.getPeriodo().getMesFim() + ""));

		return getIRegistroDAO(escrituracao.getNomeBD()).executarPesquisa("Query_Carga_Tabela_M355_01", parametros);
	}

	/**
	 * Extends the month range of buscarRegistrosM355 with the account, cost center and referential
	 * account of one line, passed unchanged.
	 */
	private Iterable<Registro> buscarRegistrosM355_Lancamentos(EscrituracaoLRTT escrituracao, Apuracao periodo, String codCta,
			String codCcus, String codCtaRef) throws ExcecaoAcessoPersistencia, Exception, ExcecaoRegistroCorrompido {
		List<ParametroCampoValor> parametros;
		parametros = new ArrayList<ParametroCampoValor>();

		parametros.add(new ParametroCampoValor("MES_INI", periodo.getPeriodo().getMesInicio() + ""));
		parametros.add(new ParametroCampoValor("MES_FIN", periodo.getPeriodo().getMesFim() + ""));
		parametros.add(new ParametroCampoValor("COD_CTA", codCta));
		parametros.add(new ParametroCampoValor("COD_CCUS", codCcus));
		parametros.add(new ParametroCampoValor("COD_CTA_REF", codCtaRef));

		return getIRegistroDAO(escrituracao.getNomeBD()).executarPesquisa("Query_Carga_Tabela_M355_02", parametros);
	}

	/**
	 * Writes the values of one M355 line back to the database. Besides the amounts, it sends the
	 * account, the cost center, the referential account and the database id of the selected
	 * apuração as ID_PAI.
	 */
	public void atualizarM355(EscrituracaoLRTT escrituracao, RegistroM355 regM355, Apuracao periodoApuracaoSelecionado)
			throws ExcecaoAcessoPersistencia, Exception, ExcecaoRegistroCorrompido {
		List<ParametroCampoValor> parametros;
		parametros = new ArrayList<ParametroCampoValor>();

		// Each of the four amounts defaults to 0 when missing and has its comma turned into a dot,
		// so 1234,56 is sent as 1234.56.
		parametros.add(new ParametroCampoValor("VL_DEB_FCONT_E",
				(regM355.getVlDebFcontE() != null ? regM355.getVlDebFcontE() : "0").replace(',', '.')));
		parametros.add(new ParametroCampoValor("VL_CRED_FCONT_E",
				(regM355.getVlCredFcontE() != null ? regM355.getVlCredFcontE() : "0").replace(',', '.')));
		parametros.add(new ParametroCampoValor("VL_DEB_FCONT_I",
				(regM355.getVlDebFcontI() != null ? regM355.getVlDebFcontI() : "0").replace(',', '.')));
		parametros.add(new ParametroCampoValor("VL_CRED_FCONT_I",
				(regM355.getVlCredFcontI() != null ? regM355.getVlCredFcontI() : "0").replace(',', '.')));
		// The saldo fiscal goes through String.valueOf instead of the null default and comma
		// replacement that the four amounts get.
		parametros.add(new ParametroCampoValor("VL_SLD_FIN_FC_AL", String.valueOf(regM355.getSaldoFiscal())));
		parametros.add(new ParametroCampoValor("IND_DC_FIN_FC_AL", regM355.getIndDCSaldoFin()));
		parametros.add(new ParametroCampoValor("COD_CTA", regM355.getConta()));
		parametros.add(new ParametroCampoValor("COD_CCUS", regM355.getCcus()));
		parametros.add(new ParametroCampoValor("COD_CTA_REF", regM355.getContaRef()));
		parametros.add(new ParametroCampoValor("ID_PAI", periodoApuracaoSelecionado.getIdRegistroNoBanco() + ""));

		getIRegistroDAO(escrituracao.getNomeBD()).executarAlteracao("Query_Update_M355", parametros);

	}

	/**
	 * Sends an empty parameter list to the given query.
	 */
	private Iterable<Registro> buscarChavesContaCcus(EscrituracaoLRTT escrituracao, String nomeQuery)
			throws ExcecaoAcessoPersistencia, Exception, ExcecaoRegistroCorrompido {

		return getIRegistroDAO(escrituracao.getNomeBD()).executarPesquisa(nomeQuery, new ArrayList<ParametroCampoValor>());

	}

	/**
	 * Builds the parameters for the four demonstrative queries. Initial-balance queries get three:
	 * the first four characters of the formatted start date, then the start and end dates.
	 * Pre-closing queries get only the start and end dates as PARAMETRO1 and PARAMETRO2, so the
	 * date positions differ between the two kinds.
	 */
	private Iterable<Registro> buscarRegistrosDemonstrativo(EscrituracaoLRTT escrituracao, Apuracao periodo, String nomeQuery,
			boolean tipoDemonstrativo, boolean tipoDeVisao) throws ExcecaoAcessoPersistencia, Exception,
			ExcecaoRegistroCorrompido {
		List<ParametroCampoValor> parametros;
		parametros = new ArrayList<ParametroCampoValor>();

		String data;
		if(tipoDemonstrativo==AcoesArvoreRelatorios.DEMONSTRATIVO_SALDOS_INICIAIS){
			// substring(0, 4) throws StringIndexOutOfBoundsException if the formatted date is
			// shorter than four characters.
			data = Formatador.dateParaStringSql(periodo.getInicio()).substring(0,4);
			parametros.add(new ParametroCampoValor("PARAMETRO1", data));			
			parametros.add(new ParametroCampoValor("PARAMETRO2", Formatador.dateParaStringSql(periodo.getInicio())));			
			parametros.add(new ParametroCampoValor("PARAMETRO3", Formatador.dateParaStringSql(periodo.getFim())));			
		}else{
			parametros.add(new ParametroCampoValor("PARAMETRO1", Formatador.dateParaStringSql(periodo.getInicio())));
			parametros.add(new ParametroCampoValor("PARAMETRO2", Formatador.dateParaStringSql(periodo.getFim())));
		}
		
		return getIRegistroDAO(escrituracao.getNomeBD()).executarPesquisa(nomeQuery, parametros);

	}

	/**
	 * Parameter order for both detail queries: PARAMETRO1 account, PARAMETRO2 and PARAMETRO3 the
	 * period's start and end dates, PARAMETRO4 cost center, PARAMETRO5 debit/credit indicator. The
	 * codes are passed exactly as received.
	 */
	private Iterable<Registro> buscarRegistrosDetalhes(EscrituracaoLRTT escrituracao, Apuracao periodo, String codigoConta,
			String codigoCentroCustos, String indicadorDebitoCredito, String nomeQuery) throws Exception {

		List<ParametroCampoValor> parametros;
		parametros = new ArrayList<ParametroCampoValor>();
		parametros.add(new ParametroCampoValor("PARAMETRO1", codigoConta));
		parametros.add(new ParametroCampoValor("PARAMETRO2", Formatador.dateParaStringSql(periodo.getInicio())));
		parametros.add(new ParametroCampoValor("PARAMETRO3", Formatador.dateParaStringSql(periodo.getFim())));
		parametros.add(new ParametroCampoValor("PARAMETRO4", codigoCentroCustos));
		parametros.add(new ParametroCampoValor("PARAMETRO5", indicadorDebitoCredito));

		return getIRegistroDAO(escrituracao.getNomeBD()).executarPesquisa(nomeQuery, parametros);

	}

	/**
	 * Lazily loads the descriptor from UtilVepXml. If that call throws, the field stays null and
	 * the next call tries again.
	 */
	private DescritorEscrituracao getDescritor() throws Exception {

		if (_descritor == null) {
			_descritor = UtilVepXml.getDescritor();
		}

		return _descritor;
	}

	/**
	 * Returns the cached DAO for a database name, opening the persistence on the first request for
	 * that name. If opening throws, nothing is stored, so a later call retries instead of finding
	 * a missing entry.
	 */
	private IRegistroDAO getIRegistroDAO(String nomeBanco) throws Exception {

		if (!_registroDAOs.containsKey(nomeBanco)) {

			final FachadaCamadaDePersistencia fachada = FachadaCamadaDePersistencia.getSingleton();
			// The persistence configuration comes from the escrituração DAO factory for the same
			// database name.
			final ConfiguracaoCamadaPersistencia configuracao = FabricaDAOEscrituracao
					.getConfiguracaoCamadaPersistenciaVep(nomeBanco);

			// Opening needs the descriptor, so getDescritor may load it here as a side effect.
			final IPersistencia persistencia = fachada.abrirPersistencia(DIRETORIO_BANCO + nomeBanco, getDescritor(),
					CAMINHO_QUERIES, configuracao);

			_registroDAOs.put(nomeBanco, persistencia.getRegistroDAO());
		}

		return _registroDAOs.get(nomeBanco);
	}

	// Métodos de Persistência do M155 (planilha de cálculos)
	public Iterable<Registro> buscarRegistrosM155PrimeiroPeriodoOuAnual_M025(EscrituracaoLRTT escrituracao) throws Exception {

		// Unlike the other queries without parameters here, which send an empty list, this one
		// passes null as its parameter list.
		return getIRegistroDAO(escrituracao.getNomeBD()).executarPesquisa("QUERY_M155_ANUAL_PRIM_TRIM_ORIGEM_M025", null);

	}
	
	/**
	 * Selects by the database id of the previous record, sent as text in PARAMETRO1, through the
	 * query whose name ends in ORIGEM_M155.
	 */
	public Iterable<Registro> buscarRegistrosM155PeriodosPosteriores_M155(EscrituracaoLRTT escrituracao, Apuracao periodo) throws Exception {
		
		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
		
		parametros.add(new ParametroCampoValor("PARAMETRO1", periodo.getIdRegistroAnteriorNoBanco() + ""));

		return getIRegistroDAO(escrituracao.getNomeBD()).executarPesquisa("QUERY_M155_PERIODOS_POSTERIORES_ORIGEM_M155", parametros);

	}

	/**
	 * Sends the period's first and last month, plus the apuração's own database id as M030_ID.
	 */
	public Iterable<Registro> buscarRegistrosM155PrimeiroPeriodoOuAnual_I155(EscrituracaoLRTT escrituracao, Apuracao periodo)
			throws ExcecaoAcessoPersistencia, Exception, ExcecaoRegistroCorrompido {
		List<ParametroCampoValor> parametros;
		parametros = new ArrayList<ParametroCampoValor>();

		parametros.add(new ParametroCampoValor("PARAMETRO1", periodo.getPeriodo().getMesInicio() + ""));
		parametros.add(new ParametroCampoValor("PARAMETRO2", periodo.getPeriodo().getMesFim() + ""));
		parametros.add(new ParametroCampoValor("M030_ID", periodo.getIdRegistroNoBanco() + ""));

		return getIRegistroDAO(escrituracao.getNomeBD()).executarPesquisa("QUERY_M155_ANUAL_PRIM_TRIM_ORIGEM_I155", parametros);

	}

	/**
	 * Sends the same three parameters as the I155 variant to the I250 query.
	 */
	public Iterable<Registro> buscarRegistrosM155PrimeiroPeriodoOuAnual_I250(EscrituracaoLRTT escrituracao, Apuracao periodo)
			throws ExcecaoAcessoPersistencia, Exception, ExcecaoRegistroCorrompido {
		List<ParametroCampoValor> parametros;
		parametros = new ArrayList<ParametroCampoValor>();

		parametros.add(new ParametroCampoValor("PARAMETRO1", periodo.getPeriodo().getMesInicio() + ""));
		parametros.add(new ParametroCampoValor("PARAMETRO2", periodo.getPeriodo().getMesFim() + ""));
		parametros.add(new ParametroCampoValor("M030_ID", periodo.getIdRegistroNoBanco() + ""));

		return getIRegistroDAO(escrituracao.getNomeBD()).executarPesquisa("QUERY_M155_ANUAL_PRIM_TRIM_ORIGEM_I250", parametros);

	}

	/**
	 * Sends the month range, plus the period code as IND_PER, to the societary debit and credit
	 * calculation query.
	 */
	public Iterable<Registro> geraCalculoDebitosECreditosSocietarios(EscrituracaoLRTT escrituracao, Apuracao periodo)
			throws ExcecaoAcessoPersistencia, Exception, ExcecaoRegistroCorrompido {
		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();

		parametros.add(new ParametroCampoValor("PARAMETRO1", periodo.getPeriodo().getMesInicio() + ""));
		parametros.add(new ParametroCampoValor("PARAMETRO2", periodo.getPeriodo().getMesFim() + ""));
		parametros.add(new ParametroCampoValor("IND_PER", periodo.getPeriodo().getCodigo() + ""));

		return getIRegistroDAO(escrituracao.getNomeBD()).executarPesquisa("QUERY_CALCULA_DEB_CRED_SOC", parametros);

	}

	/**
	 * Writes the societary debit and credit of one M155 line. The two amounts are sent as the
	 * RegistroM155 returns them, without the null default or comma replacement that the other
	 * updates apply. The line is keyed by account, cost center, referential account and the
	 * apuração's database id as ID_PAI.
	 */
	public void atualizaCalculoDebitosECreditosSocietarios(EscrituracaoLRTT escrituracao, RegistroM155 regM155,
			Apuracao periodoApuracaoSelecionado) throws ExcecaoAcessoPersistencia, Exception, ExcecaoRegistroCorrompido {

		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();

		parametros.add(new ParametroCampoValor("VL_DEB_CONTABIL", regM155.getVlDebContabil()));
		parametros.add(new ParametroCampoValor("VL_CRED_CONTABIL", regM155.getVlCredContabil()));
		parametros.add(new ParametroCampoValor("COD_CTA", regM155.getCodCta()));
		parametros.add(new ParametroCampoValor("COD_CCUS", regM155.getCodCcus()));
		parametros.add(new ParametroCampoValor("COD_CTA_REF", regM155.getCodCtaRef()));
		parametros.add(new ParametroCampoValor("ID_PAI", periodoApuracaoSelecionado.getIdRegistroNoBanco() + ""));

		getIRegistroDAO(escrituracao.getNomeBD()).executarAlteracao("QUERY_UPDATE_VALORES_DEB_CRED_SOC", parametros);

	}

	/**
	 * Sends only the period's first and last month to the entries calculation query.
	 */
	public Iterable<Registro> geraCalculoLancamentos(EscrituracaoLRTT escrituracao, Apuracao periodo)
			throws ExcecaoAcessoPersistencia, Exception, ExcecaoRegistroCorrompido {
		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();

		parametros.add(new ParametroCampoValor("PARAMETRO1", periodo.getPeriodo().getMesInicio() + ""));
		parametros.add(new ParametroCampoValor("PARAMETRO2", periodo.getPeriodo().getMesFim() + ""));

		return getIRegistroDAO(escrituracao.getNomeBD()).executarPesquisa("QUERY_CALCULA_LANCAMENTOS", parametros);

	}

	/**
	 * Computes the initial and final balances of one M155 line, stores them in regM155 and sends
	 * them with all its movement amounts to QUERY_UPDATE_LANCAMENTOS. Balances are signed with
	 * debit positive and credit negative. montaValor turns an indicator and an unsigned value into
	 * a signed number, and tratarSinalInvertido and tiraSinal split the result back into an
	 * indicator and an unsigned value. The caller's regM155 is changed as a side effect.
	 */
	public void atualizaCalculoLancamentosSaldosIniciaisEFinais(EscrituracaoLRTT escrituracao, RegistroM155 regM155,
			Apuracao periodoApuracaoSelecionado) throws ExcecaoAcessoPersistencia, Exception, ExcecaoRegistroCorrompido {

		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();

		// Each movement amount is sent as 0 when missing and with its comma replaced by a dot, as
		// in atualizarM355.
		parametros.add(new ParametroCampoValor("VL_IS_DEB", (regM155.getVlIsDeb() != null ? regM155.getVlIsDeb() : "0").replace(',', '.')));
		parametros.add(new ParametroCampoValor("VL_IS_CRED", (regM155.getVlIsCred() != null ? regM155.getVlIsCred() : "0").replace(',', '.')));
		parametros.add(new ParametroCampoValor("VL_IF_DEB", (regM155.getVlIfDeb() != null ? regM155.getVlIfDeb() : "0").replace(',', '.')));
		parametros.add(new ParametroCampoValor("VL_IF_CRED", (regM155.getVlIfCred() != null ? regM155.getVlIfCred() : "0").replace(',', '.')));
		parametros
				.add(new ParametroCampoValor("VL_DEB_FCONT_E", (regM155.getVlDebFcontE() != null ? regM155.getVlDebFcontE() : "0").replace(',', '.')));
		parametros.add(new ParametroCampoValor("VL_CRED_FCONT_E",
				(regM155.getVlCredFcontE() != null ? regM155.getVlCredFcontE() : "0").replace(',', '.')));
		parametros
				.add(new ParametroCampoValor("VL_DEB_FCONT_I", (regM155.getVlDebFcontI() != null ? regM155.getVlDebFcontI() : "0").replace(',', '.')));
		parametros.add(new ParametroCampoValor("VL_CRED_FCONT_I",
				(regM155.getVlCredFcontI() != null ? regM155.getVlCredFcontI() : "0").replace(',', '.')));
		parametros.add(new ParametroCampoValor("VL_TR_DEB", (regM155.getVlTrDeb() != null ? regM155.getVlTrDeb() : "0").replace(',', '.')));
		parametros.add(new ParametroCampoValor("VL_TR_CRED", (regM155.getVlTrCred() != null ? regM155.getVlTrCred() : "0").replace(',', '.')));
		parametros.add(new ParametroCampoValor("VL_TF_DEB", (regM155.getVlTfDeb() != null ? regM155.getVlTfDeb() : "0").replace(',', '.')));
		parametros.add(new ParametroCampoValor("VL_TF_CRED", (regM155.getVlTfCred() != null ? regM155.getVlTfCred() : "0").replace(',', '.')));
		parametros.add(new ParametroCampoValor("VL_TS_DEB", (regM155.getVlTsDeb() != null ? regM155.getVlTsDeb() : "0").replace(',', '.')));
		parametros.add(new ParametroCampoValor("VL_TS_CRED", (regM155.getVlTsCred() != null ? regM155.getVlTsCred() : "0").replace(',', '.')));
		parametros.add(new ParametroCampoValor("VL_EF_DEB", (regM155.getVlEfDeb() != null ? regM155.getVlEfDeb() : "0").replace(',', '.')));
		parametros.add(new ParametroCampoValor("VL_EF_CRED", (regM155.getVlEfCred() != null ? regM155.getVlEfCred() : "0").replace(',', '.')));

		// The initial fiscal balance is the previous initial balance plus the If debit minus the
		// If credit. For example, previous indicator C with value 100 gives -100. With If debit 30
		// and If credit 10 the sum is -80, stored as indicator C and value 80.
		BigDecimal vlSldIniFc = montaValor((regM155.getIndDcIniFcAnt()), (regM155.getVlSldIniFcAnt())).add(Campo.converte2BigDecimal(regM155.getVlIfDeb()))
				.subtract(Campo.converte2BigDecimal(regM155.getVlIfCred()));
		// The indicator and value are set on regM155 before the final fiscal balance is computed,
		// because that computation reads them back through getIndDcIniFc and getVlSldIniFc. Moving
		// these steps after it would use the old values.
		regM155.setIndDcIniFc(tratarSinalInvertido(String.valueOf(vlSldIniFc)));
		parametros.add(new ParametroCampoValor("IND_DC_INI_FC", regM155.getIndDcIniFc()));
		regM155.setVlSldIniFc(tiraSinal(String.valueOf(vlSldIniFc)));
		parametros.add(new ParametroCampoValor("VL_SLD_INI_FC", regM155.getVlSldIniFc()));

		// The societary initial balance follows the same pattern, using the previous societary
		// balance and the Is debit and credit.
		BigDecimal vlSldIniSoc = montaValor((regM155.getIndDcIniSocAnt()), (regM155.getVlSldIniSocAnt())).add(Campo.converte2BigDecimal(regM155.getVlIsDeb()))
				.subtract(Campo.converte2BigDecimal(regM155.getVlIsCred()));
		regM155.setIndDcIniSoc(tratarSinalInvertido(String.valueOf(vlSldIniSoc)));
		parametros.add(new ParametroCampoValor("IND_DC_INI_SOC", regM155.getIndDcIniSoc()));
		regM155.setVlSldIniSoc(tiraSinal(String.valueOf(vlSldIniSoc)));
		parametros.add(new ParametroCampoValor("VL_SLD_INI_SOC", regM155.getVlSldIniSoc()));

		// The final fiscal balance starts from the initial fiscal balance just stored, then adds
		// each debit and subtracts each credit of the contábil, Tr, Tf and Ef pairs. The FcontE
		// pair enters with reversed sign, its debit subtracted and its credit added, while the
		// FcontI pair keeps the usual sign. For example, initial C 80 and contábil debit 50 with
		// all else zero give -80 + 50 = -30, stored as C and 30.
		BigDecimal vlSldFinFc = montaValor((regM155.getIndDcIniFc()), (regM155.getVlSldIniFc())).add(Campo.converte2BigDecimal(regM155.getVlDebContabil()))
				.subtract(Campo.converte2BigDecimal(regM155.getVlCredContabil())).add(Campo.converte2BigDecimal(regM155.getVlTrDeb()))
				.subtract(Campo.converte2BigDecimal(regM155.getVlTrCred())).add(Campo.converte2BigDecimal(regM155.getVlTfDeb()))
				.subtract(Campo.converte2BigDecimal(regM155.getVlTfCred())).add(Campo.converte2BigDecimal(regM155.getVlEfDeb()))
				.subtract(Campo.converte2BigDecimal(regM155.getVlEfCred())).subtract(Campo.converte2BigDecimal(regM155.getVlDebFcontE()))
				.add(Campo.converte2BigDecimal(regM155.getVlCredFcontE())).add(Campo.converte2BigDecimal(regM155.getVlDebFcontI()))
				.subtract(Campo.converte2BigDecimal(regM155.getVlCredFcontI()));
		regM155.setIndDcFinFc(tratarSinalInvertido(String.valueOf(vlSldFinFc)));
		parametros.add(new ParametroCampoValor("IND_DC_FIN_FC", regM155.getIndDcFinFc()));
		regM155.setVlSldFinFc(tiraSinal(String.valueOf(vlSldFinFc)));
		parametros.add(new ParametroCampoValor("VL_SLD_FIN_FC", regM155.getVlSldFinFc()));

		// The final societary balance is the new societary initial balance plus contábil debit,
		// minus contábil credit, plus Ts debit, minus Ts credit. Like the fiscal one, it depends
		// on the values set a few lines earlier.
		BigDecimal vlSldFinSoc = montaValor((regM155.getIndDcIniSoc()), (regM155.getVlSldIniSoc())).add(Campo.converte2BigDecimal(regM155.getVlDebContabil()))
				.subtract(Campo.converte2BigDecimal(regM155.getVlCredContabil())).add(Campo.converte2BigDecimal(regM155.getVlTsDeb()))
				.subtract(Campo.converte2BigDecimal(regM155.getVlTsCred()));
		regM155.setIndDcFinSoc(tratarSinalInvertido(String.valueOf(vlSldFinSoc)));
		parametros.add(new ParametroCampoValor("IND_DC_FIN_SOC", regM155.getIndDcFinSoc()));
		regM155.setVlSldFinSoc(tiraSinal(String.valueOf(vlSldFinSoc)));
		parametros.add(new ParametroCampoValor("VL_SLD_FIN_SOC", regM155.getVlSldFinSoc()));

		parametros.add(new ParametroCampoValor("COD_CTA", regM155.getCodCta()));
		parametros.add(new ParametroCampoValor("COD_CCUS", regM155.getCodCcus()));
		parametros.add(new ParametroCampoValor("COD_CTA_REF", regM155.getCodCtaRef()));
		parametros.add(new ParametroCampoValor("ID_PAI", periodoApuracaoSelecionado.getIdRegistroNoBanco() + ""));

		getIRegistroDAO(escrituracao.getNomeBD()).executarAlteracao("QUERY_UPDATE_LANCAMENTOS", parametros);

	}

	/**
	 * True only when the database holds no M155 record at all, whatever the period.
	 */
	public boolean naoExisteRegistroM155(EscrituracaoLRTT escrituracao) throws ExcecaoAcessoPersistencia, Exception,
			ExcecaoRegistroCorrompido {
		MetadadosRegistro metadados = getDescritor().getMetadadosRegistro("M155");

		if (getIRegistroDAO(escrituracao.getNomeBD()).recuperarQuantidade(metadados) == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Turns an indicator and an unsigned value into a signed amount. C gives a negative number by
	 * prefixing a minus sign, and any other indicator, including null, gives the value as is. With
	 * indicator C and a null value, concat throws NullPointerException, and the catch turns it
	 * into zero like any other conversion failure.
	 */
	private BigDecimal montaValor(String indicador, String valor) {
		try {
			if ("C".equals(indicador)) {
				return Campo.converte2BigDecimal("-".concat(valor));
			} else {
				return Campo.converte2BigDecimal(valor);
			}
		} catch (Exception e) {
			return BigDecimal.ZERO;
		}
	}

	/**
	 * Only a leading minus gives C; zero and positive amounts get D, so a balance of exactly 0 is
	 * stored as D.
	 */
	private String tratarSinalInvertido(String valor) {
		String indicador = null;
		if (valor.startsWith("-")) {
			indicador = "C";
		} else {
			indicador = "D";
		}
		return indicador;
	}

	/**
	 * Drops one leading minus sign so the value pairs with the indicator from
	 * tratarSinalInvertido: -30 becomes 30 and 30 stays 30.
	 */
	private String tiraSinal(String valor) {
		if (valor.startsWith("-")) {
			return valor.substring(1);
		} else {
			return valor;
		}
	}

}
