/*
 * Restores an escrituracao from a backup zip in two stages. obterArquivoControleCopiaSeguranca
 * checks that the zip exists, that the control file's hash is valid and that the zip entries match
 * the control file's list. restaurarCopiaSeguranca then runs verificacoesPreliminares through
 * DialogAguarde, which checks disk space, an existing escrituracao for the same CNPJ and period,
 * write permission and file name clashes. It then opens a master transaction, extracts and
 * hash-checks every file, inserts the escrituracao record and commits. The singleton's
 * escrituracaoASubstituir field carries the user's replace decision from
 * continuarSeEscrituracaoExiste to verificacoesPreliminares.
 */
package serpro.sped.lrtt.controle.restaurarcopiaseguranca.validacoes;

import serpro.sped.lrtt.sistema.excecao.ExcecaoAssinatura;
import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.serpro.bdembutido.querydinamica.filtro.EnumComparadores;
import br.gov.serpro.bdembutido.querydinamica.filtro.ParametroFiltro;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.controle.assinatura.ControleRecuperarDadosAssinatura;
import serpro.sped.lrtt.controle.copiaseguranca.ArquivoControleCopiaSeguranca;
import serpro.sped.lrtt.controle.copiaseguranca.DadosArquivoCopiaSeguranca;
import serpro.sped.lrtt.controle.excluirescrituracao.ExcluirEscrituracaoEArquivos;
import serpro.sped.lrtt.controle.progresso.Aguarde;
import serpro.sped.lrtt.entidade.assinatura.DadosAssinatura;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.fronteira.mensagem.ExibirMensagem;
import serpro.sped.lrtt.fronteira.progresso.DialogAguarde;
import serpro.sped.lrtt.fronteira.progresso.DialogProgresso;
import serpro.sped.lrtt.persistencia.dao.master.FabricaDAOMaster;
import serpro.sped.lrtt.sistema.arquivo.Arquivo;
import serpro.sped.lrtt.sistema.arquivo.zip.Zip;
import serpro.sped.lrtt.sistema.comum.InfoArquivosLrtt;
import serpro.sped.lrtt.sistema.excecao.ExcecaoAcaoProgressiva;
import serpro.sped.lrtt.sistema.excecao.ExcecaoAguarde;
import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoInterrompido;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;
import serpro.sped.lrtt.sistema.util.UtilitarioHash;

public class ControleValidarRestaurarCopiaSeguranca {

	/**
	 * Created lazily by obterUnicaInstancia, so every caller shares this one object and its
	 * escrituracaoASubstituir field.
	 */
	private static ControleValidarRestaurarCopiaSeguranca unicaInstancia;
	
	// The existing escrituracao the user agreed to replace, deleted only once every preliminary
	// check has passed.
	private EscrituracaoLRTT escrituracaoASubstituir;
	
	private ControleValidarRestaurarCopiaSeguranca() {
	}

	/**
	 * Synchronized on the class so that two threads making the first call at the same moment
	 * cannot each build a separate instance.
	 */
	public synchronized static ControleValidarRestaurarCopiaSeguranca obterUnicaInstancia(){
		if(unicaInstancia == null){
			unicaInstancia = new ControleValidarRestaurarCopiaSeguranca();
		}
		return unicaInstancia;
	}
	
