package serpro.sped.lrtt.controle.abrirescrituracao;

import br.gov.serpro.bdembutido.excecao.ExcecaoRegistroCorrompido;
import serpro.sped.lrtt.controle.progresso.Aguarde;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoInterrompido;
import serpro.sped.lrtt.fronteira.progresso.DialogAguarde;
import br.gov.serpro.comum.xml.LerXML;
import br.gov.serpro.comum.xml.excecao.ExcecaoManipulacaoXML;
import br.gov.serpro.comum.xml.excecao.ExcecaoXMLMalFormado;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.controle.carregarescrituracao.ControleCarregarEscrituracao;
import serpro.sped.lrtt.controle.fronteira.statusbar.ControleStatusBar;
import serpro.sped.lrtt.controle.prerequisitos.ControlePrerequisitos;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.fronteira.comum.TitulosFronteira;
import serpro.sped.lrtt.fronteira.comum.dialogs.DialogSelecionar;
import serpro.sped.lrtt.fronteira.mensagem.ExibirMensagem;
import serpro.sped.lrtt.fronteira.menu.ControleMenuBar;
import serpro.sped.lrtt.fronteira.selecionarescrituracao.TableModelEscrituracao;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.persistencia.dao.master.FabricaDAOMaster;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;
import serpro.sped.lrtt.sistema.util.UtilResources;
import serpro.sped.lrtt.sistema.util.UtilVepXml;

/**
 * Singleton controller for opening a bookkeeping file; the open file and the "is open" flag live
 * here, so other screens read state through obterUnicaInstancia().
 */
public class ControleAbrirEscrituracao {

	private static ControleAbrirEscrituracao unicaInstancia;

	/**
	 * A escrituração atualmente aberta.
	 */
	private EscrituracaoLRTT escrituracao;

	/** boolean que é verdadeiro se tiver uma escrituração aberta, ou falso c.c. */
	private boolean isEscrituracaoAberta = false;

	private static final String IDENTIFICADOR_AGUARDE_ABRIR_ESCRITURACAO = "aguarde.abrirEscrituracao";

	/**
	 * Recupera (ou cria uma nova instância de ControleAbrirEscrituracao.
	 * 
	 * @return Uma instância de ControleAbrirEscrituracao.
	 */
	public static synchronized ControleAbrirEscrituracao obterUnicaInstancia() {
		if ( unicaInstancia == null ) {
			unicaInstancia = new ControleAbrirEscrituracao();
		}
		return unicaInstancia;
	}

	/**
	 * Carrega as escrituracoes existentes no BD Master e trata todas as possibilidades de abertura da escrituracao e possiveis
	 * exceções que vão pra mensagem.
	 */
	public void abrirEscrituracao() {

		List<EscrituracaoLRTT> escrituracoesLrtt;
		try {
			escrituracoesLrtt = FabricaDAOMaster.getSingleton().selecionarTodasEscrituracoesComAguarde(
					TitulosFronteira.ABRIR_ESCRITURACAO.getTitulo());

			TableModelEscrituracao modelEscrituracao = new TableModelEscrituracao(escrituracoesLrtt);
			DialogSelecionar<EscrituracaoLRTT> janelaSelecao = new DialogSelecionar<EscrituracaoLRTT>(modelEscrituracao,
					TitulosFronteira.ABRIR_ESCRITURACAO.getTitulo(), TitulosFronteira.ABRIR_ESCRITURACAO.getDescricaoAjuda());

			janelaSelecao.setModoSelecao( 0 );
			janelaSelecao.setVisible( true );
			
			escrituracao = janelaSelecao.getObjetoSelecionado();

			ControleStatusBar.obterUnicaInstancia().setTextoStatusBarEscrituracao( escrituracao );
			// The flag is cleared before loading so that, if loading fails or is refused by the
			// prerequisite check, the menus and callers never see the previous file as still open.
			this.setIsEscrituracaoAberta(false);
			// Runs the load under a wait dialog; a null selection (dialog cancelled) reaches
			// abrirEscrituracao(EscrituracaoLRTT), which just leaves the flag false.
			abrirEscrituracaoComAguarde( escrituracao );
			
			/* Após a abertura da escrituração, o campo ( QUALI_PJ ) do Rgistro M020 é verificado
			 * para saber se será exibida a mensagem informando do não cadastramento do campo QUALI_PJ */ 
			if(escrituracao !=null){
				// Checked only after a successful load; the field still holds the selected file
				// even when the prerequisite check returned early, so the check can run on a file
				// that was not loaded.
				verificaExistenciaQualiPJNoRegM020();
			}
			
			janelaSelecao.setVisible(false);
			
		} catch ( ExcecaoRegistroCorrompido e ) {
			// A corrupted master database is reported with its own message and, unlike the generic
			// branch, leaves the selected file and flag as they were.
			ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(MensagensSistema.MSG_ERRO_INTEGR_BANCO_MASTER.getMensagem());
		} catch ( Exception e ) {
			// Any other failure drops the selection so getEscrituracaoAberta() returns null after
			// an error.
			escrituracao = null;
			TratadorExcecao.obterUnicaInstancia().tratarExcecao( e );
			this.setIsEscrituracaoAberta(false);
		}
		
	}

