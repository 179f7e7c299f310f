/*
 * Reads a receipt file line by line into typed records and checks their structure and CRC chain.
 * The constructor takes the first line as the RC record. It sorts each later line by its
 * two-character prefix into the NC, VC or MC field, and keeps every other line in _opcionais in
 * file order. It then builds Maed when NC and VC are both present, and MensagemMC from MC. The two
 * eValido methods work only on those parsed fields, checking record types, the line count or NI,
 * and CRCs that tie each record to the RC content.
 */
package serpro.sped.lrtt.controle.recibo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import serpro.sped.lrtt.sistema.excecao.ExcecaoLinhaInvalida;
import serpro.sped.lrtt.sistema.excecao.ExcecaoRecibo;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;

public class Recibo {

	protected static final String MENSAGEM_ERRO = "Recibo inválido.";

	private File _arquivoRecibo;
	private RegistroRC _corpoRC;
	private RegistroNC _corpoNC;
	private RegistroVC _corpoVC;
	private RegistroMC _corpoMC;
	private Maed maed;
	private MensagemMC mensagemMC;
	/**
	 * Lines whose prefix is not NC, VC or MC, in file order; that order sets the index passed to
	 * eTipoValido and the CRC chain in eValido.
	 */
	private List<RegistroValidador> _opcionais = new ArrayList<RegistroValidador>();

	public Recibo(File arquivoRecibo) throws ExcecaoRecibo {
		InputStream stream = null;
		try {
			stream = new BufferedInputStream(new FileInputStream(arquivoRecibo));
			_corpoRC = new RegistroRC(Linha.criar(stream));
			Linha lida = Linha.criar(stream);
			// Reads until Linha reports a null line; a repeated NC, VC or MC line overwrites the
			// earlier one, so only the last of each kind is kept.
			while(!lida.eNula()) {
				
				RegistroValidador registroValidador = new RegistroValidador(lida);
				String prefixo = Conversoes.stringFromBytes(registroValidador.getConteudoSemCRC(), 0, 2);
				if(prefixo.equals("NC")) {
					_corpoNC = new RegistroNC(lida);
				}
				else if(prefixo.equals("VC")) {
					_corpoVC = new RegistroVC(lida);
				} 
				else if(prefixo.equals("MC")) {
					_corpoMC = new RegistroMC(lida);
				} 
				else {
					_opcionais.add(new RegistroValidador(lida));
				}
				lida = Linha.criar(stream);
			}
		} 
		catch (ExcecaoLinhaInvalida e) {
			// Drops any partly parsed records before turning the line error into ExcecaoRecibo.
			_corpoRC = null;
			_corpoNC = null;
			_corpoVC = null;
			_corpoMC = null;
			_opcionais.clear();
			throw new ExcecaoRecibo(MensagensSistema.MSG_RECIBO_ESTRUTURA_INVALIDA.getMensagem());
		}
		catch (FileNotFoundException e) {
			throw new ExcecaoRecibo(MensagensSistema.MSG_RECIBO_INEXISTENTE.getMensagem());
		} 
		catch (IOException e) {
			throw new ExcecaoRecibo(MensagensSistema.MSG_RECIBO_ESTRUTURA_INVALIDA.getMensagem());
		}
		catch (Exception e) {
			// Also catches runtime failures, such as a malformed NI count inside the RegistroRC
			// constructor, and reports them as an invalid structure.
			throw new ExcecaoRecibo(MensagensSistema.MSG_RECIBO_ESTRUTURA_INVALIDA.getMensagem());
		} 
		finally {
			// When FileInputStream fails, stream is still null, so close throws and this handler
			// throws the not-found message; an exception thrown here replaces any one already
			// leaving the try.
			try {
				stream.close();
			} 
			catch (Exception e) {
				e.printStackTrace();
				throw new ExcecaoRecibo(MensagensSistema.MSG_RECIBO_INEXISTENTE.getMensagem());
			}
		}
		_arquivoRecibo = arquivoRecibo;
		// Starts from a default MensagemMC so getMensagemVC returns an object even without an MC
		// line; maed stays null unless both NC and VC were read.
		mensagemMC = new MensagemMC();
		if(existeMulta()) {
			maed = new Maed(_corpoNC, _corpoVC);
		}
		if(existeMCMensagem()) {
			mensagemMC = new MensagemMC(_corpoMC);
		}

	}

	public Date getDataHora() {
		return _corpoRC.getDataHora();
	}



	public boolean eValido() {
		if(_corpoRC == null) {
			return false;
		}
		if (!_corpoRC.eTipoValido()) {
			return false;
		}
		// Optional lines are numbered from 1 in file order.
		int i = 1;
		for (RegistroValidador r : _opcionais) {
			if(! r.eTipoValido(i++)) {
				return false;
			}
		}
		// The count stored in RC must equal RC itself plus the optional lines; NC, VC and MC lines
		// are not counted here. Example: RC plus two unrecognised lines needs a count of 3.
		if (_corpoRC.getLinhas() != 1 + _opcionais.size()) {
			return false;
		}
		if (!_corpoRC.eCRCValido()) {
			return false;
		}

		// Each optional line's CRC is checked against the RC content plus every earlier optional
		// line without CRC, so removing or reordering one line changes every later check.
		StringBuilder acumulado = new StringBuilder(Conversoes.stringFromBytes(_corpoRC.getConteudoSemCRC()));
		for(RegistroValidador r : _opcionais) {
			if(! r.eCRCValido(acumulado)) {
				return false;
			}
			acumulado.append(Conversoes.stringFromBytes(r.getConteudoSemCRC()));
		}
		return true;
	}

