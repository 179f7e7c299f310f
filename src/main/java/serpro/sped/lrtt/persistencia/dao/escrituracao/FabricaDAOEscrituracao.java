/*
 * Gives access to the embedded database of a single bookkeeping stored under the "banco"
 * directory. The static get method keeps one shared instance together with the name it was built
 * for, and builds a new one only when a different name arrives. Each instance owns a
 * BDEmbutidoFachada, built in the constructor from the classpath connection file with the database
 * name replaced and Derby component defaults. The query methods obtain a generic DAO from that
 * facade and run it. Separately, static helpers build the VEP-XML persistence configuration and
 * open an IRegistroDAO for a database name without touching the shared instance.
 */
package serpro.sped.lrtt.persistencia.dao.escrituracao;

import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.serpro.bdembutido.configuracao.ConfiguracoesComponente;
import br.gov.serpro.bdembutido.configuracao.ConfiguracoesConexao;
import br.gov.serpro.bdembutido.dao.generico.IDAOGenerico;
import br.gov.serpro.bdembutido.fachada.BDEmbutidoFachada;
import br.gov.serpro.bdembutido.querydinamica.filtro.ParametroFiltro;
import br.gov.serpro.vepxml.persistencia.IPersistencia;
import br.gov.serpro.vepxml.persistencia.configuracao.ConfiguracaoCamadaPersistencia;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.fachada.FachadaCamadaDePersistencia;
import br.gov.serpro.vepxml.persistenciabd.entidade.MetaInf;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import serpro.sped.lrtt.entidade.escrituracao.CentroDeCustos;
import serpro.sped.lrtt.entidade.escrituracao.ContaContabil;
import serpro.sped.lrtt.entidade.escrituracao.ContaReferencial;
import serpro.sped.lrtt.entidade.escrituracao.HistoricoPadrao;
import serpro.sped.lrtt.entidade.escrituracao.Signatario;
import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;
import serpro.sped.lrtt.sistema.util.UtilVepXml;

public class FabricaDAOEscrituracao {
	
	/**
	 * Connection settings read as a classpath resource; the constructor and
	 * getConfiguracaoCamadaPersistenciaVep each open their own stream on it.
	 */
	public static final String CAMINHO_ARQUIVO_CONFIGURACAO_BD = "/configuracoes/serpro.sped.bdembutido.conexao.configuracao";
	public static final String CAMINHO_QUERIES_XML = "/validacaoRegras.xml";
	
	/**
	 * Relative prefix for database names; with "/" as separator, the name "esc1" becomes
	 * "banco/esc1".
	 */
	private static final String CAMINHO_BD = "banco" + File.separator;
	private static final String CAMINHO_QUERIES = CAMINHO_QUERIES_XML;
	/**
	 * Same text as CAMINHO_BD. getIRegistroDAO builds its path with this constant, while the
	 * configuration it passes uses getNomeBanco, so the two only name the same database while both
	 * constants stay equal.
	 */
	private static final String DIRETORIO_BANCO = "banco" + File.separator;
	
	/**
	 * Starts empty, so a first call to get("") finds the names equal, builds nothing and returns
	 * null.
	 */
	private static String nomeEscrituracaoAberta = "";
	
	/**
	 * Shared by every caller of get and replaced whenever get receives a different name.
	 */
	private static FabricaDAOEscrituracao daoEscrituracaoAberta = null;

	/**
	 * Filled lazily by getDaoMetainf; the DAOs for the other entities are requested from the
	 * facade again on every call.
	 */
	private br.gov.serpro.bdembutido.dao.generico.IDAOGenerico<MetaInf> _daoMetainf;
	
	private final BDEmbutidoFachada fachadaBancoEscrituracao;
	
	public static FabricaDAOEscrituracao get(String nomeEscrituracao) {
		// A null name throws NullPointerException here. Example: get("a") builds an instance, a
		// second get("a") returns the same one, get("b") replaces it, and get("a") afterwards
		// builds a fresh one.
		if (!nomeEscrituracao.equals(nomeEscrituracaoAberta)){	
			//reinicializa dao
			daoEscrituracaoAberta = new FabricaDAOEscrituracao(nomeEscrituracao);
			nomeEscrituracaoAberta = nomeEscrituracao;
		}
		
		return daoEscrituracaoAberta;
	}
	