	/**
	 * Verifica se existe o Registro M020 e se o campo ( QUALI_PJ ) não está vazio. 
	 * @throws Exception .
	 * @throws ExcecaoAcessoPersistencia .
	 * @throws br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido.
	 **/
	private void verificaExistenciaQualiPJNoRegM020() throws Exception, ExcecaoAcessoPersistencia,br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido {
	
		IRegistroDAO daoEscrituracao = FabricaDAOEscrituracao.getIRegistroDAO(escrituracao.getNomeBD());
		Registro registroM020 = daoEscrituracao.selecionarPrimeiroRegistro(UtilVepXml.getDescritor().getMetadadosRegistro("M020"), new ArrayList<>());
		 
		// Shows the message when no M020 record exists or its QUALI_PJ value is empty; a present
		// M020 without a QUALI_PJ field would throw from getValor().
		if(registroM020 ==null || Campo.verificaVazio(registroM020.getCampo("QUALI_PJ").getValor())){
			ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(MensagensSistema.MSG_QUALIF_PJ_NAO_CADASTRADO.getMensagem());
		}
	}

	/**
	 * Usa o DialogAguarde para abrir a escrituracao.
	 * 
	 * @param escrituracao
	 *            A escrituração a ser aberta.
	 * @throws ExcecaoXMLMalFormado
	 * @throws ExcecaoManipulacaoXML
	 * @throws ExcecaoSistema
	 * @throws ExcecaoAcessoPersistencia
	 * @throws ExcecaoRegistroCorrompido 
	 */
	public void abrirEscrituracaoComAguarde( EscrituracaoLRTT escrituracao ) throws ExcecaoXMLMalFormado, ExcecaoManipulacaoXML,
			ExcecaoSistema, ExcecaoAcessoPersistencia, br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido {

		// The wait dialog finds the method annotated with the same identifier on this object and
		// calls it with the given arguments, so the string and argument list must match
		// abrirEscrituracao(EscrituracaoLRTT).
		DialogAguarde dialogo = DialogAguarde.getNewDialogAguarde( PlataformaPPGD.getPlataforma().getJanelaPrincipal(), IDENTIFICADOR_AGUARDE_ABRIR_ESCRITURACAO, this, new Object[]{ escrituracao } );

		try {
			dialogo.iniciar();
		} catch ( ExcecaoProcessoInterrompido e ) {
			// Unwraps the cause so callers see the original checked exception; a cause of any
			// other type is silently swallowed and the method returns normally.
			if ( e.getCause() instanceof ExcecaoSistema ) {
				throw ( ExcecaoSistema ) e.getCause();
			} else if ( e.getCause() instanceof ExcecaoXMLMalFormado ) {
				throw ( ExcecaoXMLMalFormado ) e.getCause();
			} else if ( e.getCause() instanceof ExcecaoManipulacaoXML ) {
				throw ( ExcecaoManipulacaoXML ) e.getCause();
			} else if ( e.getCause() instanceof ExcecaoAcessoPersistencia ) {
				throw ( ExcecaoAcessoPersistencia ) e.getCause();
			} else if ( e.getCause() instanceof br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido ) {
				throw ( br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido ) e.getCause();
			}
		}
	}

