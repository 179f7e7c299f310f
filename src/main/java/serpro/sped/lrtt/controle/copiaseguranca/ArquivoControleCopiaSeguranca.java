package serpro.sped.lrtt.controle.copiaseguranca;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import serpro.sped.lrtt.fronteira.menu.ControleMenuBar;
import serpro.sped.lrtt.sistema.arquivo.zip.Zip;
import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;
import serpro.sped.lrtt.sistema.util.UtilResources;
import serpro.sped.lrtt.sistema.util.UtilitarioHash;
import serpro.sped.lrtt.sistema.versao.VersaoAplicacao;

/**
 * Abstração de um arquivo de controle de cópia de segurança.
 */
public class ArquivoControleCopiaSeguranca {

	public static final String CONSTANTE1 = "SPED"; //$NON-NLS-1$

	public static final String CONSTANTE2 = "SERPRO"; //$NON-NLS-1$

	public static final String NOME_ARQUIVO_CONTROLE = "config"; //$NON-NLS-1$

	public static final int TAMANHO_CHAVE_CRIPTOGRAFIA = 16;

	private static final long VALOR_INICIAL_TAMANHO = -9L;

	private static final SecretKey _aplicacaoSKey = getSecretKey();

	// Conteúdo decifrado do arquivo de controle.
	private byte[] _dadosArquivoControle = null;

	// Hash armazenado contido no arquivo de controle.
	private String _hashArquivoControle = null;

	private ObjectInputStream _oisArquivoControle = null;

	private String _caminhoArquivoCopiaSeguranca = null;

	private Long _tamanhoTotalArquivos = null;

	private List<DadosArquivoCopiaSeguranca> _listaArquivosCopiaSeg = null;

	private Serializable _objetoSerializar = null;

	private Map<String, String> _mapHashes = null;
	
	private Boolean _versaoIncompativel = false;

