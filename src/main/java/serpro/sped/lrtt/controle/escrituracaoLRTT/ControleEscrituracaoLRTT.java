/*
 * Runs maintenance and record-count bookkeeping against the separate embedded database of each
 * escrituração, held in the single shared instance that obterUnicaInstancia creates on first use.
 * Every public operation builds the path from DIRETORIO_BANCO plus the escrituração's getNomeBD(),
 * gets its configuration from FabricaDAOEscrituracao, and opens an IPersistencia with the VEP
 * descriptor and CAMINHO_QUERIES before running named alterations, selections or updates. The two
 * batch upgrades fetch every escrituração from the master DAO and repeat the per-database step,
 * and their ...ComProgresso variants hand this object to a DialogAguarde whose identifier matches
 * the @Aguarde annotation on the batch method. Apart from the singleton reference, no state is
 * kept between calls: each method opens its own persistence and gets its records afresh.
 */
package serpro.sped.lrtt.controle.escrituracaoLRTT;

import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;
import serpro.sped.lrtt.controle.progresso.Aguarde;
import serpro.sped.lrtt.fronteira.progresso.DialogAguarde;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.vepxml.persistencia.IPersistencia;
import br.gov.serpro.vepxml.persistencia.configuracao.ConfiguracaoCamadaPersistencia;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.fachada.FachadaCamadaDePersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.persistencia.querydinamica.EnumComparadores;
import br.gov.serpro.vepxml.persistencia.querydinamica.FiltroCampoValorComparador;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.master.EstadoEscrituracao;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.persistencia.dao.master.FabricaDAOMaster;
import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoInterrompido;
import serpro.sped.lrtt.sistema.util.UtilVepXml;
import serpro.sped.lrtt.sistema.util.UtilitarioHash;

public class ControleEscrituracaoLRTT {

	/**
	 * Set lazily and only inside the synchronized obterUnicaInstancia, so concurrent first calls
	 * still produce one instance.
	 */
	private static ControleEscrituracaoLRTT unicaInstancia;

	public static final String IDENTIFICADOR_AGUARDE_INICIALIZA_BD = "aguarde.alterarTamanhoColunaNumeroReciboNaTabelaM020";
    /**
     * Same pairing as the constant above, here between
     * adicionaIndicesRegistrosTodasEscrituracoesComProgresso and the annotated batch method that
     * adds indexes.
     */
    public static final String IDENTIFICADOR_AGUARDE_INICIALIZA_BD2 = "aguarde.adicionaIndicesRegistrosTodasEscrituracoes";
    
    /**
     * Passed as the queries path to every abrirPersistencia call in this class, alongside the
     * shared descriptor from UtilVepXml.
     */
    private final String CAMINHO_QUERIES = "/validacaoRegras.xml";

    /**
     * Relative directory prefix ending in the platform separator, so on Unix a database named
     * "abc" is opened as "banco/abc".
     */
    private final String DIRETORIO_BANCO = "banco" + File.separator;

	/**
	 * Synchronized lazy creation: the first caller builds the instance, and later callers get that
	 * same object back.
	 */
	public static synchronized ControleEscrituracaoLRTT obterUnicaInstancia(){
		if(unicaInstancia == null){
			unicaInstancia = new ControleEscrituracaoLRTT();
		}
		return unicaInstancia;
	}


