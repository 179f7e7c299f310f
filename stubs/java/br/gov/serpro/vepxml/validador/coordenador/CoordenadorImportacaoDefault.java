// Stand-in for the bookkeeping-file validator's import coordinator: only the members this program
// calls.
package br.gov.serpro.vepxml.validador.coordenador;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosBloco;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.util.UtilLeitorEscrituracao;
import br.gov.serpro.vepxml.persistencia.IPersistencia;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.validador.coordenador.configuracao.ConfiguracoesCoordenador;
import br.gov.serpro.vepxml.validador.excecao.ExcecaoValidacao;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;

/**
 * Importa o arquivo inteiro: lê cada linha até o fim dos registros (o fim do arquivo ou a
 * assinatura), confere a estrutura, grava no banco da escrituração os registros válidos, cada um
 * sob o seu pai, e executa as regras das configurações ao ler cada registro.
 */
public class CoordenadorImportacaoDefault extends CoordenadorAbstrato {

	/** Início da linha que abre as assinaturas no fim de um arquivo assinado. */
	private static final String TAG_ASSINATURA = "SBRCAAEPDR";

	/** Quantos registros de ocorrência única já foram lidos sob cada pai. */
	private final Map<String, Integer> ocorrencias = new HashMap<String, Integer>();

	private long tamanhoArquivo;
	private volatile long lidos;

	public CoordenadorImportacaoDefault(ConfiguracoesCoordenador configuracoes, List<?> validacaoAssinaturas) {
		super(configuracoes, validacaoAssinaturas);
	}

	/**
	 * Importa o arquivo para o banco.
	 *
	 * @return as inconsistências encontradas, por identificador
	 */
	public Map<String, List<Inconsistencia>> importar(String caminhoArquivo, DescritorEscrituracao descritor,
			IPersistencia persistencia, int maximoErros, int maximoAdvertencias) throws ExcecaoValidacao,
			ExcecaoAcessoPersistencia, IOException {
		iniciar(descritor, persistencia, maximoErros, maximoAdvertencias, true);
		tamanhoArquivo = new File(caminhoArquivo).length();
		for (MetadadosBloco bloco : getBlocos()) {
			for (MetadadosRegistro registro : bloco.getMetadadosRegistros()) {
				apagarRegistros(registro);
			}
		}
		lerTrechos(caminhoArquivo);
		for (MetadadosBloco bloco : getBlocos()) {
			for (MetadadosRegistro registro : bloco.getMetadadosRegistros()) {
				if (!isEncerrado() && registro.getOcorrencia().startsWith("1")
						&& controleOcorrencia.getOcorrenciaRegistro(registro.getId()) == 0) {
					Inconsistencia erro = FabricaInconsistencia.getSingleton().getErro("MSG_REGISTRO_OBRIGATORIO",
							new Registro(registro), null, null);
					erro.setParametrosMensagem(Arrays.asList(registro.getId()));
					registrar(Arrays.asList(erro), null, getClass().getName());
				}
			}
		}
		return getInconsistencias();
	}

	/** @return os blocos importados: todos os do leiaute. */
	protected List<MetadadosBloco> getBlocos() {
		return descritor.getListaMetadadosBloco();
	}

	/** Lê o arquivo inteiro, da primeira linha. */
	protected void lerTrechos(String caminhoArquivo) throws IOException, ExcecaoValidacao, ExcecaoAcessoPersistencia {
		lerTrecho(caminhoArquivo, 0, 1, null);
	}

	/**
	 * Lê as linhas a partir da posição dada até o fim dos registros ou, se um bloco for dado, até a
	 * primeira linha de um registro de outro bloco.
	 */
	protected void lerTrecho(String caminhoArquivo, long posicao, long primeiraLinha, MetadadosBloco bloco)
			throws IOException, ExcecaoValidacao, ExcecaoAcessoPersistencia {
		try (FileInputStream entrada = new FileInputStream(caminhoArquivo)) {
			entrada.getChannel().position(posicao);
			BufferedReader leitor = new BufferedReader(new InputStreamReader(entrada, StandardCharsets.ISO_8859_1));
			long numeroLinha = primeiraLinha;
			for (String linha = leitor.readLine(); linha != null && !isEncerrado(); linha = leitor.readLine(), numeroLinha++) {
				lidos += linha.length() + 2;
				if (linha.startsWith(TAG_ASSINATURA)) {
					return;
				}
				if (bloco != null && !pertenceAoBloco(linha, bloco)) {
					return;
				}
				lerRegistro(linha, numeroLinha);
			}
		}
	}

