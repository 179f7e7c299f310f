/*
 * Collects every file that goes into a backup of one bookkeeping record, each paired with its
 * source path, its name inside the backup and a hash. getArquivosCopiaSeguranca starts from the
 * files found under banco/<nomeBD> and hashes each with MD5. Only when the record has a file
 * location does it append the bookkeeping text file and its receipt, using the hashes stored on
 * the record rather than computing new ones. The class is a lazily created singleton with no
 * shared state beyond that instance.
 */
package serpro.sped.lrtt.controle.copiaseguranca.arquivos;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;

import serpro.sped.lrtt.controle.copiaseguranca.DadosArquivoCopiaSeguranca;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.sistema.comum.InfoArquivosLrtt;
import serpro.sped.lrtt.sistema.util.UtilitarioHash;

public class ControleObterArquivos {

	private static ControleObterArquivos singleton;

	private ControleObterArquivos() {

	}

	/**
	 * Lazy creation without synchronization, so two threads calling this at the same moment could
	 * each build an instance.
	 */
	public static ControleObterArquivos getSingleton() {
		if (singleton == null){
			singleton = new ControleObterArquivos();
		}
		return singleton;
	}

	/**
	 * @return Todos os arquivos que serão incluidos na cópia de segurança:
	 *         - Os arquivos do banco de dados;
	 *         - O arquivo da Escrituração e o recibo do envio, se a mesma possui arquivo gerado.
	 */
	public List<DadosArquivoCopiaSeguranca> getArquivosCopiaSeguranca(
			EscrituracaoLRTT escrituracao) {
		// The database list comes back as a new ArrayList, which is why the two adds below can
		// extend it.
		List<DadosArquivoCopiaSeguranca> arquivosCopiaSeguranca = getArquivosBancoEscrituracao(escrituracao);
		// The receipt path is derived from the same location, and its existence is not checked
		// here, so a record with a location always yields both entries.
		if (escrituracao.getLocalizacaoArquivo() != null){
			arquivosCopiaSeguranca.add(getArquivoEscrituracao(escrituracao));
			arquivosCopiaSeguranca.add(getArquivoRecibo(escrituracao));
		}
		return arquivosCopiaSeguranca;
	}

	/**
	 * Dados do arquivo texto da escrituração
	 */
	private DadosArquivoCopiaSeguranca getArquivoEscrituracao(EscrituracaoLRTT escrituracao) {
		String localizacaoArquivo = escrituracao.getLocalizacaoArquivo();
		DadosArquivoCopiaSeguranca dadosArquivo = new DadosArquivoCopiaSeguranca(localizacaoArquivo,
				InfoArquivosLrtt.getSingleton().getNomeArquivo(localizacaoArquivo), escrituracao.getHashArquivo());
		return dadosArquivo;
	}

	/**
	 * Dados do arquivo do recibo de transmissão
	 */
	private DadosArquivoCopiaSeguranca getArquivoRecibo(EscrituracaoLRTT escrituracao) {
		String localizacaoArquivo = escrituracao.getLocalizacaoArquivo();
		String caminhoRecibo = InfoArquivosLrtt.getSingleton().getCaminhoRecibo(localizacaoArquivo);
		DadosArquivoCopiaSeguranca dadosArquivo = new DadosArquivoCopiaSeguranca(caminhoRecibo,
				InfoArquivosLrtt.getSingleton().getNomeArquivo(caminhoRecibo), escrituracao.getHashRecibo());
		return dadosArquivo;
	}

	/**
	 * Arquivos existentes no banco da escrituração
	 */
	private List<DadosArquivoCopiaSeguranca> getArquivosBancoEscrituracao(EscrituracaoLRTT escrituracao) {
		String caminhoBanco = new StringBuilder("banco").append(File.separator)
				.append(escrituracao.getNomeBD()).toString();
		File diretorioBaseBanco = new File("banco");
		// A null extension filter selects files of any type, and true descends into subfolders.
		Collection<File> arquivos = FileUtils.listFiles(new File(caminhoBanco), null, true);
		List<DadosArquivoCopiaSeguranca> dadosArquivosBanco = new ArrayList<DadosArquivoCopiaSeguranca>();
		for (File arquivo : arquivos) {
			// Each database file is read in full to compute its MD5, so the cost grows with the
			// size of the database.
			String hashArquivo = UtilitarioHash.geraHashMD5(arquivo);
			// With the base folder as the URI root, banco/DB1/dados/x.dat becomes DB1/dados/x.dat,
			// so entries keep the database folder and its subfolders.
			String caminhoArquivoNoZip = diretorioBaseBanco.toURI().relativize(arquivo.toURI()).getPath();
			DadosArquivoCopiaSeguranca dadosArquivo = new DadosArquivoCopiaSeguranca(arquivo.getAbsolutePath(),
					caminhoArquivoNoZip, hashArquivo);
			dadosArquivosBanco.add(dadosArquivo);

		}
		return dadosArquivosBanco;
	}
}