	/**
	 * Compares a SHA-1 hash of the file with the expected value, returning true only on an exact,
	 * case-sensitive String match; a null expected hash therefore yields false.
	 */
	private boolean isEscrituracaoIntegra(String caminhoArquivoEscrituracao,
										  String hash,
										  long tamanhoArquivoSemAssinatura) throws ExcecaoArquivo,
																				   ExcecaoProcessoInterrompido {

		File arquivoEscrituracao = new File(caminhoArquivoEscrituracao);
		String hashArquivoCalculado;

		// The hash is computed with a progress display parented to the platform's main window,
		// over the size passed as tamanhoArquivoSemAssinatura rather than the whole file length.
		hashArquivoCalculado = UtilitarioHash.geraHashSHA1ComProgresso(PlataformaPPGD.getPlataforma().getJanelaPrincipal(), arquivoEscrituracao, tamanhoArquivoSemAssinatura);

		// A null result means the hashing did not finish; it is raised as an interruption instead
		// of being reported as a mismatch, so callers can tell the two apart.
		if (hashArquivoCalculado == null) {
			throw new ExcecaoProcessoInterrompido("processo interrompido");
		}

		if (!hashArquivoCalculado.equals(hash)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Only TRANSMITIDA counts as having a receipt; every other state returns false, and a null
	 * estado throws because equals is called on it.
	 */
	public boolean isEstadoComRecibo(EstadoEscrituracao estado) {

		if (estado.equals(EstadoEscrituracao.TRANSMITIDA)){
			return true;
		} else {
			return false;
		}
	}
	
    /**
     * Starts the progress dialog for the column change across all escriturações; the dialog is
     * given this object and the identifier that matches the annotated batch method below.
     */
    public void alterarTamanhoColunaNumeroReciboNasTabelasM020ComProgresso(Window janelaPai) throws ExcecaoProcessoInterrompido {
    	DialogAguarde dialogo = DialogAguarde.getNewDialogAguarde(janelaPai, IDENTIFICADOR_AGUARDE_INICIALIZA_BD, this);
		dialogo.iniciar();
    }
	
	@Aguarde(identificador = ControleEscrituracaoLRTT.IDENTIFICADOR_AGUARDE_INICIALIZA_BD, tituloAcao = "Atualizando Banco de Dados ...", tituloJanela= "Inicializar Banco de Dados")
	public void alterarTamanhoColunaNumeroReciboNasTabelasM020() throws ExcecaoBanco, ExcecaoArquivo, ExcecaoAcessoPersistencia {
		// An empty list from the master DAO makes this a no-op; an exception for one database
		// stops the loop, leaving the earlier databases already changed.
		List<EscrituracaoLRTT> escrituracoes = FabricaDAOMaster.getSingleton().selecionarTodasEscrituracoes();

		for (EscrituracaoLRTT escrituracao : escrituracoes) {
			alterarTamanhoColunaNumeroReciboNaTabelaM020(escrituracao);
		}
	}
	
	/**
	 * Runs a single parameterless named alteration, AlterarTamanhoColunaNumeroReciboAnterior, on
	 * one escrituração's database.
	 */
	public void alterarTamanhoColunaNumeroReciboNaTabelaM020(EscrituracaoLRTT escrituracao) throws ExcecaoAcessoPersistencia{
        FachadaCamadaDePersistencia fachada = FachadaCamadaDePersistencia.getSingleton();
        ConfiguracaoCamadaPersistencia configuracao = FabricaDAOEscrituracao.getConfiguracaoCamadaPersistenciaVep(escrituracao.getNomeBD());
        IPersistencia persistencia = fachada.abrirPersistencia(DIRETORIO_BANCO + escrituracao.getNomeBD(),
        															UtilVepXml.getDescritor(), CAMINHO_QUERIES,
        															configuracao);
        persistencia.getRegistroDAO().executarAlteracao("AlterarTamanhoColunaNumeroReciboAnterior", new ArrayList<ParametroCampoValor>());
	}
	
    /**
     * Progress-dialog entry point for adding indexes to every escrituração's database, following
     * the same pattern as the column-change variant above.
     */
    public void adicionaIndicesRegistrosTodasEscrituracoesComProgresso(Window janelaPai) throws ExcecaoProcessoInterrompido {
    	DialogAguarde dialogo = DialogAguarde.getNewDialogAguarde(janelaPai, IDENTIFICADOR_AGUARDE_INICIALIZA_BD2, this);
		dialogo.iniciar();
    }
        
    @Aguarde(identificador = ControleEscrituracaoLRTT.IDENTIFICADOR_AGUARDE_INICIALIZA_BD2, tituloAcao = "Atualizando Banco de Dados ...", tituloJanela= "Inicializar Banco de Dados")
    public void adicionaIndicesRegistrosTodasEscrituracoes() throws ExcecaoBanco, ExcecaoArquivo, ExcecaoAcessoPersistencia {
        // Loops the same way as the column change: every escrituração from the master DAO, in list
        // order, stopping at the first failure.
        List<EscrituracaoLRTT> escrituracoes = FabricaDAOMaster.getSingleton().selecionarTodasEscrituracoes();

        for(EscrituracaoLRTT escrituracao : escrituracoes){
            adicionaIndicesRegistrosTodasEscrituracoes(escrituracao);
        }
    }
	
	/**
	 * Applies a fixed sequence of parameterless named alterations to one database; if one throws,
	 * the later ones in the list are not run for that database.
	 */
	public void adicionaIndicesRegistrosTodasEscrituracoes(EscrituracaoLRTT escrituracao) throws ExcecaoAcessoPersistencia {
        FachadaCamadaDePersistencia fachada = FachadaCamadaDePersistencia.getSingleton();
        ConfiguracaoCamadaPersistencia configuracao = FabricaDAOEscrituracao.getConfiguracaoCamadaPersistenciaVep(escrituracao.getNomeBD());
        IPersistencia persistencia = fachada.abrirPersistencia(DIRETORIO_BANCO + escrituracao.getNomeBD(),
                UtilVepXml.getDescritor(), CAMINHO_QUERIES, configuracao);
        
        persistencia.getRegistroDAO().executarAlteracao("AdicionaIndicesNosRegistrosI200_DT_LCTO_IND_LCTO", new ArrayList<ParametroCampoValor>());
        persistencia.getRegistroDAO().executarAlteracao("AddIndexI050_COD_CTA", new ArrayList<ParametroCampoValor>());
        persistencia.getRegistroDAO().executarAlteracao("AddIndexI050_COD_NAT", new ArrayList<ParametroCampoValor>());
        persistencia.getRegistroDAO().executarAlteracao("AddIndexI050_DT_ALT_COD_CTA", new ArrayList<ParametroCampoValor>());
        persistencia.getRegistroDAO().executarAlteracao("AddIndexI051_ID_CCUS", new ArrayList<ParametroCampoValor>());
        persistencia.getRegistroDAO().executarAlteracao("AddIndexI155_ID_CCUS", new ArrayList<ParametroCampoValor>());
        persistencia.getRegistroDAO().executarAlteracao("AddIndexI200_DT_LCTO", new ArrayList<ParametroCampoValor>());
        persistencia.getRegistroDAO().executarAlteracao("AddIndexI200_IND_LCTO", new ArrayList<ParametroCampoValor>());
        persistencia.getRegistroDAO().executarAlteracao("AddIndexI200_ID_CTA_CCUS", new ArrayList<ParametroCampoValor>());
        persistencia.getRegistroDAO().executarAlteracao("AddIndexI355_ID_CTA_CCUS", new ArrayList<ParametroCampoValor>());
        persistencia.getRegistroDAO().executarAlteracao("AddIndexM355_ID_CTA_CCUS_REF", new ArrayList<ParametroCampoValor>());
        persistencia.getRegistroDAO().executarAlteracao("AddIndexM355_ID_CTA_CCUS", new ArrayList<ParametroCampoValor>());
        persistencia.getRegistroDAO().executarAlteracao("AddIndexM355_ID_REF", new ArrayList<ParametroCampoValor>());
        persistencia.getRegistroDAO().executarAlteracao("AddIndexM155_ID_CTA_CCUS_REF", new ArrayList<ParametroCampoValor>());
        persistencia.getRegistroDAO().executarAlteracao("AddIndexM155_ID_CTA_CCUS", new ArrayList<ParametroCampoValor>());
        persistencia.getRegistroDAO().executarAlteracao("AddIndexM155_ID_REF", new ArrayList<ParametroCampoValor>());
	}
    
    /**
     * Runs the two named parameter alterations, page first and then cache, on one escrituração's
     * database.
     */
    public void configurarParametrosBanco (EscrituracaoLRTT escrituracao) throws ExcecaoAcessoPersistencia {
        FachadaCamadaDePersistencia fachada = FachadaCamadaDePersistencia.getSingleton();
        ConfiguracaoCamadaPersistencia configuracao = FabricaDAOEscrituracao.getConfiguracaoCamadaPersistenciaVep(escrituracao.getNomeBD());
        IPersistencia persistencia = fachada.abrirPersistencia(DIRETORIO_BANCO + escrituracao.getNomeBD(),
                UtilVepXml.getDescritor(), CAMINHO_QUERIES, configuracao);
        
        persistencia.getRegistroDAO().executarAlteracao("AlterarParametroDerbyPage", new ArrayList<ParametroCampoValor>());
        persistencia.getRegistroDAO().executarAlteracao("AlterarParametroDerbyCache", new ArrayList<ParametroCampoValor>());
    }
    
    /**
     * Opens the escrituração's database and returns an iterator over every record whose metadata
     * matches tipoRegistro in the shared descriptor.
     */
    public IIteradorRegistro selecionarTodosRegistros(EscrituracaoLRTT escrituracao, String tipoRegistro) throws ExcecaoAcessoPersistencia {
    	FachadaCamadaDePersistencia fachada = FachadaCamadaDePersistencia.getSingleton();
        ConfiguracaoCamadaPersistencia configuracao = FabricaDAOEscrituracao.getConfiguracaoCamadaPersistenciaVep(escrituracao.getNomeBD());
        IPersistencia persistencia = fachada.abrirPersistencia(DIRETORIO_BANCO + escrituracao.getNomeBD(),
                UtilVepXml.getDescritor(), CAMINHO_QUERIES, configuracao);
        
        return persistencia.getRegistroDAO().selecionarTodos(UtilVepXml.getDescritor().getMetadadosRegistro(tipoRegistro));
    }
    
    /**
     * Recomputes a hash for every record of tipoRegistro and writes it back one record at a time;
     * the update query name is fixed as updateHashM155 regardless of the type passed.
     */
    public void atualizaHashM155 (EscrituracaoLRTT escrituracao, String tipoRegistro) throws ExcecaoAcessoPersistencia {
    	FachadaCamadaDePersistencia fachada = FachadaCamadaDePersistencia.getSingleton();
        ConfiguracaoCamadaPersistencia configuracao = FabricaDAOEscrituracao.getConfiguracaoCamadaPersistenciaVep(escrituracao.getNomeBD());
        IPersistencia persistencia = fachada.abrirPersistencia(DIRETORIO_BANCO + escrituracao.getNomeBD(),
                UtilVepXml.getDescritor(), CAMINHO_QUERIES, configuracao);
        IIteradorRegistro registrosM155 = persistencia.getRegistroDAO()
                                                      .selecionarTodos(UtilVepXml.getDescritor()
                                                                                 .getMetadadosRegistro(tipoRegistro));
        
        for (Registro registroM155 : registrosM155) {
            List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
            // Both parameters are passed as strings: the record id and the hash returned by
            // obterHashCalculado for this database name, turned into text by concatenating with an
            // empty string.
            parametros.add(new ParametroCampoValor("ID", registroM155.getId() + ""));
            parametros.add(new ParametroCampoValor("HASH", registroM155.obterHashCalculado(escrituracao.getNomeBD()) + ""));
            persistencia.getRegistroDAO().executarAlteracao("updateHashM155", parametros);
        }
    }
    
    /**
     * Empties the table for tipoRegistro by dropping and recreating it, then lowers the line
     * totals kept in the block's 001/990 records and in the 9900 and 9999 records by the number of
     * rows removed.
     */
    public void excluirRegistrosTabela(String tipoRegistro, EscrituracaoLRTT escrituracao) throws ExcecaoAcessoPersistencia, ExcecaoRegistroCorrompido{
        // The block is the first character of the type, so "M155" gives "M", and the queries below
        // read M001, M990 and the field QTD_LIN_M; an empty tipoRegistro makes substring throw.
        String bloco = tipoRegistro.substring(0, 1);
        
        FachadaCamadaDePersistencia fachada = FachadaCamadaDePersistencia.getSingleton();
        ConfiguracaoCamadaPersistencia configuracao = FabricaDAOEscrituracao.getConfiguracaoCamadaPersistenciaVep(escrituracao.getNomeBD());
        IPersistencia persistencia = fachada.abrirPersistencia(DIRETORIO_BANCO + escrituracao.getNomeBD(),
                UtilVepXml.getDescritor(), CAMINHO_QUERIES, configuracao);
        // The count must be taken before apagarTabela, because after the drop and recreate the
        // table is empty and the count would be zero.
        long quantidadeRegistrosRemovidos = persistencia.getRegistroDAO().recuperarQuantidade(UtilVepXml.getDescritor()
                                                                                                        .getMetadadosRegistro(tipoRegistro));
        fachada.apagarTabela(DIRETORIO_BANCO + escrituracao.getNomeBD(), configuracao,
                UtilVepXml.getDescritor().getMetadadosRegistro(tipoRegistro));
        // Recreates the table, together with the tables of its child records, from the
        // descriptor's metadata, so the structure stays the same and only the rows are gone.
        fachada.criarTabelaRegistroEFilhos(DIRETORIO_BANCO + escrituracao.getNomeBD(),
                UtilVepXml.getDescritor(), configuracao,
                UtilVepXml.getDescritor().getMetadadosRegistro(tipoRegistro));
        Registro registroAbertura = persistencia.getRegistroDAO()
                                                .selecionarPrimeiroRegistro(UtilVepXml.getDescritor()
                                                                                      .getMetadadosRegistro(bloco +
                                                                                                            "001"),
                                                                            new ArrayList<ParametroCampoValor>());
        Registro registroEncerramento = persistencia.getRegistroDAO()
                                                    .selecionarPrimeiroRegistro(UtilVepXml.getDescritor()
                                                                                          .getMetadadosRegistro(bloco +
                                                                                                                "990"),
                                                                                new ArrayList<ParametroCampoValor>());
        Registro registro9999 = persistencia.getRegistroDAO()
                                            .selecionarPrimeiroRegistro(UtilVepXml.getDescritor()
                                                                                  .getMetadadosRegistro("9999"),
                                                                        new ArrayList<ParametroCampoValor>());
        // The 9900 record is chosen by its REG_BLC field being equal to the full tipoRegistro,
        // picking the line that counts this record type.
        ArrayList<FiltroCampoValorComparador> filtro = new ArrayList<FiltroCampoValorComparador>();
        filtro.add(new FiltroCampoValorComparador("REG_BLC", tipoRegistro, EnumComparadores.IGUAL));
        Registro registro9900 = persistencia.getRegistroDAO()
                                            .selecionarPrimeiroRegistro(UtilVepXml.getDescritor()
                                                                                  .getMetadadosRegistro("9900"), filtro);
        // Subtracts the removed count from the block total. Example: QTD_LIN_M = 50 with 40
        // removed becomes 10, and QTD_LIN in 9999 of 500 becomes 460; non-numeric stored values
        // make Long.parseLong throw.
        registroEncerramento.getCampo("QTD_LIN" + "_" + bloco)
                            .setValor(Long.parseLong(registroEncerramento.getCampo("QTD_LIN" + "_" + bloco).getValor()) -
                                      quantidadeRegistrosRemovidos + "");
        registro9999.getCampo("QTD_LIN")
                    .setValor(Long.parseLong(registro9999.getCampo("QTD_LIN").getValor()) - quantidadeRegistrosRemovidos +
                              "");
        // Subtracts the same removed count from the per-type total, so a 9900 line that matched
        // the table exactly drops to 0.
        registro9900.getCampo("QTD_REG_BLC")
                    .setValor(Long.parseLong(registro9900.getCampo("QTD_REG_BLC").getValor()) -
                              quantidadeRegistrosRemovidos + "");
        // When the block total falls below 3, IND_DAD on the 001 record is set to "1". Example: 5
        // lines with 3 removed leaves 2, so IND_DAD becomes "1"; at 3 or more it is left as it
        // was.
        if (Long.parseLong(registroEncerramento.getCampo("QTD_LIN" + "_" + bloco)
                                               .getValor()) < 3) {
            registroAbertura.getCampo("IND_DAD").setValor("1");
        }
        // The changed fields are only in the loaded Registro objects until these four atualizar
        // calls write them back.
        persistencia.getRegistroDAO().atualizar(registroEncerramento);
        persistencia.getRegistroDAO().atualizar(registro9900);
        persistencia.getRegistroDAO().atualizar(registro9999);
        persistencia.getRegistroDAO().atualizar(registroAbertura);
    }
    
    /**
     * Adds ocorrencia to the block total and to 9999's QTD_LIN, updates IND_DAD, and sets the 9900
     * line for tipoRegistro to the table's current row count.
     */
    public void incrementaOcorrenciaRegistros(String tipoRegistro, EscrituracaoLRTT escrituracao, long ocorrencia) throws ExcecaoAcessoPersistencia, ExcecaoRegistroCorrompido{
        // As in excluirRegistrosTabela, the first character of tipoRegistro selects the block's
        // 001 and 990 records and the QTD_LIN_ field suffix.
        String bloco = tipoRegistro.substring(0, 1);
        
        FachadaCamadaDePersistencia fachada = FachadaCamadaDePersistencia.getSingleton();
        ConfiguracaoCamadaPersistencia configuracao = FabricaDAOEscrituracao.getConfiguracaoCamadaPersistenciaVep(escrituracao.getNomeBD());
        IPersistencia persistencia = fachada.abrirPersistencia(DIRETORIO_BANCO + escrituracao.getNomeBD(),
                UtilVepXml.getDescritor(), CAMINHO_QUERIES, configuracao);
        
        Registro registroAberturaBloco = persistencia.getRegistroDAO()
                									 .selecionarPrimeiroRegistro(UtilVepXml.getDescritor()
                                                                                      .getMetadadosRegistro(bloco + "001"),
                                                                         						   new ArrayList<ParametroCampoValor>());
        Registro registroEncerramentoBloco = persistencia.getRegistroDAO()
                                                    	 .selecionarPrimeiroRegistro(UtilVepXml.getDescritor()
                                                                                          	   .getMetadadosRegistro(bloco + "990"),
                                                                                    new ArrayList<ParametroCampoValor>());
        Registro registro9999 = persistencia.getRegistroDAO()
                                            .selecionarPrimeiroRegistro(UtilVepXml.getDescritor()
                                                                                  .getMetadadosRegistro("9999"),
                                                                        new ArrayList<ParametroCampoValor>());
        ArrayList<FiltroCampoValorComparador> filtro = new ArrayList<FiltroCampoValorComparador>();
        filtro.add(new FiltroCampoValorComparador("REG_BLC", tipoRegistro, EnumComparadores.IGUAL));
        Registro registro9900 = persistencia.getRegistroDAO()
                                            .selecionarPrimeiroRegistro(UtilVepXml.getDescritor()
                                                                                  .getMetadadosRegistro("9900"), filtro);
        // Adds ocorrencia to the stored total. Example: QTD_LIN_M = 10 with ocorrencia 3 becomes
        // 13; a negative ocorrencia lowers it.
        registroEncerramentoBloco.getCampo("QTD_LIN" + "_" + tipoRegistro.substring(0, 1))
                            	 .setValor(Long.parseLong(registroEncerramentoBloco.getCampo("QTD_LIN" + "_" + bloco).getValor()) +
                                      ocorrencia + "");
        // The threshold here is > 2, the complement of the < 3 used on removal, so any total
        // above the opening and closing lines sets IND_DAD. Example: 2 + 2 = 4 sets IND_DAD to "0".
        if (Long.parseLong(registroEncerramentoBloco.getCampo("QTD_LIN" + "_" + bloco)
                                               .getValor()) > 2) {
            // Only ever sets "0" here; a total of 2 or less leaves IND_DAD unchanged.
            registroAberturaBloco.getCampo("IND_DAD").setValor("0");
        }
        // The file-wide total in 9999 grows by the same ocorrencia as the block total, so the two
        // stay in step.
        registro9999.getCampo("QTD_LIN")
                    .setValor(Long.parseLong(registro9999.getCampo("QTD_LIN").getValor()) + ocorrencia
                              + "");
        
        // Unlike the two totals above, the 9900 value is not incremented; it is replaced by a
        // fresh count of the table, so it reflects rows already inserted by the caller.
        long qtdTotalRegistros = persistencia.getRegistroDAO().recuperarQuantidade(UtilVepXml.getDescritor().getMetadadosRegistro(tipoRegistro));
        
        // Example: if the table now holds 7 rows, QTD_REG_BLC becomes "7" whatever it held and
        // whatever ocorrencia was.
        registro9900.getCampo("QTD_REG_BLC").setValor(qtdTotalRegistros +"");
         
        // The write-back order matches excluirRegistrosTabela: 990, then 9900, then 9999, then
        // 001.
        persistencia.getRegistroDAO().atualizar(registroEncerramentoBloco);
        persistencia.getRegistroDAO().atualizar(registro9900);
        persistencia.getRegistroDAO().atualizar(registro9999);
        persistencia.getRegistroDAO().atualizar(registroAberturaBloco);   
        
    }
    
    /**
     * Opens the escrituração's database and returns the row count for tipoRegistro's metadata;
     * excluirRegistrosTabela and incrementaOcorrenciaRegistros get the same count through
     * recuperarQuantidade.
     */
    public long recuperaQuantidadeRegistrosTabela(String tipoRegistro, EscrituracaoLRTT escrituracao) throws ExcecaoAcessoPersistencia {
    	FachadaCamadaDePersistencia fachada = FachadaCamadaDePersistencia.getSingleton();
        ConfiguracaoCamadaPersistencia configuracao = FabricaDAOEscrituracao.getConfiguracaoCamadaPersistenciaVep(escrituracao.getNomeBD());
        IPersistencia persistencia = fachada.abrirPersistencia(DIRETORIO_BANCO + escrituracao.getNomeBD(),
                UtilVepXml.getDescritor(), CAMINHO_QUERIES, configuracao);
    
        return persistencia.getRegistroDAO().recuperarQuantidade(UtilVepXml.getDescritor().getMetadadosRegistro(tipoRegistro));
    }

}
