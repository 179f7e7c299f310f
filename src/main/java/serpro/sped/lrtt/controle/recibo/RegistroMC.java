/*
 * Wraps one MC line and reads its fixed-width fields: a 2-character type, a 512-character message
 * and a 10-character control number, 524 characters in all. Getters trim the padding. eTipoValido
 * checks the leading M and C bytes. eCRCValido checks this line against the content of the line it
 * follows, and Recibo passes the RC record for that.
 */
package serpro.sped.lrtt.controle.recibo;

public class RegistroMC implements Registro{
	
	private Linha _dados;

	private static CampoRecibo _campoMC = new CampoRecibo(2);
	private static CampoRecibo _campoMensagem = new CampoRecibo(512, _campoMC);
	private static CampoRecibo _campoNroControle = new CampoRecibo(10, _campoMensagem);
	
	public RegistroMC(Linha dados) {
		_dados = dados;
	}
	
	public boolean equals(Object outroObjeto) {
		if (this == outroObjeto)
			return true;

		if (outroObjeto == null)
			return false;

		if (getClass() != outroObjeto.getClass())
			return false;

		RegistroMC outro = (RegistroMC) outroObjeto;

		return _dados.equals(outro._dados);
	}
	
	public int hashCode() {
	    return 1;
	}
	
	public String getCampoMC(){
		return _campoMC.getValor(this).trim();
	}

	public String getCampoMensagem(){
		return _campoMensagem.getValor(this).trim();
	}

	public String getCampoNroControle() {
		return _campoNroControle.getValor(this).trim();
	}
	
	public byte[] getConteudoCompleto(){
		return _dados.toArray();
	}
	
	public byte[] getConteudoSemCRC() {
		return _dados.obterRegistro();
	}
	
	public boolean eTipoValido() {
		if ((getConteudoSemCRC()[0] != 'M') || (getConteudoSemCRC()[1] != 'C')) {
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
	
	public boolean eCRCValido(String linhaAnteriorSemCRC) {
		return _dados.validarRegistro(linhaAnteriorSemCRC);
	}

}
