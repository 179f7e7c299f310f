/*
 * Dialog for confirming the restore of a backup copy of an LRTT bookkeeping file, held in the
 * ArquivoControleCopiaSeguranca given at construction and read when OK is pressed. Confirming
 * reads the serialized EscrituracaoLRTT and picks the restore destination from its state. It then
 * hands the restore to ControleValidarRestaurarCopiaSeguranca. On success,
 * ControleEscrituracaoLRTT adjusts the receipt-number column of table M020 and a success message
 * is shown. Failures go to TratadorExcecao or are printed, and the dialog is hidden whatever the
 * outcome.
 */
package serpro.sped.lrtt.fronteira.restauracopiaseguranca;

import serpro.sped.lrtt.sistema.excecao.ExcecaoAssinatura;
import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

import serpro.sped.lrtt.controle.copiaseguranca.ArquivoControleCopiaSeguranca;
import serpro.sped.lrtt.controle.escrituracaoLRTT.ControleEscrituracaoLRTT;
import serpro.sped.lrtt.controle.restaurarcopiaseguranca.validacoes.ControleValidarRestaurarCopiaSeguranca;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.master.EstadoEscrituracao;
import serpro.sped.lrtt.fronteira.comum.dialogs.DialogSelecionar;
import serpro.sped.lrtt.fronteira.comum.dialogs.TableModelGenerico;
import serpro.sped.lrtt.fronteira.comum.selecionararquivo.FileChooserSelecionarArquivo;
import serpro.sped.lrtt.fronteira.mensagem.ExibirMensagem;
import serpro.sped.lrtt.sistema.excecao.ExcecaoAcaoProgressiva;
import serpro.sped.lrtt.sistema.excecao.ExcecaoAguarde;
import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoInterrompido;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;

public class DialogExibirEscrituracaoLRTTRestaurarCopia extends DialogSelecionar{
	
	/**
	 * Source of the backup being restored; btnOkClick casts its serialized object to
	 * EscrituracaoLRTT, so the object must be of that type.
	 */
	private ArquivoControleCopiaSeguranca arquivoControleCopiaSeguranca;
	
	public DialogExibirEscrituracaoLRTTRestaurarCopia(TableModelGenerico model, String titulo, String ajuda, ArquivoControleCopiaSeguranca arquivoControleCopiaSeguranca){
		super(model, titulo, ajuda);
		this.arquivoControleCopiaSeguranca = arquivoControleCopiaSeguranca;
		// initialize runs after the field is set and before centring, so the size it picks is the
		// one used to place the dialog relative to its parent.
		this.initialize();
		this.setLocationRelativeTo(this.getParent());
	}
	
	private void initialize() {
		// The size becomes 900x300 when the Windows XP theme property is absent or true. When the
		// property exists and is false, the size stays as the superclass left it.
		if(Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.themeActive") != null){
			if((Boolean) Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.themeActive")){
				this.setSize(900, 300);
			}
		}else {
			this.setSize(900, 300);
		}		
	}

	protected void btnOkClick() {
		try { 
			EscrituracaoLRTT escrituracaoLrtt = (EscrituracaoLRTT) arquivoControleCopiaSeguranca.getObjetoSerializar();
			// Only the EM_EDICAO, VALIDADA and IMPORTADA states are restored without asking the
			// user. In that case the destination argument is the canonical path of a new temporary
			// file with the spedlrtt prefix.
			if(escrituracaoLrtt.getEstado().getCodigo() == EstadoEscrituracao.EM_EDICAO.getCodigo()
					|| escrituracaoLrtt.getEstado().getCodigo() == EstadoEscrituracao.VALIDADA.getCodigo()
					|| escrituracaoLrtt.getEstado().getCodigo() == EstadoEscrituracao.IMPORTADA.getCodigo() ){
				// The follow-up work and the success message run only when restaurarCopiaSeguranca
				// returns true; on false the dialog closes without a message.
				if(ControleValidarRestaurarCopiaSeguranca.obterUnicaInstancia().restaurarCopiaSeguranca(arquivoControleCopiaSeguranca, File.createTempFile("spedlrtt", "").getCanonicalPath())){
					ControleEscrituracaoLRTT.obterUnicaInstancia().alterarTamanhoColunaNumeroReciboNaTabelaM020(escrituracaoLrtt);
					ExibirMensagem.obterUnicaInstancia().exibirMensagemSucesso(MensagensSistema.MSG_COPIA_SEGURANCA_RESTAURADA_SUCESSO.getMensagem());
				}
			}
			else{
				ExibirMensagem.obterUnicaInstancia().exibirMensagemAviso("Será necessário informar o diretório\nde destino para restaurar o arquivo da escrituração");
				FileChooserSelecionarArquivo janelaSelecionarArquivo = new FileChooserSelecionarArquivo("Diretório de destino onde será restaurada a escrituração");
				janelaSelecionarArquivo.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				// The dialog is hidden first so the directory chooser is shown on its own.
				setVisible(false);
				int opcao = janelaSelecionarArquivo.showOpenDialog(this);
				
				// Cancelling, or closing without a selection, skips the restore; the finally block
				// still hides the dialog.
				if(opcao != JFileChooser.CANCEL_OPTION && janelaSelecionarArquivo.getSelectedFile() != null){
					String caminhoDestino = janelaSelecionarArquivo.getSelectedFile().getAbsolutePath();
					if(ControleValidarRestaurarCopiaSeguranca.obterUnicaInstancia().restaurarCopiaSeguranca(arquivoControleCopiaSeguranca, caminhoDestino)){
						ControleEscrituracaoLRTT.obterUnicaInstancia().alterarTamanhoColunaNumeroReciboNaTabelaM020(escrituracaoLrtt);
						ExibirMensagem.obterUnicaInstancia().exibirMensagemSucesso(MensagensSistema.MSG_COPIA_SEGURANCA_RESTAURADA_SUCESSO.getMensagem());
					}
				}
			}
		} catch (ExcecaoArquivo e) {
			TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
			return;
		} catch (ExcecaoBanco e) {
			TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
			return;
		} catch (ExcecaoAguarde e) {
			TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
			return;
		} catch (ExcecaoProcessoInterrompido e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} catch (ExcecaoAcaoProgressiva e) {
			TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
			return;
		} catch (ExcecaoAssinatura e) {
			TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
			e.printStackTrace();
			return;
		} catch (ExcecaoAcessoPersistencia e) {
			TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
			return;
		} finally {
			setVisible(false);
		}
	}

	protected void btnCancelarClick() {
		setVisible(false);		
	}
	
	
	
}
