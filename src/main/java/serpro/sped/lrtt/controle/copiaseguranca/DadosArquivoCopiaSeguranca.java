/*
 * Describes one file to back up: its location on disk, the entry name it gets inside the zip, and
 * its hash.
 */
package serpro.sped.lrtt.controle.copiaseguranca;

import java.io.Serializable;

/**
 * Being Serializable lets instances be written by Java object serialization; all three fields are
 * Strings.
 */
public class DadosArquivoCopiaSeguranca implements Serializable {

	private String localizacaoArquivo;
	private String nomeArquivoNoZip;
	private String hashArquivo;

	public DadosArquivoCopiaSeguranca(String localizacaoArquivo, String nomeArquivoNoZip, String hash) {
		this.localizacaoArquivo = localizacaoArquivo;
		this.nomeArquivoNoZip = nomeArquivoNoZip;
		this.hashArquivo = hash;
	}

	public String getLocalizacaoArquivo() {
		return localizacaoArquivo;
	}

	public void setLocalizacaoArquivo(String localizacaoArquivo) {
		this.localizacaoArquivo = localizacaoArquivo;
	}

	public String getNomeArquivoNoZip() {
		return nomeArquivoNoZip;
	}

	public void setNomeArquivoNoZip(String nomeArquivoNoZip) {
		this.nomeArquivoNoZip = nomeArquivoNoZip;
	}

	public String getHashArquivo() {
		return hashArquivo;
	}

	public void setHashArquivo(String hashArquivo) {
		this.hashArquivo = hashArquivo;
	}

	@Override
	public String toString() {
		// Shows the file by its zip entry name rather than its disk path.
		return nomeArquivoNoZip;
	}

}
