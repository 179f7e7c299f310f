/*
 * Holds one period result: its period kind, start and end dates and decimal result. It also
 * carries database ids and the previous period's code that link it to a prior record. equals and
 * hashCode cover only period, start, end and result, so results read from different rows compare
 * equal when those four agree.
 */
package serpro.sped.lrtt.entidade.relatorio.apuracao;

import java.math.BigDecimal;
import java.util.Date;

import serpro.sped.lrtt.entidade.master.EnumPeriodoApuracao;

public class Apuracao {

	private Date _fim;
	private Date _inicio;
	private EnumPeriodoApuracao _periodo;
	private BigDecimal _resultado;
	/**
	 * Primitive ids default to 0 until set, which cannot be told apart from a stored id of zero.
	 */
	private long idRegistroNoBanco;
	private long idRegistroAnteriorNoBanco;
	private String codigoPeriodoAnterior;

	public Apuracao() {
	}

	@Override
	public boolean equals(Object object) {

		if (object == this) {

			return true;
		}

		if (object == null) {

			return false;
		}

		if (object.getClass() != this.getClass()) {

			return false;
		}

		Apuracao apuracao = (Apuracao) object;

		// The ids and codigoPeriodoAnterior are left out of equality, matching hashCode below.
		if (!this.equalsPeriodo(apuracao) 
		 || !this.equalsInicio(apuracao) 
		 || !this.equalsFim(apuracao) 
		 || !this.equalsResultado(apuracao)) {

			return false;
		}

		return true;
	}

	public Date getFim() {

		return this._fim;
	}

	public Date getInicio() {

		return this._inicio;
	}

	public EnumPeriodoApuracao getPeriodo() {

		return this._periodo;
	}

	public BigDecimal getResultado() {

		return this._resultado;
	}

	@Override
	public int hashCode() {

		int total = 17;
		// The class is mixed into the hash first. Period, start and end use the Object overload.
		// The result's static type BigDecimal selects the overload that strips trailing zeros.
		total = this.getParcelaHash(total, this.getClass());
		total = this.getParcelaHash(total, this.getPeriodo());
		total = this.getParcelaHash(total, this.getInicio());
		total = this.getParcelaHash(total, this.getFim());
		total = this.getParcelaHash(total, this.getResultado());

		return total;
	}

	public void setFim(Date fim) {

		this._fim = fim;
	}

	public void setInicio(Date inicio) {

		this._inicio = inicio;
	}

	public void setPeriodo(EnumPeriodoApuracao periodo) {

		this._periodo = periodo;
	}

	public void setResultado(BigDecimal resultado) {

		this._resultado = resultado;
	}

	private boolean equalsFim(Apuracao apuracao) {

		if (this.getFim() == null) {

			if (apuracao.getFim() == null) {

				return true;
			}

			return false;
		}

		return this.getFim().equals(apuracao.getFim());
	}

	private boolean equalsInicio(Apuracao apuracao) {

		if (this.getInicio() == null) {

			if (apuracao.getInicio() == null) {

				return true;
			}

			return false;
		}

		return this.getInicio().equals(apuracao.getInicio());
	}

	private boolean equalsPeriodo(Apuracao apuracao) {

		if (this.getPeriodo() == null) {

			if (apuracao.getPeriodo() == null) {

				return true;
			}

			return false;
		}

		return this.getPeriodo().equals(apuracao.getPeriodo());
	}

	private boolean equalsResultado(Apuracao apuracao) {

		if (this.getResultado() == null) {

			if (apuracao.getResultado() == null) {

				return true;
			}

			return false;
		}

		// This point is reached only with a non-null own result, so a null result on the other
		// side means not equal.
		if (apuracao.getResultado() == null) {

			if (this.getResultado() == null) {

				return true;
			}

			return false;
		}

		// compareTo ignores scale, so 1.0 and 1.00 are equal here although BigDecimal.equals would
		// not treat them so. hashCode strips zeros from both, giving 1, so equal objects hash
		// alike.
		if (this.getResultado().compareTo(apuracao.getResultado()) == 0) {

			return true;
		}

		return false;
	}

	private int getParcelaHash(int total, BigDecimal obj) {

		if (obj == null) {

			return total * 37;
		}

		return total * 37 + obj.stripTrailingZeros().hashCode();
	}

	private int getParcelaHash(int total, Object obj) {

		if (obj == null) {

			return total * 37;
		}

		return total * 37 + obj.hashCode();
	}

	public long getIdRegistroNoBanco() {
		return idRegistroNoBanco;
	}

	public void setIdRegistroNoBanco(long idRegistroNoBanco) {
		this.idRegistroNoBanco = idRegistroNoBanco;
	}

	public String getCodigoPeriodoAnterior() {
		return codigoPeriodoAnterior;
	}

	public void setCodigoPeriodoAnterior(String codigoPeriodoAnterior) {
		this.codigoPeriodoAnterior = codigoPeriodoAnterior;
	}

	public long getIdRegistroAnteriorNoBanco() {
		return idRegistroAnteriorNoBanco;
	}

	public void setIdRegistroAnteriorNoBanco(long idRegistroAnteriorNoBanco) {
		this.idRegistroAnteriorNoBanco = idRegistroAnteriorNoBanco;
	}
}
