package serpro.sped.lrtt.sistema.arquivo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

import org.apache.commons.io.FileSystemUtils;

import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;

public class Arquivo extends File {

	final int BUFFER_SIZE = 2048;
	String caminhoArquivo = null;

	public Arquivo(String nomeArquivo) {
		super(nomeArquivo);
		caminhoArquivo = nomeArquivo;
	}

	/**
	 * Reads one line backwards from just before the file pointer and leaves the pointer positioned
	 * to read the previous line on the next call. Returns null only when the start of the file is
	 * reached with nothing read.
	 */
	public static String lerLinhaAPartirDoFinal(RandomAccessFile raf) throws IOException {
		StringBuffer input = new StringBuffer();
		int c = -1;
		boolean eol = false;
		long cur = raf.getFilePointer() - 1;
		while (!eol) {
			// Before the first byte the line ends as at the end of the file, and the next call
			// starts from the first byte.
			if (cur < 0) {
				raf.seek(0);
				break;
			}
			raf.seek(cur);
			switch (c = raf.read()) {
			case -1:
			case '\n':
				eol = true;
				// The pointer stops on the line end's first byte (the '\r' of a CRLF pair, else the
				// '\n'), so the next call starts at the previous line's last character.
				if (cur > 0) {
					raf.seek(cur - 1);
					if (raf.read() == '\r') {
						cur--;
					}
				}
				raf.seek(cur);
				break;
			// A CRLF pair is met at its '\n' above, so a '\r' met here is a line end of its own; the
			// extra read checks the byte after it for a '\n'.
			case '\r':
				eol = true;
				cur--;
				if (raf.read() != '\n') {
					raf.seek(cur);
				}
				break;
			default:
				input.append((char) c);
				break;
			}
			cur--;
		}
		if ((c == -1) && (input.length() == 0)) { // tratar se for -1 a
			// primeira coisa do arquivo
			return null;
		}
		// Characters were collected last-first, so they are reversed back into reading order.
		String linha = inverterString(input.toString());
		return linha;
	}

	/***
	 * Metodo para inverter uma string. Neste caso o arquivo está sendo lido de baixo para cima, note que ocorre a
	 * leitura normal, porém sobrescreve-se as posições do array o que causa uma inversão de caracteres.
	 * 
	 * @param string
	 * @return string invertida
	 */
	public static String inverterString(String string) {
		char[] chars = new char[string.length()];
		StringBuilder stringBuilder = new StringBuilder();

		string.getChars(0, string.length(), chars, 0);

		for (int i = string.length() - 1; i > -1; i--) {
			stringBuilder.append(chars[i]);
		}

		return stringBuilder.toString();
	}

