/*
 * Reads the digital signatures embedded in a bookkeeping file and turns each validator result into
 * a DadosAssinatura record, and judges whether a file still matches the hash and signing state
 * recorded for it. Both public overloads and the no-progress variant lead to the private
 * recuperarInformacoesAssinatura. That method checks that the file exists, runs
 * ValidadorAssinaturaLRTT, computes the original content length once, builds one record per
 * validation and returns the validator's formatted file hash. arquivoModificado then compares such
 * a list with an EscrituracaoLRTT. The single instance is created lazily through a holder class.
 */
package serpro.sped.lrtt.controle.assinatura;

import br.gov.serpro.assinatura.entidade.Assinante;
import br.gov.serpro.assinatura.entidade.Assinatura;
import br.gov.serpro.assinatura.entidade.Certificado;
import br.gov.serpro.assinatura.entidade.TipoCertificado;
import br.gov.serpro.assinatura.entidade.ValidacaoAssinatura;
import serpro.sped.lrtt.sistema.excecao.ExcecaoAssinatura;
import br.gov.serpro.assinatura.validador.ValidadorAssinaturaLRTT;
import serpro.sped.lrtt.sistema.util.UtilitarioHash;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoCanceladoOuFechado;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.entidade.assinatura.DadosAssinatura;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;

public class ControleRecuperarDadosAssinatura
{
	/**
	 * Year-month-day with zero-padded month and day, used for the signer's birth date.
	 */
	private static final String FORMATO_DATA_NASCIMENTO = "%1$tY-%1$tm-%1$td";
	/**
	 * Two day/month/four-digit-year dates joined by " a ": the certificate's issue date, then its
	 * expiry date.
	 */
	private static final String FORMATO_PERIODO_VALIDADE = "%1$td/%1$tm/%1$tY a %2$td/%2$tm/%2$tY";
	/**
	 * Gives a Portuguese label for the two known certificate types; any other constant falls to
	 * "Tipo Desconhecido".
	 */
	public static String descreverTipoCertificado(TipoCertificado tipo)
	{
		switch(tipo)
		{
		case PESSOA_FISICA:
			return "Pessoa Física";
		case PESSOA_JURIDICA:
			return "Pessoa Jurídica";
		default:
			return "Tipo Desconhecido";
		}
	}
	public static String getPeriodoValidadeFormatado(Certificado certificado)
	{
		return String.format(FORMATO_PERIODO_VALIDADE, certificado.getDataEmissao(), certificado.getDataVencimento());
	}
	/**
	 * The holder class is initialised only on the first call, so the instance is created lazily,
	 * and the JVM's class-initialisation guarantee makes that creation thread-safe.
	 */
	public static ControleRecuperarDadosAssinatura obterUnicaInstancia()
	{
		return SingletonHolder.INSTANCIA;
	}
	private static class SingletonHolder
	{
		private static final ControleRecuperarDadosAssinatura INSTANCIA = new ControleRecuperarDadosAssinatura();
	}
	private ControleRecuperarDadosAssinatura()
	{
	}
	/**
	 * Returns true when any signature is invalid, any signature hash differs from the stored hash
	 * (ignoring case), or the count does not fit the state: PARCIALMENTE_ASSINADA expects 1, and
	 * ASSINADA and TRANSMITIDA expect 2. For example, an ASSINADA file with one valid, matching
	 * signature gives true. Any other state throws IllegalArgumentException.
	 */
	public boolean arquivoModificado(List<DadosAssinatura> assinaturas, EscrituracaoLRTT escrituracao)
	{
		switch(escrituracao.getEstado())
		{
		case PARCIALMENTE_ASSINADA:
			return !assinaturasEstaoOK(assinaturas, escrituracao.getHashArquivo()) || assinaturas.size() != 1;
		case ASSINADA:
		case TRANSMITIDA:
			return !assinaturasEstaoOK(assinaturas, escrituracao.getHashArquivo()) || assinaturas.size() != 2;
		default:
			throw new IllegalArgumentException("Estado invalido: " + escrituracao.getEstado().getDescricao());
		}
	}
	/**
	 * Resolves to a "sped" folder under the user's home directory and creates it, with any missing
	 * parents, when it is absent.
	 */
	public File getDiretorioConfiguracao()
    {
		File dir = new File(System.getProperty("user.home"), "sped");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
    }
	/**
	 * Fills a new list and returns it, discarding the file hash that the two-argument overload
	 * returns.
	 */
	public List<DadosAssinatura> recuperarInformacoesAssinatura(String localizacaoArquivo) throws ExcecaoAssinatura, ExcecaoProcessoCanceladoOuFechado
	{
		List<DadosAssinatura> resultado = new ArrayList<DadosAssinatura>();
		recuperarInformacoesAssinatura(localizacaoArquivo, resultado);
		return resultado;
	}
	/**
	 * Appends records to the caller's list with the validator's progress display on and returns
	 * the formatted file hash.
	 */
	public String recuperarInformacoesAssinatura(String localizacaoArquivo, List<DadosAssinatura> assinaturas) throws ExcecaoAssinatura, ExcecaoProcessoCanceladoOuFechado
	{
		return recuperarInformacoesAssinatura(localizacaoArquivo, assinaturas, true);
	}
	