	public static String getNomeBanco(String nomeEscrituracao){
		// A null name is treated as empty, which yields just the "banco" directory prefix.
		nomeEscrituracao = nomeEscrituracao == null ? "" : nomeEscrituracao;
		
		return CAMINHO_BD+nomeEscrituracao;
	}
	
	public static ConfiguracaoCamadaPersistencia getConfiguracaoCamadaPersistenciaVep(String nomeEscrituracao){
		ConfiguracaoCamadaPersistencia configuracao = new ConfiguracaoCamadaPersistencia();
		
		InputStream arquivoConfiguracao = FabricaDAOEscrituracao.class.getResourceAsStream(CAMINHO_ARQUIVO_CONFIGURACAO_BD);
		
		ConfiguracoesConexao configuracoesConexaoBDEmbutido = ConfiguracoesConexao.getNovaInstancia(arquivoConfiguracao);

		// Overrides the database name from the file with the prefixed bookkeeping name, and points
		// the query XML at CAMINHO_QUERIES.
		configuracoesConexaoBDEmbutido.setConfiguracao(ConfiguracoesConexao.EnumConfiguracaoConexao.CONFIGURACAO_NOME_BANCO, FabricaDAOEscrituracao.getNomeBanco(nomeEscrituracao));
		configuracoesConexaoBDEmbutido.setConfiguracao(ConfiguracoesConexao.EnumConfiguracaoConexao.CONFIGURACAO_CAMINHO_XML_QUERIES, CAMINHO_QUERIES);

		configuracao.adicionarConfiguracao(ConfiguracaoCamadaPersistencia.CHAVE_CONFIGURACAO_PERSISTENCIA_BD, configuracoesConexaoBDEmbutido);
		
		return configuracao;
	}
	
	/**
	 * Recebe o nome do banco da escrituracao, relativo ao diretorio de bancos.
	 */
	protected FabricaDAOEscrituracao(String nomeBanco){
		InputStream arquivoConfiguracaoConexao = FabricaDAOEscrituracao.class.getResourceAsStream(CAMINHO_ARQUIVO_CONFIGURACAO_BD);

		// The constructor receives the name relative to the database directory and adds CAMINHO_BD
		// itself, so callers must not pass it already prefixed.
		ConfiguracoesConexao configConexao = ConfiguracoesConexao.getNovaInstanciaComBancoDiferente(arquivoConfiguracaoConexao, CAMINHO_BD+nomeBanco);
		
		ConfiguracoesComponente configComponente = ConfiguracoesComponente.getNovaInstanciaPadraoDerby();
		
		this.fachadaBancoEscrituracao = BDEmbutidoFachada.getNovaInstancia(configComponente, configConexao);	
	}
	
	public List<ContaReferencial> selecionarComFiltro(List<ParametroFiltro> parametroFiltro) throws ExcecaoBanco, ExcecaoArquivo {
		IDAOGenerico<ContaReferencial> dao = this.getDaoContaReferencial();
		return dao.selecionarObjetosComFiltro(parametroFiltro);
	}
	
	public List<MetaInf> selecionarMetaInf(List<ParametroFiltro> filtro) throws ExcecaoBanco{
		// Unlike the other selections, any exception from getDaoGenerico propagates here without
		// being wrapped in ExcecaoArquivo.
		return this.getDaoMetainf().selecionarObjetosComFiltro(filtro);
	}
	
	public List<ContaContabil> selecionarContaContabil(List<ParametroFiltro> filtro) throws ExcecaoBanco, ExcecaoArquivo {
		return this.getDaoContaContabil().selecionarObjetosComFiltro(filtro);
	}
	