	/**
	 * Método de Aguarde que chama o ControleCarregarEscrituracao para carregar as escrituracões. Delega o carregamento da escrituração
	 * para o ControleCarregarEscrituração.
	 * 
	 * @param escrituracao
	 *            A escrituração a ser aberta.
	 * @throws ExcecaoXMLMalFormado
	 * @throws ExcecaoManipulacaoXML
	 * @throws ExcecaoSistema
	 * @throws ExcecaoAcessoPersistencia
	 * @throws ExcecaoRegistroCorrompido 
	 */
	@Aguarde( identificador = IDENTIFICADOR_AGUARDE_ABRIR_ESCRITURACAO, tituloAcao = "Abrindo escritura\u00E7\u00E3o...", tituloJanela = "Abrir Escritura\u00E7\u00E3o") public void abrirEscrituracao( EscrituracaoLRTT escrituracao ) throws ExcecaoXMLMalFormado,
			ExcecaoManipulacaoXML, ExcecaoSistema, ExcecaoAcessoPersistencia, br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido {

		if ( escrituracao != null ) {
			// Pending prerequisites abort the load with a message but no exception, so the caller
			// cannot tell this apart from success except through isEscrituracaoAberta().
			if ( !ControlePrerequisitos.obterUnicaInstancia().verificarPendenciasOk() ) {
				ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(
						ControlePrerequisitos.obterUnicaInstancia().getMensagemErro() );
				return;
			}

			Document domArvoreInformacoes = LerXML.obterUnicaInstancia().getDOM(
					UtilResources.getInputStream( "/arvoreRelatorio/ppgdarvorerelatorio.xml" ), true );
			ControleCarregarEscrituracao.obterUnicaInstancia().carregarEscrituracao( escrituracao, domArvoreInformacoes );

			ControleStatusBar.obterUnicaInstancia().setTextoStatusBarEscrituracao( escrituracao );

			// Flag and current file are set only after carregarEscrituracao returns, so a failure
			// during loading leaves them unchanged.
			this.setIsEscrituracaoAberta(true);

			this.setEscrituracaoAberta(escrituracao);

			// Menu state depends on both the file's estado and the open flag, so it must be
			// refreshed after the flag is set.
			ControleMenuBar.configurarComponentesPeloEstado( escrituracao.getEstado(), isEscrituracaoAberta );

		} else {
			this.setIsEscrituracaoAberta(false);
		}

	}

	/**
	 * Retorna a escrituração atualmente aberta.
	 * 
	 * @return A escrituracão aberta.
	 */
	public EscrituracaoLRTT getEscrituracaoAberta() {
		return escrituracao;
	}

	/**
	 * Define a escrituração atualmente aberta.
	 * 
	 * @param escrituracao
	 *            A escrituracão aberta.
	 */
	public void setEscrituracaoAberta(EscrituracaoLRTT escrituracao) {
		this.escrituracao = escrituracao;
	}

	/**
	 * Retorna verdadeiro se tiver uma escrituração aberta ou falso c.c.
	 * 
	 * @return verdadeiro se tiver uma escrituração aberta ou falso c.c.
	 */
	public boolean isEscrituracaoAberta() {
		return isEscrituracaoAberta;
	}

	/**
	 * Seta a booleana isEscrituracaoAberta para verdadeiro se tiver uma escrituração aberta ou falso c.c.
	 * 
	 * @param isEscrituracaoAberta
	 */
	public void setIsEscrituracaoAberta(boolean isEscrituracaoAberta) {
		this.isEscrituracaoAberta = isEscrituracaoAberta;
	}

}