	/**
	 * niArquivo must be non-null, since equals is called on it. Unlike eValido(), this also checks
	 * NC, VC and MC types and CRCs, but not the line count.
	 */
	public boolean eValido(String niArquivo) {
		if(_corpoRC == null) {
			return false;
		}
		String niRecibo = _corpoRC.getNI();
		if (!niArquivo.equals(niRecibo))  {
			Logger.getLogger("serpro.receitanet").fine("NI do recibo não bate com o do arquivo.");
			return false;
		}
		if (!_corpoRC.eTipoValido()) {
			return false;
		}
		if ((_corpoNC != null) && !_corpoNC.eTipoValido()) {
			return false;
		}
		if ((_corpoVC != null) && !_corpoVC.eTipoValido()) {
			return false;
		}
		if ((_corpoMC != null) && !_corpoMC.eTipoValido()) {
			return false;
		}
		int i = 1;
		for (RegistroValidador r : _opcionais) {
			if(! r.eTipoValido(i++)) {
				return false;
			}
		}
		
		if(! _corpoRC.eCRCValido()){
			return false;
		}
		
		// NC and MC are each checked against the RC content alone.
		if((_corpoNC != null) && !_corpoNC.eCRCValido(new String(_corpoRC.getConteudoSemCRC()))) {
			return false;
		}
		// VC's CRC depends on both NC and RC, so a VC without an NC is rejected here.
		if((_corpoVC != null) && ((_corpoNC == null) || !_corpoVC.eCRCValido(new String(_corpoNC.getConteudoSemCRC()), new String(_corpoRC.getConteudoSemCRC())))) {
			return false;
		}
		if((_corpoMC != null) && !_corpoMC.eCRCValido(new String(_corpoRC.getConteudoSemCRC()))) {
			return false;
		}
		
		StringBuilder acumulado = new StringBuilder(Conversoes.stringFromBytes(_corpoRC.getConteudoSemCRC()));
		for(RegistroValidador r : _opcionais) {
			if(! r.eCRCValido(acumulado)) {
				return false;
			}
			acumulado.append(Conversoes.stringFromBytes(r.getConteudoSemCRC()));
		}
		
		return true;
	}

	public String getNIArquivo() {
		return _corpoRC.getNI();
	}

	public String getHashArquivoOriginalTransmitido() {
		return _corpoRC.getControleSRF();
	}

	public String getNumeroRecibo() {
		return _corpoRC.getControleSRF();
	}

	public String getAssinaturaDigital() {
		return _corpoRC.getAssinaturaEletronica();
	}
	
	public RegistroNC getReciboNC() {
		return _corpoNC;
	}
	
	public RegistroVC getReciboVC() {
		return _corpoVC;
	}
	
	public boolean existeMulta() {
		if((_corpoNC!=null) && (_corpoVC!=null)){
			return true;
		}
		return false;
	}
	
	public boolean existeMCMensagem(){
		if(_corpoMC != null){
			return true;
		}
		return false;
	}

	/**
	 * Rebuilds text from RC and the optional lines only, each with its CRC; NC, VC and MC lines
	 * are left out.
	 */
	public String toString() {
		String s = "";
		if(_corpoRC != null) {
			s+=Conversoes.stringFromBytes(_corpoRC.getConteudoCompleto());			
		}
		else {
			s += "Corpo nulo";
		}
		for (Registro r : _opcionais) {
			s+=Conversoes.stringFromBytes(r.getConteudoCompleto());
		}
		
		return s;
	}

	public boolean equals(Object outroObjeto) {
		if (this == outroObjeto)
			return true;

		if (outroObjeto == null)
			return false;

		if (getClass() != outroObjeto.getClass())
			return false;

		Recibo outro = (Recibo) outroObjeto;

		// VC and NC may be absent in either receipt.
		if(_arquivoRecibo.getAbsolutePath().equals(outro._arquivoRecibo.getAbsolutePath())
				&& _corpoRC.equals(outro._corpoRC) 
				&& _opcionais.equals(outro._opcionais) 
				&& (_corpoVC == null ? outro._corpoVC == null : _corpoVC.equals(outro._corpoVC))
				&& (_corpoNC == null ? outro._corpoNC == null : _corpoNC.equals(outro._corpoNC)))
			return true;
		
		return false;
	}
	
	/**
	 * A constant value keeps equal receipts hashing alike, whatever fields equals compares.
	 */
	public int hashCode() {
		return 1;
	}


	public Maed getMaed() {
		return maed;
	}

	public void setMaed(Maed maed) {
		this.maed = maed;
	}
	
	public MensagemMC getMensagemVC(){
		return mensagemMC;
	}
}
