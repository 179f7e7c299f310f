/*
 * Drives the transmission of an escrituração: the user picks one transmitted or signed
 * escrituração in a selection dialog, and a transmission dialog then takes it over. It also builds
 * the validator payload by filling a DadosValidadorXML from the escrituração, two signatures and
 * the first M020 record, marshalling it with JAXB and serializing the DOM through a Transformer
 * into UTF-8 bytes. It also provides static helpers that pad or truncate fields and wrap message
 * text. Instances come lazily from two separate static accessors.
 */
package serpro.sped.lrtt.controle.transmitirescrituracao;

import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.serpro.bdembutido.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.bdembutido.querydinamica.filtro.EnumComparadores;
import br.gov.serpro.bdembutido.querydinamica.filtro.ParametroFiltro;
import serpro.sped.lrtt.sistema.util.UtilCRC;
import br.gov.serpro.comum.xml.jaxb.JaxbUtil;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.ListSelectionModel;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.controle.recibo.ControleReciboTransmissao;
import serpro.sped.lrtt.entidade.assinatura.DadosAssinatura;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.master.EstadoEscrituracao;
import serpro.sped.lrtt.fronteira.comum.TitulosFronteira;
import serpro.sped.lrtt.fronteira.comum.dialogs.DialogSelecionar;
import serpro.sped.lrtt.fronteira.mensagem.ExibirMensagem;
import serpro.sped.lrtt.fronteira.selecionarescrituracao.TableModelEscrituracao;
import serpro.sped.lrtt.fronteira.transmitirescrituracao.DialogTransmitirEscrituracao;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.persistencia.dao.master.FabricaDAOMaster;
import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;
import serpro.sped.lrtt.sistema.util.UtilVepXml;

public class ControleTransmitirEscrituracao {

	/**
	 * Each static field backs its own accessor, so getSingleton and obterUnicaInstancia can return
	 * two different objects; only the second accessor is synchronized.
	 */
	private static ControleTransmitirEscrituracao singleton;
	private static ControleTransmitirEscrituracao unicaInstancia;

	private ControleTransmitirEscrituracao() {
	}

	public static ControleTransmitirEscrituracao getSingleton() {
		if (singleton == null) {
			singleton = new ControleTransmitirEscrituracao();
		}
		return singleton;
	}

	/**
	 * @return uma única instância de ControleTransmitirEscrituracao
	 */
	public synchronized static ControleTransmitirEscrituracao obterUnicaInstancia() {
		if (unicaInstancia == null) {
			unicaInstancia = new ControleTransmitirEscrituracao();
		}
		return unicaInstancia;
	}

	/**
	 * Inicia o processo de transmissão
	 * 
	 */
	public void transmitirEscrituracao() {
		try {

			//obtendo lista de escrituração para ser repassada ao TableModel
			List<EscrituracaoLRTT> escrituracoesLRTT = obterListaEscrituracao();
			TableModelEscrituracao modelEscrituracao = new TableModelEscrituracao(
					escrituracoesLRTT);
			// obtendo a Fronteira de seleção de escrituração
			DialogSelecionar<EscrituracaoLRTT> janelaSelecao = new DialogSelecionar<EscrituracaoLRTT>(
					modelEscrituracao,
					TitulosFronteira.TRANSMITIR_ESCRITURACAO.getTitulo(),
					TitulosFronteira.TRANSMITIR_ESCRITURACAO
							.getDescricaoAjuda());
			janelaSelecao.setModoSelecao(ListSelectionModel.SINGLE_SELECTION);

			EscrituracaoLRTT escrituracaoSelecionada = null;
			janelaSelecao.setVisible(true);
			escrituracaoSelecionada = janelaSelecao.getObjetoSelecionado();

			// The transmission dialog opens only when the selection dialog returns an object.
			if (escrituracaoSelecionada != null) {
				// iniciando o processo de transmitir a escrituração selecionada
				DialogTransmitirEscrituracao janelaTransmitirEscrituracao = new DialogTransmitirEscrituracao();
				janelaTransmitirEscrituracao
						.iniciarTransmissao(escrituracaoSelecionada, PlataformaPPGD
								.getPlataforma().getJanelaPrincipal());

			}
		} catch (ExcecaoRegistroCorrompido e) {
			ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(
					MensagensSistema.MSG_ERRO_INTEGR_BANCO_MASTER.getMensagem());
		} catch (Exception e) {
			// tratando as exceções ao transmitir escrituracao
			TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
		}
	}