	/**
	 * The same as above with progress off; a cancel-or-close exception yields null instead of
	 * propagating.
	 */
	public String recuperarInformacoesAssinaturaSemProgresso(String localizacaoArquivo, List<DadosAssinatura> assinaturas) throws ExcecaoAssinatura
	{
		try
		{
			return recuperarInformacoesAssinatura(localizacaoArquivo, assinaturas, false);
		}
		catch (ExcecaoProcessoCanceladoOuFechado exc)
		{
			return null;
		}
	}
	/**
	 * An empty list passes, so in arquivoModificado only the size check catches a file with no
	 * signatures.
	 */
	private boolean assinaturasEstaoOK(List<DadosAssinatura> assinaturas, String hashArquivoEmBanco) {
		for(DadosAssinatura assinatura:assinaturas)
		{
			if (!assinatura.isAssinaturaOK() || !assinatura.getHashArquivo().equalsIgnoreCase(hashArquivoEmBanco))
			{
				return false;
			}
		}
		return true;
	}
	/**
	 * Always fills validity, hash and original length. Qualification is set only when there is a
	 * signer. Position and certificate fields are set only when there is signature data, and the
	 * method returns early without them otherwise.
	 */
	private DadosAssinatura criarAssinatura(ValidacaoAssinatura validacao, long tamanhoArquivoOriginal)
	{
		DadosAssinatura dadosAssinatura = new DadosAssinatura();
		dadosAssinatura.setAssinaturaOK(validacao.isAssinaturaValida());
		dadosAssinatura.setHashArquivo(UtilitarioHash.formataHash(validacao.getMensagemOriginal()));
		dadosAssinatura.setTamanhoArquivoOriginal(tamanhoArquivoOriginal);
		Assinante assinante = validacao.getAssinante();
		if (assinante != null)
		{
			dadosAssinatura.setCodigoQualificacao(assinante.getCodigoQualificacao());
			dadosAssinatura.setQualificacao(assinante.getDescricaoQualificacao());
		}
		Assinatura assinatura = validacao.getAssinatura();
		if (assinatura == null)
		{
			return dadosAssinatura;
		}
		dadosAssinatura.setInicioNoArquivo(assinatura.getPosicaoInicio());
		dadosAssinatura.setFimNoArquivo(assinatura.getPosicaoFim());
		Certificado certificado = assinatura.getCertificado();
		if (certificado != null)
		{
			dadosAssinatura.setNomeSignatarioCertificado(certificado.getNome());
			dadosAssinatura.setTipoCertificado(descreverTipoCertificado(certificado.getTipo()));
			// A personal certificate puts its CPF in the identifier and leaves the responsible CPF
			// blank; any other type uses the CNPJ and records the certificate's CPF as the
			// responsible person.
			if (TipoCertificado.PESSOA_FISICA.equals(certificado.getTipo()))
			{
				dadosAssinatura.setIdentificador(certificado.getCpf());
				dadosAssinatura.setCpfResponsavel("");
			}
			else
			{
				dadosAssinatura.setIdentificador(certificado.getCnpj());
				dadosAssinatura.setCpfResponsavel(certificado.getCpf());
			}
			dadosAssinatura.setNumeroSerieCertificado(certificado.getNumeroDeSerie());
			dadosAssinatura.setValidade(getPeriodoValidadeFormatado(certificado));
			dadosAssinatura.setAutoridadeCertificadoEmissora(certificado.getEmissora());
			dadosAssinatura.setDataNascimento(formatarDataNascimento(certificado.getDataNascimento()));
		}
		return dadosAssinatura;
	}
	private String formatarDataNascimento(Date dataNascimento)
	{
		return String.format(FORMATO_DATA_NASCIMENTO, dataNascimento);
	}
	
	private long getTamanhoArquivoOriginal(String localizacaoArquivo, List<ValidacaoAssinatura> validacoes)
	{
		if (validacoes.size() > 0 && validacoes.get(0).getAssinatura() != null)
		{
			// The original content ends where the first signature's tag begins: its start position
			// minus the tag length. Example: start 1000 with a 10-character tag gives 990. With no
			// signatures, or no signature data in the first one, the whole file length is used.
			return validacoes.get(0).getAssinatura().getPosicaoInicio()-validacoes.get(0).getAssinatura().getTag().length();
		}
		return new File(localizacaoArquivo).length();
	}
	
	/**
	 * A missing file is reported as ExcecaoAssinatura with the path inserted into the system
	 * message, before the validator runs. The same original length is passed to every record.
	 */
	private String recuperarInformacoesAssinatura(String localizacaoArquivo, List<DadosAssinatura> assinaturas, boolean mostrarProgresso) throws ExcecaoAssinatura, ExcecaoProcessoCanceladoOuFechado
	{
		if (!new File(localizacaoArquivo).exists())
		{
			throw new ExcecaoAssinatura(String.format(MensagensSistema.MSG_ARQ_ESCRITURACAO_NAO_ENCONTRADO.getMensagem(), localizacaoArquivo));
		}
	    ValidadorAssinaturaLRTT validador = new ValidadorAssinaturaLRTT(mostrarProgresso);
	    List<ValidacaoAssinatura> validacoes = validador.validarAssinaturas(localizacaoArquivo, PlataformaPPGD.getPlataforma()
				.getJanelaPrincipal());
	    long tamanhoArquivoOriginal = getTamanhoArquivoOriginal(localizacaoArquivo, validacoes);
	    for(ValidacaoAssinatura validacao:validacoes)
		{
			assinaturas.add(criarAssinatura(validacao, tamanhoArquivoOriginal));
		}
		// The hash is read from the validator after validarAssinaturas has run on this file.
		return UtilitarioHash.formataHash(validador.getHashArquivo());
	}
	
}
