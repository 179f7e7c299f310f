/*
 * Holds one signer record whose fields the annotations bind to the columns of table REG_J930.
 * Identity rests on the qualification code plus the identifier, and equals and hashCode read those
 * same two fields. Instances that match there collide in hash-based collections even when name,
 * CRC or description differ.
 */
package serpro.sped.lrtt.entidade.escrituracao;

import br.gov.serpro.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.serpro.bdembutido.querydinamica.annotations.Campo;
import br.gov.serpro.bdembutido.querydinamica.annotations.Tabela;

@Tabela(nome = "REG_J930")
public class Signatario {

	@Campo(nome = "COD_ASSIN", tipo = EnumTiposDeCampo.VARCHAR)
	private String codigoQualificacao;

	@Campo(nome = "IND_CRC", tipo = EnumTiposDeCampo.VARCHAR)
	private String crc;

	@Campo(nome = "IDENT_QUALIF", tipo = EnumTiposDeCampo.VARCHAR)
	private String descricaoQualificacao;

	@Campo(nome = "IDENT_CPF_CNPJ", tipo = EnumTiposDeCampo.VARCHAR)
	private String identificador;

	@Campo(nome = "IDENT_NOM", tipo = EnumTiposDeCampo.VARCHAR)
	private String nome;

	@Override
	public boolean equals(Object object) {

		if (object == this) {

			return true;
		}

		if (object == null) {

			return false;
		}

		// Exact class comparison means a subclass instance is never equal to a Signatario, even
		// with the same key fields.
		if (object.getClass() != this.getClass()) {

			return false;
		}

		Signatario signatario = (Signatario) object;

		// Only the qualification code and the identifier decide equality. crc, nome and
		// descricaoQualificacao are ignored, so two signers that differ only by name are equal.
		if (!this.equalsCodigoQualificacao(signatario) || !this.equalsCpf(signatario)) {

			return false;
		}

		return true;
	}

	public String getCodigoQualificacao() {

		return this.codigoQualificacao;
	}

	public String getCrc() {

		return this.crc;
	}

	public String getDescricaoQualificacao() {

		return this.descricaoQualificacao;
	}

	public String getIdentificador() {

		return this.identificador;
	}

	public String getNome() {

		return this.nome;
	}

	@Override
	public int hashCode() {

		// Starts at 17 and folds each field in as total*37+hash, with a null field adding 0. With
		// both fields null the result is 17*37*37 = 23273. Larger values simply wrap on int
		// overflow.
		int total = 17;
		total = this.getParcelaHash(total, this.codigoQualificacao);
		total = this.getParcelaHash(total, this.identificador);

		return total;
	}

	public void setCodigoQualificacao(String codigoQualificacao) {

		this.codigoQualificacao = codigoQualificacao;
	}

	public void setCrc(String crc) {

		this.crc = crc;
	}

	public void setDescricaoQualificacao(String descricaoQualificacao) {

		this.descricaoQualificacao = descricaoQualificacao;
	}

	public void setIdentificador(String identificador) {

		this.identificador = identificador;
	}

	public void setNome(String nome) {

		this.nome = nome;
	}

	private boolean equalsCodigoQualificacao(Signatario signatario) {

		if (this.codigoQualificacao == null) {

			if (signatario.codigoQualificacao == null) {

				return true;
			}

			return false;
		}

		return this.codigoQualificacao.equals(signatario.codigoQualificacao);
	}

	private boolean equalsCpf(Signatario signatario) {

		if (this.identificador == null) {

			if (signatario.identificador == null) {

				return true;
			}

			return false;
		}

		return this.identificador.equals(signatario.identificador);
	}

	private int getParcelaHash(int total, Object obj) {

		if (obj == null) {

			return total * 37;
		}

		return total * 37 + obj.hashCode();
	}
}
