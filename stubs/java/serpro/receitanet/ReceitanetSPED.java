// Stand-in for the separate transmission program that sends a bookkeeping file to the tax
// authority's server: only the members this program calls. No server can be reached, so it does
// the receiving side's work locally, from what it is handed: after checking the request it accepts
// the file and writes its receipt (.REC) beside it, in the format controle/recibo reads (an RC
// record with its CRC: the NI, the date and time of receipt, the file's hash as sent, a hash of
// the file received, the receipt's signature over those, and the NIs read from the signers'
// certificates in the file's signatures).
package serpro.receitanet;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import br.gov.serpro.assinatura.entidade.Assinatura;
import br.gov.serpro.assinatura.leitor.FabricaAssinatura;
import br.gov.serpro.assinatura.validador.ValidadorAssinaturaLRTT;
import serpro.receitanet.carregador.ExcecaoArquivoNaoEncontrado;
import serpro.receitanet.carregador.ExcecaoInformacaoIncorreta;
import serpro.sped.lrtt.controle.recibo.ControleArquivosRecibo;
import serpro.sped.lrtt.sistema.excecao.ExcecaoAssinatura;
import serpro.sped.lrtt.sistema.util.UtilitarioHash;

/**
 * Recebe o pedido de envio de uma escrituração: confere o arquivo e os parâmetros, recebe o
 * arquivo, grava o recibo ao lado dele (o nome dado por {@link ControleArquivosRecibo}) e devolve
 * o código do envio, com o texto da resposta em {@code resposta}.
 */
public class ReceitanetSPED {

	/** Código devolvido quando o arquivo foi recebido e o seu recibo gravado. */
	private static final int CODIGO_RECEBIDO = 0;

	/** Código devolvido quando o arquivo não foi transmitido: o recibo não pôde ser gravado. */
	private static final int CODIGO_NAO_TRANSMITIDO = 1;

	/** Largura de um NI no recibo (CNPJ; um CPF é completado com espaços). */
	private static final int TAMANHO_NI = 14;

	/**
	 * @throws ExcecaoArquivoNaoEncontrado quando o arquivo informado não existe ou não é legível
	 * @throws ExcecaoInformacaoIncorreta quando falta um parâmetro ou ele está incoerente
	 */
	public int enviarSPED(Map<String, Object> parametros, StringBuffer resposta)
			throws ExcecaoArquivoNaoEncontrado, ExcecaoInformacaoIncorreta {
		File arquivo = obter(parametros, "arquivo", File.class);
		if (!arquivo.isFile() || !arquivo.canRead()) {
			throw new ExcecaoArquivoNaoEncontrado(arquivo.getAbsolutePath());
		}
		conferirParametros(parametros, arquivo);
		try {
			File recibo = gravarRecibo(parametros, arquivo, lerNIsSignatarios(parametros, arquivo));
			resposta.append("O arquivo ").append(arquivo.getName()).append(" foi recebido.\n")
					.append("Recibo de entrega gravado em ").append(recibo.getAbsolutePath()).append('.');
			return CODIGO_RECEBIDO;
		} catch (IOException e) {
			resposta.append("O arquivo ").append(arquivo.getName()).append(" não foi transmitido: ")
					.append(e.getMessage());
			return CODIGO_NAO_TRANSMITIDO;
		}
	}

	private void conferirParametros(Map<String, Object> parametros, File arquivo) throws ExcecaoInformacaoIncorreta {
		obter(parametros, "idArquivo", Integer.class);
		String ni = obter(parametros, "NI", String.class);
		String tipoNI = obter(parametros, "tipoNI", String.class);
		int tamanhoNI = "CNPJ".equals(tipoNI) ? 14 : "CPF".equals(tipoNI) ? 11 : -1;
		if (ni.length() != tamanhoNI || !ni.chars().allMatch(Character::isDigit)) {
			throw new ExcecaoInformacaoIncorreta("NI " + ni + " incompatível com o tipo " + tipoNI);
		}
		obter(parametros, "UF", String.class);
		int retificador = obter(parametros, "retificador", Integer.class);
		if (retificador != 0 && retificador != 1) {
			throw new ExcecaoInformacaoIncorreta("retificador " + retificador);
		}
		obter(parametros, "periodoCompetencia", Integer.class);
		obter(parametros, "anoCompetencia", Integer.class);
		// o resumo SHA-1 do arquivo sem as assinaturas: 20 bytes
		if (obter(parametros, "hashArquivo", byte[].class).length != 20) {
			throw new ExcecaoInformacaoIncorreta("hashArquivo não é um resumo SHA-1");
		}
		obter(parametros, "dadosValidador", byte[].class);
		int quantidade = obter(parametros, "quantidadeAssinaturas", Integer.class);
		long[] inicios = obter(parametros, "listaPosicoesInicioAssinaturas", long[].class);
		long[] finais = obter(parametros, "listaPosicoesFimAssinaturas", long[].class);
		// o recibo guarda a quantidade de NIs dos certificados num dígito
		if (inicios.length != quantidade || finais.length != quantidade || quantidade > 9) {
			throw new ExcecaoInformacaoIncorreta("quantidadeAssinaturas " + quantidade);
		}
		// Cada assinatura ocupa um trecho do arquivo: início antes do fim e fim dentro do arquivo.
		for (int i = 0; i < quantidade; i++) {
			if (inicios[i] < 0 || inicios[i] >= finais[i] || finais[i] > arquivo.length()) {
				throw new ExcecaoInformacaoIncorreta("posição da assinatura " + (i + 1));
			}
		}
		long tamanhoSemAssinatura = obter(parametros, "tamanhoArquivoSemAssinatura", Long.class);
		if (tamanhoSemAssinatura <= 0 || tamanhoSemAssinatura > arquivo.length()) {
			throw new ExcecaoInformacaoIncorreta("tamanhoArquivoSemAssinatura " + tamanhoSemAssinatura);
		}
	}