	public static IRegistroDAO getIRegistroDAO(String nomeBanco) throws Exception{
		
		FachadaCamadaDePersistencia fachada = FachadaCamadaDePersistencia.getSingleton();
	
		// The same nomeBanco feeds both the configuration and the path below, so both refer to one
		// database.
		ConfiguracaoCamadaPersistencia configuracao = getConfiguracaoCamadaPersistenciaVep(nomeBanco);
		
		IPersistencia persistencia = fachada.abrirPersistencia(DIRETORIO_BANCO+nomeBanco, UtilVepXml.getDescritor(), CAMINHO_QUERIES, configuracao);
		
		return persistencia.getRegistroDAO();
	}
	
	public List<CentroDeCustos> selecionarTodasCentroDeCustos() throws ExcecaoBanco, ExcecaoArquivo{
		IDAOGenerico<CentroDeCustos> dao = this.getDaoCentroDeCustos();

		return dao.selecionarTodosOsObjetos();
	}
	
	public List<ContaContabil> selecionarTodasContaContabil() throws ExcecaoBanco, ExcecaoArquivo{
		IDAOGenerico<ContaContabil> dao = this.getDaoContaContabil();

		return dao.selecionarTodosOsObjetos();		
	}
	
	public List<ContaReferencial> selecionarTodasContaReferencial() throws ExcecaoBanco, ExcecaoArquivo{
		IDAOGenerico<ContaReferencial> dao = this.getDaoContaReferencial();

		return dao.selecionarTodosOsObjetos();		
	}
	
	public List<HistoricoPadrao> selecionarTodasHistoricoPadrao() throws ExcecaoBanco, ExcecaoArquivo{
		IDAOGenerico<HistoricoPadrao> dao = this.getDaoHistoricoPadrao();

		return dao.selecionarTodosOsObjetos();		

	}
	
	public List<Signatario> selecionarTodasSignatario() throws ExcecaoBanco, ExcecaoArquivo{
		IDAOGenerico<Signatario> dao = this.getDaoSignatario();

		return dao.selecionarTodosOsObjetos();		
	}
	
/*
 * Métodos Privados	
 */
	private IDAOGenerico<CentroDeCustos> getDaoCentroDeCustos() throws ExcecaoArquivo{
		// Any exception from the facade is rethrown as ExcecaoArquivo with the original kept as
		// cause; the getters below follow the same pattern.
		try {
			return this.fachadaBancoEscrituracao.getDaoGenerico(CentroDeCustos.class);
		} catch (Exception e) {
			throw new ExcecaoArquivo("Erro ao abrir arquivo.", e);
		} 	
	}
	
	private IDAOGenerico<ContaContabil> getDaoContaContabil() throws ExcecaoArquivo{
		try {
			return this.fachadaBancoEscrituracao.getDaoGenerico(ContaContabil.class);
		} catch (Exception e) {
			throw new ExcecaoArquivo("Erro ao abrir arquivo.", e);
		} 		
	}
	
	private IDAOGenerico<ContaReferencial> getDaoContaReferencial() throws ExcecaoArquivo{
		try {
			return this.fachadaBancoEscrituracao.getDaoGenerico(ContaReferencial.class);
		} catch (Exception e) {
			throw new ExcecaoArquivo("Erro ao abrir arquivo.", e);
		} 		
	}
	
	private IDAOGenerico<HistoricoPadrao> getDaoHistoricoPadrao() throws ExcecaoArquivo{
		try {
			return this.fachadaBancoEscrituracao.getDaoGenerico(HistoricoPadrao.class);
		} catch (Exception e) {
			throw new ExcecaoArquivo("Erro ao abrir arquivo.", e);
		} 		
	}
	
	private IDAOGenerico<MetaInf> getDaoMetainf(){
		// Requested once per instance; later calls reuse the stored DAO.
		if (this._daoMetainf == null){
			this._daoMetainf = this.fachadaBancoEscrituracao.getDaoGenerico(MetaInf.class);
		}
		return this._daoMetainf;
	}	

	private IDAOGenerico<Signatario> getDaoSignatario() throws ExcecaoArquivo{
		try {
			return this.fachadaBancoEscrituracao.getDaoGenerico(Signatario.class);
		} catch (Exception e) {
			throw new ExcecaoArquivo("Erro ao abrir arquivo.", e);
		} 		
	}
}
