package serpro.sped.lrtt.controle.leitorescrituracao;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.util.UtilLeitorEscrituracao;

import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;
import serpro.sped.lrtt.sistema.excecao.ExcecaoEscrituracaoInvalida;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;
import serpro.sped.lrtt.sistema.util.UtilVepXml;

/**
 * Lê diretamente do arquivo da escrituração os dados de um registro.
 */
public class lerRegistro {

	/**
	 * Procura no arquivo a primeira linha do registro informado e a converte segundo o leiaute.
	 * 
	 * @param tipoRegistro código do registro (ex.: "0000", "M030")
	 * @param caminhoArquivo caminho do arquivo da escrituração
	 * @return o registro, com o número da linha em que foi encontrado; null se o arquivo não o tiver
	 * @throws ExcecaoArquivo se o arquivo não puder ser lido
	 * @throws ExcecaoEscrituracaoInvalida se a linha do registro tiver quantidade de campos
	 *             diferente da do leiaute
	 */
	public static Registro obterDadosRegistro(String tipoRegistro, String caminhoArquivo) throws ExcecaoArquivo,
			ExcecaoEscrituracaoInvalida {
		MetadadosRegistro metadados = UtilVepXml.getDescritor().getMetadadosRegistro(tipoRegistro);
		// The bar after the code keeps "M030" from matching a line of a longer code, such as
		// "|M0300|".
		String inicioLinha = "|" + tipoRegistro + "|";
		try (BufferedReader leitor = new BufferedReader(new InputStreamReader(new FileInputStream(caminhoArquivo),
				StandardCharsets.ISO_8859_1))) {
			long numeroLinha = 0;
			for (String linha = leitor.readLine(); linha != null; linha = leitor.readLine()) {
				// Counted from 1, so the number stored in the registro is the line as an editor
				// shows it.
				numeroLinha++;
				// Only the first matching line is used; later lines of the same registro are never
				// read.
				if (linha.startsWith(inicioLinha)) {
					Registro registro = UtilLeitorEscrituracao.converteLinhaLidaEmRegistro(linha, metadados);
					registro.setNumeroLinhaArquivo(numeroLinha);
					// A line whose field count differs from the leiaute is rejected rather than
					// returned half filled.
					if (!registro.isRegistro() || registro.getCampos().size() != metadados.getCampos().size()) {
						throw new ExcecaoEscrituracaoInvalida(MensagensSistema.MSG_ERRO_QUANTIDADE_CAMPOS_INVALIDA.getMensagem()
								+ " Registro " + tipoRegistro + ", linha " + numeroLinha + ": " + registro.getCampos().size()
								+ " campos; o leiaute prevê " + metadados.getCampos().size() + ".");
					}
					return registro;
				}
			}
			// Reached when no line matches, including for an empty file.
			return null;
		} catch (IOException e) {
			throw new ExcecaoArquivo("Erro na leitura do arquivo de escrituração " + caminhoArquivo, e);
		}
	}
}
