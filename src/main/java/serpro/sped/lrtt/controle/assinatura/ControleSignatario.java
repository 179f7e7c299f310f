/*
 * Drives the interactive signing of a bookkeeping file. It first checks that the file exists and
 * is writable, that every signature is valid, that the computed hash matches the stored hash, and
 * that the signature count fits the state. It then loops over a selection dialog: each pass either
 * adds a signature for the chosen signatory or removes the chosen existing one, and saves the
 * record afterwards, until the user cancels. The shared _validador carries state from
 * isArquivoValidoParaAssinatura into the signature list that assinar reads. Collaborators are
 * fields that package-private setters can replace.
 */
package serpro.sped.lrtt.controle.assinatura;

import br.gov.serpro.assinatura.entidade.Assinatura;
import br.gov.serpro.assinatura.entidade.ValidacaoAssinatura;
import serpro.sped.lrtt.sistema.excecao.ExcecaoAssinatura;
import br.gov.serpro.assinatura.validador.ValidadorAssinaturaLRTT;
import serpro.sped.lrtt.sistema.util.UtilitarioHash;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoCanceladoOuFechado;
import serpro.sped.lrtt.fronteira.mensagem.ExibirMensagem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import jsignnet.erro.JSignException;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.escrituracao.Signatario;
import serpro.sped.lrtt.fronteira.assinatura.ApresentadorSignatario;
import serpro.sped.lrtt.fronteira.assinatura.DialogoSelecaoSignatario;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;

