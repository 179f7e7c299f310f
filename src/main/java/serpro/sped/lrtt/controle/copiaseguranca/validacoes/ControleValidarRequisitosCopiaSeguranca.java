/*
 * Checks, before a backup is written, that the record's files on disk still agree with what the
 * record says. validarPreRequisitosCopiaSeguranca runs the receipt check, then the bookkeeping
 * file check, then a comparison of the database tables against the register IDs declared by the
 * SC-ERN-LRTT.xml descriptor, stopping at the first failure. Most failures are raised as
 * ExcecaoArquivo, whose text is the backup error message filled with a specific reason. A
 * cancelled signature read surfaces as ExcecaoProcessoInterrompido, and a failed table listing
 * surfaces as ExcecaoBanco.
 */
package serpro.sped.lrtt.controle.copiaseguranca.validacoes;

import serpro.sped.lrtt.sistema.excecao.ExcecaoAssinatura;
import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoCanceladoOuFechado;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.nucleo.fachada.FachadaNucleo;

import java.io.File;
import java.util.List;

import serpro.sped.lrtt.controle.assinatura.ControleRecuperarDadosAssinatura;
import serpro.sped.lrtt.entidade.assinatura.DadosAssinatura;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.master.EstadoEscrituracao;
import serpro.sped.lrtt.persistencia.dao.master.FabricaDAOMaster;
import serpro.sped.lrtt.sistema.comum.InfoArquivosLrtt;
import serpro.sped.lrtt.sistema.comum.InfoComplementarEscrituracao;
import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoInterrompido;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;
import serpro.sped.lrtt.sistema.util.UtilList;

public class ControleValidarRequisitosCopiaSeguranca {

	private static ControleValidarRequisitosCopiaSeguranca singleton;

	private ControleValidarRequisitosCopiaSeguranca() {}

	public static ControleValidarRequisitosCopiaSeguranca getSingleton() {
		if (singleton == null) {
			singleton = new ControleValidarRequisitosCopiaSeguranca();
		}
		return singleton;
	}

	public void validarPreRequisitosCopiaSeguranca(EscrituracaoLRTT escrituracao)
			throws ExcecaoArquivo, ExcecaoProcessoInterrompido, ExcecaoBanco {
		tratarRecibo(escrituracao);
		tratarArquivoDaEscrituracao(escrituracao);
		tratarArquivosDoBancoDeDados(escrituracao);
	}

	/**
	 * Runs only for states that isEstadoComRecibo accepts; the receipt path is derived from the
	 * bookkeeping file location.
	 */
	private void tratarRecibo(EscrituracaoLRTT escrituracao) throws ExcecaoArquivo {
		if (InfoComplementarEscrituracao.isEstadoComRecibo(escrituracao.getEstado())) {
			String caminhoRecibo = InfoArquivosLrtt.getSingleton()
					.getCaminhoRecibo(escrituracao.getLocalizacaoArquivo());
			// A missing receipt fails before any hash is compared, with its own reason text.
			if (!new File(caminhoRecibo).exists()) {
				throw new ExcecaoArquivo(String.format(MensagensSistema.MSG_ERRO_GRAVANDO_COPIA_SEGURANCA.getMensagem(),
						MensagensSistema.MSG_RECIBO_INEXISTENTE.getMensagem()));
			}
			InfoComplementarEscrituracao
					.verificarHashArquivoComplementar(escrituracao.getHashRecibo(), caminhoRecibo);
		}
	}

