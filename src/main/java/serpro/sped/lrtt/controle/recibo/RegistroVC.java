/*
 * Wraps one VC line with four fixed-width text fields after its 2-character type, 282 characters
 * in all, read through shared static definitions and trimmed. Its CRC check takes two earlier
 * lines. Recibo supplies the NC content as the preceding line and the RC content as the first
 * line.
 */
package serpro.sped.lrtt.controle.recibo;

public class RegistroVC implements Registro{
	
	private Linha _dados;

	private static CampoRecibo _campoTpReg = new CampoRecibo(2);
	private static CampoRecibo _campoCargo = new CampoRecibo(60, _campoTpReg);
	private static CampoRecibo _campoCalculo = new CampoRecibo(60, _campoCargo);
	private static CampoRecibo _campoNomeEmpresarial = new CampoRecibo(150, _campoCalculo);
	private static CampoRecibo _campoNrControle = new CampoRecibo(10, _campoNomeEmpresarial);
	
	public boolean eTipoValido() {
		if ((getConteudoSemCRC()[0] != 'V') || (getConteudoSemCRC()[1] != 'C')) {
			return false;
		}
		return true;
	}
	
	public RegistroVC(Linha dados) {
		_dados = dados;
	}
	
	public boolean equals(Object outroObjeto) {
		if (this == outroObjeto)
			return true;

		if (outroObjeto == null)
			return false;

		if (getClass() != outroObjeto.getClass())
			return false;

		RegistroVC outro = (RegistroVC) outroObjeto;

		return _dados.equals(outro._dados);
	}
	
	public int hashCode() {
	    return 1;
	}
	
	public String getCampoCargo(){
		return _campoCargo.getValor(this).trim();
	}
	
	public String getCampoCalculo(){
		return _campoCalculo.getValor(this).trim();
	}
	
	public String getCampoNrControle(){
		return _campoNrControle.getValor(this).trim();
	}
	
	public String getCampoNomeEmpresarial(){
		return _campoNomeEmpresarial.getValor(this).trim();
	}
	
	public byte[] getConteudoCompleto(){
		return _dados.toArray();
	}
	
	public byte[] getConteudoSemCRC() {
		return _dados.obterRegistro();
	}
	
	public long getTamanho() {
		return _dados.obterTamanho();
	}
	
	/**
	 * The arguments are swapped when forwarded: validarRegistro receives the first line before the
	 * preceding one, so callers must pass the preceding line first.
	 */
	public boolean eCRCValido(String linhaAnteriorSemCRC, String primeiraLinhaSemCRC) {
		return _dados.validarRegistro(primeiraLinhaSemCRC, linhaAnteriorSemCRC);
	}

}
