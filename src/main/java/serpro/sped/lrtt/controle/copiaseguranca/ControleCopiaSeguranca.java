/*
 * Drives the backup of one bookkeeping record. It loads all records from the master database
 * behind a wait dialog and lets the user pick one. It then asks for a destination path, validates
 * prerequisites, gathers the record's files and hands them to a fresh ControleGerarCopiaSeguranca,
 * which writes the archive. A corrupted-record error from the master database gets its own error
 * message, and any other exception goes to the shared exception handler.
 */
package serpro.sped.lrtt.controle.copiaseguranca;

import br.gov.serpro.bdembutido.excecao.ExcecaoRegistroCorrompido;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoCanceladoOuFechado;

import java.util.List;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.controle.copiaseguranca.arquivos.ControleObterArquivos;
import serpro.sped.lrtt.controle.copiaseguranca.validacoes.ControleValidarRequisitosCopiaSeguranca;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.fronteira.comum.TitulosFronteira;
import serpro.sped.lrtt.fronteira.comum.dialogs.DialogSelecionar;
import serpro.sped.lrtt.fronteira.comum.selecionararquivo.FileChooserSelecionarArquivo;
import serpro.sped.lrtt.fronteira.comum.selecionararquivo.filtro.FiltroExtensaoArquivo;
import serpro.sped.lrtt.fronteira.mensagem.ExibirMensagem;
import serpro.sped.lrtt.fronteira.selecionarescrituracao.TableModelEscrituracao;
import serpro.sped.lrtt.persistencia.dao.master.FabricaDAOMaster;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoInterrompido;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;

public class ControleCopiaSeguranca {

	/**
	 * Created lazily on the first getSingleton call and reused after that.
	 */
	private static ControleCopiaSeguranca singleton;

	private ControleCopiaSeguranca() {
	}

	public static ControleCopiaSeguranca getSingleton() {
		if (singleton == null) {
			singleton = new ControleCopiaSeguranca();
		}
		return singleton;
	}

	public void gerarCopiaSeguranca() {
		try {
			List<EscrituracaoLRTT> escrituracoesLrtt = FabricaDAOMaster.getSingleton().selecionarTodasEscrituracoesComAguarde(TitulosFronteira.GERAR_COPIA_SEGURANCA.getTitulo());
			TableModelEscrituracao modelEscrituracao = new TableModelEscrituracao(escrituracoesLrtt);
			DialogSelecionar<EscrituracaoLRTT> janelaSelecao = new DialogSelecionar<EscrituracaoLRTT>(modelEscrituracao, TitulosFronteira.GERAR_COPIA_SEGURANCA.getTitulo(), TitulosFronteira.GERAR_COPIA_SEGURANCA.getDescricaoAjuda());
			janelaSelecao.setModoSelecao(0);
			String caminhoArquivoDestinoCopiaSeguranca = null;
			EscrituracaoLRTT escrituracaoSelecionada = null;
			// The loop repeats only when a record was chosen but no path was given. Cancelling the
			// save dialog therefore returns the user to the record list instead of ending the
			// flow. Once a path is chosen the loop ends, whatever the generation result.
			do {
				janelaSelecao.setVisible(true);
				escrituracaoSelecionada = janelaSelecao.getObjetoSelecionado();
				if (escrituracaoSelecionada != null) {
					caminhoArquivoDestinoCopiaSeguranca = getCaminhoArquivoDestinoCopiaSeguranca();
					if (caminhoArquivoDestinoCopiaSeguranca != null) {
						try {
							// Runs before any file is collected. An ExcecaoProcessoInterrompido
							// from it is rethrown and reaches the generic handler at the end, so
							// nothing is written.
							ControleValidarRequisitosCopiaSeguranca.getSingleton().validarPreRequisitosCopiaSeguranca(escrituracaoSelecionada);
						} catch (ExcecaoProcessoInterrompido e) {
							boolean cancelado = e.getCause() instanceof ExcecaoProcessoCanceladoOuFechado;
							throw e;
						}
						List<DadosArquivoCopiaSeguranca> arquivosCopiaSeguranca = ControleObterArquivos.getSingleton().getArquivosCopiaSeguranca(escrituracaoSelecionada);
						// A new instance per backup starts with an empty file map. Files that no
						// longer exist on disk are skipped by incluirArquivoParaCompactar.
						ControleGerarCopiaSeguranca controleGerarCopiaSeguranca = ControleGerarCopiaSeguranca.getNovaInstancia();
						for (DadosArquivoCopiaSeguranca arquivoCopiaSeguranca : arquivosCopiaSeguranca) {
							controleGerarCopiaSeguranca.incluirArquivoParaCompactar(arquivoCopiaSeguranca);
						}
						controleGerarCopiaSeguranca.gerarCopiaSeguranca(escrituracaoSelecionada, caminhoArquivoDestinoCopiaSeguranca);
					}
				}
			} while (escrituracaoSelecionada != null && caminhoArquivoDestinoCopiaSeguranca == null);
		} catch (ExcecaoRegistroCorrompido e) {
			ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(MensagensSistema.MSG_ERRO_INTEGR_BANCO_MASTER.getMensagem());
		} catch (Exception e) {
			TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
		}
	}

	/**
	 * Returns the absolute path chosen in a save dialog filtered to the backup extension, or null
	 * when the dialog is cancelled or nothing is selected. A missing extension is appended later
	 * by ControleGerarCopiaSeguranca.
	 */
	public String getCaminhoArquivoDestinoCopiaSeguranca() {
		FileChooserSelecionarArquivo janelaSelecionarArquivo = new FileChooserSelecionarArquivo(TitulosFronteira.GERAR_COPIA_SEGURANCA.getTitulo());
		janelaSelecionarArquivo.setFileFilter(new FiltroExtensaoArquivo(".bakspedfcont", "Cópias de Segurança(*.bakspedfcont)"));
		int opcao = janelaSelecionarArquivo.showSaveDialog(PlataformaPPGD.getPlataforma().getJanelaPrincipal());
		// 1 = opção de cancelamento do seletor de arquivos
		if (opcao != 1 && janelaSelecionarArquivo.getSelectedFile() != null) {
			return janelaSelecionarArquivo.getSelectedFile().getAbsolutePath();
		}
		return null;
	}

}
