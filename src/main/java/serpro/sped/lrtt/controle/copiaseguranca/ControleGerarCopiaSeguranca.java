/*
 * Writes a backup archive. The caller first registers existing files by path; gerarCopiaSeguranca
 * then normalizes the extension, checks write permission and confirms any overwrite. It then zips
 * the registered files plus a control entry built from the given object. The file map is the only
 * state and belongs to one instance, so each backup gets its own instance from getNovaInstancia. A
 * failure or a cancel deletes the archive, while a declined overwrite keeps the existing file and
 * returns false.
 */
package serpro.sped.lrtt.controle.copiaseguranca;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipOutputStream;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.fronteira.mensagem.ExibirMensagem;
import serpro.sped.lrtt.fronteira.progresso.DialogProgresso;
import serpro.sped.lrtt.sistema.arquivo.Arquivo;
import serpro.sped.lrtt.sistema.arquivo.zip.Zip;
import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoInterrompido;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;

public class ControleGerarCopiaSeguranca {

	/**
	 * Keyed by file path, so registering the same path twice keeps only the latest data. Iteration
	 * follows HashMap order, not insertion order.
	 */
	private Map<String, DadosArquivoCopiaSeguranca> _mapArquivosCompactar = new HashMap<String, DadosArquivoCopiaSeguranca>();

	private ControleGerarCopiaSeguranca() {
	}

	public static synchronized ControleGerarCopiaSeguranca getNovaInstancia() {
		return new ControleGerarCopiaSeguranca();
	}

	public boolean gerarCopiaSeguranca(Serializable objetoSerializar, String caminhoArquivoCopiaSeguranca) throws ExcecaoArquivo, ExcecaoProcessoInterrompido {
		// Example: "C:/bkp/empresa" becomes "C:/bkp/empresa.bakspedfcont"; a path that already
		// ends with the extension is kept as it is.
		if (!caminhoArquivoCopiaSeguranca.endsWith(".bakspedfcont")) {
			caminhoArquivoCopiaSeguranca += ".bakspedfcont";
		}
		Arquivo arquivoCopiaSeguranca = new Arquivo(caminhoArquivoCopiaSeguranca);
		try {
			if (!arquivoCopiaSeguranca.podeEscrever()) {
				throw new ExcecaoArquivo(String.format(MensagensSistema.MSG_ERRO_GRAVANDO_COPIA_SEGURANCA.getMensagem(), String.format(MensagensSistema.MSG_ARQUIVO_PERMISSAO_ESCRITA.getMensagem(), arquivoCopiaSeguranca.getParent())));
			}
			if (arquivoCopiaSeguranca.exists()) {
				int opcao = ExibirMensagem.obterUnicaInstancia().solicitarConfirmacao(String.format(MensagensSistema.MSG_ARQ_JA_EXISTE.getMensagem(), caminhoArquivoCopiaSeguranca));
				// 0 = usuário confirmou a sobrescrita
				if (opcao != 0) {
					return false;
				}
				if (!arquivoCopiaSeguranca.delete()) {
					throw new ExcecaoArquivo(String.format(MensagensSistema.MSG_ERRO_GRAVANDO_COPIA_SEGURANCA.getMensagem(), String.format(MensagensSistema.MSG_ARQUIVO_IMPOSSIVEL_SOBRESCREVER.getMensagem(), arquivoCopiaSeguranca.getAbsolutePath())));
				}
			}
			try {
				if (!compactarArquivos(objetoSerializar, arquivoCopiaSeguranca)) {
					arquivoCopiaSeguranca.delete();
					return false;
				}
			} catch (IOException e) {
				e.printStackTrace();
				arquivoCopiaSeguranca.delete();
				if (e.getMessage().contains("There is not enough space on the disk")) {
					throw new ExcecaoArquivo(String.format(MensagensSistema.MSG_ERRO_GRAVANDO_COPIA_SEGURANCA.getMensagem(), MensagensSistema.MSG_ESPACO_INSUFICIENTE_GERAR_COPIA_SEGURANCA.getMensagem()), e);
				} else {
					throw new ExcecaoArquivo(String.format(MensagensSistema.MSG_ERRO_GRAVANDO_COPIA_SEGURANCA.getMensagem(), e.getMessage()), e);
				}
			}
		} catch (ExcecaoArquivo e) {
			arquivoCopiaSeguranca.delete();
			throw e;
		}
		ExibirMensagem.obterUnicaInstancia().exibirMensagemSucesso("Cópia de Segurança Gerada com Sucesso");
		return true;
	}

	/**
	 * Returns false and registers nothing when the path does not exist on disk.
	 */
	public boolean incluirArquivoParaCompactar(DadosArquivoCopiaSeguranca dadosArquivo) {
		File arquivo = new File(dadosArquivo.getLocalizacaoArquivo());
		if (arquivo.exists()) {
			_mapArquivosCompactar.put(dadosArquivo.getLocalizacaoArquivo(), dadosArquivo);
			return true;
		} else {
			return false;
		}
	}

	private boolean compactarArquivos(Serializable objetoSerializar, File arquivoCopiaSeguranca) throws ExcecaoArquivo, IOException {
		ZipOutputStream zos = null;
		DialogProgresso janelaProgresso = new DialogProgresso(PlataformaPPGD.getPlataforma().getJanelaPrincipal(), "Gerando Cópia de Segurança");
		try {
			zos = new ZipOutputStream(new FileOutputStream(arquivoCopiaSeguranca, true));
			// The summed byte length of all registered files is the progress total and is also
			// passed to the control entry.
			long tamanhoTotalArquivos = 0;
			Set<String> setArquivosCompactar = _mapArquivosCompactar.keySet();
			for (String arquivo : setArquivosCompactar) {
				tamanhoTotalArquivos += new File(arquivo).length();
			}
			Zip.setAppend(true);
			janelaProgresso.setTituloAcao("Compactando Arquivos da Cópia de Segurança...");
			Zip.zipVetorArquivosComProgresso(zos, _mapArquivosCompactar, janelaProgresso, 0, tamanhoTotalArquivos);
			// Cancelling or closing the progress dialog stops here, before the control entry is
			// written; the caller then deletes the archive.
			if (janelaProgresso.foiCanceladoOuFechado()) {
				return false;
			}
			// Example: "empresa.bakspedfcont" gives the control name "empresa".
			String nomeArquivoControle = arquivoCopiaSeguranca.getName().replace(".bakspedfcont", "");
			List<DadosArquivoCopiaSeguranca> listaArquivosCopia = new ArrayList<DadosArquivoCopiaSeguranca>();
			for (String nomeArquivo : setArquivosCompactar) {
				listaArquivosCopia.add(_mapArquivosCompactar.get(nomeArquivo));
			}
			new ArquivoControleCopiaSeguranca(nomeArquivoControle).gerarArquivoControle(objetoSerializar, zos, tamanhoTotalArquivos, listaArquivosCopia);
			return true;
		} finally {
			if (zos != null) {
				zos.close();
			}
		}
	}
}
