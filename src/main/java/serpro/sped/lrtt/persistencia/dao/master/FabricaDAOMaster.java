/*
 * Manages the master embedded database that lists the bookkeepings (EscrituracaoLRTT). The first
 * getSingleton call builds the single instance, whose constructor stores a shared static facade
 * from the classpath configuration, and then starts the database server on its default port.
 * Entity operations and the transaction methods all go through that static facade and its session.
 * A separate facade is built per database name for listing tables. The two wait variants run the
 * annotated selections through a DialogAguarde keyed by the identifier constants, unwrap its
 * interruption exception, and a helper copies header fields from a record 0000 into a bookkeeping.
 */
package serpro.sped.lrtt.persistencia.dao.master;

import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.serpro.bdembutido.configuracao.ConfiguracoesComponente;
import br.gov.serpro.bdembutido.configuracao.ConfiguracoesConexao;
import br.gov.serpro.bdembutido.dao.generico.IDAOGenerico;
import br.gov.serpro.bdembutido.fachada.BDEmbutidoFachada;
import br.gov.serpro.bdembutido.querydinamica.filtro.ParametroFiltro;
import serpro.sped.lrtt.controle.progresso.Aguarde;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoInterrompido;
import serpro.sped.lrtt.fronteira.progresso.DialogAguarde;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import serpro.sped.lrtt.sistema.util.UtilData;

import java.util.List;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;

/**
 * Fabrica do BD Master.
 */
public class FabricaDAOMaster {

	/**
	 * Padrão Singleton.
	 */
	private static FabricaDAOMaster singleton;
	
	/**
	 * Fachada de acesso ao banco master.
	 */
	private static BDEmbutidoFachada fachadaBancoMaster;
	
	/**
	 * Same resource path as in FabricaDAOEscrituracao; read both for the master facade and for
	 * each per-database facade.
	 */
	public static final String CAMINHO_ARQUIVO_CONFIGURACAO_BD = "/configuracoes/serpro.sped.bdembutido.conexao.configuracao";

	public static final String IDENTIFICADOR_AGUARDE_SELECIONAR_FILTRO_MASTER = "aguarde.selecionarComFiltro";

	public static final String IDENTIFICADOR_AGUARDE_SELECIONAR_TODAS_ESCRITURACOES_MASTER = "aguarde.selecionarTodasEscrituracoes";

	protected FabricaDAOMaster(){
		// Writes a static field, so every construction replaces the facade that all instances
		// share.
		FabricaDAOMaster.fachadaBancoMaster = BDEmbutidoFachada.getInstanciaPadraoSingleton(FabricaDAOMaster.class.getResourceAsStream(FabricaDAOMaster.CAMINHO_ARQUIVO_CONFIGURACAO_BD));
	}
	
	public static FabricaDAOMaster getSingleton() throws ExcecaoBanco{
		if (FabricaDAOMaster.singleton == null){
			FabricaDAOMaster.singleton = new FabricaDAOMaster();
			
			// Runs only on the first call, after the facade exists; later calls return the stored
			// instance without starting the server again.
			FabricaDAOMaster.fachadaBancoMaster.getGerenteBancoEmbutido().iniciarSGBDComPortaPadrao();
		}
		
		return singleton;
	}
	
	public List<String> getTabelas(String nomeBanco) throws ExcecaoBanco{
		// Builds a new facade for the named database, separate from the master one, and closes its
		// connection once the tables are read; a failure while closing becomes ExcecaoBanco.
		BDEmbutidoFachada fachadaAcesso = this.getGerenteConexaoBancoDeDados(nomeBanco);
		
		List<String> tabelas = fachadaAcesso.getGerenteBancoEmbutido().getTabelas();
		
		try {
			fachadaAcesso.getSessao().getConexao().close();
		}
		catch (Exception e) {
			throw new ExcecaoBanco("Erro ao fechar sessão.", e);
		}
		
		return tabelas;
		
	}
	