	private boolean pertenceAoBloco(String linha, MetadadosBloco bloco) {
		String id = getIdRegistro(linha);
		MetadadosRegistro metadados = id == null ? null : descritor.getMetadadosRegistro(id);
		while (metadados != null && metadados.getMetadadosRegistroPai() != null) {
			metadados = metadados.getMetadadosRegistroPai();
		}
		return metadados == null || bloco.getMetadadosRegistros().contains(metadados);
	}

	/** @return o código do registro da linha (o texto entre as duas primeiras barras), ou null. */
	private static String getIdRegistro(String linha) {
		if (!linha.startsWith("|") || linha.indexOf('|', 1) < 0) {
			return null;
		}
		return linha.substring(1, linha.indexOf('|', 1));
	}

	/** @return o progresso da leitura do arquivo, de 0 a 100. */
	public int getProgresso() {
		return tamanhoArquivo == 0 ? 0 : (int) Math.min(99, lidos * 100 / tamanhoArquivo);
	}

	/**
	 * Lê uma linha: confere a linha, o lugar do registro na hierarquia, a ocorrência e a estrutura;
	 * grava o registro sob o seu pai e executa as regras de conteúdo.
	 */
	private void lerRegistro(String linha, long numeroLinha) throws ExcecaoValidacao, ExcecaoAcessoPersistencia {
		String id = getIdRegistro(linha);
		MetadadosRegistro metadados = id == null ? null : descritor.getMetadadosRegistro(id);
		if (metadados == null || !linha.endsWith("|")) {
			Registro invalido = new Registro((MetadadosRegistro) null);
			invalido.setLinhaLida(linha);
			invalido.setNumeroLinhaArquivo(numeroLinha);
			registrarErro("MSG_ESTRUTURA_INVALIDA", invalido, null, null);
			return;
		}
		Registro registro = UtilLeitorEscrituracao.converteLinhaLidaEmRegistro(linha, metadados);
		registro.setNumeroLinhaArquivo(numeroLinha);
		Registro pai = controleHierarquia.getPai(registro);
		if (pai == null) {
			registrarErro("MSG_ERRO_HIERARQUIA", registro, registro.getCampo("REG"), null);
			return;
		}
		if (pai != registro && pai.getId() == null) {
			// o pai não foi gravado por erro de estrutura: os seus filhos são desconsiderados
			return;
		}
		registro.setIdPai(Long.valueOf(pai == registro ? 0 : pai.getId().longValue()));
		controleOcorrencia.registrar(registro);
		if (!isOcorrenciaValida(registro, pai)) {
			return;
		}
		boolean valido = validarEstrutura(registro);
		// As regras de leitura rodam, como as configurações as listam, em todo registro de campos
		// legíveis, gravado ou recusado por uma regra de estrutura (o 0000 fora do período fica na
		// sessão para as regras dos registros seguintes).
		boolean legivel = registro.getCampos().size() == metadados.getCampos().size() && conferirCampos(registro);
		if (legivel) {
			anularCamposVazios(registro);
		}
		if (valido && legivel) {
			persistencia.getRegistroDAO().inserir(registro);
		}
		controleHierarquia.abrir(registro);
		if (legivel) {
			validarConteudo(registro);
		}
	}

	/**
	 * Um registro de ocorrência única ("0:1" ou "1:1") só pode aparecer uma vez sob o seu pai (ou no
	 * arquivo, se não tem pai).
	 */
	private boolean isOcorrenciaValida(Registro registro, Registro pai) throws ExcecaoValidacao {
		MetadadosRegistro metadados = registro.getMetadadosRegistro();
		if (!metadados.getOcorrencia().endsWith(":1")) {
			return true;
		}
		String chave = metadados.getId() + (pai == registro ? "" : "@" + pai.getId());
		Integer quantidade = ocorrencias.get(chave);
		ocorrencias.put(chave, Integer.valueOf(quantidade == null ? 1 : quantidade.intValue() + 1));
		if (quantidade == null) {
			return true;
		}
		registrarErro(pai == registro ? "MSG_OCORRENCIA_POR_ARQUIVO_INVALIDA" : "MSG_OCORRENCIA_POR_PAI_INVALIDA", registro,
				registro.getCampo("REG"), null);
		return false;
	}

	/** Apaga do banco os registros do tipo e dos seus descendentes, antes de importá-los de novo. */
	private void apagarRegistros(MetadadosRegistro metadados) throws ExcecaoAcessoPersistencia {
		persistencia.getRegistroDAO().removerTodos(metadados);
		for (MetadadosRegistro filho : metadados.getMetadadosRegistros()) {
			apagarRegistros(filho);
		}
	}
}
