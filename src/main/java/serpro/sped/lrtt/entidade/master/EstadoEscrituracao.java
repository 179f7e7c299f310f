/*
 * Enumerates eight states numbered 1 to 8, each with a short numeric code and a display label, and
 * maps a code back to its constant.
 */
package serpro.sped.lrtt.entidade.master;

import br.gov.serpro.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.serpro.bdembutido.querydinamica.annotations.Campo;

public enum EstadoEscrituracao {

	IMPORTADA(Short.valueOf((short) 1), "Importada"), 
	EM_EDICAO(Short.valueOf((short) 2), "Em Edição"), 
	VALIDADA(Short.valueOf((short) 3), "Validada"), 
	GERADA(Short.valueOf((short) 4), "Gerada"), 
	PARCIALMENTE_ASSINADA(Short.valueOf((short) 5), "Parcialmente Assinada"), 
	ASSINADA(Short.valueOf((short) 6), "Assinada"), 
	TRANSMITIDA(Short.valueOf((short) 7), "Transmitida"), 
	BANCO_CORROMPIDO(Short.valueOf((short) 8), "Banco Corrompido");

	/**
	 * The annotation binds the code to the SMALLINT column ID_ESTD, so a stored value holds the
	 * number and not the constant name.
	 */
	@Campo(nome = "ID_ESTD", tipo = EnumTiposDeCampo.SMALLINT)
	private Short codigo;

	private String descricao;

	private EstadoEscrituracao(Short codigo, String descricao) {

		this.codigo = codigo;
		this.descricao = descricao;
	}

	public Short getCodigo() {

		return this.codigo;
	}

	public String getDescricao() {

		return this.descricao;
	}

	public static EstadoEscrituracao get(Short codigo) {

		for (EstadoEscrituracao estado : EstadoEscrituracao.values()) {

			if (estado.getCodigo() == codigo) {

				return estado;
			}
		}

		return null;
	}
}
