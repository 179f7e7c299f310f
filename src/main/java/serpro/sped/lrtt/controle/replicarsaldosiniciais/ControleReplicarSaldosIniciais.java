/*
 * Replaces the M025 records of the open escrituração with copies of the rows returned by the
 * ReplicarSaldosI155paraM025 query, once the user confirms. The no-argument replicarSaldosIniciais
 * checks preconditions and asks for confirmation. It then starts a DialogAguarde whose identifier
 * matches the @Aguarde annotation on the two-argument overload, passing the escrituração and the
 * M020 record it loaded, and that overload does every write. The controller is a lazily created
 * singleton that reads the descriptor and persistence from other singletons on each call.
 */
package serpro.sped.lrtt.controle.replicarsaldosiniciais;

import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;
import serpro.sped.lrtt.controle.progresso.Aguarde;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoInterrompido;
import serpro.sped.lrtt.fronteira.progresso.DialogAguarde;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.IPersistencia;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;

import java.util.ArrayList;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.controle.abrirescrituracao.ControleAbrirEscrituracao;
import serpro.sped.lrtt.controle.gerararquivoparaentrega.GerarArquivoParaEntrega;
import serpro.sped.lrtt.controle.visualizar.ControleVisualizarInformacoes;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.fronteira.mensagem.ExibirMensagem;
import serpro.sped.lrtt.persistencia.dao.master.FabricaDAOMaster;
import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;
import serpro.sped.lrtt.sistema.util.UtilVepXml;

/**
 * Controle da replicação dos I155 para M025.
 * 
 */
public class ControleReplicarSaldosIniciais {
	
    public static final String IDENTIFICADOR_AGUARDE_REPLICAR_SALDOS_INICIAIS = "IDENTIFICADOR_AGUARDE_REPLICAR_SALDOS_INICIAIS";
    private static ControleReplicarSaldosIniciais singleton;
    
    private ControleReplicarSaldosIniciais() {}
    
    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static ControleReplicarSaldosIniciais getSingleton() {
    	if (singleton == null) {
    		singleton = new ControleReplicarSaldosIniciais();
    	}
		return singleton;
	}
    
    /**
     * Returns without changes if the user declines either prompt. Throws ExcecaoSistema when there
     * is no M020 record, because the replication has to update that record.
     */
    public void replicarSaldosIniciais() throws Exception {
    	EscrituracaoLRTT escrituracaoAberta = ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta();
    	DescritorEscrituracao descritor = UtilVepXml.getDescritor();
    	IPersistencia persistencia = ControleVisualizarInformacoes.obterUnicaInstancia().getPersistencia();
    	
    	ExibirMensagem tela = ExibirMensagem.obterUnicaInstancia();
    	
    	String confirmacaoMensagem = MensagensSistema.MSG_CONFIRMA_GRAVACAO_M025.getMensagem();
    	int resposta = tela.solicitarConfirmacao(confirmacaoMensagem , new String [] {"Sim", "Não"});

    	// Index 0 is the "Sim" option, and only choosing it goes ahead. Any other result,
    	// including closing the dialog, cancels with no changes.
    	if ( resposta != 0) {
    		return;
    	} 
    	
    	MetadadosRegistro metadadosM020 = descritor.getMetadadosRegistro("M020");
    	// With an empty condition list, the first M020 record is taken; null means the
    	// escrituração has none.
    	Registro registroM020 = persistencia.getRegistroDAO().selecionarPrimeiroRegistro(metadadosM020, new ArrayList<>());
    	
    	if (registroM020 == null) {
    		String mensagemErro = String.format(MensagensSistema.MSG_ERRO_REPLICANDO_SALDOS_INICIAIS.getMensagem(), "A escrituração não possui o registro M020.");
    		throw new ExcecaoSistema(mensagemErro);
    	}
    	
    	long qtdM025 = persistencia.getRegistroDAO().recuperarQuantidade(descritor.getMetadadosRegistro("M025"));
		
    	// The overwrite prompt appears only when M025 records already exist; with a count of zero
    	// the replication goes ahead after the first confirmation.
    	if (qtdM025 > 0) {
    		confirmacaoMensagem = MensagensSistema.MSG_SOBREPOR_SALDOS_REPLICACAO.getMensagem();
    		resposta = tela.solicitarConfirmacao(confirmacaoMensagem , new String [] {"Sim", "Não"});
    		if ( resposta != 0) {
	    		return;
    		} 
    	}
    	
    	GerarArquivoParaEntrega.obterUnicaInstancia().criaTabelaValidadeContasComAguarde(escrituracaoAberta);
    	// The array order must match the overload's parameters: the escrituração first, then the
    	// M020 record.
    	DialogAguarde dialogo = DialogAguarde.getNewDialogAguarde(PlataformaPPGD.getPlataforma().getJanelaPrincipal(), 
    			IDENTIFICADOR_AGUARDE_REPLICAR_SALDOS_INICIAIS, this, new Object[] {escrituracaoAberta, registroM020});
    	
    	try {
			dialogo.iniciar();
			tela.exibirMensagemSucesso(MensagensSistema.MSG_SUCESSO_REPLICACAO_SALDOS.getMensagem());
			
		} catch (ExcecaoProcessoInterrompido e) {
			// Failures inside the dialog arrive wrapped in ExcecaoProcessoInterrompido. The cause
			// is printed and rethrown, so callers see the original exception and no success
			// message is shown.
			e.getCause().printStackTrace();
			throw (Exception)e.getCause();
		}
    }

