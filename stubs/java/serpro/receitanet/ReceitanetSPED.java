// Stand-in for the separate transmission program that sends a bookkeeping file to the tax
// authority's server: only the members this program calls. It transmits nothing: no server can be
// reached, so after checking the request it always answers that the file was not transmitted.
package serpro.receitanet;

import java.io.File;
import java.util.Map;

import serpro.receitanet.carregador.ExcecaoArquivoNaoEncontrado;
import serpro.receitanet.carregador.ExcecaoInformacaoIncorreta;

/**
 * Recebe o pedido de envio de uma escrituração: confere o arquivo e os parâmetros e devolve o
 * código do envio, com o texto da resposta em {@code resposta}. Os códigos 0 e 2 seriam de envio
 * aceito; este substituto nunca os devolve e não grava recibo.
 */
public class ReceitanetSPED {

	/** Código devolvido quando o arquivo não foi transmitido por falta de comunicação com o servidor. */
	private static final int CODIGO_SEM_COMUNICACAO = 1;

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
		resposta.append("O arquivo ").append(arquivo.getName()).append(" não foi transmitido.\n")
				.append("Não há comunicação com o servidor de recepção: nenhum recibo foi gerado.");
		return CODIGO_SEM_COMUNICACAO;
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
		obter(parametros, "hashArquivo", byte[].class);
		obter(parametros, "dadosValidador", byte[].class);
		int quantidade = obter(parametros, "quantidadeAssinaturas", Integer.class);
		long[] inicios = obter(parametros, "listaPosicoesInicioAssinaturas", long[].class);
		long[] finais = obter(parametros, "listaPosicoesFimAssinaturas", long[].class);
		if (inicios.length != quantidade || finais.length != quantidade) {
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

	private static <T> T obter(Map<String, Object> parametros, String chave, Class<T> tipo) throws ExcecaoInformacaoIncorreta {
		Object valor = parametros.get(chave);
		if (!tipo.isInstance(valor)) {
			throw new ExcecaoInformacaoIncorreta("parâmetro " + chave + " ausente ou não é " + tipo.getSimpleName());
		}
		return tipo.cast(valor);
	}
}