	/**
	 * The returned thread has not started; the caller must run it, and the thread closes both
	 * streams when the copy ends.
	 */
	public ThreadCopiarArquivo copiarPara(String nomeArquivoDestino) throws ExcecaoArquivo {
		try {
			criarDiretorio(new File(nomeArquivoDestino).getParent());
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(nomeArquivoDestino);
			} catch (FileNotFoundException e) {
				// The destination cannot be opened, usually from lack of permission on its folder.
				throw new ExcecaoArquivo(String.format(
						MensagensSistema.MSG_VERIFIQUE_PERMISSOES.getMensagem(),
						new File(nomeArquivoDestino).getParent()));
			}
			FileInputStream fis = new FileInputStream(getCanonicalPath());
			return new ThreadCopiarArquivo(fis, fos, this.length());
		} catch (ExcecaoArquivo e) {
			throw e;
		} catch (FileNotFoundException e) {
			throw new ExcecaoArquivo(String.format(MensagensSistema.MSG_ARQ_NÃO_ENCONTRADO.getMensagem(), caminhoArquivo));
		} catch (java.io.IOException e) {
			throw new ExcecaoArquivo(String.format(
					MensagensSistema.MSG_ARQUIVO_IMPOSSIVEL_COPIAR_ARQUIVO.getMensagem(), caminhoArquivo));
		}
	}

	/**
	 * Succeeds when the directory already exists or is created; the message reports this file's
	 * path, not the requested directory.
	 */
	public void criarDiretorio(String nomeArquivoDestino) throws ExcecaoArquivo {
		boolean caminhoOk = true;
		File f = new File(nomeArquivoDestino);

		if (!f.exists()) {
			caminhoOk = f.mkdirs();
		}

		if (!caminhoOk) {
			throw new ExcecaoArquivo(String.format(
					MensagensSistema.MSG_ARQUIVO_IMPOSSIVEL_CRIAR_DIRETORIO.getMensagem(), getPath()));
		}
	}

	public void apagarDiretorio(File[] arquivos) throws ExcecaoArquivo {

		// Deletes depth first so each directory is empty before its own delete; individual delete
		// failures are ignored.
		for (int i = 0; i < arquivos.length; i++) {
			if (arquivos[i].isFile()) {
				arquivos[i].delete();
			} else if (arquivos[i].isDirectory()) {
				File[] subArquivos = arquivos[i].listFiles();
				apagarDiretorio(subArquivos);
				arquivos[i].delete();
			} else {
				throw new ExcecaoArquivo(MensagensSistema.MSG_ARQUIVO_ERRO_APAGAR.getMensagem());
			}
		}

	}

	public boolean podeEscrever() {
		RandomAccessFile raf = null;
		boolean apagar = false;
		try {
			// Remember whether the file existed so a file created only by this probe is removed
			// afterwards.
			if (!this.exists()) {
				apagar = true;
			}
			raf = new RandomAccessFile(caminhoArquivo, "rw");
			return this.canWrite();
		} catch (IOException e) {
			// Only an access-denied message counts as not writable; any other I/O error is
			// reported as writable.
			if (e.getMessage().contains("Access is denied") || e.getMessage().contains("Acesso negado")) {
				return false;
			}
			return true;
		} finally {
			try {
				if (raf != null) {
					raf.close();
				}
				if (apagar) {
					this.delete();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean podeLer() throws ExcecaoArquivo {
		RandomAccessFile raf = null;

		try {
			// Opening for read is the real test; a missing file gives FileNotFoundException
			// without "Access is denied" and so returns true.
			raf = new RandomAccessFile(caminhoArquivo, "r");
			return this.canRead();
		} catch (FileNotFoundException e) {
			if (e.getMessage().contains("Access is denied")) {
				return false;
			}
			return true;
		} finally {
			try {
				if (raf != null) {
					raf.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean cabeNoDiretorio(Arquivo diretorioDestino) throws ExcecaoArquivo {
		// On Windows 95, 98, NT or Me the free-space check is skipped and the file is assumed to
		// fit.
		StringTokenizer nomeSO = new StringTokenizer(System.getProperty("os.name"));
		nomeSO.nextToken();
		if (nomeSO.hasMoreTokens()) {
			String versaoSO = nomeSO.nextToken();
			if (versaoSO.equals("95") || (versaoSO.equals("98")) || versaoSO.equalsIgnoreCase("NT")
					|| versaoSO.equalsIgnoreCase("Me")) {
				return true;
			}
		}
		try {
			// Sizes are compared in whole KB; integer division drops the remainder, e.g. 2047
			// bytes counts as 1 KB.
			if ((this.length() / 1024) < FileSystemUtils.freeSpaceKb(diretorioDestino.getCanonicalPath())) {
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new ExcecaoArquivo("Erro Verificando espaço em disco", e);
		}
		return false;
	}

	public static boolean cabeNoDiretorio(long tamanhoArquivoOrigem, String caminhoDiretorioDestino)
			throws ExcecaoArquivo {
		StringTokenizer nomeSO = new StringTokenizer(System.getProperty("os.name"));
		nomeSO.nextToken();
		if (nomeSO.hasMoreTokens()) {
			String versaoSO = nomeSO.nextToken();
			if (versaoSO.equals("95") || (versaoSO.equals("98")) || versaoSO.equalsIgnoreCase("NT")
					|| versaoSO.equalsIgnoreCase("Me")) {
				return true;
			}
		}
		try {
			if ((tamanhoArquivoOrigem / 1024) < FileSystemUtils
					.freeSpaceKb(new File(caminhoDiretorioDestino).getCanonicalPath())) {
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new ExcecaoArquivo("Erro Verificando espaço em disco", e);
		}
		return false;
	}

	public static String getNomeArquivo(String caminhoArquivoEscrituracao) {
		/**
		 * Extrai apenas o nome do Arquivo com Extensão
		 */
		if (caminhoArquivoEscrituracao != null) {
			// Backslashes become slashes so Windows paths split correctly on any platform.
			caminhoArquivoEscrituracao = new File(caminhoArquivoEscrituracao.replace('\\', '/')).getName();
		}
		return caminhoArquivoEscrituracao;
	}

	public static String getExtensaoArquivo(String nomeArquivo) {
		// Returns the extension with its dot, e.g. ".txt" for "a.b.txt", or null when there is no
		// dot.
		if (nomeArquivo.contains(".")) {
			return nomeArquivo.substring(nomeArquivo.lastIndexOf("."));
		}
		return null;
	}
	
	public static String substituirExtensaoArquivo(String nomeArquivo, String extensao) {
		// Replaces every occurrence of the extension text, not just the trailing one; a name
		// without a dot makes getExtensaoArquivo return null.
		return nomeArquivo.replace(getExtensaoArquivo(nomeArquivo), extensao);
	}
	
	/**
	 * Normalises both slash kinds to the platform separator and ensures exactly one trailing
	 * separator; empty input stays empty.
	 */
	public static String formCorrectDirectory(String d) {

        if (d.length() == 0) {
            return "";
        }

        String d1 = d.replace('\\', File.separatorChar);

        d = d1.replace('/', File.separatorChar);

        char t = d.charAt(d.length() - 1);

        if (t == File.separatorChar) {
            return d;
        }

        return d + File.separator;
    }
	
	/***
	 * Escreve o arquivo de acordo com o caminho de destino
	 * @param is stream de entrada do arquivo. Ex: InputStream is = RelatorioPpgd.class.getClassLoader().getResourceAsStream("/report/RelatorioTesteTcd.jasper");
	 * @param caminhoDestino Ex: "c:/destino/sub/arquivoteste.txt"
	 * @throws ExcecaoArquivo
	 */
	public static void escreverArquivo(InputStream is, String caminhoDestino) throws ExcecaoArquivo {
		FileOutputStream fos = null;
		// The destination path must have a parent folder, which is created first.
		new File(caminhoDestino).getParentFile().mkdirs();
		try {
			fos = new FileOutputStream(caminhoDestino);
			byte[] bytesArquivo = new byte[1024];
			int bytesLidos;
			// The input stream is not closed here; the caller keeps ownership of it.
			while ((bytesLidos = is.read(bytesArquivo)) > 0) {
				fos.write(bytesArquivo, 0, bytesLidos);
			}
		} catch (FileNotFoundException e) {
			throw new ExcecaoArquivo("Erro gravando arquivo "+caminhoDestino, e);
		} catch (IOException e) {
			throw new ExcecaoArquivo("Erro gravando arquivo "+caminhoDestino, e);
		} finally {
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
