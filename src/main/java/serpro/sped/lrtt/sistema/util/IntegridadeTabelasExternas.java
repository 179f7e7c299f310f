package serpro.sped.lrtt.sistema.util;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import serpro.sped.lrtt.sistema.excecao.ExcecaoTabelaExternaCorrompida;

/**
 * Verificação dos arquivos das tabelas externas (diretório tabelasexternas, relativo ao
 * diretório de trabalho): cada um deve ter o hash SHA-1 do arquivo distribuído com o programa.
 */
public class IntegridadeTabelasExternas {

	/**
	 * Hash SHA-1 (hexadecimal maiúsculo) de cada arquivo distribuído. Um arquivo novo ou
	 * alterado na distribuição deve ter o seu hash atualizado aqui.
	 */
	private static final Map<String, String> HASHES = new LinkedHashMap<String, String>();

	static {
		// Keys are paths relative to the working directory, so the check passes only when the
		// program runs from its own folder. LinkedHashMap keeps this order, so the first bad file
		// in this list is the one reported.
		HASHES.put("tabelasexternas/contasref-BACEN.txt", "ACD9467BB2483FDCFA054381548D166DC062C105");
		HASHES.put("tabelasexternas/contasref-SRF.txt", "D54284055BC4A05A94683ABD2A4A8ADB778E5E52");
		HASHES.put("tabelasexternas/contasref-SUSEP.txt", "925B842B4D7727DCE2BD0974858D95B993BBA2CD");
		HASHES.put("tabelasexternas/contasrefporentidade.txt", "5FC33885DB0F4B11E622ED5CFFB633FE437562E0");
		HASHES.put("tabelasexternas/entidades.txt", "CC16AB20C64A79C07B1A62128D1A2799CF54CF65");
		HASHES.put("tabelasexternas/indicadorinicioperiodo.txt", "1B2117AE517364A602F17F88566CAC36BAA4C995");
		HASHES.put("tabelasexternas/naturezas.txt", "3632945CD23C3B2B28155289234D8F8C6F6C333D");
		HASHES.put("tabelasexternas/quali-pj.txt", "EA137C619313B94EFF934EE4EE2A72426A506485");
		HASHES.put("tabelasexternas/qualificacaoassinante.txt", "A761E56982B267525FDA152990E4C12E1AE7D8E6");
		HASHES.put("tabelasexternas/situacoes.txt", "20A86CB36440FB245545B0C7BA4107D1F6DCFB94");
		HASHES.put("tabelasexternas/tipolancamento.txt", "C628A84912C3E03E740D3C88EF0DE647FB783883");
		HASHES.put("tabelasexternas/uf.txt", "22B4A28F2D99448FFE012326F1A5B2AF9F69621A");
	}

	/**
	 * Confere o hash de todos os arquivos das tabelas externas.
	 *
	 * @throws ExcecaoTabelaExternaCorrompida se algum arquivo faltar ou tiver sido alterado
	 */
	public static void verificarIntegridadeArquivosTabelaExterna() throws ExcecaoTabelaExternaCorrompida {
		for (Map.Entry<String, String> arquivo : HASHES.entrySet()) {
			File tabela = new File(arquivo.getKey());
			// isFile() comes first, so a missing file or a directory fails without hashing. The
			// first failure stops the loop, and later files are not checked.
			if (!tabela.isFile() || !UtilitarioHash.comparaHashSHA1(tabela, arquivo.getValue())) {
				throw new ExcecaoTabelaExternaCorrompida("A tabela externa " + arquivo.getKey()
						+ " não foi encontrada ou foi alterada. Reinstale o programa.");
			}
		}
	}
}