	/**
	 * Builds one "not equal" filter on the "estado" attribute for each state outside ESTADOS, then
	 * hands the list and the dialog title to the master DAO's query with a wait indicator.
	 */
	public List<EscrituracaoLRTT> obterListaEscrituracao()
			throws ExcecaoArquivo, ExcecaoBanco {
		final String ATRIBUTO_ESTADO = "estado";
		List<ParametroFiltro> filtro = null;
		// Busca somente as transmitidas e assinadas
		final List<EstadoEscrituracao> ESTADOS = Arrays.asList(
				EstadoEscrituracao.TRANSMITIDA, EstadoEscrituracao.ASSINADA);

		if (filtro == null) {
			filtro = new ArrayList<ParametroFiltro>();
			for (EstadoEscrituracao estado : EstadoEscrituracao.values()) {
				if (!ESTADOS.contains(estado)) {
					ParametroFiltro parametro = new ParametroFiltro(
							ATRIBUTO_ESTADO, estado, EnumComparadores.DIFERENTE);
					filtro.add(parametro);
				}
			}
		}
		// Obtendo todas as escriturações transmitidas ou assinadas
		return FabricaDAOMaster.getSingleton()
				.selecionarComFiltroComAguarde(filtro,
						TitulosFronteira.TRANSMITIR_ESCRITURACAO.getTitulo());
	}
	
	/**
	 * Expects at least two signatures; the first and second entries fill the two signer slots, and
	 * a shorter list throws IndexOutOfBoundsException at the get(1) call.
	 */
	public byte[] montaValidadorComXML(EscrituracaoLRTT escrituracaoLRTT,
			List<DadosAssinatura> listaAssinaturas) throws Exception {
			
		Document dom = null;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DadosValidadorXML dadosValidador = new DadosValidadorXML();

		String versaoPGE = UtilVepXml.getDescritor().getVersao();

		// The check digit is appended to the stored hash for the ArquivoHash attribute, while the
		// CRC is computed over the hash without that digit.
		String DV = ControleReciboTransmissao.calculaDV(escrituracaoLRTT
				.getHashArquivo());
		dadosValidador.sethashArquivo(escrituracaoLRTT.getHashArquivo() + DV);
		dadosValidador.setCRCHashArquivo(UtilCRC
				.calcularCrc(new String[] { escrituracaoLRTT.getHashArquivo()
						.toString() }));

		dadosValidador.setTipoNI(0);
		dadosValidador.setNi(escrituracaoLRTT.getCnpj());
		dadosValidador.setDtIni(escrituracaoLRTT.getDataInicial());
		dadosValidador.setDtFim(escrituracaoLRTT.getDataFinal());
		dadosValidador.setVersaoLeiauteEsc(versaoPGE);

		DadosAssinatura assinatura1 = listaAssinaturas.get(0);
		// An identifier longer than 11 characters is taken as a company number: it goes to the
		// CNPJ slot and the CPF comes from the responsible person. For example, a 14-character
		// identifier takes this branch, while an 11-character one fills the CPF slot and leaves
		// CNPJ empty.
		if (assinatura1.getIdentificador().length() > 11) {
			dadosValidador.setCnpjAssinatura1(assinatura1.getIdentificador());
			dadosValidador.setCpfAssinatura1(assinatura1.getCpfResponsavel());
		} else {
			dadosValidador.setCnpjAssinatura1("");
			dadosValidador.setCpfAssinatura1(assinatura1.getIdentificador());
		}
		dadosValidador.setDtNascAssinatura1(assinatura1.getDataNascimento());
		dadosValidador.setQualificacao1(assinatura1.getCodigoQualificacao());

		DadosAssinatura assinatura2 = listaAssinaturas.get(1);
		if (assinatura2.getIdentificador().length() > 11) {
			dadosValidador.setCnpjAssinatura2(assinatura2.getIdentificador());
			dadosValidador.setCpfAssinatura2(assinatura2.getCpfResponsavel());
		}else{
			dadosValidador.setCnpjAssinatura2("");
			dadosValidador.setCpfAssinatura2(assinatura2.getIdentificador());
		}
		dadosValidador.setDtNascAssinatura2(assinatura2.getDataNascimento());
		dadosValidador.setQualificacao2(assinatura2.getCodigoQualificacao());
		dadosValidador.setIndSituacaoEspecial(escrituracaoLRTT
				.getSituacaoEspecial());

		IRegistroDAO daoEscrituracao = FabricaDAOEscrituracao.getIRegistroDAO(escrituracaoLRTT.getNomeBD());
		// An empty filter list makes this the first M020 record in the escrituração's database, or
		// null when none exists.
		Registro registroM020 = daoEscrituracao.selecionarPrimeiroRegistro(
				UtilVepXml.getDescritor().getMetadadosRegistro("M020"),
				new ArrayList<ParametroFiltro>());

		// hash escrituração anterior
		if (registroM020 != null
				&& registroM020.getCampo("TIPO_ESCRIT").getValor().equals("1")) {
			// Keeps only the first 40 characters of the previous receipt number, so that field
			// must hold at least 40 characters when TIPO_ESCRIT is "1".
			dadosValidador.setHashAnterior(registroM020.getCampo(
					"NRO_REC_ANTERIOR").getValor().substring(0, 40));
		} else {
			dadosValidador.setHashAnterior("");
		}
		// id da escrituração recuperada
		if (registroM020 != null
				&& registroM020.getCampo("SIT_SLD_PER_ANT").getValor().equals(
						"R")) {
			// When the prior-period balance situation is "R", the recovered escrituração's id is
			// passed and the validation flag becomes "S"; otherwise the flag is "N" and the id
			// stays unset.
			dadosValidador.setHashEscrituracoRecuperada(registroM020.getCampo(
					"ID_ESCR_PER_ANT").getValor());
			dadosValidador.setIndicadorParaExecutarValidacao("S");
		} else {
			dadosValidador.setIndicadorParaExecutarValidacao("N");
		}

		// Like the checks above, this line is skipped when M020 does not exist.
		if (registroM020 != null) {
			dadosValidador.setSitSaldoPeriodoAnterior(registroM020.getCampo(
					"SIT_SLD_PER_ANT").getValor());
		}

		// Marshals the bean into a DOM Document through JaxbUtil, using this package's name as the
		// JAXB context.
		dom = JaxbUtil.marshall(
				"serpro.sped.lrtt.controle.transmitirescrituracao",
				dadosValidador);
		escreverEmByteArray(b, dom);
		return b.toByteArray();
	}

