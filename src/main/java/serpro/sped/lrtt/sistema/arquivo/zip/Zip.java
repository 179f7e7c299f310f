package serpro.sped.lrtt.sistema.arquivo.zip;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import serpro.sped.lrtt.controle.progresso.ControleProgresso;
import serpro.sped.lrtt.fronteira.progresso.DialogProgresso;
import serpro.sped.lrtt.sistema.arquivo.Arquivo;
import serpro.sped.lrtt.sistema.excecao.ExcecaoAcaoProgressiva;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoInterrompido;

/**
 * Compactação e descompactação de arquivos zip; as operações longas rodam nas threads deste
 * pacote, acompanhadas por uma janela de progresso.
 */
public class Zip {

	/**
	 * Método de compressão das entradas gravadas.
	 */
	public static int compression = ZipEntry.DEFLATED;

	/**
	 * Quando true, o stream zip recebido fica aberto para novas entradas após cada gravação; quando
	 * false, o zip é finalizado ao fim da gravação.
	 */
	private static boolean append = false;

	/**
	 * The flag is static and shared by every Zip call in the JVM until it is set again.
	 */
	public static void setAppend(boolean append) {
		Zip.append = append;
	}

	/**
	 * Grava os bytes como uma entrada do zip.
	 *
	 * @param nomeEntrada nome da entrada no zip
	 * @param zos zip de destino
	 * @param dados conteúdo da entrada
	 * @throws IOException erro de gravação
	 */
	public static void zip(String nomeEntrada, ZipOutputStream zos, byte[] dados) throws IOException {
		ZipEntry entrada = new ZipEntry(nomeEntrada);
		// DEFLATED needs no size or CRC up front; ZipOutputStream rejects a STORED entry without
		// them.
		entrada.setMethod(compression);
		zos.putNextEntry(entrada);
		zos.write(dados);
		zos.closeEntry();
		// finish writes the central directory without closing the stream. With append true, the
		// caller must finish or close the stream once all entries are written.
		finalizarSeNaoForAppend(zos);
	}

	/**
	 * Lê por inteiro uma entrada do zip.
	 *
	 * @param caminhoZip caminho do arquivo zip
	 * @param nomeEntrada nome da entrada
	 * @return o conteúdo da entrada, ou null se o zip não tiver a entrada
	 * @throws IOException erro de leitura
	 */
	public static BufferedInputStream unzipAnEntry(String caminhoZip, String nomeEntrada) throws IOException {
		ZipFile zip = new ZipFile(caminhoZip);
		try {
			ZipEntry entrada = zip.getEntry(nomeEntrada);
			if (entrada == null) {
				// The zip is still closed by the finally below.
				return null;
			}
			InputStream in = zip.getInputStream(entrada);
			try {
				// The whole entry is read into memory before the zip closes, so the returned
				// stream stays readable afterwards; a large entry takes that much heap.
				return new BufferedInputStream(new ByteArrayInputStream(in.readAllBytes()));
			} finally {
				in.close();
			}
		} finally {
			zip.close();
		}
	}

	/**
	 * @param caminhoZip caminho do arquivo zip
	 * @return os nomes das entradas do zip, na ordem em que estão gravadas
	 * @throws IOException erro de leitura
	 */
	public static List<String> getFileNames(String caminhoZip) throws IOException {
		List<String> nomes = new ArrayList<String>();
		ZipFile zip = new ZipFile(caminhoZip);
		try {
			Enumeration<? extends ZipEntry> entradas = zip.entries();
			while (entradas.hasMoreElements()) {
				nomes.add(entradas.nextElement().getName());
			}
		} finally {
			zip.close();
		}
		return nomes;
	}

	/**
	 * Compacta os arquivos no zip, mostrando o progresso. Se o usuário cancelar, a janela fica
	 * marcada como cancelada e o método retorna sem erro.
	 *
	 * @param zos zip de destino
	 * @param arquivosCompactar caminho de cada arquivo associado ao objeto cujo toString é o nome no zip
	 * @param janelaProgresso janela de progresso
	 * @param progressoJaDecorrido bytes já processados antes desta compactação
	 * @param tamanhoTotalProgresso total de bytes que corresponde a 100%
	 * @throws IOException erro ao ler um arquivo ou gravar o zip
	 */
	public static void zipVetorArquivosComProgresso(ZipOutputStream zos, Map<String, ?> arquivosCompactar, DialogProgresso janelaProgresso,
			long progressoJaDecorrido, long tamanhoTotalProgresso) throws IOException {
		ThreadZipVetorArquivos acao = new ThreadZipVetorArquivos(zos, arquivosCompactar, progressoJaDecorrido, tamanhoTotalProgresso);
		try {
			new ControleProgresso(acao, janelaProgresso).iniciar();
		} catch (ExcecaoProcessoInterrompido e) {
			// A cancel returns before finalizarSeNaoForAppend, so the zip stays unfinished even
			// with append false.
			return;
		} catch (ExcecaoAcaoProgressiva e) {
			throw new IOException(e.getMessage(), e);
		}
		// Errors raised inside the action are kept on it and rethrown here once the progress
		// control returns; the zip is then left unfinished.
		if (acao.getExcecao() != null) {
			throw acao.getExcecao();
		}
		finalizarSeNaoForAppend(zos);
	}

	/**
	 * Extrai do zip as entradas da lista para o diretório de destino, mostrando o progresso.
	 *
	 * @param caminhoZip caminho do arquivo zip
	 * @param diretorioDestino diretório onde as entradas são gravadas com o seu nome no zip
	 * @param arquivosNoZip nomes das entradas a extrair
	 * @param janelaProgresso janela de progresso
	 * @param tamanhoTotalProgresso total de bytes que corresponde a 100%
	 * @throws IOException erro ao ler o zip ou gravar um arquivo
	 * @throws ExcecaoAcaoProgressiva erro registrado pela extração
	 * @throws ExcecaoProcessoInterrompido se o usuário cancelar
	 */
	public static void unzipArquivoComProgresso(String caminhoZip, String diretorioDestino, List<String> arquivosNoZip,
			DialogProgresso janelaProgresso, long tamanhoTotalProgresso) throws IOException, ExcecaoAcaoProgressiva, ExcecaoProcessoInterrompido {
		ThreadUnzipArquivos acao = new ThreadUnzipArquivos(caminhoZip, diretorioDestino, arquivosNoZip, tamanhoTotalProgresso);
		// Unlike the compression, a cancel here reaches the caller as ExcecaoProcessoInterrompido.
		new ControleProgresso(acao, janelaProgresso).iniciar();
		if (acao.getExcecao() != null) {
			throw acao.getExcecao();
		}
	}

	/**
	 * Usa o separador da plataforma e garante um separador no final; vazio continua vazio.
	 */
	public static String formCorrectDirectory(String diretorio) {
		return Arquivo.formCorrectDirectory(diretorio);
	}

	/**
	 * Usa o separador da plataforma em todo o caminho do arquivo.
	 */
	public static String formCorrectFile(String arquivo) {
		// Both separators are replaced: on Windows "a/b\c" becomes "a\b\c", and on Unix "a\b"
		// becomes "a/b", even when the backslash was part of a file name.
		return arquivo.replace('\\', File.separatorChar).replace('/', File.separatorChar);
	}

	private static void finalizarSeNaoForAppend(ZipOutputStream zos) throws IOException {
		if (!append) {
			zos.finish();
		}
	}
}