	public BDEmbutidoFachada getGerenteConexaoBancoDeDados(String nomeBanco){
		ConfiguracoesComponente configs = ConfiguracoesComponente
				.getNovaInstanciaPadraoDerby();
		// The name is used as given, without the "banco" prefix that FabricaDAOEscrituracao adds.
		ConfiguracoesConexao configsConexao = ConfiguracoesConexao
				.getNovaInstanciaComBancoDiferente(FabricaDAOMaster.class
						.getResourceAsStream(FabricaDAOMaster.CAMINHO_ARQUIVO_CONFIGURACAO_BD),
						nomeBanco);
		BDEmbutidoFachada fachadaAcesso = BDEmbutidoFachada
				.getNovaInstancia(configs, configsConexao);
		
		return fachadaAcesso;
	}
	
	/**
	 * Retorna o DAO genérico para a classe EscrituracaoLRTT.
	 * 
	 * @return O DAO genérico para a classe EscrituracaoLRTT.
	 */
	private IDAOGenerico<EscrituracaoLRTT> getDaoEscrituracaoLrtt() throws ExcecaoArquivo{
		try {
			// Any exception while obtaining the DAO is rethrown as ExcecaoArquivo with the
			// original as cause.
			return FabricaDAOMaster.fachadaBancoMaster.getDaoGenerico(EscrituracaoLRTT.class);
		} 
		catch (Exception e) {
			throw new ExcecaoArquivo("Erro ao abrir arquivo.", e);
		}
	}
	
	/**
	 * Inicia uma transacao.
	 * 
	 * @return Se foi iniciada uma transacao.
	 * @throws ExcecaoBanco 
	 * @throws ExcecaoArquivo 
	 */
	public boolean startTransaction() throws ExcecaoBanco, ExcecaoArquivo{
		try {
			// Returns true once the session opens the transaction; any failure throws instead, so
			// false is never returned.
			FabricaDAOMaster.fachadaBancoMaster.getSessao().abrirTransacao();
			return true;
		} catch (Exception e) {
			throw new ExcecaoArquivo("Erro ao abrir arquivo.", e);
		} 
	}
	
	/**
	 * Reverte transacao.
	 * 
	 * @throws ExcecaoBanco 
	 * @throws ExcecaoArquivo 
	 */
	public void rollBackTransaction() throws ExcecaoBanco, ExcecaoArquivo{
		try {
			// Acts on the session of the shared master facade, the same one startTransaction
			// opened.
			FabricaDAOMaster.fachadaBancoMaster.getSessao().rollBackTransacao();
		} catch (Exception e) {
			throw new ExcecaoArquivo("Erro ao abrir arquivo.", e);
		} 
	}
	
	/**
	 * Confirma transacao ou salva.
	 * 
	 * @throws ExcecaoBanco 
	 * @throws ExcecaoArquivo 
	 */
	public void commitTransaction() throws ExcecaoBanco, ExcecaoArquivo{
		try {
			// Acts on that same master session; errors become ExcecaoArquivo.
			FabricaDAOMaster.fachadaBancoMaster.getSessao().commitTransacao();
		} catch (Exception e) {
			throw new ExcecaoArquivo("Erro ao abrir arquivo.", e);
		} 
	}
	
	public void inserirEscrituracaoNoBancoMaster(EscrituracaoLRTT escrituracao) throws ExcecaoBanco, ExcecaoArquivo{
		IDAOGenerico<EscrituracaoLRTT> dao = this.getDaoEscrituracaoLrtt();
		
		dao.inserirObjeto(escrituracao);
	}
	
	public void alterarEscrituracaoNoBancoMaster(EscrituracaoLRTT escrituracao) throws ExcecaoBanco, ExcecaoArquivo{
		IDAOGenerico<EscrituracaoLRTT> dao = this.getDaoEscrituracaoLrtt();
		
		dao.atualizar(escrituracao);
	}

	public void excluirEscrituracao(EscrituracaoLRTT escrituracao) throws ExcecaoBanco, ExcecaoArquivo{
		IDAOGenerico<EscrituracaoLRTT> dao = this.getDaoEscrituracaoLrtt();
		
		dao.removerObjeto(escrituracao);
	}
	
	@Aguarde(tituloJanela = "Consultando Escriturações", identificador = FabricaDAOMaster.IDENTIFICADOR_AGUARDE_SELECIONAR_TODAS_ESCRITURACOES_MASTER, tituloAcao = "Consultando escriturações ...")
	public List<EscrituracaoLRTT> selecionarTodasEscrituracoes() throws ExcecaoBanco, ExcecaoArquivo{
		IDAOGenerico<EscrituracaoLRTT> dao = this.getDaoEscrituracaoLrtt();
		
		return dao.selecionarTodosOsObjetos();
	}
	