    /**
     * Runs the checks in a fixed order and stops at the first failure: existence, then the control
     * file hash, then the entry-by-entry comparison. Each failure throws ExcecaoArquivo with the
     * common recovery-error message and a specific reason. The returned control object is what
     * restaurarCopiaSeguranca expects as its first argument.
     */
    @Aguarde(tituloJanela="Aguarde...", tituloAcao="Lendo Cópia de Segurança...",metodoChamador="serpro.sped.lrtt.controle.restaurarcopiaseguranca.ControleRestaurarCopiaSeguranca.restaurarCopiaSeguranca")    
	public ArquivoControleCopiaSeguranca obterArquivoControleCopiaSeguranca(String caminhoArquivoCopiaSeguranca) throws ExcecaoArquivo {
		Arquivo arquivoCopiaSeguranca = new Arquivo(caminhoArquivoCopiaSeguranca);
		ArquivoControleCopiaSeguranca arquivoControleCopiaSeguranca = new ArquivoControleCopiaSeguranca(caminhoArquivoCopiaSeguranca);
		
		if(!arquivoCopiaSeguranca.exists()){
			throw new ExcecaoArquivo(String.format(MensagensSistema.MSG_ERRO_RECUPERANDO_COPIA_SEGURANCA.getMensagem(), 
					MensagensSistema.MSG_ARQUIVO_COPIA_SEGURANCA_REMOVIDO_RENOMEADO.getMensagem()));
		}else if(!arquivoControleCopiaSeguranca.verificarHashArquivoControle()){
			throw new ExcecaoArquivo(String.format(MensagensSistema.MSG_ERRO_RECUPERANDO_COPIA_SEGURANCA.getMensagem(), 
					MensagensSistema.MSG_ARQUIVO_COPIA_SEGURANCA_CORROMPIDO.getMensagem()));
		}else{
			verificarSeTodosArquivosPresentes(arquivoControleCopiaSeguranca, caminhoArquivoCopiaSeguranca);
		}
		return arquivoControleCopiaSeguranca;
	}
	
    /**
     * Returns false when a preliminary check declines, for example when the user refuses to
     * replace or overwrite, or when space is short. Returns true only after the commit. Every
     * exception is rethrown after the cleanup in finally.
     */
    public boolean restaurarCopiaSeguranca(ArquivoControleCopiaSeguranca arquivoControleCopiaSeguranca, 
    		String caminhoDestino) throws ExcecaoBanco, ExcecaoArquivo, ExcecaoAguarde, 
    		ExcecaoProcessoInterrompido, ExcecaoAcaoProgressiva, IOException, ExcecaoAssinatura {
    	
    	// The flag is set once the transaction starts and cleared only after the commit, so any
    	// failure in between runs the cleanup in finally; the checked exceptions caught below
    	// also set it.
    	boolean rollback = false;
    	String nomeBancoNovo = null;
    	String nomeArquivoEscrituracao = null;
    	// Later steps append file names directly to this path with no separator of their own, so
    	// the path is normalised once here before any of them run.
    	caminhoDestino = Arquivo.formCorrectDirectory(caminhoDestino);
    	try{
    		String caminhoArquivoCopiaSeguranca 					= arquivoControleCopiaSeguranca.getCaminhoArquivoCopiaSeguranca();
    		EscrituracaoLRTT escrituracaoLRTTNova 					= (EscrituracaoLRTT) arquivoControleCopiaSeguranca.getObjetoSerializar();
    		nomeBancoNovo 											= gerarNomeBanco();
    		nomeArquivoEscrituracao 								= Arquivo.getNomeArquivo(escrituracaoLRTTNova.getLocalizacaoArquivo());
    		DialogProgresso janelaProgresso 						= new DialogProgresso(PlataformaPPGD.getPlataforma().getJanelaPrincipal(), "Restaurando Cópia de Segurança");
    		long tamanhoTotalArquivos 								= arquivoControleCopiaSeguranca.getTamanhoTotalArquivos();
    		// The argument array matches the parameters of verificacoesPreliminares, whose
    		// @Aguarde names this method as its caller.
    		DialogAguarde janelaAguarde								= new DialogAguarde(this, new Object[]{arquivoControleCopiaSeguranca, caminhoDestino, nomeArquivoEscrituracao});
    		// A false result returns before the transaction starts, so rollback is still false and
    		// finally deletes nothing.
    		if(!((Boolean) janelaAguarde.iniciar()).booleanValue()){
    			return false;
    		}
    	    FabricaDAOMaster.getSingleton().startTransaction();
    	    rollback = true;
    		// A relative path, so the database files land in a "banco" directory resolved against
    		// the process working directory.
    		String caminhoBanco 		= "banco";
    		
    		janelaProgresso.setTituloAcao("Gravando Arquivos da Cópia de Segurança...");  
    		// The escrituracao now points at its restored location, destination plus original file
    		// name, before it is inserted into the master database.
    		escrituracaoLRTTNova.setLocalizacaoArquivo(new StringBuilder(String.valueOf(caminhoDestino))
    				                                                     .append(nomeArquivoEscrituracao).toString());
    		
    		extrairArquivos(caminhoBanco, caminhoArquivoCopiaSeguranca, caminhoDestino, escrituracaoLRTTNova.getNomeBD()
    				,arquivoControleCopiaSeguranca.getListaArquivosCopia(), janelaProgresso, tamanhoTotalArquivos);
    		
    	    // Inserted only after every file has been extracted and verified, so a hash mismatch
    	    // never leaves a master record.
    	    FabricaDAOMaster.getSingleton().inserirEscrituracaoNoBancoMaster(escrituracaoLRTTNova);
			FabricaDAOMaster.getSingleton().commitTransaction();
			rollback = false;
    	}catch(ExcecaoArquivo e){
    		rollback = true;
    		throw e;
    	}catch(ExcecaoAguarde e){
    		rollback = true;
    		throw e;
    	}catch(ExcecaoAcaoProgressiva e){
    		rollback = true;
    		throw e;
    	}catch(ExcecaoBanco e) {
    		rollback = true;
    		throw e;
    	}catch(ExcecaoProcessoInterrompido e){
    		rollback = true;
    		throw e;
    	}finally{
    		// desfaz a transação e remove os arquivos e o banco já extraídos
    		if(rollback){
    			FabricaDAOMaster.getSingleton().rollBackTransaction();
    			// Each file listed in the control file is deleted by its path under the
    			// destination. File.delete only returns false for a file that was never extracted,
    			// so cleanup goes on.
    			for(DadosArquivoCopiaSeguranca nomeArquivo: arquivoControleCopiaSeguranca.getListaArquivosCopia()){
    				new File(new StringBuilder(String.valueOf(caminhoDestino)).append(nomeArquivo).toString()).delete();
    			}
    			String caminhoEscrituracao = new StringBuilder("banco").append(File.separator).append(nomeBancoNovo).toString();
    			File escrituracaoToDelete = new File(caminhoEscrituracao);
    			// Commons IO deleteDirectory returns quietly when the directory does not exist and
    			// throws IOException when it cannot delete.
    			FileUtils.deleteDirectory(escrituracaoToDelete);
    		}
    	}
    	
    	return true;
    }
    
