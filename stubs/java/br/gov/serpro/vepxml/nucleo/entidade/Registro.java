// Stand-in for the bookkeeping-file core's register (one line of the bookkeeping file): only the
// members this program calls.
package br.gov.serpro.vepxml.nucleo.entidade;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.EnumTipoCampo;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosCampo;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;

/**
 * Registro da escrituração: os campos de uma linha "|REG|campo|...|", com o identificador no
 * banco, o identificador do registro pai, o número da linha no arquivo e a linha lida.
 */
public class Registro {

	private final MetadadosRegistro metadadosRegistro;
	private final List<Campo> campos = new ArrayList<Campo>();
	private Long id;
	private Long idPai;
	private long numeroLinhaArquivo;
	private String linhaLida;
	private boolean registro = true;
	private boolean alterado;
	private boolean registroValido = true;

	/**
	 * Registro novo com todos os campos do leiaute, vazios, exceto REG, que recebe o código do
	 * registro.
	 */
	public Registro(long idPai, MetadadosRegistro metadadosRegistro) {
		this(metadadosRegistro);
		this.idPai = idPai;
		for (MetadadosCampo metadadosCampo : metadadosRegistro.getCampos()) {
			String valor = "REG".equals(metadadosCampo.getId()) ? metadadosRegistro.getId() : "";
			campos.add(new Campo(metadadosCampo, valor));
		}
	}

	/**
	 * Registro sem campos, que o leitor do arquivo ou da base preenche com adicionarCampo.
	 */
	public Registro(MetadadosRegistro metadadosRegistro) {
		this.metadadosRegistro = metadadosRegistro;
	}

	public MetadadosRegistro getMetadadosRegistro() {
		return metadadosRegistro;
	}

	/** @return os campos, na ordem da linha. */
	public List<Campo> getCampos() {
		return campos;
	}

	/**
	 * @return o campo de nome dado (sem distinguir maiúsculas), ou null se o registro não o tiver.
	 */
	public Campo getCampo(String nome) {
		for (Campo campo : campos) {
			if (campo.getNome() != null && campo.getNome().equalsIgnoreCase(nome)) {
				return campo;
			}
		}
		return null;
	}

	/** @return o campo na posição dada (0 é o primeiro). */
	public Campo getCampo(int indice) {
		return campos.get(indice);
	}

	public void adicionarCampo(Campo campo) {
		campos.add(campo);
	}

	/** @return o identificador do registro no banco, ou null se ainda não gravado. */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/** @return o identificador do registro pai no banco (0 para o registro raiz). */
	public Long getIdPai() {
		return idPai;
	}

	public void setIdPai(Long idPai) {
		this.idPai = idPai;
	}

	public long getNumeroLinhaArquivo() {
		return numeroLinhaArquivo;
	}

	public void setNumeroLinhaArquivo(long numeroLinhaArquivo) {
		this.numeroLinhaArquivo = numeroLinhaArquivo;
	}

	/**
	 * @return a linha lida do arquivo; para um registro que não veio de um arquivo, a linha que os
	 *         seus campos formam.
	 */
	public String getLinhaLida() {
		if (linhaLida != null) {
			return linhaLida;
		}
		StringBuilder linha = new StringBuilder("|");
		for (Campo campo : campos) {
			linha.append(campo.getValor() == null ? "" : campo.getValor()).append('|');
		}
		return linha.toString();
	}

	public void setLinhaLida(String linhaLida) {
		this.linhaLida = linhaLida;
	}

	/**
	 * @return false quando a linha lida não tem a forma de um registro ("|...|").
	 */
	public boolean isRegistro() {
		return registro;
	}

	public void setRegistro(boolean registro) {
		this.registro = registro;
	}

	/** @return true se algum campo foi alterado na edição. */
	public boolean isAlterado() {
		return alterado;
	}

	public void setAlterado(boolean alterado) {
		this.alterado = alterado;
	}

	/** @return false quando a edição do registro deixou algum campo inválido. */
	public boolean isRegistroValido() {
		return registroValido;
	}

	public void setRegistroValido(boolean registroValido) {
		this.registroValido = registroValido;
	}

	/**
	 * Calcula o código de verificação (CRC-32 dos bytes ISO-8859-1) do registro: os valores dos campos
	 * do leiaute, em ordem e sem separador (números com as casas decimais do leiaute, como
	 * 1234.50; data vazia como ""; os demais sem espaços nas pontas), seguidos do número da
	 * linha, do identificador do pai, do identificador e do nome do banco.
	 */
	public long obterHashCalculado(String nomeBanco) {
		StringBuilder atributos = new StringBuilder();
		for (MetadadosCampo metadadosCampo : metadadosRegistro.getCampos()) {
			Campo campo = getCampo(metadadosCampo.getId());
			String valor = campo == null || campo.getValor() == null ? "" : campo.getValor();
			if (metadadosCampo.getCasasDecimais() > 0) {
				if (!Campo.verificaVazio(valor)) {
					atributos.append(Campo.converte2BigDecimal(valor, metadadosCampo.getCasasDecimais()).toPlainString());
				}
			} else if (metadadosCampo.getTipo() == EnumTipoCampo.DATA && Campo.verificaVazio(valor)) {
				atributos.append("");
			} else {
				atributos.append(valor.trim());
			}
		}
		atributos.append(String.valueOf(numeroLinhaArquivo));
		atributos.append(String.valueOf(idPai));
		atributos.append(String.valueOf(id));
		atributos.append(nomeBanco);
		CRC32 crc = new CRC32();
		crc.update(atributos.toString().getBytes(StandardCharsets.ISO_8859_1));
		return crc.getValue();
	}
}
