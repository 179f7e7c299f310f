/*
 * Gathers the values of a penalty notice into ready-formatted strings, reading most of them from
 * an NC record and the calculation text, position title and company name from a VC record;
 * everything is computed once in the constructor, so the getters only return stored text.
 */
package serpro.sped.lrtt.controle.recibo;

import serpro.sped.lrtt.sistema.util.UtilData;
import serpro.sped.lrtt.sistema.util.formatador.Formatador;

/**
 * Classe que contem os campos do MAED, como atributos.
 * 
 */
public class Maed 
{
	/**
	 * Fields are package-private with no setters; they hold the text built in the constructor,
	 * some of it formatted or trimmed rather than taken as it stands.
	 */
	String localMunicipio;
	String anoCompetencia;
	String dataFinalEntrega;
	String mesesAtraso;
	String memoriaCalculo;
	String valorMulta;
	String valorUnitario;
	String nomeDelegado;
	String cargoDelegado;
	String matriculaDelegado;
	String localDelegacia;
	String codigoMulta;
	String valorDARF;
	String dataApuracao;
	String dataVencimento;
	String numeroNotificacao;
	String nomeEmpresarial;
		
	public Maed(RegistroNC corpoNC, RegistroVC corpoVCMulta) 
	{
		localMunicipio = Formatador.getLocalMunicipioFormatado(corpoNC.getCampoUnidadeLocal(),corpoNC.getCampoMunicipio());
		anoCompetencia = corpoNC.getCampoAno();
		// The deadline, assessment and due dates all go through the same UtilData conversion of
		// the record's date text.
		dataFinalEntrega = UtilData.converteDataFormatoYYYYMMDDComMascara(corpoNC.getCampoDataFinalEntrega());
		mesesAtraso = corpoNC.getCampoMesesAtraso();
		codigoMulta = corpoNC.getCampoCodigoMulta();
		// A decimal point is inserted after the 13th character before formatting, e.g.
		// "000000000250000" becomes "0000000002500.00", and the first three characters of the
		// formatted result are then dropped; a value shorter than 13 characters makes substring
		// throw.
		valorDARF = Formatador.formataMoeda(corpoNC.getCampoValorDARF().substring(0, 13) + "." + corpoNC.getCampoValorDARF().substring(13), true).substring(3);		
		memoriaCalculo = corpoVCMulta.getCampoCalculo().trim();
		valorMulta = Formatador.formataMoeda(corpoNC.getCampoValorMulta().substring(0, 13) + "." + corpoNC.getCampoValorMulta().substring(13), true).substring(3);		
		valorUnitario = Formatador.formataMoeda(corpoNC.getCampoValorUnitario().substring(0, 13) + "." + corpoNC.getCampoValorUnitario().substring(13), true).substring(3);
		nomeDelegado = corpoNC.getCampoDelegado().trim();
		cargoDelegado = corpoVCMulta.getCampoCargo().trim();		
		matriculaDelegado = corpoNC.getCampoMatriculaSiape();
		localDelegacia = corpoNC.getCampoDRFLocal().trim();		
		dataApuracao = UtilData.converteDataFormatoYYYYMMDDComMascara(corpoNC.getCampoDataApuracao());
		dataVencimento = UtilData.converteDataFormatoYYYYMMDDComMascara(corpoNC.getCampoDataVencimentoDARF());
		numeroNotificacao = Formatador.getNumeroNotificacao(corpoNC.getCampoNroNotificacao());		
		// Unlike the other text fields taken from the VC record, the company name is kept
		// untrimmed.
		nomeEmpresarial = corpoVCMulta.getCampoNomeEmpresarial();
	}

	public String getLocalMunicipio() {
		return localMunicipio;
	}

	public String getAnoCompetencia() {
		return anoCompetencia;
	}

	public String getDataFinalEntrega() {
		return dataFinalEntrega;
	}

	public String getMesesAtraso() {
		return mesesAtraso;
	}

	public String getMemoriaCalculo() {
		return memoriaCalculo;
	}

	public String getValorMulta() {
		return valorMulta;
	}

	public String getValorUnitario() {
		return valorUnitario;
	}

	public String getNomeDelegado() {
		return nomeDelegado;
	}

	public String getCargoDelegado() {
		return cargoDelegado;
	}

	public String getMatriculaDelegado() {
		return matriculaDelegado;
	}

	public String getLocalDelegacia() {
		return localDelegacia;
	}

	public String getCodigoMulta() {
		return codigoMulta;
	}

	public String getValorDARF() {
		return valorDARF;
	}

	public String getDataApuracao() {
		return dataApuracao;
	}

	public String getDataVencimento() {
		return dataVencimento;
	}

	public String getNumeroNotificacao() {
		return numeroNotificacao;
	}

	public String getNomeEmpresarial() {
		return nomeEmpresarial;
	}	
}