    /**
     * Each check may show a dialog, and the first one that declines ends the method with false. A
     * missing write permission instead throws ExcecaoArquivo naming the parent directory. The
     * write-permission check is skipped when nomeArquivoEscrituracao is null.
     */
    @Aguarde(tituloJanela="Aguarde...", tituloAcao="Verificando requisitos para restaurar arquivos da Cópia de Segurança...",metodoChamador="serpro.sped.lrtt.controle.restaurarcopiaseguranca.validacoes.ControleValidarRestaurarCopiaSeguranca.restaurarCopiaSeguranca")    
    public boolean verificacoesPreliminares(ArquivoControleCopiaSeguranca arquivoControleCopiaSeguranca, 
    		String caminhoDestino, String nomeArquivoEscrituracao) throws ExcecaoSistema, ExcecaoBanco {
    	
    	if(!verificarEspacoDisco(arquivoControleCopiaSeguranca.getTamanhoTotalArquivos(), caminhoDestino)){
    		return false;
    	}else if(!continuarSeEscrituracaoExiste((EscrituracaoLRTT) arquivoControleCopiaSeguranca.getObjetoSerializar())){
    		return false;
    	}else if((nomeArquivoEscrituracao != null) && (!(new Arquivo(nomeArquivoEscrituracao)).podeEscrever())){    		
    		throw new ExcecaoArquivo(String.format(MensagensSistema.MSG_ERRO_RECUPERANDO_COPIA_SEGURANCA.getMensagem(), 
					String.format(MensagensSistema.MSG_ARQUIVO_PERMISSAO_ESCRITA.getMensagem(), 
								(new File(nomeArquivoEscrituracao)).getParent())));
    	}else if(!verificarSeHaArquivosComMesmoNomeNoDiretorio(arquivoControleCopiaSeguranca.getListaArquivosCopia(), caminhoDestino)){
    		return false;
    		
    	}
    	
    	// continuarSeEscrituracaoExiste clears this field on every call, so only a choice made in
    	// this run triggers the deletion. The deletion runs before restaurarCopiaSeguranca opens
    	// its master transaction.
    	if(escrituracaoASubstituir != null){
    		ExcluirEscrituracaoEArquivos.obterUnicaInstancia().excluirEscrituracaoEArquivos(escrituracaoASubstituir);
    	}
    	return true;
    }
    
