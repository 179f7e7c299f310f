// Stand-in for the bookkeeping-file validator's finding: only the members this program calls.
// Findings are kept in the bookkeeping file's INCONSISTENCIA table through the embedded-database
// library's annotations.
package br.gov.serpro.vepxml.validador.resultado;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.gov.serpro.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.serpro.bdembutido.querydinamica.annotations.Campo;
import br.gov.serpro.bdembutido.querydinamica.annotations.EnumPersistente;
import br.gov.serpro.bdembutido.querydinamica.annotations.Id;
import br.gov.serpro.bdembutido.querydinamica.annotations.Tabela;
import br.gov.serpro.vepxml.validador.mensagem.MensagensValidador;

/**
 * Inconsistência encontrada num registro: o tipo, o identificador da mensagem e os seus
 * parâmetros, o registro (código, id no banco, linha do arquivo e linha lida), o campo com o
 * valor encontrado e o esperado.
 */
@Tabela(nome = "INCONSISTENCIA")
public class Inconsistencia extends Resultado {

	/** Separa os parâmetros da mensagem na coluna PARAMETROS ("|" não ocorre num campo). */
	private static final String SEPARADOR_PARAMETROS = "|";

	@Id(auto_increment = true)
	@Campo(nome = "ID", tipo = EnumTiposDeCampo.BIGINT)
	private Long id;

	@EnumPersistente
	private EnumTipoInconsistencia tipo;

	@Campo(nome = "IDENTIFICADOR", tipo = EnumTiposDeCampo.VARCHAR)
	private String identificador;

	@Campo(nome = "IDENTIFICADOR_CAMPO", tipo = EnumTiposDeCampo.VARCHAR)
	private String identificadorCampo;

	@Campo(nome = "NOME_REGISTRO", tipo = EnumTiposDeCampo.VARCHAR)
	private String nomeRegistro;

	@Campo(nome = "ID_REGISTRO", tipo = EnumTiposDeCampo.BIGINT)
	private Long idRegistro;

	@Campo(nome = "LINHA_ARQUIVO", tipo = EnumTiposDeCampo.BIGINT)
	private Long linhaArquivo;

	@Campo(nome = "VALOR_CAMPO", tipo = EnumTiposDeCampo.VARCHAR)
	private String valorCampo;

	@Campo(nome = "VALOR_ESPERADO", tipo = EnumTiposDeCampo.VARCHAR)
	private String valorEsperado;

	@Campo(nome = "VALOR_REGISTRO", tipo = EnumTiposDeCampo.VARCHAR)
	private String valorRegistro;

	@Campo(nome = "PARAMETROS", tipo = EnumTiposDeCampo.VARCHAR)
	private String parametrosMensagemBanco;

	/** @return o id da inconsistência no banco, ou null se ainda não gravada. */
	public Long getId() {
		return id;
	}

	public EnumTipoInconsistencia getTipo() {
		return tipo;
	}

	public void setTipo(EnumTipoInconsistencia tipo) {
		this.tipo = tipo;
	}

	/** @return o identificador da mensagem, como MSG_CAMPO_OBRIGATORIO. */
	public String getIdentificador() {
		return identificador;
	}

	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}

	/** @return o nome do campo inconsistente. */
	public String getIdentificadorCampo() {
		return identificadorCampo;
	}

	public void setIdentificadorCampo(String identificadorCampo) {
		this.identificadorCampo = identificadorCampo;
	}

	/** @return o código do registro, como I050. */
	public String getNomeRegistro() {
		return nomeRegistro;
	}

	public void setNomeRegistro(String nomeRegistro) {
		this.nomeRegistro = nomeRegistro;
	}

	/** @return o id do registro no banco da escrituração. */
	public Long getIdRegistro() {
		return idRegistro;
	}

	public void setIdRegistro(Long idRegistro) {
		this.idRegistro = idRegistro;
	}

	/** @return a linha do registro no arquivo (0 se não veio de um arquivo). */
	public long getLinhaArquivo() {
		return linhaArquivo == null ? 0 : linhaArquivo.longValue();
	}

	public void setLinhaArquivo(long linhaArquivo) {
		this.linhaArquivo = Long.valueOf(linhaArquivo);
	}

	public String getValorCampo() {
		return valorCampo;
	}

	public void setValorCampo(String valorCampo) {
		this.valorCampo = valorCampo;
	}

	public String getValorEsperado() {
		return valorEsperado;
	}

	public void setValorEsperado(String valorEsperado) {
		this.valorEsperado = valorEsperado;
	}

	/** @return a linha do registro, como lida do arquivo ou formada pelos seus campos. */
	public String getValorRegistro() {
		return valorRegistro;
	}

	public void setValorRegistro(String valorRegistro) {
		this.valorRegistro = valorRegistro;
	}

	/** @return os parâmetros da mensagem, na ordem dos "%s" do seu texto (vazia se nenhum). */
	public List<String> getParametrosMensagem() {
		if (parametrosMensagemBanco == null) {
			return new ArrayList<String>();
		}
		return new ArrayList<String>(Arrays.asList(parametrosMensagemBanco.split("\\" + SEPARADOR_PARAMETROS, -1)));
	}

	public void setParametrosMensagem(List<String> parametros) {
		if (parametros == null || parametros.isEmpty()) {
			parametrosMensagemBanco = null;
			return;
		}
		StringBuilder texto = new StringBuilder();
		for (int i = 0; i < parametros.size(); i++) {
			texto.append(i == 0 ? "" : SEPARADOR_PARAMETROS).append(parametros.get(i) == null ? "" : parametros.get(i));
		}
		parametrosMensagemBanco = texto.toString();
	}

	/** @return os parâmetros da mensagem como gravados no banco, separados por "|". */
	public String getParametrosMensagemBanco() {
		return parametrosMensagemBanco;
	}

	/**
	 * @return o texto da mensagem do identificador, com os parâmetros no lugar dos "%s" (os que
	 *         faltam ficam vazios).
	 */
	public String getMensagem() {
		return MensagensValidador.getMensagem(identificador, getParametrosMensagem());
	}
}
