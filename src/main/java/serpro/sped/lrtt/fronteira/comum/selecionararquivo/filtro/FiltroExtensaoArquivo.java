/*
 * Limits a Swing file chooser to a fixed set of extensions, compared without regard to case.
 * Folders are always accepted so the user can still move between directories.
 */
package serpro.sped.lrtt.fronteira.comum.selecionararquivo.filtro;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FiltroExtensaoArquivo extends FileFilter {
	String[] listaExtensoes;
	String descricao;

	/**
	 * Lowercases the caller's array in place and keeps that same array, so the caller sees the
	 * lowercased entries.
	 */
	public FiltroExtensaoArquivo(String[] extensoes, String descricao) {
		for (int i = 0; i < extensoes.length; i++) {
			extensoes[i] = extensoes[i].toLowerCase();
		}
		this.listaExtensoes = extensoes;
		this.descricao = descricao;
	}

	public FiltroExtensaoArquivo(String extensao, String descricao) {
		this.listaExtensoes = new String[1];
		this.listaExtensoes[0] = extensao.toLowerCase();
		this.descricao = descricao;
	}

	public boolean accept(File arquivo) {
		if (arquivo.isDirectory())
			return true;

		String ext = getExtensao(arquivo);
		if (ext != null)
			for (String extensao : listaExtensoes)
				if (ext.equals(extensao)
						|| ext.equals(extensao.substring(1, extensao.length())))
					return true;
		return false;
	}

	public String getDescription() {
		return descricao;
	}

	private String getExtensao(File arquivo) {
		String extensao = null;
		String nomeArquivo = arquivo.getName();
		int i = nomeArquivo.lastIndexOf('.');
		// Gives null for names without a dot, for names whose only dot comes first (".config"),
		// and for names ending in a dot ("a."). Such files are rejected unless they are folders.
		if (i > 0 && i < nomeArquivo.length() - 1)
			extensao = nomeArquivo.substring(i + 1).toLowerCase();
		return extensao;
	}
}
