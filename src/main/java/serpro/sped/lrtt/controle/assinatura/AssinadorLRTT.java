/*
 * Signs an escrituração file with a certificate the user picks, and appends each signature to the
 * end of that file behind a text tag. It also keeps the caller's Assinatura list and the
 * escrituração state in step. assinar builds the tag, checks the certificate against the
 * signatário, signs the stored file hash and writes the tag plus the signature at the end of the
 * file. excluirAssinatura rewrites the signature tail without the removed entry, renumbers the
 * rest, and then drops that entry from the list.
 */
package serpro.sped.lrtt.controle.assinatura;

import br.gov.serpro.assinatura.entidade.Assinatura;
import serpro.sped.lrtt.sistema.excecao.ExcecaoAssinatura;
import br.gov.serpro.assinatura.leitor.FabricaAssinatura;
import serpro.sped.lrtt.sistema.util.UtilitarioHash;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

import javax.swing.JFrame;

import jsignnet.aplicacao.Hash;
import jsignnet.aplicacao.JSignNet;
import jsignnet.crypto.X509CertificadoWrapper;
import jsignnet.erro.JSignException;
import jsignnet.gui.ConfiguradorContainers;
import jsignnet.gui.DialogoCertificados;
import jsignnet.gui.DialogoSenha;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.controle.fronteira.statusbar.ControleStatusBar;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.escrituracao.Signatario;
import serpro.sped.lrtt.entidade.master.EstadoEscrituracao;
import serpro.sped.lrtt.fronteira.menu.ControleMenuBar;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;

public class AssinadorLRTT {

	/**
	 * The tag is the fixed prefix, then a two-digit sequence number, then the qualification code.
	 * With code "001", the second signature gets the prefix followed by "02001", fifteen
	 * characters in all.
	 */
	private static final String FORMAT_TAG = "SBRCAAEPDR%02d%s";

	private final FabricaAssinatura _fabricaAssinatura = new FabricaAssinatura();

	private JFrame _janelaPrincipal = PlataformaPPGD.getPlataforma().getJanelaPrincipal();

	/*
	 * @throws IOException Se ocorrer erro de I/O na escrituração. @throws JSignException Se ocorrer
	 * erro na ferramenta de assinatura digital. @throws ExcecaoAssinatura Se o certificado for inválido.
	 */
	@SuppressWarnings( "resource") public void assinar( Signatario signatario, EscrituracaoLRTT escrituracao,
			List<Assinatura> assinaturas ) throws IOException, JSignException, ExcecaoAssinatura {

		// The sequence number is the count of existing signatures plus one, so an empty list
		// yields 01.
		String tag = String.format( FORMAT_TAG, assinaturas.size() + 1, signatario.getCodigoQualificacao() );

		ConfiguradorContainers configurador = new ConfiguradorContainers( JSignNet.getLeitorCertificados() );
		configurador.setPathContainerPKCS11( ControleRecuperarDadosAssinatura.obterUnicaInstancia()
				.getDiretorioConfiguracao().getAbsolutePath() );
		// Certificates are offered from the CAPI, PKCS#11 and JKS containers. The PKCS#11 path
		// comes from the configuration directory.
		configurador.adicionaContainer( ConfiguradorContainers.CAPI );
		configurador.adicionaContainer( ConfiguradorContainers.PKCS11 );
		configurador.adicionaContainer( ConfiguradorContainers.JKS );

		DialogoCertificados dialogo = new DialogoCertificados( _janelaPrincipal );
		configurador.setDialogoPai( dialogo );
		dialogo.setLocationRelativeTo( _janelaPrincipal );
		dialogo.setConfigurador( configurador );
		dialogo.setTitle( "Lista de Certificados" );
		dialogo.setMsgSemCertificados( MensagensSistema.MSG_SEM_CERTIFICADO_TITULO.getMensagem(),
				MensagensSistema.MSG_SEM_CERTIFICADO_TEXTO.getMensagem() );
		dialogo.setMsgErroCarregamentoCertificado( "Erro ao carregar certificado", null );

		dialogo.setVisible( true );

		X509CertificadoWrapper certificado = dialogo.getCertificadoSelecionado();

		// With no certificate selected, the method returns without touching the file, the list or
		// the state.
		if ( certificado == null ) {
			return;
		}

		FiltroSignatario filtroSignatario = new FiltroSignatario( signatario );
		// A certificate that does not match the signatário is rejected before any signing or file
		// access.
		if ( !filtroSignatario.isCertificadoValido( certificado ) ) {
			throw new ExcecaoAssinatura( MensagensSistema.MSG_CERTIFICADO_SIGNATARIO.getMensagem() );
		}

		byte[] hashArquivo = UtilitarioHash.getHashBytes( escrituracao.getHashArquivo() );
		// Signs the stored file hash rather than the file contents. lerSenha supplies the
		// password, and a null result ends the method with nothing written.
		byte[] bytesAssinatura = certificado.assinar( Hash.SHA1, hashArquivo, lerSenha(), true, true, _janelaPrincipal );
		if ( bytesAssinatura == null ) {
			return;
		}

		RandomAccessFile arquivo = new RandomAccessFile( escrituracao.getLocalizacaoArquivo(), "rwd" );

		byte[] bytesTagAssinatura = concatenar( tag.getBytes(), bytesAssinatura );
		// The length before writing is the offset where this tag begins. It is passed to
		// criarAssinatura along with the tag length.
		long tamanhoArquivo = arquivo.length();

		arquivo.seek( tamanhoArquivo );
		arquivo.write( bytesTagAssinatura );

		arquivo.close();

		Assinatura assinatura = _fabricaAssinatura.criarAssinatura( bytesTagAssinatura, tag.length(), tamanhoArquivo );
		assinaturas.add( assinatura );

		// Only counts of one and two change the state; with three or more signatures the state is
		// left as it was.
		if ( assinaturas.size() == 1 ) {// primeira assinatura
			escrituracao.setEstado( EstadoEscrituracao.PARCIALMENTE_ASSINADA );
		}
		if ( assinaturas.size() == 2 ) {// segunda assinatura
			escrituracao.setEstado( EstadoEscrituracao.ASSINADA );
		}

		ControleStatusBar.obterUnicaInstancia().setTextoPadraoDaStatusBar();
		ControleMenuBar.configurarComponentesSituacaoInicial();
	}

