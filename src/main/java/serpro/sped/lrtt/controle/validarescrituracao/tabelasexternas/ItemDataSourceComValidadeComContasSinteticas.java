/*
 * Validity-dated data-source item extended with four extra string attributes, CodCtaSup,
 * NivelConta, CodNat and Utilidade, each exposed through a plain getter and setter.
 */
package serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas;

import br.gov.serpro.vepxml.persistencia.datasource.ItemDataSourceComValidade;

public class ItemDataSourceComValidadeComContasSinteticas extends ItemDataSourceComValidade {

	/**
	 * All four start null and change only through their setters; nothing here parses or checks
	 * them.
	 */
	private String CodCtaSup;
	private String NivelConta;
	private String CodNat;
	private String Utilidade;


	public String getUtilidade() {
		return Utilidade;
	}

	public void setUtilidade(String utilidade) {
		Utilidade = utilidade;
	}

	public String getCodCtaSup() {
		return CodCtaSup;
	}

	public void setCodCtaSup(String codCtaSup) {
		CodCtaSup = codCtaSup;
	}

	public String getNivelConta() {
		return NivelConta;
	}

	public void setNivelConta(String nivelConta) {
		NivelConta = nivelConta;
	}

	public String getCodNat() {
		return CodNat;
	}

	public void setCodNat(String codNat) {
		CodNat = codNat;
	}





}