	public List<EscrituracaoLRTT> selecionarTodasEscrituracoesComAguarde(String tituloJanela)throws ExcecaoBanco, ExcecaoArquivo{
		DialogAguarde dialogo = DialogAguarde.getNewDialogAguarde(PlataformaPPGD.getPlataforma().getJanelaPrincipal(), FabricaDAOMaster.IDENTIFICADOR_AGUARDE_SELECIONAR_TODAS_ESCRITURACOES_MASTER, tituloJanela, this);
		
		try {
			// The dialog's result is cast to the list type. If the process is interrupted, a cause
			// of ExcecaoBanco or ExcecaoArquivo is rethrown, and any other cause leads to null, so
			// callers must handle a null list.
			return (List<EscrituracaoLRTT>)dialogo.iniciar();
		} 
		catch (ExcecaoProcessoInterrompido e) {
			if (e.getCause() instanceof ExcecaoBanco){
				throw (ExcecaoBanco)e.getCause();
			}
			else if (e.getCause() instanceof ExcecaoArquivo){
				throw (ExcecaoArquivo)e.getCause();
			}
			
			return null;
		}
		
	}
	
	@Aguarde(tituloJanela = "Consultando Escriturações", identificador = FabricaDAOMaster.IDENTIFICADOR_AGUARDE_SELECIONAR_FILTRO_MASTER, tituloAcao = "Consultando escriturações ...")
	public List<EscrituracaoLRTT> selecionarComFiltro(List<ParametroFiltro> parametroFiltro) throws ExcecaoBanco, ExcecaoArquivo{
		IDAOGenerico<EscrituracaoLRTT> dao = this.getDaoEscrituracaoLrtt();
		
		return dao.selecionarObjetosComFiltro(parametroFiltro);
	}
	
	public List<EscrituracaoLRTT> selecionarComFiltroComAguarde(List<ParametroFiltro> parametroFiltro, String tituloJanela)throws ExcecaoBanco, ExcecaoArquivo{
		// Same as the wait variant above, with the filter passed on as an extra argument to the
		// dialog.
		DialogAguarde dialogo = DialogAguarde.getNewDialogAguarde(PlataformaPPGD.getPlataforma().getJanelaPrincipal(), FabricaDAOMaster.IDENTIFICADOR_AGUARDE_SELECIONAR_FILTRO_MASTER, tituloJanela, this, parametroFiltro);
				
		try {
			return (List<EscrituracaoLRTT>)dialogo.iniciar();
		} 
		catch (ExcecaoProcessoInterrompido e) {
			if (e.getCause() instanceof ExcecaoBanco){
				throw (ExcecaoBanco)e.getCause();
			}
			else if (e.getCause() instanceof ExcecaoArquivo){
				throw (ExcecaoArquivo)e.getCause();
			}
			
			return null;
		}
		
	}

	public void AtualizarMasterComDadosRegistro0000(Registro registro,
			EscrituracaoLRTT escrituracao) {
		// DT_INI and DT_FIN go through UtilData.converterDataSped2Date; the other fields of record
		// 0000 are copied as strings under their field names.
		escrituracao.setDataInicial(UtilData.converterDataSped2Date(registro.getCampo("DT_INI").getValor()));
		
		escrituracao.setDataFinal(UtilData.converterDataSped2Date(registro.getCampo("DT_FIN").getValor()));
		
		escrituracao.setIndicadorInicioPeriodo(registro.getCampo("IND_SIT_INI_PER").getValor());
		
		escrituracao.setCnpj(registro.getCampo("CNPJ").getValor());
		
		escrituracao.setNomeContribuinte(registro.getCampo("NOME").getValor());
		
		escrituracao.setUf(registro.getCampo("UF").getValor());
		
		escrituracao.setInscricaoEstadual(registro.getCampo("IE").getValor());
		
		escrituracao.setCodigoMunicipio(registro.getCampo("COD_MUN").getValor());
		
		escrituracao.setInscricaoMunicipal(registro.getCampo("IM").getValor());
		
		escrituracao.setSituacaoEspecial(registro.getCampo("IND_SIT_ESP").getValor());
		
	}

}