	public void excluirAssinatura( Assinatura assinaturaSelecionada, EscrituracaoLRTT escrituracao, List<Assinatura> assinaturas )
			throws IOException {
		// The file is rewritten while the removed entry is still in the list. This matters because
		// the truncation point comes from the first entry, which may be the one being removed.
		reescreverAssinaturas( escrituracao.getLocalizacaoArquivo(), assinaturas, assinaturaSelecionada );

		assinaturas.remove( assinaturaSelecionada );

		// After removal, zero signatures sends the state back to GERADA and one sets
		// PARCIALMENTE_ASSINADA; any other count keeps the state.
		if ( assinaturas.size() == 0 ) { // sem nenhuma assinatura
			escrituracao.setEstado( EstadoEscrituracao.GERADA );
		}

		if ( assinaturas.size() == 1 ) {// resta uma assinatura
			escrituracao.setEstado( EstadoEscrituracao.PARCIALMENTE_ASSINADA );
		}

		ControleStatusBar.obterUnicaInstancia().setTextoPadraoDaStatusBar();
		ControleMenuBar.configurarComponentesSituacaoInicial();
	}

	/**
	 * Joins the arrays in order into a new array. ByteArrayOutputStream declares IOException on
	 * write, so it is rethrown unchecked.
	 */
	private byte[] concatenar( byte[]... arrays ) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		for ( byte[] bytes : arrays ) {
			try {
				buffer.write( bytes );
			} catch ( IOException exc ) {
				throw new RuntimeException( exc );
			}
		}
		return buffer.toByteArray();
	}

	private char[] lerSenha() {
		// Outside Windows, a dialog asks for the certificate password; on Windows an empty array
		// is passed to the signing call.
		if ( !System.getProperty( "os.name" ).toLowerCase().startsWith( "windows" ) ) {
			return ( new DialogoSenha( _janelaPrincipal ) ).lerSenha( "Mensagem",
					"Entre com a senha do certificado" );
		}
		return "".toCharArray();
	}

	private void reescreverAssinaturas( String localizacaoArquivo, List<Assinatura> assinaturas,
			Assinatura assinaturaExcluida ) throws IOException {
		RandomAccessFile arquivo = null;
		try {
			arquivo = new RandomAccessFile( localizacaoArquivo, "rwd" );
			// The cut point is the first signature's start minus its tag length, which is where
			// the first tag begins. For example, with the first signature at 1015 and a
			// 15-character tag, the file is cut to 1000 bytes.
			long tamanhoSemAssinaturas = assinaturas.get( 0 ).getPosicaoInicio()
					- assinaturas.get( 0 ).getTag().length();
			arquivo.setLength( tamanhoSemAssinaturas );

			// Reescrever assinaturas
			arquivo.seek( arquivo.length() );

			int indice = 0;
			long posicao = tamanhoSemAssinaturas;
			for ( Assinatura assinatura : assinaturas ) {
				if ( assinatura == assinaturaExcluida ) {
					continue;
				}
				indice++;
				// The last three characters of the old tag are taken as the qualification code and
				// reused with the new sequence number.
				String codigoQualificacaoAssinatura = assinatura.getTag().substring(
						assinatura.getTag().length() - 3, assinatura.getTag().length() );
				String tag = String.format( FORMAT_TAG, indice, codigoQualificacaoAssinatura );
				arquivo.write( tag.getBytes() );
				arquivo.write( assinatura.getBytesAssinatura() );

				// Offsets are recomputed for the rewritten layout: the start follows the tag, the
				// end is the start plus the signature length, and the next position is the end
				// plus one.
				assinatura.setPosicaoInicio( posicao + assinatura.getTag().length() );
				assinatura.setPosicaoFim( assinatura.getPosicaoInicio() + assinatura.getBytesAssinatura().length );

				posicao = assinatura.getPosicaoFim() + 1;
			}
		} finally {
			if ( arquivo != null ) {
				arquivo.close();
			}
		}
	}

	/**
	 * Este metodo serve para informar uma outra referencia de janela para o assinador.
	 * 
	 * @param janelaPrincipal
	 *            Nova janela que sera utilizada pelo assinador.
	 */
	void setJanelaPrincipal( JFrame janelaPrincipal ) {
		_janelaPrincipal = janelaPrincipal;
	}
}