	private static SecretKey getSecretKey() {
		try {
			ObjectInputStream ois = new ObjectInputStream(UtilResources.getInputStream("/aplicacao/cs.obj"));
			return (SecretKey) ois.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public ArquivoControleCopiaSeguranca(String caminhoArquivoCopiaSeguranca) {
		this._caminhoArquivoCopiaSeguranca = caminhoArquivoCopiaSeguranca;
	}

	/**
	 * Grava no Zip a versão, o tamanho total dos arquivos, a lista de arquivos e o objeto
	 * serializado.
	 * 
	 * @throws ExcecaoArquivo
	 *             Exceção ocorrida ao gravar o arquivo.
	 */
	public void gerarArquivoControle(Serializable objetoSerializar, ZipOutputStream zos, Long tamanhoTotalArquivos, List<DadosArquivoCopiaSeguranca> listaArquivosCopiaSeg) throws ExcecaoArquivo {
		try {
			ByteArrayOutputStream byteArrayObjeto = new ByteArrayOutputStream();
			ObjectOutputStream objetoOut = new ObjectOutputStream(byteArrayObjeto);
			ByteArrayOutputStream byteArrayFinal = new ByteArrayOutputStream();

			String versao = VersaoAplicacao.getVersaoProduto();
			byte[] chave = null;
			byte[] dadosCrips = null;

			Cipher cryp = null;
			SecretKey sKey = null;
			try {
				cryp = Cipher.getInstance("DES", "SunJCE"); //$NON-NLS-1$ //$NON-NLS-2$

				sKey = KeyGenerator.getInstance("DES", "SunJCE").generateKey(); //$NON-NLS-1$ //$NON-NLS-2$

				cryp.init(Cipher.ENCRYPT_MODE, sKey);

			} catch (Exception e) {
				e.printStackTrace();
			}

			objetoOut.writeObject(versao);
			objetoOut.writeObject(tamanhoTotalArquivos);
			objetoOut.writeObject(listaArquivosCopiaSeg);
			objetoOut.writeObject(objetoSerializar);
			objetoOut.flush();
			byteArrayObjeto.flush();
			byteArrayObjeto.close();
			objetoOut.close();

			// Grava o hash e criptografa o Arquivo de Controle do objeto.
			byteArrayFinal.write(UtilitarioHash.geraHashSHA1(new StringBuilder(CONSTANTE1).append(UtilitarioHash.geraHashSHA1(byteArrayObjeto.toString())).append(CONSTANTE2).toString()).getBytes());
			dadosCrips = cryp.doFinal(byteArrayObjeto.toByteArray());
			byteArrayFinal.write(dadosCrips);

			// Criptografa a chave de criptografia.
			cryp.init(Cipher.WRAP_MODE, _aplicacaoSKey);
			chave = cryp.wrap(sKey);
			byteArrayFinal.write(chave);
			byteArrayFinal.flush();

			Zip.zip(NOME_ARQUIVO_CONTROLE, zos, byteArrayFinal.toByteArray());

			byteArrayFinal.close();

			ControleMenuBar.configurarComponentesSituacaoInicial();

		} catch (IOException e) {
			throw new ExcecaoArquivo(String.format(MensagensSistema.MSG_ERRO_GRAVANDO_COPIA_SEGURANCA.getMensagem(), MensagensSistema.MSG_ARQUIVO_ERRO_GRAVANDO_ARQUIVOS.getMensagem()), e);

		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}

	}

	public boolean verificarHashArquivoControle() throws ExcecaoArquivo {
		if (_oisArquivoControle == null) {
			obterDadosArquivoControle();
		}

		if (_objetoSerializar != null) {
		    return true;
		}

		return false;
	}

	/**
	 * @throws ExcecaoArquivo
	 */
	public void obterDadosArquivoControle() throws ExcecaoArquivo {
		try {

			// Ler o arquivo de entrada
			BufferedInputStream bufferArquivoCompleto = Zip.unzipAnEntry(_caminhoArquivoCopiaSeguranca, NOME_ARQUIVO_CONTROLE);

			byte[] buffer = new byte[40];

			if (bufferArquivoCompleto == null) {
				throw new ExcecaoArquivo(String.format(MensagensSistema.MSG_ERRO_RECUPERANDO_COPIA_SEGURANCA.getMensagem(), MensagensSistema.MSG_ARQUIVO_COPIA_SEGURANCA_CORROMPIDO.getMensagem()));
			}

			// lê o hash de controle
			bufferArquivoCompleto.read(buffer, 0, 40);

			_hashArquivoControle = new String(buffer, 0, buffer.length);

			// Processa o conteúdo do Arquivo de Controle.
			descriptografarDadosArquivoControle(bufferArquivoCompleto);

			_oisArquivoControle = new ObjectInputStream(new ByteArrayInputStream(_dadosArquivoControle));
			// Only the classes gerarArquivoControle writes (version, size, file list, escrituracao)
			// may be read back; any other class in the stream fails as an IOException.
			_oisArquivoControle.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;serpro.sped.lrtt.**;br.gov.serpro.bdembutido.**;!*")); //$NON-NLS-1$

			// Obter hash para o conteúdo gerado a partir do arquivo.
			String hashCalculadoArquivoControle = UtilitarioHash.geraHashSHA1(new StringBuilder(CONSTANTE1).append(UtilitarioHash.geraHashSHA1(new String(_dadosArquivoControle, 0, _dadosArquivoControle.length))).append(CONSTANTE2).toString());

			// Se o Hash do arquivo for igual ao obtido ao montar o
			// conteúdo, lê os dados do objeto.
			if (_hashArquivoControle.equals(hashCalculadoArquivoControle)) {
				// Checa versão compatível
				String versaoContidoNaCopia = (String) _oisArquivoControle.readObject();
				String versaoAtual = VersaoAplicacao.getVersaoProduto();
				if (VersaoAplicacao.getVersaoPartePrincipal(versaoAtual) != VersaoAplicacao.getVersaoPartePrincipal(versaoContidoNaCopia)
						|| VersaoAplicacao.getVersaoParteAtualizacao(versaoAtual) != VersaoAplicacao.getVersaoParteAtualizacao(versaoContidoNaCopia)) {
					// Versão não compatível
					throw new ExcecaoArquivo(MensagensSistema.MSG_COPIA_SEGURANCA_VERSAO_INCOMPATIVEL.getMensagem());
				}

				// Obtem informações do objeto
				this._tamanhoTotalArquivos = (Long) _oisArquivoControle.readObject();
				_listaArquivosCopiaSeg = (List<DadosArquivoCopiaSeguranca>) _oisArquivoControle.readObject();
				_objetoSerializar = (Serializable) _oisArquivoControle.readObject();
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new ExcecaoArquivo(String.format(MensagensSistema.MSG_ERRO_ABRINDO_COPIA_SEGURANCA.getMensagem(), e.getMessage()));

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void descriptografarDadosArquivoControle(BufferedInputStream bufferArquivoCompleto) throws IOException, ExcecaoArquivo {

		byte[] chaveCriptografia = new byte[TAMANHO_CHAVE_CRIPTOGRAFIA];
		byte[] dadosArquivoControleCriptografado = null;

		dadosArquivoControleCriptografado = new byte[bufferArquivoCompleto.available() - TAMANHO_CHAVE_CRIPTOGRAFIA];

		// lê os dados contidos no arquivo de controle ignorando os últimos 16
		// bytes. os últimos 16 bytes são a chave de criptografia.
		bufferArquivoCompleto.read(dadosArquivoControleCriptografado, 0, bufferArquivoCompleto.available() - TAMANHO_CHAVE_CRIPTOGRAFIA);

		// lê apenas os últimos 16 bytes a partir do buffer
		bufferArquivoCompleto.read(chaveCriptografia, 0, bufferArquivoCompleto.available());

		try {
			Cipher cryp = null;
			SecretKey sKey = null;
			cryp = Cipher.getInstance("DES", "SunJCE"); //$NON-NLS-1$ //$NON-NLS-2$
			cryp.init(Cipher.UNWRAP_MODE, _aplicacaoSKey);
			sKey = (SecretKey) cryp.unwrap(chaveCriptografia, "DES", Cipher.SECRET_KEY); //$NON-NLS-1$
			cryp.init(Cipher.DECRYPT_MODE, sKey);
			_dadosArquivoControle = cryp.doFinal(dadosArquivoControleCriptografado);
		} catch (Exception e) {
			throw new ExcecaoArquivo(MensagensSistema.MSG_ARQUIVO_COPIA_SEGURANCA_CORROMPIDO.getMensagem() + MensagensSistema.MSG_NAO_POSSIVEL_RESTAURAR_COPIA.getMensagem(), e);
		}
	}

	public Serializable getObjetoSerializar() {
		return _objetoSerializar;
	}

	/**
	 * @return the _caminhoArquivoCopiaSeguranca
	 */
	public String getCaminhoArquivoCopiaSeguranca() {
		return _caminhoArquivoCopiaSeguranca;
	}

	public long getTamanhoTotalArquivos() throws ExcecaoArquivo {
		return _tamanhoTotalArquivos;
	}

	public List<DadosArquivoCopiaSeguranca> getListaArquivosCopia() {
		return _listaArquivosCopiaSeg;
	}

	public Map<String, String> get_mapHashes() {
		return _mapHashes;
	}

}
