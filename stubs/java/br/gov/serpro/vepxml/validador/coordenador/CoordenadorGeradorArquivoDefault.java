// Stand-in for the bookkeeping-file validator's coordinator of the delivery file: only the members
// this program calls.
package br.gov.serpro.vepxml.validador.coordenador;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosBloco;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.IPersistencia;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;
import br.gov.serpro.vepxml.validador.coordenador.configuracao.ConfiguracoesCoordenador;
import br.gov.serpro.vepxml.validador.excecao.ExcecaoValidacao;
import br.gov.serpro.vepxml.validador.sped.GeradorRegistrosDerivados;

/**
 * Gera o arquivo de entrega: refaz o bloco 9 (só com os tipos que têm registros; depois de escrito
 * o arquivo, o banco volta a ter o bloco 9 da edição) e escreve os registros do banco na ordem do leiaute,
 * cada um seguido dos seus filhos, uma linha "|campo|...|" por registro (ISO-8859-1, fim de linha
 * CRLF). Antes de escrito, cada registro passa pelas regras das configurações executadas ao ler
 * (que podem corrigi-lo, como as quantidades de linhas).
 */
public class CoordenadorGeradorArquivoDefault extends CoordenadorAbstrato {

	private static final String FIM_DE_LINHA = "\r\n";

	public CoordenadorGeradorArquivoDefault(ConfiguracoesCoordenador configuracoes) {
		super(configuracoes, null);
	}

	/**
	 * Gera o arquivo. As inconsistências da última validação ficam no banco.
	 *
	 * @return o hash SHA-1 do arquivo gerado, em hexadecimal maiúsculo
	 */
	public String gerar(String arquivoDestino, DescritorEscrituracao descritor, IPersistencia persistencia)
			throws ExcecaoValidacao, ExcecaoAcessoPersistencia, IOException {
		iniciar(descritor, persistencia, 0, 0, false);
		GeradorRegistrosDerivados derivados = new GeradorRegistrosDerivados(descritor, persistencia, controleHierarquia,
				controleOcorrencia);
		derivados.gerarRegistros(true);
		try (Writer arquivo = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(arquivoDestino),
				StandardCharsets.ISO_8859_1))) {
			for (MetadadosBloco bloco : descritor.getListaMetadadosBloco()) {
				for (MetadadosRegistro metadados : bloco.getMetadadosRegistros()) {
					escrever(arquivo, metadados, null);
				}
			}
		}
		derivados.gerarRegistros();
		return calcularHash(arquivoDestino);
	}

	/** Escreve os registros do tipo (os filhos do pai dado, ou todos) e os filhos de cada um. */
	private void escrever(Writer arquivo, MetadadosRegistro metadados, Registro pai)
			throws ExcecaoValidacao, ExcecaoAcessoPersistencia, IOException {
		List<ParametroCampoValor> filtro = new ArrayList<ParametroCampoValor>();
		if (pai != null) {
			filtro.add(new ParametroCampoValor("ID_PAI", String.valueOf(pai.getId())));
		}
		List<Registro> registros = new ArrayList<Registro>();
		IIteradorRegistro iterador = persistencia.getRegistroDAO().selecionar(metadados, filtro);
		try {
			for (Registro registro : iterador) {
				registros.add(registro);
			}
		} finally {
			iterador.fechar();
		}
		for (Registro registro : registros) {
			anularCamposVazios(registro);
			controleOcorrencia.registrar(registro);
			if (validarEstrutura(registro)) {
				validarConteudo(registro);
			}
			arquivo.write(registro.getLinhaLida());
			arquivo.write(FIM_DE_LINHA);
			for (MetadadosRegistro filho : metadados.getMetadadosRegistros()) {
				escrever(arquivo, filho, registro);
			}
		}
	}

	private static String calcularHash(String arquivo) throws IOException {
		try (InputStream entrada = Files.newInputStream(Paths.get(arquivo))) {
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			byte[] bloco = new byte[8192];
			for (int lidos = entrada.read(bloco); lidos >= 0; lidos = entrada.read(bloco)) {
				sha1.update(bloco, 0, lidos);
			}
			StringBuilder hash = new StringBuilder();
			for (byte b : sha1.digest()) {
				hash.append(String.format("%02X", b & 0xff));
			}
			return hash.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
