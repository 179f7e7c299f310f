/*
 * Removes an escrituração from the system: its entry in the master database and the persistence
 * stored at banco/<nomeBD>. excluirEscrituracaoEArquivos puts both removals and a menu reset in
 * one master transaction. It commits when all three succeed, and otherwise rolls back and rethrows
 * as ExcecaoBanco. limpaBDEscrituracaoEMaster performs the same two removals in the opposite
 * order, with retries and without a transaction, and removerArquivoEscrituracao deletes a single
 * file by path.
 */
package serpro.sped.lrtt.controle.excluirescrituracao;

import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.serpro.vepxml.persistencia.configuracao.ConfiguracaoCamadaPersistencia;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.fachada.FachadaCamadaDePersistencia;

import java.io.File;
import java.io.IOException;

import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.fronteira.menu.ControleMenuBar;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.persistencia.dao.master.FabricaDAOMaster;
import serpro.sped.lrtt.sistema.arquivo.Arquivo;
import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;

public class ExcluirEscrituracaoEArquivos {
	
	/**
	 * Created on the first call to obterUnicaInstancia, which is synchronized so concurrent first
	 * calls receive the same instance.
	 */
	private static ExcluirEscrituracaoEArquivos unicaInstancia;

	public static synchronized ExcluirEscrituracaoEArquivos obterUnicaInstancia(){
		if(unicaInstancia == null)
			unicaInstancia = new ExcluirEscrituracaoEArquivos();
		return unicaInstancia;
	}
	/**
     * Efetua a exclusão de uma escrituração no sistema, tanto no master como no banco.
     * 
     * @param escrituracao
     *                 instancia da entidade escrituracao que vai ser excluida do sistema
     * @throws ExcecaoSistema
     */
    public void excluirEscrituracaoEArquivos(EscrituracaoLRTT escrituracao) throws ExcecaoSistema, ExcecaoBanco {
    	// Starts true and is cleared by either catch; the finally block commits only while it is
    	// still true, so a failed deletion gets a rollback and never a commit.
    	boolean rollBack = true;
        try {
        	FabricaDAOMaster.getSingleton().startTransaction();
        	removeEscrituracaoMaster(escrituracao);
        	// The master entry is deleted first; if removing the persistence or resetting the menu
        	// then fails, the rollback below undoes that deletion within this transaction.
        	removerBancoEscrituracao(escrituracao.getNomeBD());
            ControleMenuBar.configurarComponentesSituacaoInicial();
        }catch (ExcecaoBanco e) {
        	rollBack = false;
        	FabricaDAOMaster.getSingleton().rollBackTransaction();
            throw new ExcecaoBanco(MensagensSistema.MSG_ERR_EXCLUSAO.getMensagem(),e);
        }catch (Exception e1) {
        	rollBack = false;
        	FabricaDAOMaster.getSingleton().rollBackTransaction();
            // Any other exception, such as IOException or ExcecaoAcessoPersistencia from
            // removerBancoEscrituracao or a runtime exception, is also wrapped as ExcecaoBanco
            // with the generic deletion message.
            throw new ExcecaoBanco(MensagensSistema.MSG_ERR_EXCLUSAO.getMensagem(),e1);
        }finally{
        	if (rollBack){
        		FabricaDAOMaster.getSingleton().commitTransaction();
        	}
        }
    }
   /**
    * Remove a respectiva escrituração do banco master
    * @param escrituracao
    * @throws ExcecaoArquivo, ExcecaoBanco
    */
    public void removeEscrituracaoMaster(EscrituracaoLRTT escrituracao) throws ExcecaoArquivo, ExcecaoBanco {
        FabricaDAOMaster.getSingleton().excluirEscrituracao(escrituracao);
    }
    /**
    * Remove o banco com a respetiva escrituração
    * @param nomeBanco
    * @throws IOException, ExcecaoAcessoPersistencia, ExcecaoBanco
    */
    public void removerBancoEscrituracao(String nomeBanco) throws ExcecaoSistema, IOException, ExcecaoAcessoPersistencia, ExcecaoBanco{
        // Relative to the working directory; for example, nomeBD "lrtt01" gives banco/lrtt01 on
        // systems whose separator is "/".
        String caminhoEscrituracao = "banco"+File.separator+nomeBanco;
        Arquivo arquivoEscrituracao = new Arquivo(caminhoEscrituracao);
        // A missing path is treated as already removed, so the method returns without touching the
        // persistence layer.
        if (arquivoEscrituracao.exists()){
            FachadaCamadaDePersistencia.getSingleton().apagarPersistencia(caminhoEscrituracao, FabricaDAOEscrituracao.getConfiguracaoCamadaPersistenciaVep(nomeBanco));
        }
    }
    /**
     * Remove o arquivo da escrituracao, caso exista
     * @param localizacaoArquivo
     * @throws ExcecaoSistema
     */
    public void removerArquivoEscrituracao(String localizacaoArquivo) throws ExcecaoSistema {
        Arquivo arquivosEscrituracaoToDelete = new Arquivo(localizacaoArquivo);
        if (arquivosEscrituracaoToDelete.exists()){
          try{
            arquivosEscrituracaoToDelete.delete();
          }catch (Exception e) {
        	  // Nothing is rethrown; only the cause goes to TratadorExcecao, and the method
        	  // returns normally.
        	  TratadorExcecao.obterUnicaInstancia().tratarExcecao(e.getCause());
          }
        }
    }

	private String getNomeBDCompleto(EscrituracaoLRTT escrituracao) {
		// Same path shape that removerBancoEscrituracao builds inline.
		return "banco" + File.separator + escrituracao.getNomeBD();
	}

    public void limpaBDEscrituracaoEMaster(EscrituracaoLRTT escrituracao) throws ExcecaoBanco, ExcecaoArquivo, ExcecaoAcessoPersistencia, InterruptedException {
        int i = 0;
        // Up to six attempts (i from 0 to 5) with a one-second pause after each retried failure.
        // Only failures whose cause is ExcecaoBanco are retried; a sixth such failure, or a
        // failure of any other kind, is rethrown.
        while(i <= 5){
            try {
                ConfiguracaoCamadaPersistencia configPersistencia = FabricaDAOEscrituracao.getConfiguracaoCamadaPersistenciaVep(escrituracao.getNomeBD());
                FachadaCamadaDePersistencia.getSingleton().apagarPersistencia(getNomeBDCompleto(escrituracao), configPersistencia);
                break;//se a execução não estourar exceção sai do while
            }catch (ExcecaoAcessoPersistencia e) {
                if (e.getCause() instanceof ExcecaoBanco && i < 5){
                    Thread.sleep(1000*1);
                    i++;
                }else{
                    throw e;
                }
            }
        }
        // Reached only after apagarPersistencia succeeds, because the loop ends either by break or
        // by throwing; the master entry is deleted with no existence check and no transaction.
        FabricaDAOMaster.getSingleton().excluirEscrituracao(escrituracao);
    }
}