    @Aguarde(identificador = IDENTIFICADOR_AGUARDE_REPLICAR_SALDOS_INICIAIS, tituloAcao = "Replicando os saldos a partir do I155 e inserindo-os em sua escrituração...", tituloJanela = "Replicar Saldos")
    public void replicarSaldosIniciais(EscrituracaoLRTT escrituracaoAberta, Registro registroM020) throws ExcecaoAcessoPersistencia, ExcecaoBanco, ExcecaoArquivo {
    	DescritorEscrituracao descritor = UtilVepXml.getDescritor();
    	IPersistencia persistencia = ControleVisualizarInformacoes.obterUnicaInstancia().getPersistencia();
    	
    	MetadadosRegistro metadadosM025 = descritor.getMetadadosRegistro("M025");
    	// Every existing M025 is deleted first. Because the ids below restart at 1 on each run,
    	// keeping the old rows would make the ids overlap.
    	persistencia.getRegistroDAO().removerTodos(metadadosM025);
    	
    	// Each of the three M020 fields is also copied into the escrituração object, so the master
    	// database and the stored M020 hold the same values after the two saves below.
    	Campo campo = registroM020.getCampo("IND_LCTO_INI_SLD");
    	campo.setValor("0");
    	escrituracaoAberta.setIndicativoPermissaoSaldo("0");
    	
    	campo = registroM020.getCampo("ID_ESCR_PER_ANT");
    	campo.setValor("");
    	escrituracaoAberta.setIdEscrituracaoPeriodoAnterior("");
    	
    	campo = registroM020.getCampo("SIT_SLD_PER_ANT");
    	campo.setValor("E");
    	escrituracaoAberta.setSituacaoSaldoPeriodoAnterior("E");
    	
    	FabricaDAOMaster.getSingleton().alterarEscrituracaoNoBancoMaster(escrituracaoAberta);
    	persistencia.getRegistroDAO().atualizar(registroM020);
    	
    	// Ids are given in sequence from 1, in query order. Three result rows become M025 records
    	// with ids 1, 2 and 3, and an empty result leaves no M025 at all.
    	long idM025 = 1;
    	IIteradorRegistro registros = persistencia.getRegistroDAO().executarPesquisa("ReplicarSaldosI155paraM025", new ArrayList<>());
    	
    	for (Registro registro : registros) {
			// The id given to the constructor is replaced by setId before insertion.
			Registro registroM025 = new Registro(1L, metadadosM025);
			// The seven values are copied by field name, so each query row is expected to carry
			// COD_CTA, COD_CCUS, COD_CTA_REF, VL_SLD_FIN_FC, IND_DC_FIN_FC, VL_SLD_FIN_SOC and
			// IND_DC_FIN_SOC.
			campo = registroM025.getCampo("COD_CTA");
			campo.setValor(registro.getCampo("COD_CTA").getValor());
			
			campo = registroM025.getCampo("COD_CCUS");
	    	campo.setValor(registro.getCampo("COD_CCUS").getValor());
	    	
	    	campo = registroM025.getCampo("COD_CTA_REF");
	    	campo.setValor(registro.getCampo("COD_CTA_REF").getValor());
	    	
	    	campo = registroM025.getCampo("VL_SLD_FIN_FC");
	    	campo.setValor(registro.getCampo("VL_SLD_FIN_FC").getValor());
	    	
	    	campo = registroM025.getCampo("IND_DC_FIN_FC");
	    	campo.setValor(registro.getCampo("IND_DC_FIN_FC").getValor());
	    	
	    	campo = registroM025.getCampo("VL_SLD_FIN_SOC");
	    	campo.setValor(registro.getCampo("VL_SLD_FIN_SOC").getValor());
	    	
	    	campo = registroM025.getCampo("IND_DC_FIN_SOC");
	    	campo.setValor(registro.getCampo("IND_DC_FIN_SOC").getValor());
	    	
			registroM025.setId(idM025);
			persistencia.getRegistroDAO().inserir(registroM025);
			idM025++;
		}
    }
}