	/**
	 * Any failure while serializing is rethrown as ExcecaoArquivo with the original exception as
	 * its cause.
	 */
	public void escreverEmByteArray(ByteArrayOutputStream byteArray, Node dom)
			throws ExcecaoArquivo {

		try {
			// Usa transformer para escrever o XML
			transformarXml(dom, byteArray);
			byteArray.flush();
		} catch (Exception e) {
			throw new ExcecaoArquivo("Erro ao ler arquivo.", e);
		}
	}

	/**
	 * An identity Transformer copies the node unchanged; the UTF-8 property sets both the XML
	 * declaration and the byte encoding.
	 */
	public void transformarXml(Node dom, OutputStream out)
			throws TransformerException {
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer trans = tf.newTransformer();
		trans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		trans.transform(new DOMSource(dom), new StreamResult(out));
	}

	/**
	 * Left-pads with zeros up to the requested width: 42 with width 5 gives "00042". When the
	 * width is not larger than the digit count, the number is returned as is, so 12345 with width
	 * 3 stays "12345".
	 */
	public static String completarZerosEsquerda(int valor, int numeroCaracteres) {
		String valorEmString = Integer.toString(valor);
		StringBuffer resultado = new StringBuffer("");
		if (numeroCaracteres <= valorEmString.length()) {
			return valorEmString;
		}
		for (int i = 0; i < (numeroCaracteres - valorEmString.length()); i++) {
			resultado.append("0");
		}
		resultado.append(valorEmString);
		return resultado.toString();
	}

	/**
	 * Right-pads with spaces up to the width, or truncates when the value is as long or longer:
	 * "ab" with width 5 gives "ab   ", and "abcdef" with width 3 gives "abc".
	 */
	public static String completarEspacosDireita(String valor,
			int numeroCaracteres) {
		String valorEmString = valor;
		StringBuffer resultado = new StringBuffer("");
		resultado.append(valorEmString);

		// Truncando strings muito grandes
		if (numeroCaracteres <= valorEmString.length()) {
			return valorEmString.substring(0, numeroCaracteres);
		}

		for (int i = valorEmString.length(); i < numeroCaracteres; i++) {
			resultado.append(" ");
		}
		return resultado.toString();
	}

	/**
	 * Splits on newlines, and StringTokenizer drops empty lines. Each line longer than comprimento
	 * is cut at the first line-break boundary past comprimento, so a piece can run longer than
	 * comprimento. Every output line ends with a newline.
	 */
	public String quebrarMensagem(String mensagem, int comprimento) {
		StringBuffer saida = new StringBuffer();
		StringTokenizer tk = new StringTokenizer(mensagem, "\n");

		while (tk.hasMoreTokens()) {
			String linha = tk.nextToken();
			while (linha.length() > comprimento) {

				BreakIterator bi = BreakIterator.getLineInstance();

				bi.setText(linha);

				bi.first();

				// Boundaries always include the line's end, which exceeds comprimento here, so
				// every pass cuts and the outer loop ends. For example, with comprimento 10,
				// "hello world again" has boundaries 6, 12 and 17; the cut at 12 gives "hello
				// world " and leaves "again".
				int end = bi.next();

				// quebra no primeiro ponto de quebra além do comprimento
				while (end != -1) {
					if (end > comprimento) {
						saida.append(linha.substring(0, end));
						saida.append('\n');
						linha = linha.substring(end, linha.length());
						break;
					}
					end = bi.next();
				}
			}
			saida.append(linha);
			saida.append('\n');
		}

		return saida.toString();
	}

}
