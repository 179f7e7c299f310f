/*
 * Wraps one NC line and exposes its 22 fixed-width fields, from the type code through notification
 * data to the control number. All the field definitions are static and shared, and each getter
 * passes this record to the shared definition and trims the padding. eTipoValido checks the
 * leading N and C bytes. eCRCValido checks the line against the preceding record's content, which
 * Recibo gives as the RC record.
 */
package serpro.sped.lrtt.controle.recibo;

public class RegistroNC implements Registro{
	
	private Linha _dados;

	/**
	 * Widths add up to 262 characters. Each definition names the field declared before it, so the
	 * declaration order sets the layout.
	 */
	private static CampoRecibo _campoNC = new CampoRecibo(2);
	private static CampoRecibo _campoAno = new CampoRecibo(4, _campoNC);
	private static CampoRecibo _campoFiller = new CampoRecibo(1, _campoAno);
	private static CampoRecibo _campoUnidadeLocal = new CampoRecibo(7, _campoFiller);
	private static CampoRecibo _campoMunicipio = new CampoRecibo(4, _campoUnidadeLocal);
	private static CampoRecibo _campoDataFinalEntrega = new CampoRecibo(8, _campoMunicipio);
	private static CampoRecibo _campoMesesAtraso = new CampoRecibo(2, _campoDataFinalEntrega);
	private static CampoRecibo _campoCodigoMulta = new CampoRecibo(4, _campoMesesAtraso);
	private static CampoRecibo _campoValorMulta = new CampoRecibo(15, _campoCodigoMulta);
	private static CampoRecibo _campoValorUnitario = new CampoRecibo(15, _campoValorMulta);
	private static CampoRecibo _campoDelegado = new CampoRecibo(60, _campoValorUnitario);
	private static CampoRecibo _campoCargoFuncao = new CampoRecibo(1, _campoDelegado);
	private static CampoRecibo _campoMatriculaSiape = new CampoRecibo(8, _campoCargoFuncao);
	private static CampoRecibo _campoDRFLocal = new CampoRecibo(60, _campoMatriculaSiape);
	private static CampoRecibo _campoValorDARF = new CampoRecibo(15, _campoDRFLocal);
	private static CampoRecibo _campoDataApuracao = new CampoRecibo(8, _campoValorDARF);
	private static CampoRecibo _campoDataCiencia = new CampoRecibo(8, _campoDataApuracao);
	private static CampoRecibo _campoDataVencimentoDARF = new CampoRecibo(8, _campoDataCiencia);
	private static CampoRecibo _campoModelo = new CampoRecibo(1, _campoDataVencimentoDARF);
	private static CampoRecibo _campoNroNotificacao = new CampoRecibo(14, _campoModelo);
	private static CampoRecibo _campoFiller2 = new CampoRecibo(7, _campoNroNotificacao);
	private static CampoRecibo _campoNroControle = new CampoRecibo(10, _campoFiller2);
	
	
	public RegistroNC(Linha dados) {
		_dados = dados;
	}
	
	
	/**
	 * Parses the untrimmed four-character _campoAno value; Integer.parseInt throws
	 * NumberFormatException if it holds spaces or non-digits.
	 */
	public int getLinhas() {
		String linhasString = _campoAno.getValor(this);
		return Integer.parseInt(linhasString);
	}
	
	public boolean equals(Object outroObjeto) {
		if (this == outroObjeto)
			return true;

		if (outroObjeto == null)
			return false;

		if (getClass() != outroObjeto.getClass())
			return false;

		RegistroNC outro = (RegistroNC) outroObjeto;

		// Equality depends only on the wrapped line; hashCode returns a constant, so equal records
		// still hash alike.
		return _dados.equals(outro._dados);
	}
	
	public int hashCode() {
	    return 1;
	}
	
	public String getCampoNC(){
		return _campoNC.getValor(this).trim();
	}
	
	public String getCampoAno(){
		return _campoAno.getValor(this).trim();
	}
	
	public String getCampoFiller(){
		return _campoFiller.getValor(this).trim();
	}
	
	public String getCampoUnidadeLocal(){
		return _campoUnidadeLocal.getValor(this).trim();
	}
	
	public String getCampoMunicipio(){
		return _campoMunicipio.getValor(this).trim();
	}
	
	/**
	 * Dates come back as the raw 8-character text, trimmed, with no parsing here.
	 */
	public String getCampoDataFinalEntrega(){
		return _campoDataFinalEntrega.getValor(this).trim();
	}
	
	public String getCampoMesesAtraso(){
		return _campoMesesAtraso.getValor(this).trim();
	}
	
	public String getCampoCodigoMulta(){
		return _campoCodigoMulta.getValor(this).trim();
	}
	
	/**
	 * Monetary fields such as this 15-character value are returned as trimmed text, with no
	 * numeric parsing.
	 */
	public String getCampoValorMulta(){
		return _campoValorMulta.getValor(this).trim();
	}
	
	public String getCampoValorUnitario(){
		return _campoValorUnitario.getValor(this).trim();
	}
	
	public String getCampoDelegado(){
		return _campoDelegado.getValor(this).trim();
	}
	
	public String getCampoCargoFuncao(){
		return _campoCargoFuncao.getValor(this).trim();
	}
	
	public String getCampoMatriculaSiape(){
		return _campoMatriculaSiape.getValor(this).trim();
	}
	
	public String getCampoDRFLocal(){
		return _campoDRFLocal.getValor(this).trim();
	}
	
	public String getCampoValorDARF(){
		return _campoValorDARF.getValor(this).trim();
	}
	
	public String getCampoDataApuracao(){
		return _campoDataApuracao.getValor(this).trim();
	}
	
	public String getCampoDataCiencia(){
		return _campoDataCiencia.getValor(this).trim();
	}
	
	public String getCampoDataVencimentoDARF(){
		return _campoDataVencimentoDARF.getValor(this).trim();
	}
	
	public String getCampoModelo(){
		return _campoModelo.getValor(this).trim();
	}
	
	public String getCampoNroNotificacao(){
		return _campoNroNotificacao.getValor(this).trim();
	}
	
	/**
	 * Fillers are exposed like any other field, so a blank filler yields an empty string.
	 */
	public String getCampoFiller2(){
		return _campoFiller2.getValor(this).trim();
	}
	
	public String getCampoNroControle(){
		return _campoNroControle.getValor(this).trim();
	}
	
	public byte[] getConteudoCompleto(){
		return _dados.toArray();
	}
	
	public byte[] getConteudoSemCRC() {
		return _dados.obterRegistro();
	}
	
	public boolean eTipoValido() {
		// Reads the content twice and indexes bytes 0 and 1, so content shorter than two bytes
		// raises ArrayIndexOutOfBoundsException.
		if ((getConteudoSemCRC()[0] != 'N') || (getConteudoSemCRC()[1] != 'C')) {
			return false;
		}
		return true;
	}
	
	public byte[] obterCRC() {
		return _dados.obterCrcEmArray();
	}
	
	public long getTamanho() {
		return _dados.obterTamanho();
	}
	
	/**
	 * The argument is the preceding record's content without CRC; Recibo passes the RC content,
	 * converted with the platform default charset.
	 */
	public boolean eCRCValido(String linhaAnteriorSemCRC) {
		return _dados.validarRegistro(linhaAnteriorSemCRC);
	}

}