	private void tratarArquivoDaEscrituracao(EscrituracaoLRTT escrituracao)
			throws ExcecaoProcessoInterrompido, ExcecaoArquivo {
		// Only these four states are checked, and every other state skips the file check entirely.
		if (escrituracao.getEstado() == EstadoEscrituracao.GERADA
				|| escrituracao.getEstado() == EstadoEscrituracao.PARCIALMENTE_ASSINADA
				|| escrituracao.getEstado() == EstadoEscrituracao.ASSINADA
				|| escrituracao.getEstado() == EstadoEscrituracao.TRANSMITIDA) {
			File arquivoEscrituracao = new File(escrituracao.getLocalizacaoArquivo());
			if (!arquivoEscrituracao.exists()) {
				throw new ExcecaoArquivo(String.format(MensagensSistema.MSG_ERRO_GRAVANDO_COPIA_SEGURANCA.getMensagem(),
						String.format(MensagensSistema.MSG_ARQ_ESCRITURACAO_NAO_ENCONTRADO_SEM_HTML.getMensagem(),
								escrituracao.getLocalizacaoArquivo())));
			}
			// The size is taken before the signatures are read and is used only in the unsigned
			// branch below.
			long tamanhoArquivo = arquivoEscrituracao.length();

			List<DadosAssinatura> assinaturas = null;
			try {
				assinaturas = ControleRecuperarDadosAssinatura.obterUnicaInstancia()
						.recuperarInformacoesAssinatura(escrituracao.getLocalizacaoArquivo());
			} catch (ExcecaoAssinatura e) {
				throw new ExcecaoArquivo(String.format(MensagensSistema.MSG_ERRO_GRAVANDO_COPIA_SEGURANCA.getMensagem(),
						String.format(MensagensSistema.MSG_ARQUIVO_MODIFICADO.getMensagem())));
			} catch (ExcecaoProcessoCanceladoOuFechado e) {
				// Cancellation is passed on wrapped, so callers can tell it apart from a file
				// problem.
				throw new ExcecaoProcessoInterrompido(e);
			}
			
			// When signatures exist only the first one's result is tested; with none, integrity
			// falls back to comparing the stored hash and the size.
			if (assinaturas != null && assinaturas.size() > 0){
				if (!assinaturas.get(0).isAssinaturaOK()) {
					throw new ExcecaoArquivo(String.format(MensagensSistema.MSG_ERRO_GRAVANDO_COPIA_SEGURANCA.getMensagem(),
							String.format(MensagensSistema.MSG_ARQUIVO_MODIFICADO.getMensagem())));
				}
			} else {
				if (!InfoComplementarEscrituracao.isEscrituracaoIntegra(escrituracao.getLocalizacaoArquivo(), escrituracao.getHashArquivo(), tamanhoArquivo)) {
					throw new ExcecaoArquivo(String.format(MensagensSistema.MSG_ERRO_GRAVANDO_COPIA_SEGURANCA.getMensagem(),
							String.format(MensagensSistema.MSG_ARQUIVO_MODIFICADO.getMensagem())));
				}
			}

		}
	}

	private void tratarArquivosDoBancoDeDados(EscrituracaoLRTT escrituracao) throws ExcecaoBanco, ExcecaoArquivo {
		List<String> listaAtoCotepe = null;
		List<String> listaMetaDadosBancoEscrituracao = null;
		try {
			listaMetaDadosBancoEscrituracao = FabricaDAOMaster.getSingleton()
					.getTabelas("banco/" + escrituracao.getNomeBD());
		} catch (ExcecaoBanco e) {
			throw new ExcecaoBanco(MensagensSistema.MSG_ERRO_ACESSANDO_DADOS.getMensagem());
		}
		// Table names carry a REG_ prefix that register IDs lack, e.g. REG_0000 becomes 0000, so
		// the two lists can be compared; replace removes every occurrence, not just a leading one.
		for (int i = 0; i < listaMetaDadosBancoEscrituracao.size(); i++) {
			listaMetaDadosBancoEscrituracao.set(i,
					listaMetaDadosBancoEscrituracao.get(i).replace("REG_", ""));
		}

		TesteDescritorEscrituracao descritorEscrituracao = new TesteDescritorEscrituracao();
		descritorEscrituracao.setUp();
		listaAtoCotepe = descritorEscrituracao.getListaIDRegistros();

		// INCONSISTENCIA and METAINF are added to the expected side, while the three TB_ tables
		// are removed from the actual side, which exempts them from the comparison; remove drops
		// only the first match.
		listaAtoCotepe.add("INCONSISTENCIA");
		listaAtoCotepe.add("METAINF");
		listaMetaDadosBancoEscrituracao.remove("TB_VALIDADE_CONTAS");
		listaMetaDadosBancoEscrituracao.remove("TB_LANCAMENTO");
		listaMetaDadosBancoEscrituracao.remove("TB_LANCAMENTO_I155");

		// Any difference reported by stringListEquals aborts with the bare backup error message,
		// with no reason appended.
		if (!UtilList.stringListEquals(listaAtoCotepe, listaMetaDadosBancoEscrituracao)) {
			throw new ExcecaoArquivo(
					MensagensSistema.MSG_ERRO_GRAVANDO_COPIA_SEGURANCA.getMensagem());
		}
	}

	public class TesteDescritorEscrituracao {

		private DescritorEscrituracao descritor;

		private FachadaNucleo fachadaNucleo;

		/**
		 * Must run before getListaIDRegistros, which otherwise reads a null descriptor.
		 */
		public void setUp() {
			fachadaNucleo = new FachadaNucleo();
			descritor = fachadaNucleo.getDescritorEscrituracao("SC-ERN-LRTT.xml");
		}

		public List<String> getListaIDRegistros() {
			return descritor.getListaIdRegistros();
		}
	}

}
