/*
 * Holds one line of a result statement keyed by referential account code, with a description, a
 * final fiscal balance and an indentation prefix. Equality, hashing and ordering all rest on the
 * code alone. Rows therefore sort by code, and rows sharing a code collapse into one in sets.
 */
package serpro.sped.lrtt.entidade.relatorio.demonstrativoresultadoexercicio;

import java.io.Serializable;

public class DemonstrativoResultadoExercicio implements Comparable<DemonstrativoResultadoExercicio>, Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String contaReferencial;
	
	private String descricaoConta;
	
	private String saldoReferencialFiscalFinal;

	/*
	 * Espaçamento a ser inserido no inicio da descricao da Conta Referencial
	 * devido a sua hierarquia.
	 */
	private String espacos;
	
	public String getEspacos() {
		return espacos;
	}

	public void setEspacos(String espacos) {
		this.espacos = espacos;
	}

	/**
	 * Sets espacos to an empty prefix so getEspacos never returns null for rows built here, unlike
	 * the four-argument form, which stores whatever it receives.
	 */
	public DemonstrativoResultadoExercicio(String contaReferencial, String descricaoConta,
			String saldoReferencialFiscalFinal) {
		super();
		this.contaReferencial = contaReferencial;
		this.descricaoConta = descricaoConta;
		this.saldoReferencialFiscalFinal = saldoReferencialFiscalFinal;
		this.espacos = "";
	}
	
	public DemonstrativoResultadoExercicio(String contaReferencial, String descricaoConta,
			String saldoReferencialFiscalFinal,String espacos) {
		super();
		this.contaReferencial = contaReferencial;
		this.descricaoConta = descricaoConta;
		this.saldoReferencialFiscalFinal = saldoReferencialFiscalFinal;
		this.espacos = espacos;
	}	

	public String getContaReferencial() {
		return contaReferencial;
	}
	public void setContaReferencial(String contaReferencial) {
		this.contaReferencial = contaReferencial;
	}
	public String getDescricaoConta() {
		return descricaoConta;
	}
	public void setDescricaoConta(String descricaoConta) {
		this.descricaoConta = descricaoConta;
	}
	public String getSaldoReferencialFiscalFinal() {
		return saldoReferencialFiscalFinal;
	}
	public void setSaldoReferencialFiscalFinal(String saldoReferencialFiscalFinal) {
		this.saldoReferencialFiscalFinal = saldoReferencialFiscalFinal;
	}

	/**
	 * Compares only contaReferencial, and two null codes count as equal. Description, balance and
	 * espacos are ignored. The getClass check makes any subclass instance unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DemonstrativoResultadoExercicio other = (DemonstrativoResultadoExercicio) obj;
		if (contaReferencial == null) {
			if (other.contaReferencial != null)
				return false;
		} else if (!contaReferencial.equals(other.contaReferencial))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes the same single field that equals uses, with null contributing 0, so equal rows
		// share a hash.
		return 31 + ((contaReferencial == null) ? 0 : contaReferencial.hashCode());
	}

	/*
	 * Ordena pelos codigos das Contas Referenciais
	 */
	@Override
	public int compareTo(DemonstrativoResultadoExercicio outro) {
		// Uses plain String order, character by character, so a prefix sorts first: "4" against
		// "4.01" returns 1 − 4 = −3, and "4.10" sorts before "4.2". A null code on either row
		// throws NullPointerException.
		return this.contaReferencial.compareTo(outro.getContaReferencial());
	}
	
	public static void main(String[] args) {
		String campo1 = "4";
		String campo2 = "4.01";
		
		System.out.println(campo1.compareTo(campo2));
	}
	
}