    /**
     * Asks once for each listed file that already exists at the destination, in list order.
     * Example: with three files of which the first two exist, a YES to the first leads to a second
     * question, and a NO there shows the warning and returns false without checking the third.
     */
    private boolean verificarSeHaArquivosComMesmoNomeNoDiretorio(List<DadosArquivoCopiaSeguranca> listaNomeArquivos, String caminhoDestino){
    	
    	for(DadosArquivoCopiaSeguranca nomeArquivo: listaNomeArquivos){
    		if(new File(new StringBuilder(String.valueOf(caminhoDestino)).append(nomeArquivo).toString()).exists()){
    				// Only an explicit YES lets the existing file be overwritten; any other answer,
    				// including closing the dialog, stops the restore.
    				if(ExibirMensagem.obterUnicaInstancia().solicitarConfirmacao(String.format(MensagensSistema.MSG_ARQ_JA_EXISTE.getMensagem(), 
    		    			new String[]{nomeArquivo.getNomeArquivoNoZip(), caminhoDestino})) != JOptionPane.YES_OPTION){
    		    		ExibirMensagem.obterUnicaInstancia().exibirMensagemAviso(MensagensSistema.MSG_NAO_POSSIVEL_RESTAURAR_COPIA.getMensagem());
    		    		return false;
    				}
    		}
    	}
    	
    	return true;
    }
    
	/**
	 * Looks up the master database by exact equality on CNPJ, start date and end date. An empty
	 * result returns true with no dialog. A match returns true only on YES, and only then is
	 * escrituracaoASubstituir set.
	 */
	private boolean continuarSeEscrituracaoExiste(EscrituracaoLRTT escrituracaoLRTT) throws ExcecaoSistema, ExcecaoBanco {
		
		// Reset first so that a replacement chosen in an earlier restore on this shared instance
		// never carries over.
		escrituracaoASubstituir = null;
		List<ParametroFiltro> filtro 				   = new ArrayList<ParametroFiltro>();
		filtro.add(new ParametroFiltro("cnpj"		  , escrituracaoLRTT.getCnpj()       , EnumComparadores.IGUAL));
		filtro.add(new ParametroFiltro("dataInicial"  , escrituracaoLRTT.getDataInicial(), EnumComparadores.IGUAL));
		filtro.add(new ParametroFiltro("dataFinal"	  , escrituracaoLRTT.getDataFinal()  , EnumComparadores.IGUAL));
		List<EscrituracaoLRTT> listaEscrituracaoBanco = FabricaDAOMaster.getSingleton().selecionarComFiltro(filtro);
		if(!listaEscrituracaoBanco.isEmpty()){	
			if(ExibirMensagem.obterUnicaInstancia().solicitarConfirmacao(MensagensSistema.MSG_ESCRITURACAO_COPIA_SEGURANCA_EXISTE.getMensagem()) == JOptionPane.YES_OPTION){
				// When the user agrees, only the first matching escrituracao (same CNPJ, start
				// date and end date) is deleted together with its files, once the remaining checks
				// have passed and before anything is extracted.
				escrituracaoASubstituir = listaEscrituracaoBanco.get(0);
				return true;
			}else{
				return false;
			}
		}
		return true;
	}
    