public class ControleSignatario
{
	/**
	 * Wraps the message and its cause in a RuntimeException for the global handler, which does
	 * both the display and the logging.
	 */
	private static void exibirMensagemDeErroELogar(String mensagem, Throwable excecaoOriginal)
	{
		TratadorExcecao.obterUnicaInstancia().tratarExcecao(new RuntimeException(mensagem, excecaoOriginal));
	}
	private ApresentadorSignatario _apresentador = new ApresentadorSignatario(new DialogoSelecaoSignatario());
	private AssinadorLRTT _assinador = new AssinadorLRTT();
    /**
     * Read once at construction, so the platform must have a main window before this controller is
     * created.
     */
    private final JFrame _janelaPrincipal = PlataformaPPGD.getPlataforma().getJanelaPrincipal();
    private FachadaPersistencia _persistencia = new FachadaPersistenciaDefault();
	private ValidadorAssinaturaLRTT _validador = new ValidadorAssinaturaLRTT();
	public void assinar(EscrituracaoLRTT escrituracao)
	{
		ExibirMensagem.obterUnicaInstancia().atribuirJanelaPrincipal(_janelaPrincipal);
		try
        {
	        // On a false result the existence check is repeated, to tell a missing or read-only
	        // file apart from one that fails validation.
	        if (!isArquivoValidoParaAssinatura(escrituracao))
	        {
	        	if (!arquivoEscrituracaoExisteComPermissaoDeEscrita(escrituracao))
	        	{
	        		ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(String.format(MensagensSistema.MSG_ARQ_ESCRITURACAO_NAO_ENCONTRADO.getMensagem(), escrituracao.getLocalizacaoArquivo()));
	        	}
	        	else
	        	{
	        		ExibirMensagem.obterUnicaInstancia().exibirMensagemErro("Arquivo não é válido para assinatura digital");
	        	}
		        return;
	        }
        }
        catch (ExcecaoAssinatura exc)
        {
	        // The exception is identified by comparing its message with the not-found text built
	        // for this path; any other message is reported as an invalid file.
	        if (exc.getMessage().equals(String.format(MensagensSistema.MSG_ARQ_ESCRITURACAO_NAO_ENCONTRADO.getMensagem(), escrituracao.getLocalizacaoArquivo())))
	        {
	        	exibirMensagemDeErroELogar(exc.getMessage(), exc);		
	        }
	        else
	        {
	        	exibirMensagemDeErroELogar("Arquivo não é válido para assinatura digital", exc);
	        }
	        return;
        }
        catch (ExcecaoProcessoCanceladoOuFechado exc)
        {
        	exibirMensagemDeErroELogar("A assinatura foi cancelada pelo usuário", exc);
	        return;
        }
		// Copies the signatures the validator found above. The signer mutates this list, and
		// comparing its size before and after shows whether an add or a remove took effect.
		List<Assinatura> assinaturas = new ArrayList<Assinatura>(_validador.getAssinaturas());
		// Signatories are reloaded from persistence on every pass, so each dialog reflects the
		// previous action.
		do {
			try
			{
				_apresentador.inicializar(_persistencia.obterSignatarios(escrituracao), assinaturas);
			}
			catch (Exception exc)
			{
				exibirMensagemDeErroELogar("Erro ao obter signatarios do banco", exc);
				return;
			}
			if (_apresentador.isCancelado())
			{
				return;
			}
			// Checked again after every dialog, before anything is written to the file.
			if (!arquivoEscrituracaoExisteComPermissaoDeEscrita(escrituracao))
			{
				ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(String.format(MensagensSistema.MSG_ARQ_ESCRITURACAO_NAO_ENCONTRADO.getMensagem(), escrituracao.getLocalizacaoArquivo()));
				return;
			}
			// No existing signature selected means a new signature for the selected signatory;
			// otherwise the selected signature is removed.
			if (_apresentador.getAssinaturaSelecionada() == null)
			{
				try
				{
					Signatario signatario = _apresentador.getSignatarioSelecionado() ;
					int numeroDeAssinaturas = assinaturas.size();
					_assinador.assinar(signatario, escrituracao, assinaturas);
					// The success notice appears only when the list grew; caught failures are
					// reported and the loop goes on.
					if (assinaturas.size()>numeroDeAssinaturas) {
						String mensagem = String.format("Arquivo assinado com sucesso pelo %s (CPF/CNPJ %s)",
								signatario.getDescricaoQualificacao(), signatario.getIdentificador());
						ExibirMensagem.obterUnicaInstancia().exibirMensagemAviso(mensagem);
					}
				}
				catch (IOException exc)
				{
					exibirMensagemDeErroELogar("Erro ao escrever assinaturas no arquivo", exc);
				}
				catch (JSignException exc)
				{
					exibirMensagemDeErroELogar("Erro ao gerar a assinatura digital", exc);
				}
				catch (ExcecaoAssinatura exc) 
				{
					exibirMensagemDeErroELogar(exc.getMessage(), exc);
				}
			}
			else
			{
				try
                {
					Signatario signatario = _apresentador.getSignatarioSelecionado() ;
					int numeroDeAssinaturas = assinaturas.size();
	                _assinador.excluirAssinatura(_apresentador.getAssinaturaSelecionada(), escrituracao, assinaturas);
					// The notice appears only when the list shrank.
					if (assinaturas.size()<numeroDeAssinaturas) {
						String mensagem = String.format("Assinatura do %s (CPF/CNPJ %s) excluída com sucesso",
								signatario.getDescricaoQualificacao(), signatario.getIdentificador());
						ExibirMensagem.obterUnicaInstancia().exibirMensagemAviso(mensagem);
					}
                }
                catch (IOException exc)
                {
					exibirMensagemDeErroELogar("Erro ao apagar assinaturas do arquivo", exc);
                }
			}
			// The record is saved after every action, successful or not; a failure while saving
			// ends the loop.
			try
			{
				_persistencia.atualizarEscrituracao(escrituracao);
			}
			catch (Exception exc)
			{
				exibirMensagemDeErroELogar("Erro ao atualizar escrituracao no banco de dados", exc);
				return;
			}
		} while (!_apresentador.isCancelado());
	}
	/**
	 * The order matters: the file check comes first, then validation, which also fills
	 * _validador's hash and signature list, then the validity and hash checks, then the count
	 * check. Validator exceptions propagate to the caller.
	 */
	public boolean isArquivoValidoParaAssinatura(final EscrituracaoLRTT escrituracao) throws ExcecaoAssinatura, ExcecaoProcessoCanceladoOuFechado {
        if (!arquivoEscrituracaoExisteComPermissaoDeEscrita(escrituracao)) {
            return false;
        }
        List<ValidacaoAssinatura> validacoes = _validador.validarAssinaturas(escrituracao.getLocalizacaoArquivo(), _janelaPrincipal);
        if (todasAsAssinaturasValidas(validacoes) && hashCalculadoIgualHashNoMaster(escrituracao, _validador.getHashArquivo())) {
            if (!estadoCompativelComNumeroDeAssinaturas(escrituracao, _validador.getAssinaturas().size())) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    private boolean arquivoEscrituracaoExisteComPermissaoDeEscrita(EscrituracaoLRTT escrituracao)
    {
	    File arquivo = new File(escrituracao.getLocalizacaoArquivo());
	    if (!arquivo.exists() || !arquivo.canWrite())
	    {
	    	return false;
	    }
	    return true;
    }
	/**
	 * GERADA requires 0 signatures, PARCIALMENTE_ASSINADA 1 and ASSINADA 2; any other state,
	 * TRANSMITIDA included, is rejected, so such a file cannot be signed.
	 */
	private boolean estadoCompativelComNumeroDeAssinaturas(EscrituracaoLRTT escrituracao, int numeroAssinaturasNoArquivo)
	{
		switch (escrituracao.getEstado())
		{
		case GERADA:
			if (numeroAssinaturasNoArquivo == 0)
			{
				return true;
			}
			return false;
		case PARCIALMENTE_ASSINADA:
			if (numeroAssinaturasNoArquivo == 1)
			{
				return true;
			}
			return false;
		case ASSINADA:
			if (numeroAssinaturasNoArquivo == 2)
			{
				return true;
			}
			return false;
		default:
			return false;
		}
	}
	/**
	 * The byte hash is formatted and compared to the stored text ignoring case, so "AB12" matches
	 * "ab12".
	 */
	private boolean hashCalculadoIgualHashNoMaster(EscrituracaoLRTT escrituracao, byte[] hashCalculado)
	{
		return escrituracao.getHashArquivo().equalsIgnoreCase(UtilitarioHash.formataHash(hashCalculado));
	}
	/**
	 * An empty list returns true, so an unsigned file passes here, and the count check decides.
	 */
	private boolean todasAsAssinaturasValidas(List<ValidacaoAssinatura> validacoes) throws ExcecaoAssinatura, ExcecaoProcessoCanceladoOuFechado
	{
		for (ValidacaoAssinatura validacao : validacoes)
		{
	        if (!validacao.isAssinaturaValida())
	        {
	        	return false;
	        }
		}
       	return true;
	}
	
	/**
	 * These package-private setters replace collaborators and should be called before assinar.
	 */
	void setApresentador(ApresentadorSignatario apresentador)
	{
		_apresentador = apresentador;
	}
	
	void setAssinador(AssinadorLRTT assinador)
	{
		_assinador = assinador;
	}
	
	void setPersistencia(FachadaPersistencia persistencia)
	{
		_persistencia = persistencia;
	}
	void setValidador(ValidadorAssinaturaLRTT validador)
	{
		_validador = validador;
	}
}
