/*
 * Drives deletion of an escrituração chosen by the user: all escriturações are loaded from the
 * master database and shown in a single-selection dialog, and after a Sim/Não confirmation the
 * chosen one is deleted behind a progress dialog. excluirEscrituracao is the entry point.
 * efetuaExclusaoComAguarde opens the progress dialog, giving it this object, the selected
 * escrituração and IDENTIFICADOR_AGUARDE_EXCLUIR_ESCRITURACAO, the identifier also declared on the
 * @Aguarde-annotated efetuaExclusao, which hands the work to ExcluirEscrituracaoEArquivos.
 * Failures raised by the progress dialog are unwrapped back to ExcecaoSistema or ExcecaoBanco.
 * excluirEscrituracao then reports exceptions through message dialogs or TratadorExcecao rather
 * than letting them propagate.
 */
package serpro.sped.lrtt.controle.excluirescrituracao;

import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.serpro.bdembutido.excecao.ExcecaoRegistroCorrompido;
import serpro.sped.lrtt.controle.progresso.Aguarde;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoInterrompido;
import serpro.sped.lrtt.fronteira.progresso.DialogAguarde;

import java.util.List;

import javax.swing.ListSelectionModel;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.fronteira.comum.TitulosFronteira;
import serpro.sped.lrtt.fronteira.comum.dialogs.DialogSelecionar;
import serpro.sped.lrtt.fronteira.mensagem.ExibirMensagem;
import serpro.sped.lrtt.fronteira.selecionarescrituracao.TableModelEscrituracao;
import serpro.sped.lrtt.persistencia.dao.master.FabricaDAOMaster;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;

public class ControleExcluirEscrituracao {

	/**
	 * Created lazily by getSingleton; the constructor is private, so that method is the only way
	 * to obtain an instance.
	 */
	private static ControleExcluirEscrituracao singleton;
    public static final String IDENTIFICADOR_AGUARDE_EXCLUIR_ESCRITURACAO = "aguarde.excluirEscrituracao";

	private ControleExcluirEscrituracao() {
		super();
	}

	public static ControleExcluirEscrituracao getSingleton() {
		if (singleton == null) {
			singleton = new ControleExcluirEscrituracao();
		}
		return singleton;
	}

	public void excluirEscrituracao() throws ExcecaoSistema, ExcecaoBanco {
        EscrituracaoLRTT escrituracaoSelecionada;
        try {
            // Selecionar todas as escrituracoes do master
            List<EscrituracaoLRTT>  escrituracoesLrtt = FabricaDAOMaster.getSingleton().selecionarTodasEscrituracoesComAguarde(TitulosFronteira.EXCLUIR_ESCRITURACAO.getTitulo());
            TableModelEscrituracao modelEscrituracao = new TableModelEscrituracao(escrituracoesLrtt);
            // Exibir janela de selecao para o usuario
            DialogSelecionar janelaSelecao = new DialogSelecionar(modelEscrituracao, TitulosFronteira.EXCLUIR_ESCRITURACAO.getTitulo(), TitulosFronteira.EXCLUIR_ESCRITURACAO.getDescricaoAjuda());
            // Single selection means the dialog hands back one object, which is cast below to
            // EscrituracaoLRTT.
            janelaSelecao.setModoSelecao(ListSelectionModel.SINGLE_SELECTION);
            janelaSelecao.setVisible(true);
            escrituracaoSelecionada = (EscrituracaoLRTT) janelaSelecao.getObjetoSelecionado();
            int opcao;
            // A null result ends the method with no confirmation, no deletion and no message.
            if (escrituracaoSelecionada != null) {
                opcao = ExibirMensagem.obterUnicaInstancia().solicitarConfirmacao(MensagensSistema.MSG_EXCLUIR_ESCRITURACAO.getMensagem(), new String[]{"Sim", "Não"});
                // 0 corresponde a opcao "Sim"
                if (opcao == 0) {
                   // The success message is shown only if this call returns normally; any
                   // exception skips it and lands in the catches below.
                   efetuaExclusaoComAguarde(escrituracaoSelecionada);
                   ExibirMensagem.obterUnicaInstancia().exibirMensagemSucesso(MensagensSistema.MSG_SUCESS_EXCLUSAO.getMensagem());
                }
           }
        }catch (ExcecaoRegistroCorrompido e) {
            // A corrupted-record error from anywhere in the try block gets its own
            // master-integrity message instead of going through the generic handler.
            ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(MensagensSistema.MSG_ERRO_INTEGR_BANCO_MASTER.getMensagem());
        }catch(Exception e){
            // Every other exception, including ExcecaoSistema and ExcecaoBanco rethrown by
            // efetuaExclusaoComAguarde, is wrapped with the generic deletion-error message and
            // passed to TratadorExcecao, so callers normally see no exception from this method.
            TratadorExcecao.obterUnicaInstancia().tratarExcecao(
                                                                                new ExcecaoSistema(MensagensSistema.MSG_ERR_EXCLUSAO.getMensagem(),
                                                                                                        e));
        }
	}

    public void efetuaExclusaoComAguarde(EscrituracaoLRTT escrituracaoSelecionada) throws ExcecaoSistema, ExcecaoBanco {
        // The dialog gets the main window as owner, this controller, and the escrituração as a
        // one-element argument array matching the single parameter of efetuaExclusao.
        DialogAguarde dialogo = DialogAguarde.getNewDialogAguarde(PlataformaPPGD.getPlataforma().getJanelaPrincipal(), IDENTIFICADOR_AGUARDE_EXCLUIR_ESCRITURACAO, this, new Object[]{escrituracaoSelecionada});
        try {
            // Failures caught here arrive as ExcecaoProcessoInterrompido, and its cause decides
            // which exception is rethrown below.
            dialogo.iniciar();
        }catch (ExcecaoProcessoInterrompido e) {
            // Unwraps ExcecaoSistema and ExcecaoBanco causes; an interruption with any other
            // cause is wrapped in ExcecaoSistema.
            if(e.getCause() instanceof ExcecaoSistema)
                throw (ExcecaoSistema)e.getCause();
            else if(e.getCause() instanceof ExcecaoBanco)
                throw (ExcecaoBanco)e.getCause();
            else
                throw new ExcecaoSistema(MensagensSistema.MSG_ERR_EXCLUSAO.getMensagem(), e);
        }

    }
    @Aguarde(identificador = IDENTIFICADOR_AGUARDE_EXCLUIR_ESCRITURACAO,
                    tituloAcao = "Excluindo a escrituração...",
                    tituloJanela = "Excluir Escrituração")
    public void efetuaExclusao(EscrituracaoLRTT escrituracaoSelecionada) throws ExcecaoSistema, ExcecaoBanco{
        // Runs while the progress dialog is shown; the transaction and the removal of the stored
        // data are handled entirely by ExcluirEscrituracaoEArquivos.
        ExcluirEscrituracaoEArquivos.obterUnicaInstancia().excluirEscrituracaoEArquivos(escrituracaoSelecionada);
    }

}