	/**
	 * Splits the control file's entries by zip name: those that contain "<nomeBanco>/" go under
	 * caminhoBanco, all others go under the destination folder. Example: with nomeBanco "abc",
	 * "abc/dados.db" goes to banco and "livro.spedfcont" goes to the destination. After both unzip
	 * passes, each entry must exist on disk and match its stored hash, otherwise ExcecaoArquivo is
	 * thrown.
	 */
	private void extrairArquivos(String caminhoBanco, String caminhoArquivoCopiaSeguranca, String caminhoPastaArquivos,
			String nomeBanco, List<DadosArquivoCopiaSeguranca> listaArquivosEscrituracao, DialogProgresso janelaProgresso,
			long progressoTotal) throws ExcecaoArquivo, ExcecaoAcaoProgressiva, ExcecaoProcessoInterrompido, ExcecaoAssinatura {
		
		List<String> listaArquivosEscrituracaoEComplementares   = new ArrayList<String>();
		List<String> listaArquivosBD                            = new ArrayList<String>();
		
		for(DadosArquivoCopiaSeguranca nomeArquivo: listaArquivosEscrituracao){
			// A contains test, so "<nomeBanco>/" anywhere in the entry name, not only at its
			// start, sends the entry to the database directory.
			if(!nomeArquivo.getNomeArquivoNoZip().contains(new StringBuilder(String.valueOf(nomeBanco)).append("/").toString())){
				listaArquivosEscrituracaoEComplementares.add(nomeArquivo.getNomeArquivoNoZip());
			}else{
				listaArquivosBD.add(nomeArquivo.getNomeArquivoNoZip());
			}
		}
		
		try {
			// Both passes receive the same progress total and the same progress dialog, so the
			// dialog covers the whole backup rather than each pass.
			Zip.unzipArquivoComProgresso(caminhoArquivoCopiaSeguranca, caminhoPastaArquivos, listaArquivosEscrituracaoEComplementares, janelaProgresso, progressoTotal);
			Zip.unzipArquivoComProgresso(caminhoArquivoCopiaSeguranca, caminhoBanco, listaArquivosBD, janelaProgresso, progressoTotal);
			for(DadosArquivoCopiaSeguranca nomeArquivo: listaArquivosEscrituracao){
				if(!nomeArquivo.getNomeArquivoNoZip().contains(new StringBuilder(String.valueOf(nomeBanco)).append("/").toString())){
					if(!(new File(new StringBuilder(String.valueOf(caminhoPastaArquivos)).append(nomeArquivo.getNomeArquivoNoZip()).toString())).exists()){
						throw new ExcecaoArquivo(String.format(MensagensSistema.MSG_ERRO_RECUPERANDO_COPIA_SEGURANCA.getMensagem(), 
								String.format(MensagensSistema.MSG_ARQUIVO_ERRO_GRAVANDO_ARQUIVOS.getMensagem(), 
											(new File(caminhoPastaArquivos)).getAbsolutePath())));
					} else if(nomeArquivo.getNomeArquivoNoZip().toUpperCase().contains(".spedfcont".toUpperCase())){
						verificarIntegridadeArquivoEscrituracao(caminhoPastaArquivos, nomeArquivo.getNomeArquivoNoZip(), nomeArquivo.getHashArquivo());
					}else{
						verificarIntegridadeArquivosDaCopiaSeguranca(caminhoPastaArquivos, nomeArquivo.getNomeArquivoNoZip(), nomeArquivo.getHashArquivo());
					}
				}else{
					if(!(new File(new StringBuilder(String.valueOf(caminhoBanco)).append(File.separator).append(nomeArquivo.getNomeArquivoNoZip()).toString())).exists()){
						throw new ExcecaoArquivo(String.format(MensagensSistema.MSG_ERRO_RECUPERANDO_COPIA_SEGURANCA.getMensagem(), 
								String.format(MensagensSistema.MSG_ARQUIVO_ERRO_GRAVANDO_ARQUIVOS.getMensagem(), 
										(new File(caminhoBanco)).getAbsolutePath())));
					}
					verificarIntegridadeArquivosDaCopiaSeguranca(caminhoBanco, nomeArquivo.getNomeArquivoNoZip(), nomeArquivo.getHashArquivo());
				}
			}
		} catch (IOException e) {
			throw new ExcecaoArquivo(String.format(MensagensSistema.MSG_ERRO_RECUPERANDO_COPIA_SEGURANCA.getMensagem(), 
					String.format(MensagensSistema.MSG_ARQUIVO_ERRO_GRAVANDO_ARQUIVOS.getMensagem(), caminhoPastaArquivos), e));
		}
	}	
	
