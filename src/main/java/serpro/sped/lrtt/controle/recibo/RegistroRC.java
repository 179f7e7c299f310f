/*
 * Wraps the first line of a receipt and reads its fixed-width fields. In order these are type,
 * line count, NI, date, time, control code, signature, transmission hash, the count of certificate
 * NIs, and then that many 14-character NIs. Shared static definitions cover the fixed part; only
 * the NI list has a per-instance definition, whose width the constructor sets from the count.
 * Unlike the other records, its CRC check needs no earlier line, and Recibo uses its content as
 * the start of every CRC chain.
 */
package serpro.sped.lrtt.controle.recibo;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class RegistroRC implements Registro{

	private static final int TAMANHO_NI = 14;

	private Linha _dados;

	// Definições de campos para processamento.
	private static CampoRecibo _campoRC = new CampoRecibo(2);
	private static CampoRecibo _campoLinhas = new CampoRecibo(2, _campoRC);
	/**
	 * The fixed part spans 153 characters: 2+2+14+8+6+40+40+40+1.
	 */
	private static CampoRecibo _campoNI = new CampoRecibo(TAMANHO_NI, _campoLinhas);
	private static CampoRecibo _campoData = new CampoRecibo(8, _campoNI);
	private static CampoRecibo _campoHora = new CampoRecibo(6, _campoData);
	private static CampoRecibo _campoControleSRF = new CampoRecibo(40, _campoHora);
	private static CampoRecibo _campoAssinaturaEletronica = new CampoRecibo(40, _campoControleSRF);
	private static CampoRecibo _campoHashTransmissao = new CampoRecibo(40, _campoAssinaturaEletronica);
	private static CampoRecibo _campoNumeroNIsCertificado = new CampoRecibo(1, _campoHashTransmissao);
	/**
	 * Its width starts at one NI and is set by the constructor of each instance.
	 */
	private CampoRecibo _campoNIsCertificado = new CampoRecibo(TAMANHO_NI, _campoNumeroNIsCertificado);




	/**
	 * Cria um registro de recibo a partir de uma linha de arquivo recebida.
	 * Ajusta o tamanho do campo de NIs do certificado conforme a quantidade informada.
	 * @param dados linha lida do arquivo de recibo
	 */
	public RegistroRC(Linha dados) {
		// A blank or non-numeric count makes getNumeroNIsCertificado throw during construction; a
		// count of 3 gives a 42-character NI list.
		_dados = dados;
		// _campoNIsCertificado belongs to this instance, so this width applies only to this record.
		_campoNIsCertificado.setTamanho(getNumeroNIsCertificado() * TAMANHO_NI);


	}

	public int getLinhas() {
		String linhasString = _campoLinhas.getValor(this);
		return Integer.parseInt(linhasString);
	}

	public String getNI() {
		return _campoNI.getValor(this).trim();
	}

	/**
	 * Expects ddMMyyyy and HHmmss text. The month is reduced by 1 because Calendar months start at
	 * 0, and any unparsable part throws NumberFormatException.
	 */
	public Date getDataHora() {
		String stData = _campoData.getValor(this);
		int dia = Integer.parseInt(stData.substring(0, 2));
		int mes = Integer.parseInt(stData.substring(2, 4));
		int ano = Integer.parseInt(stData.substring(4, 8));

		String stHora = _campoHora.getValor(this);
		int horas = Integer.parseInt(stHora.substring(0, 2));
		int minutos = Integer.parseInt(stHora.substring(2, 4));
		int segundos = Integer.parseInt(stHora.substring(4, 6));

		Calendar c = GregorianCalendar.getInstance();
		c.set(ano, mes-1, dia, horas, minutos, segundos);

		return c.getTime();
	}

	public String getControleSRF() {
		return _campoControleSRF.getValor(this).trim();
	}

	public int getNumeroNIsCertificado() {
		String numeroNIsString = _campoNumeroNIsCertificado.getValor(this).trim();
		return Integer.parseInt(numeroNIsString);
	}

	/**
	 * Example: with a count of 3, position 2 reads characters 28 to 42 of the NI list; positions
	 * outside 0 to count-1, including every position when the count is 0, throw ErroImplementacao.
	 */
	public String getNICertificado(int posicao) {
		if (posicao < 0 || posicao >= getNumeroNIsCertificado()) {
			throw new ErroImplementacao("Indice do NI fora da faixa permitida");
		}
		String nis = _campoNIsCertificado.getValor(this);
		return nis.substring(posicao * TAMANHO_NI, (posicao + 1) * TAMANHO_NI).trim();
	}

	public String getAssinaturaEletronica() {
		return _campoAssinaturaEletronica.getValor(this).trim();
	}

	public byte[] getConteudoSemCRC() {
		return _dados.obterRegistro();
	}

	public boolean eTipoValido() {
		if ((getConteudoSemCRC()[0] != 'R') || (getConteudoSemCRC()[1] != 'C')) {
			return false;
		}
		return true;
	}

	public long getTamanho() {
		return _dados.obterTamanho();
	}

	/**
	 * Checks this line on its own, with no preceding content.
	 */
	public boolean eCRCValido() {
		return _dados.validarRegistro();
	}

	public byte[] obterCRC() {
		return _dados.obterCrcEmArray();
	}

	public byte[] getConteudoCompleto() {
		return _dados.toArray();
	}


	public byte[] getHashTransmissao() {
		String stHash = _campoHashTransmissao.getValor(this).trim();
		return Conversoes.bytesFromHexString(stHash);
	}

	public boolean equals(Object outroObjeto) {
		if (this == outroObjeto)
			return true;

		if (outroObjeto == null)
			return false;

		if (getClass() != outroObjeto.getClass())
			return false;

		RegistroRC outro = (RegistroRC) outroObjeto;

		return _dados.equals(outro._dados);
	}

	public int hashCode() {
	    return 1;
	}
}