	/**
	 * Os NIs dos certificados dos signatários, lidos das assinaturas nas posições informadas, na
	 * ordem delas; cada assinatura tem de ser a do resumo informado em hashArquivo.
	 */
	private static List<String> lerNIsSignatarios(Map<String, Object> parametros, File arquivo)
			throws ExcecaoInformacaoIncorreta, IOException {
		long[] inicios = obter(parametros, "listaPosicoesInicioAssinaturas", long[].class);
		long[] finais = obter(parametros, "listaPosicoesFimAssinaturas", long[].class);
		byte[] hashArquivo = obter(parametros, "hashArquivo", byte[].class);
		List<String> nis = new ArrayList<String>();
		try (RandomAccessFile leitor = new RandomAccessFile(arquivo, "r")) {
			for (int i = 0; i < inicios.length; i++) {
				byte[] bloco = new byte[(int) (finais[i] - inicios[i])];
				leitor.seek(inicios[i]);
				leitor.readFully(bloco);
				Assinatura assinatura;
				try {
					// o trecho informado é o bloco da assinatura, sem a etiqueta que o precede
					assinatura = new FabricaAssinatura().criarAssinatura(bloco, 0, inicios[i]);
				} catch (ExcecaoAssinatura e) {
					throw new ExcecaoInformacaoIncorreta("posição da assinatura " + (i + 1) + ": " + e.getMessage());
				}
				if (!Arrays.equals(assinatura.getMensagem(), hashArquivo)) {
					throw new ExcecaoInformacaoIncorreta("assinatura " + (i + 1) + " não é do hashArquivo informado");
				}
				String ni = ValidadorAssinaturaLRTT.identificador(assinatura.getCertificado());
				nis.add(ni == null ? "" : ni);
			}
		}
		return nis;
	}

	/**
	 * Grava o recibo: uma linha RC (registro e quantidade de linhas, NI, data ddMMaaaa e hora
	 * HHmmss do recebimento, resumo do arquivo como enviado, assinatura eletrônica do recibo, resumo
	 * do arquivo recebido, quantidade e NIs dos certificados), o seu CRC-32 em dez dígitos e CR LF.
	 */
	private static File gravarRecibo(Map<String, Object> parametros, File arquivo, List<String> nis)
			throws IOException, ExcecaoInformacaoIncorreta {
		String hashRecebido = UtilitarioHash.geraHashSHA1(arquivo);
		if (hashRecebido == null) {
			throw new IOException("o arquivo recebido não pôde ser lido");
		}
		StringBuilder atestado = new StringBuilder(completar(obter(parametros, "NI", String.class)))
				.append(LocalDateTime.now().format(DateTimeFormatter.ofPattern("ddMMyyyyHHmmss")))
				.append(UtilitarioHash.formataHash(obter(parametros, "hashArquivo", byte[].class)));
		// registro RC e a quantidade de linhas do recibo, que só tem ela; a assinatura eletrônica do
		// recibo é o resumo SHA-1 do que ele atesta e do arquivo recebido
		StringBuilder rc = new StringBuilder("RC01").append(atestado)
				.append(UtilitarioHash.geraHashSHA1(atestado + hashRecebido)).append(hashRecebido).append(nis.size());
		for (String ni : nis) {
			rc.append(completar(ni));
		}
		byte[] registro = rc.toString().getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(registro);
		File recibo = new File(ControleArquivosRecibo.getNomeArquivo(arquivo.getPath(),
				ControleArquivosRecibo.EXTENSAO_ARQUIVO_RECIBO));
		Files.write(recibo.toPath(), (rc + String.format("%010d", crc.getValue()) + "\r\n")
				.getBytes(StandardCharsets.ISO_8859_1));
		return recibo;
	}

	private static String completar(String ni) {
		return String.format("%-" + TAMANHO_NI + "s", ni);
	}

	private static <T> T obter(Map<String, Object> parametros, String chave, Class<T> tipo) throws ExcecaoInformacaoIncorreta {
		Object valor = parametros.get(chave);
		if (!tipo.isInstance(valor)) {
			throw new ExcecaoInformacaoIncorreta("parâmetro " + chave + " ausente ou não é " + tipo.getSimpleName());
		}
		return tipo.cast(valor);
	}
}