	/**
	 * Returns true when Arquivo.cabeNoDiretorio accepts the size, otherwise shows a warning
	 * through TratadorExcecao and returns false. If the IOException comes from cabeNoDiretorio,
	 * arquivosCabe is still true and true is returned. If it comes from getCanonicalPath while the
	 * message is built, false is returned with no warning.
	 */
	private boolean verificarEspacoDisco(long tamanhoTotalArquivos, String caminhoPastaDestino) throws ExcecaoArquivo {
		
		boolean arquivosCabe = true;
		String mensagemEscrituracaoNaoCabe = "";
		
		try {
			if (!Arquivo.cabeNoDiretorio(tamanhoTotalArquivos, caminhoPastaDestino)) {
				arquivosCabe = false;
			}
			
			if (!arquivosCabe) {
				// The size is shown in whole megabytes by integer division: 5,000,000 bytes /
				// 1,048,576 gives 4, not 4.77.
				mensagemEscrituracaoNaoCabe = String.format(MensagensSistema.MSG_ESPACO_INSUFICIENTE.getMensagem(), new StringBuilder(
						"<br><b>Diretório:</b> ")
						.append(Zip.formCorrectDirectory(new File(caminhoPastaDestino).getCanonicalPath()))
						.append("<br><b>Espaço Necessário:</b> ").append(tamanhoTotalArquivos / 1048576l).append(" Megabytes")
						.toString());
				TratadorExcecao.obterUnicaInstancia().tratarAviso(new ExcecaoArquivo(mensagemEscrituracaoNaoCabe));
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return arquivosCabe;
	}

	
	@SuppressWarnings("unchecked")
	private void verificarSeTodosArquivosPresentes(ArquivoControleCopiaSeguranca arquivoControle, String caminhoCopiaSeguranca) throws ExcecaoArquivo {
		try {
			List listaArquivosZip = Zip.getFileNames(caminhoCopiaSeguranca);
			List<DadosArquivoCopiaSeguranca> listaArquivosArqControle = arquivoControle.getListaArquivosCopia();
			Map<String, Boolean> mapArquivos = new HashMap<String, Boolean>();
			for(DadosArquivoCopiaSeguranca nomeArquivo: listaArquivosArqControle){
				mapArquivos.put(nomeArquivo.getNomeArquivoNoZip(), false);
			}
			for(Object nomeArquivoZip: listaArquivosZip){
				String nomeArquivo = (String)nomeArquivoZip;
				if(nomeArquivo.equals("config")){
					continue;
				}else if(mapArquivos.containsKey(nomeArquivo)){
					mapArquivos.put(nomeArquivo, true);
				}else{
					throw new ExcecaoArquivo(String.format(MensagensSistema.MSG_ERRO_RECUPERANDO_COPIA_SEGURANCA.getMensagem(), 
							String.format(MensagensSistema.MSG_ARQUIVO_COPIA_SEGURANCA_CORROMPIDO.getMensagem())));
				}
			}
			Set <Entry<String, Boolean>> setArquivos = mapArquivos.entrySet();
			for(Entry<String, Boolean> arquivo: setArquivos){
				if(!arquivo.getValue()){
					// Formatted twice: first the common prefix with the inconsistency text, then
					// that result used as a format string filled with the missing entry's name.
					throw new ExcecaoArquivo(String.format(String.format(MensagensSistema.MSG_ERRO_RECUPERANDO_COPIA_SEGURANCA.getMensagem(), 
							MensagensSistema.MSG_INCONSISTENCIA_ARQUIVO_COPIA.getMensagem()), arquivo.getKey()));
				}
			}
		} catch (IOException e) {
			throw new ExcecaoArquivo(String.format(MensagensSistema.MSG_ERRO_RECUPERANDO_COPIA_SEGURANCA.getMensagem(), 
					MensagensSistema.MSG_ERRO_RECUPERANDO_COPIA_SEGURANCA.getMensagem()));
		}
	}
	
	/**
	 * Hashes the current time to the second with SHA-1 and lower-cases the result, so two calls
	 * within the same second return the same name.
	 */
	public String gerarNomeBanco() {

		DateFormat formatoData = new SimpleDateFormat("yyyyMMddHHmmss");
		String nomeBD = formatoData.format(new Date());
		
		return UtilitarioHash.geraHashSHA1(nomeBD).toLowerCase();
	}
	
	/**
	 * The file passes if either its SHA-1 or its MD5 equals the stored hash, and both digests are
	 * computed every time. A mismatch throws with the file's type, from InfoArquivosLrtt, filled
	 * into the message.
	 */
	private void verificarIntegridadeArquivosDaCopiaSeguranca(String caminhoDestino, String nomeArquivo, String hashArquivo) throws ExcecaoArquivo {
		String hashCalculadoSHA1 = UtilitarioHash.geraHashSHA1(new File(new StringBuilder(String.valueOf(caminhoDestino))
					.append(File.separator).append(nomeArquivo).toString()));
		String hashCalculadoMD5 = UtilitarioHash.geraHashMD5(new File(new StringBuilder(String.valueOf(caminhoDestino))
				.append(File.separator).append(nomeArquivo).toString()));
		if (!hashCalculadoSHA1.equals(hashArquivo) && (!hashCalculadoMD5.equals(hashArquivo))) {
			throw new ExcecaoArquivo(String.format(new StringBuilder(String.valueOf(MensagensSistema.MSG_ARQUIVO_COMPLEMENTAR_MODIFICADO.getMensagem()))
					.append(" : ").append(nomeArquivo).toString(), InfoArquivosLrtt.getSingleton().getTipoArquivo(nomeArquivo)));
		}
	}
	
	/**
	 * The hash to compare is the one returned by the signature recovery routine for the extracted
	 * file, not a digest computed here. The assinaturas list only receives the signatures that
	 * call reads. A mismatch throws the same modified-file error as the plain hash check.
	 */
	private void verificarIntegridadeArquivoEscrituracao(String caminhoPastaArquivos, String nomeArquivoNoZip, String hashArquivo) throws ExcecaoAssinatura, ExcecaoArquivo {
		String localizacaoArquivo                = new StringBuilder(String.valueOf(caminhoPastaArquivos)).append(File.separator).append(nomeArquivoNoZip).toString();
		List<DadosAssinatura> assinaturas        = new ArrayList<DadosAssinatura>();
		String hashArquivoZip                    = ControleRecuperarDadosAssinatura.obterUnicaInstancia().
				                                          recuperarInformacoesAssinaturaSemProgresso(localizacaoArquivo, assinaturas);
		if(!hashArquivoZip.equals(hashArquivo)){
			throw new ExcecaoArquivo(String.format(new StringBuilder(String.valueOf(MensagensSistema.MSG_ARQUIVO_COMPLEMENTAR_MODIFICADO.getMensagem()))
                                   .append(" : ").append(nomeArquivoNoZip).toString(), InfoArquivosLrtt.getSingleton().getTipoArquivo(nomeArquivoNoZip)));
		}
	}
}
