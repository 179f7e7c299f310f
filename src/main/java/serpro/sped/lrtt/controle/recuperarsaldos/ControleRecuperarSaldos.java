/*
 * Restores the previous period's closing balances into the open bookkeeping's M025 records,
 * reading them from a signed bookkeeping file the user picks. recuperarSaldos runs the checks that
 * can reject the file: M020 must exist, the file must carry a signature hash, and its header must
 * match the CNPJ root and end the day before the open period starts. It then asks before replacing
 * existing M025 records and hands the file and derived values to recuperarSaldosArquivo through a
 * wait dialog keyed by IDENTIFICADOR_AGUARDE_RECUPERAR_SALDOS. The worker scans the file once to
 * record byte offsets of key registers and rewrites M020 and the master copy of the bookkeeping.
 * It then seeks back to insert M025 from M155 lines and, in the 2009 layout, fills balances and
 * referential codes through the helper methods, which share the persistence and the open
 * RandomAccessFile.
 */
package serpro.sped.lrtt.controle.recuperarsaldos;

import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;
import serpro.sped.lrtt.controle.progresso.Aguarde;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoInterrompido;
import serpro.sped.lrtt.fronteira.progresso.DialogAguarde;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoLeituraTabelaExterna;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.vepxml.persistencia.IPersistencia;
import br.gov.serpro.vepxml.persistencia.datasource.ItemDataSourceComValidade;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.persistencia.querydinamica.EnumComparadores;
import br.gov.serpro.vepxml.persistencia.querydinamica.FiltroCampoValorComparador;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.controle.abrirescrituracao.ControleAbrirEscrituracao;
import serpro.sped.lrtt.controle.assinatura.ControleRecuperarDadosAssinatura;
import serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas.PlanoContasReferencial;
import serpro.sped.lrtt.controle.visualizar.ControleVisualizarInformacoes;
import serpro.sped.lrtt.entidade.assinatura.DadosAssinatura;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.fronteira.comum.TitulosFronteira;
import serpro.sped.lrtt.fronteira.comum.selecionararquivo.FileChooserSelecionarArquivo;
import serpro.sped.lrtt.fronteira.mensagem.ExibirMensagem;
import serpro.sped.lrtt.persistencia.dao.master.FabricaDAOMaster;
import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;
import serpro.sped.lrtt.sistema.util.UtilData;
import serpro.sped.lrtt.sistema.util.UtilVepXml;

/**
 * A single shared controller whose only state is the singleton reference, so every call reads the
 * open bookkeeping and persistence afresh.
 */
public class ControleRecuperarSaldos {

	public static final String IDENTIFICADOR_AGUARDE_RECUPERAR_SALDOS = "IDENTIFICADOR_AGUARDE_RECUPERAR_SALDOS";
	private static ControleRecuperarSaldos singleton;

	private ControleRecuperarSaldos() {

	}

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static ControleRecuperarSaldos getSingleton() {
		if (singleton == null) {
			singleton = new ControleRecuperarSaldos();
		}
		return singleton;
	}

	/**
	 * Only after every check passes, and after confirmation when M025 records already exist, does
	 * it start the worker. An early return on cancel or refusal leaves all data untouched.
	 */
	public void recuperarSaldos() throws Exception {
		EscrituracaoLRTT escrituracaoAberta = ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta();
		DescritorEscrituracao descritor = UtilVepXml.getDescritor();
		IPersistencia persistencia = ControleVisualizarInformacoes.obterUnicaInstancia().getPersistencia();
		MetadadosRegistro metadadosM020 = descritor.getMetadadosRegistro("M020");
		// This first M020 record is passed to the worker, which writes IND_LCTO_INI_SLD,
		// ID_ESCR_PER_ANT and SIT_SLD_PER_ANT into it.
		Registro registroM020 = persistencia.getRegistroDAO().selecionarPrimeiroRegistro(metadadosM020, new ArrayList<>());
		// Checked before the file chooser opens, so a bookkeeping without M020 never shows it.
		if (registroM020 == null)
			throw new ExcecaoSistema(String.format(MensagensSistema.MSG_ERRO_RECUPERANDO_SALDOS.getMensagem(), new Object[] { "A escrituração não possui o registro M020." }));
		FileChooserSelecionarArquivo janelaSelecionarArquivo = new FileChooserSelecionarArquivo(TitulosFronteira.RECUPERAR_SALDOS.getTitulo());
		int opcao = janelaSelecionarArquivo.mostrarDialogoAbrir(PlataformaPPGD.getPlataforma().getJanelaPrincipal(), "Restaurar");
		// A chooser result of 1 ends the method with nothing read or changed.
		if (opcao == 1)
			return;
		String hash = null;
		List<DadosAssinatura> dadosAssinaturas = ControleRecuperarDadosAssinatura.obterUnicaInstancia().recuperarInformacoesAssinatura(janelaSelecionarArquivo.getSelectedFile().getAbsolutePath());
		// Signature data is read through the selected file's path; a file with no signature aborts
		// before it is opened for reading.
		if (dadosAssinaturas == null || dadosAssinaturas.size() == 0) {
			throw new ExcecaoSistema(MensagensSistema.MSG_RECUPERANDO_SALDOS_ERRO_ASSINATURA.getMensagem());
		} else {
			// Keeps the first non-empty hash among the signatures, because later ones are skipped
			// once hash is set. Example: hashes "", "ab12", "cd34" give "ab12".
			for (DadosAssinatura dadosAssinatura : dadosAssinaturas) {
				if (hash == null || hash.equals(""))
					hash = dadosAssinatura.getHashArquivo();
			}
			// The hash becomes ID_ESCR_PER_ANT in the worker, so a file without any hash is
			// rejected here.
			if (hash == null || hash.equals(""))
				throw new ExcecaoSistema(MensagensSistema.MSG_RECUPERANDO_SALDOS_ERRO_HASH.getMensagem());
			File arquivo = janelaSelecionarArquivo.getSelectedFile();
			RandomAccessFile leitorArquivo = null;
			// This reader serves only the header line; the worker opens its own reader on the same
			// file.
			leitorArquivo = new RandomAccessFile(arquivo, "r");
			String linhaLida = "";
			// The first line is the header; getCampos puts the register name at index 0, so index
			// 3 is the final date, 5 the CNPJ and 10 the special situation indicator.
			linhaLida = leitorArquivo.readLine();
			List<String> campos = getCampos(linhaLida);
			if (campos.size() < 11) {
				throw new ExcecaoSistema(String.format(MensagensSistema.MSG_ERRO_RECUPERANDO_SALDOS.getMensagem(), new Object[] { "O arquivo não possui um leiaute suportado." }));
			} else {
				// Only the first eight characters of each CNPJ are compared, so any file sharing
				// that root is accepted.
				if (!campos.get(5).substring(0, 8).equalsIgnoreCase(escrituracaoAberta.getCnpj().substring(0, 8)))
					throw new ExcecaoSistema(String.format(MensagensSistema.MSG_ERRO_RECUPERANDO_SALDOS.getMensagem(), new Object[] { MensagensSistema.MSG_RECUPERANDO_SALDOS_CNPJ_INCOMPATIVEL.getMensagem() }));
				if (!UtilData.isDataValidaFormatoDDMMYYYY(campos.get(3)))
					throw new ExcecaoSistema(String.format(MensagensSistema.MSG_ERRO_RECUPERANDO_SALDOS.getMensagem(), new Object[] { "Data final do arquivo é inválida." }));
				campos.get(3).substring(4, 8);
				int indSitEsp = 0;
				// An empty field 10 leaves indSitEsp at 0; any other non-numeric value aborts with
				// the invalid-indicator message.
				try {
					if (!campos.get(10).equals(""))
						indSitEsp = Integer.parseInt(campos.get(10));
				} catch (NumberFormatException e) {
					throw new ExcecaoSistema(String.format(MensagensSistema.MSG_ERRO_RECUPERANDO_SALDOS.getMensagem(), new Object[] { "Indicador de situação especial do arquivo é inválido." }));
				}
				boolean is2009 = false;
				Date dataFinAnterior = UtilData.converteDataFormatoDDMMYYYY(campos.get(3));
				Calendar cal = Calendar.getInstance();
				cal.setTime(dataFinAnterior);
				// Calendar field 5 is DATE, so the file's final date moves one day forward; the
				// last day of a month becomes the first of the next, and that result must equal
				// the open period's start date.
				cal.add(5, 1); // Adiciona 1 dia nessa data
				Date dataPrevista = cal.getTime();
				if (!dataPrevista.equals(escrituracaoAberta.getDataInicial())) {
					// Erro, data final do período da escrituração anterior tem
					// que ser a data que é um dia antes do período que deseja
					// restaurar
					throw new ExcecaoSistema(String.format(MensagensSistema.MSG_PERIODO_IMEDIATAMENTE_ANTERIOR.getMensagem(), new Object[] { UtilData.converteDataFormatoDDMMYYYYComMascara(UtilData.converteDataFormatoDDMMAAAA(UtilData.dataMenosUmDia(escrituracaoAberta.getDataInicial()))) }));
				}
				// Calendar field 2 is MONTH, read after the one-day shift, so it is the month in
				// which the open period starts. The thresholds map it to trimestre; a start in
				// January (month 0) gives trimestre 1.
				int mesDtFinEscSelecionada = cal.get(2); // de 0 a 11
				int trimestre = 1;
				if (mesDtFinEscSelecionada >= 10) {
					trimestre = 4;
				} else if (mesDtFinEscSelecionada >= 7) {
					trimestre = 3;
				} else if (mesDtFinEscSelecionada >= 4) {
					trimestre = 2;
				}
				// Counted before starting the worker, so the overwrite question appears only when
				// M025 records exist.
				long qtdM025 = persistencia.getRegistroDAO().recuperarQuantidade(descritor.getMetadadosRegistro("M025"));
				// Option 0 is "Sim": unless the user agrees to overwrite existing M025 balances,
				// including by closing the dialog, nothing is changed.
				if (qtdM025 > 0 && ExibirMensagem.obterUnicaInstancia().solicitarConfirmacao(MensagensSistema.MSG_SOBREPOR_SALDOS.getMensagem(), new String[] { "Sim", "Não" }) != 0) {
					return;
				} else {
					// The Object array follows the parameter order of recuperarSaldosArquivo.
					// is2009 is passed as false, so the worker reads M155 lines with at least 34
					// fields and skips the I050/I150 handling.
					DialogAguarde dialogo = DialogAguarde.getNewDialogAguarde(PlataformaPPGD.getPlataforma().getJanelaPrincipal(), IDENTIFICADOR_AGUARDE_RECUPERAR_SALDOS, this, new Object[] { escrituracaoAberta, arquivo, is2009, hash, registroM020, trimestre });
					// A failure inside the worker arrives wrapped in ExcecaoProcessoInterrompido.
					// Its cause is printed and rethrown, so the caller sees the original exception
					// and the success message is not shown.
					try {
						dialogo.iniciar();
					} catch (ExcecaoProcessoInterrompido e) {
						e.getCause().printStackTrace();

						throw (Exception) e.getCause();
					}
					ExibirMensagem.obterUnicaInstancia().exibirMensagemSucesso(MensagensSistema.MSG_SUCESSO_RECUPERANDO_SALDOS.getMensagem());
				}
			}
		}
	}

	/**
	 * Splits one pipe-delimited line into fields, dropping the empty tokens outside the first and
	 * last pipe. A line that does not both start and end with a pipe yields an empty list, which
	 * fails the callers' size checks. Example: "|M030|A00| |" becomes ["M030","A00",""], since the
	 * -1 limit keeps empty tokens and a lone space is read as empty.
	 */
	private List<String> getCampos(String linha) {
		List<String> campos = new ArrayList<String>();
		if (!linha.startsWith("|", 0) || !linha.endsWith("|") || linha.length() <= 1)
			return campos;

		String arrayTokens[] = linha.split("\\|", -1);

		for (int i = 1; i < arrayTokens.length - 1; i++) {
			String campo;
			if (arrayTokens[i].equals(" "))
				campo = "";
			else
				campo = arrayTokens[i];
			campos.add(campo);
		}
		return campos;
	}

	@Aguarde(identificador = IDENTIFICADOR_AGUARDE_RECUPERAR_SALDOS, tituloAcao = "Recuperando os saldos e inserindo-os em sua escrituração...", tituloJanela = "Recuperar Saldos")
	public void recuperarSaldosArquivo(EscrituracaoLRTT escrituracaoAberta, File arquivo, boolean is2009, String hash, Registro registroM020, int trimestre) throws ExcecaoSistema, ExcecaoRegistroCorrompido, ExcecaoAcessoPersistencia, ExcecaoBanco, ExcecaoLeituraTabelaExterna {
		DescritorEscrituracao descritor = UtilVepXml.getDescritor();
		IPersistencia persistencia = ControleVisualizarInformacoes.obterUnicaInstancia().getPersistencia();
		RandomAccessFile leitorArquivo = null;
		// Defaults to "1"; only an M020 line matching the current trimestre can lower it to "0".
		String sitLctoIniSld = "1";
		try {
			leitorArquivo = new RandomAccessFile(arquivo, "r");
			// Zero stands for not found and is tested after the scan, so a register on the very
			// first line would count as missing.
			long offset = 0;
			long offsetI050 = 0;
			long offsetI150 = 0;
			long offsetM030 = 0;
			// Serves as the starting lowest date, so the first I150 whose date compares later
			// replaces it.
			String dtFinI150Maior = "01010001";
			String dtFinI150 = dtFinI150Maior;
			// "T00" sorts below "T01" to "T04" in string order, so the first quarterly M030
			// replaces it.
			String periodoM030Maior = "T00";
			String periodoM030 = periodoM030Maior;
			String linhaLida = "";
			linhaLida = leitorArquivo.readLine();
			while (linhaLida != null && !linhaLida.startsWith("|M990|")) {
				if (is2009) {
					if (linhaLida.startsWith("|I050|") && offsetI050 == 0) {
						// Guarda a posição do primeiro I050
						offsetI050 = offset;
					}
					// Only I150 lines of exactly 24 characters count: six for "|I150|", eight for
					// the initial date, a pipe, eight for the final date at indexes 15 to 22, and
					// the closing pipe. In "|I150|DDMMAAAA|DDMMAAAA|", substring(15, 23) is the
					// second date.
					if (linhaLida.startsWith("|I150|") && linhaLida.length() == 24) {
						dtFinI150 = linhaLida.substring(15, 23);
						// caracteres 15 a 22 (8 casas)
						if (UtilData.data1MaiorData2(dtFinI150, dtFinI150Maior)) {
							dtFinI150Maior = dtFinI150;
							offsetI150 = offset;
						}
					}
				}
				if (!is2009 && linhaLida.startsWith("|M020|")) {
					// trimestre picks one character from a flag field. For an annual M020 (field 7
					// "A"), field 9 must have "0" there; for a quarterly one ("T"), field 10 must
					// have "1". Example: trimestre 2 and field 9 "1011" give "0", so sitLctoIniSld
					// becomes "0". Lines with fewer than 11 fields are ignored rather than
					// rejected.
					List<String> camposM020 = getCampos(linhaLida);
					if (camposM020.size() >= 11) {
						if (camposM020.get(7).equals("A")) {
							if (!"".equals(camposM020.get(9)) && camposM020.get(9).substring(trimestre - 1, trimestre).equals("0")) {
								sitLctoIniSld = "0";
							}
						} else if (camposM020.get(7).equals("T") && !"".equals(camposM020.get(10)) && camposM020.get(10).substring(trimestre - 1, trimestre).equals("1")) {
							sitLctoIniSld = "0";
						}
					}
				}
				// Guarda a posição do M030 de período A00 ou, senão, do maior período
				if (linhaLida.startsWith("|M030|") && linhaLida.length() > 9) {
					// T## ou A00
					periodoM030 = linhaLida.substring(6, 9);
					// String comparison ranks quarterly periods by number, e.g. "T03" over "T02";
					// an A00 line is taken whenever it appears.
					if (periodoM030.equals("A00") || // Prioriza A00
							(!periodoM030.equals("A00") && periodoM030.compareTo(periodoM030Maior) > 0) // Senão, é mais recente que o anterior
					) {
						periodoM030Maior = periodoM030;
						offsetM030 = offset;
					}
				}
				// readLine maps each byte to one char, so length() equals the line's byte count
				// and the running sum lands on the start of the next line. A file with
				// one-character line ends would shift every later offset.
				offset += linhaLida.length() + 2; // Mais dois por causa do fim
													// de linha (CR+LF)
				linhaLida = leitorArquivo.readLine();
			}
			// The M030 offset is needed in both layouts, while the I050 and I150 offsets are
			// needed only in the 2009 layout. Because this check runs before M025 is cleared, a
			// missing register leaves the existing balances in place.
			if (offsetM030 == 0 || (is2009 && (offsetI050 == 0 || offsetI150 == 0))) {
				throw new ExcecaoSistema(String.format(MensagensSistema.MSG_ERRO_RECUPERANDO_SALDOS.getMensagem(), new Object[] { "O arquivo não possui os registros necessário." }));
			}
			MetadadosRegistro metadadosM025 = descritor.getMetadadosRegistro("M025");
			// Existing M025 records are deleted before any insert, so the numbering that starts at
			// idM025 = 1 begins on an empty set.
			persistencia.getRegistroDAO().removerTodos(metadadosM025);
			// Each of the three M020 values is written both to the record and to the escrituracao
			// object. The object is then saved to the master database and the record updated,
			// keeping the two copies in step.
			Campo campo = registroM020.getCampo("IND_LCTO_INI_SLD");
			campo.setValor(sitLctoIniSld);
			escrituracaoAberta.setIndicativoPermissaoSaldo(sitLctoIniSld);
			campo = registroM020.getCampo("ID_ESCR_PER_ANT");
			campo.setValor(hash);
			escrituracaoAberta.setIdEscrituracaoPeriodoAnterior(hash);
			campo = registroM020.getCampo("SIT_SLD_PER_ANT");
			campo.setValor("R");
			escrituracaoAberta.setSituacaoSaldoPeriodoAnterior("R");
			FabricaDAOMaster.getSingleton().alterarEscrituracaoNoBancoMaster(escrituracaoAberta);
			persistencia.getRegistroDAO().atualizar(registroM020);// Altera a IND_LCTO_INI_SLD e demais campos dele
			long idM025 = 1;
			// Seeks to the chosen M030: the first readLine consumes the M030 line itself and the
			// second reads the line after it, where the M155/M160 block begins. The loop stops at
			// the first line of any other register.
			leitorArquivo.seek(offsetM030);
			linhaLida =leitorArquivo.readLine();
			linhaLida = leitorArquivo.readLine();
			while (linhaLida != null && (linhaLida.startsWith("|M155|") || linhaLida.startsWith("|M160|"))) {
				Registro registroM025;
				// M160 lines skip this branch and are only read past.
				if (linhaLida.startsWith("|M155|")) {
					List<String> camposM155 = getCampos(linhaLida);
					// The minimum field count differs by layout, 13 for 2009 and 34 otherwise,
					// matching the highest index read below (12 or 33). On a short line the M025
					// records inserted so far are deleted before failing.
					if ((is2009 && camposM155.size() < 13) || (!is2009 && camposM155.size() < 34)) {
						persistencia.getRegistroDAO().removerTodos(metadadosM025);
						throw new ExcecaoSistema(String.format(MensagensSistema.MSG_ERRO_RECUPERANDO_SALDOS.getMensagem(), new Object[] { "O arquivo não possui um leiaute suportado." }));
					}
					// The id given to the constructor is replaced by setId with the running
					// counter, so records are numbered 1, 2, 3 in file order.
					registroM025 = new Registro(1L, metadadosM025);
					campo = registroM025.getCampo("COD_CTA");
					campo.setValor(camposM155.get(1));
					campo = registroM025.getCampo("COD_CCUS");
					campo.setValor(camposM155.get(2));
					// VL_SLD_FIN_SOC starts as "0" with indicator "C". In the 2009 layout it stays
					// so until geraSldSoc, which selects records whose VL_SLD_FIN_SOC equals "0".
					campo = registroM025.getCampo("VL_SLD_FIN_SOC");
					campo.setValor("0");
					campo = registroM025.getCampo("IND_DC_FIN_SOC");
					campo.setValor("C");
					if (is2009) {
						campo = registroM025.getCampo("VL_SLD_FIN_FC");
						campo.setValor(camposM155.get(11));
						campo = registroM025.getCampo("IND_DC_FIN_FC");
						campo.setValor(camposM155.get(12));
					} else {
						campo = registroM025.getCampo("VL_SLD_FIN_FC");
						campo.setValor(camposM155.get(30));
						campo = registroM025.getCampo("IND_DC_FIN_FC");
						campo.setValor(camposM155.get(31));
						campo = registroM025.getCampo("VL_SLD_FIN_SOC");
						campo.setValor(camposM155.get(32));
						campo = registroM025.getCampo("IND_DC_FIN_SOC");
						campo.setValor(camposM155.get(33));
						campo = registroM025.getCampo("COD_CTA_REF");
						campo.setValor(camposM155.get(3));
					}
					registroM025.setId(idM025);
					persistencia.getRegistroDAO().inserir(registroM025);
					idM025++;
				}
				linhaLida = leitorArquivo.readLine();
			}
			// Non-2009 files already carry the referential code and both balances in M155, so only
			// the zero-balance cleanup remains. The return still runs the finally block that
			// closes the file.
			if (!is2009) {
				removerM025SaldosZerados();
				return;
			}

			// Order matters: the pass over cost-centre lines runs first, so records it fills no
			// longer have VL_SLD_FIN_SOC "0" and the account-only pass cannot overwrite them.
			geraSldSoc(leitorArquivo, offsetI150, false);// Usar as linhas I155 que
													// possuem centro de custo
			geraSldSoc(leitorArquivo, offsetI150, true);// Usar as linhas I155 que
													// não possuem centro de custo

			if ("00".equals(registroM020.getCampo("QUALI_PJ").getValor())) {
				getCodCtaRefSUSEP(escrituracaoAberta);
				removerM025SaldosZerados();
			} else {
				getCodCtaRef(leitorArquivo, offsetI050, false);
				getCodCtaRef(leitorArquivo, offsetI050, true);
				removerM025SaldosZerados();
				apagarMarcacoesDatas();
			}
		} catch (FileNotFoundException e) {
			// Input/output failures are reported as ExcecaoArquivo; database and layout exceptions
			// pass through unchanged.
			throw new ExcecaoArquivo(String.format(MensagensSistema.MSG_ARQ_ESCRITURACAO_NAO_ENCONTRADO.getMensagem(), new Object[0]));
		} catch (IOException e) {
			throw new ExcecaoArquivo(String.format(MensagensSistema.MSG_ERRO_SISTEMA.getMensagem(), new Object[] { "Erro na leitura do arquivo de escrituração" }));
		} finally {
			// The file is closed on every exit, including the early return and thrown exceptions.
			// A failed close raises ExcecaoArquivo, which replaces any exception already in
			// flight.
			try {
				if (leitorArquivo != null)
					leitorArquivo.close();
			} catch (IOException e) {
				throw new ExcecaoArquivo(String.format(MensagensSistema.MSG_ARQ_ESCRITURACAO_NAO_ENCONTRADO.getMensagem(), new Object[] { "Erro ao fechar o arquivo de escrituração" }));
			}
		}
	}

	/**
	 * Runs the persistence layer's stored alteration "RemoverM025SaldosZerados" with an empty
	 * parameter list; it is the last import step in both layouts and comes before
	 * apagarMarcacoesDatas in the 2009 layout.
	 */
	private void removerM025SaldosZerados() throws ExcecaoBanco, ExcecaoAcessoPersistencia {
		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
		IPersistencia persistencia = ControleVisualizarInformacoes.obterUnicaInstancia().getPersistencia();
		persistencia.getRegistroDAO().executarAlteracao("RemoverM025SaldosZerados", parametros);
	}

	/**
	 * Preenche o saldo societário dos M025 ainda zerados com os valores dos I155.
	 * @param leitorArquivo
	 * @param offsetI150
	 * @param usarCentroCustoVazio true para usar somente as linhas sem centro de custo; false, somente as com centro de custo
	 * @throws IOException
	 * @throws ExcecaoSistema
	 * @throws ExcecaoAcessoPersistencia
	 * @throws ExcecaoRegistroCorrompido
	 * @throws ExcecaoBanco
	 */
	private void geraSldSoc(RandomAccessFile leitorArquivo, long offsetI150, boolean usarCentroCustoVazio) throws IOException, ExcecaoSistema, ExcecaoAcessoPersistencia, ExcecaoRegistroCorrompido, ExcecaoBanco {
		IPersistencia persistencia = ControleVisualizarInformacoes.obterUnicaInstancia().getPersistencia();
		DescritorEscrituracao descritor = UtilVepXml.getDescritor();
		MetadadosRegistro metadadosM025 = descritor.getMetadadosRegistro("M025");
		String linhaLida;
		// Starts at the latest I150: the first read consumes that line and the loop then reads
		// each following line until I200, I350 or I990. Every line in between is parsed as I155
		// and needs at least 9 fields, or all M025 records are removed and the import fails.
		leitorArquivo.seek(offsetI150);
		linhaLida=leitorArquivo.readLine();
		linhaLida = leitorArquivo.readLine();
		while (linhaLida != null && !linhaLida.startsWith("|I200|") && !linhaLida.startsWith("|I350|") && !linhaLida.startsWith("|I990|")) {
			List<String> camposI155 = getCampos(linhaLida);
			List<FiltroCampoValorComparador> filtros;
			if (camposI155.size() < 9) {
				persistencia.getRegistroDAO().removerTodos(metadadosM025);
				throw new ExcecaoSistema(String.format(MensagensSistema.MSG_ERRO_RECUPERANDO_SALDOS.getMensagem(), new Object[] { "O arquivo não possui um leiaute suportado." }));
			}
			// Field 2 is the cost centre, and a line is used in this pass only when its emptiness
			// matches usarCentroCustoVazio. With a cost centre the search filters on COD_CTA and
			// COD_CCUS, otherwise on COD_CTA alone, plus VL_SLD_FIN_SOC equal to "0" in both
			// cases.
			if ((camposI155.get(2).equals("") && usarCentroCustoVazio) || (!camposI155.get(2).equals("") && !usarCentroCustoVazio)) {
				IIteradorRegistro registrosM025;
				filtros = new ArrayList<FiltroCampoValorComparador>();
				filtros.add(new FiltroCampoValorComparador("COD_CTA", camposI155.get(1), EnumComparadores.IGUAL));
				if (!usarCentroCustoVazio)
					filtros.add(new FiltroCampoValorComparador("COD_CCUS", camposI155.get(2), EnumComparadores.IGUAL));
				filtros.add(new FiltroCampoValorComparador("VL_SLD_FIN_SOC", "0", EnumComparadores.IGUAL));
				registrosM025 = persistencia.getRegistroDAO().selecionar(metadadosM025, filtros);
				// Each matching record takes field 7 as its balance and field 8 as its indicator;
				// because the filter requires a zero balance, a record already filled by an
				// earlier I155 line is not filled again.
				for (Registro registroM025 : registrosM025) {
					Campo campo = registroM025.getCampo("VL_SLD_FIN_SOC");
					campo.setValor(camposI155.get(7));
					campo = registroM025.getCampo("IND_DC_FIN_SOC");
					campo.setValor(camposI155.get(8));
					persistencia.getRegistroDAO().atualizar(registroM025);
				}
				registrosM025.fechar();
			}
			linhaLida = leitorArquivo.readLine();
		}
	}

	/**
	 * Preenche a COD_CTA_REF dos M025 a partir dos I050/I051, marcada com a data de alteração.
	 * @param leitorArquivo
	 * @param offsetI050
	 * @param usarCentroCustoVazio true para usar somente as linhas sem centro de custo; false, somente as com centro de custo
	 * @throws IOException
	 * @throws ExcecaoSistema
	 * @throws ExcecaoAcessoPersistencia
	 * @throws ExcecaoBanco
	 */
	private void getCodCtaRef(RandomAccessFile leitorArquivo, long offsetI050, boolean usarCentroCustoVazio) throws IOException, ExcecaoSistema, ExcecaoAcessoPersistencia, ExcecaoBanco {
		IPersistencia persistencia = ControleVisualizarInformacoes.obterUnicaInstancia().getPersistencia();
		DescritorEscrituracao descritor = UtilVepXml.getDescritor();
		MetadadosRegistro metadadosM025 = descritor.getMetadadosRegistro("M025");
		String linhaLida;
		// The outer loop always works on an I050 line. It starts on the first I050, and the inner
		// loop stops only at a non-I051 line, which is either the next I050 or ends the walk. Each
		// I050 supplies the account (field 5) and the change date (field 1) for the I051 lines
		// under it.
		leitorArquivo.seek(offsetI050);
		linhaLida = leitorArquivo.readLine(); // Primeiro I050
		while (linhaLida != null && (linhaLida.startsWith("|I051|") || linhaLida.startsWith("|I050|"))) {
			List<String> camposI050 = getCampos(linhaLida);
			if (camposI050.size() < 8) {
				persistencia.getRegistroDAO().removerTodos(metadadosM025);
				throw new ExcecaoSistema(String.format(MensagensSistema.MSG_ERRO_RECUPERANDO_SALDOS.getMensagem(), new Object[] { "O arquivo não possui um leiaute suportado." }));
			}
			IIteradorRegistro registrosM025;
			String codCta = camposI050.get(5);
			String dtAlt = camposI050.get(1);
			linhaLida = leitorArquivo.readLine();// Linha seguinte ao I050
			while (linhaLida != null && linhaLida.startsWith("|I051|")) {
				List<String> camposI051 = getCampos(linhaLida);
				if (camposI051.size() < 4) {
					persistencia.getRegistroDAO().removerTodos(metadadosM025);
					throw new ExcecaoSistema(String.format(MensagensSistema.MSG_ERRO_RECUPERANDO_SALDOS.getMensagem(), new Object[] { "O arquivo não possui um leiaute suportado." }));
				}
				// Field 2 of I051 is the cost centre and field 3 the referential code. With a cost
				// centre, "M025CodCtaCodCcus" gets COD_CTA and COD_CCUS; without one,
				// "M025CodCtaCodCtaRef" gets COD_CTA only.
				if ((camposI051.get(2).equals("") && usarCentroCustoVazio) || (!camposI051.get(2).equals("") && !usarCentroCustoVazio)) {
					List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
					ParametroCampoValor parametro = new ParametroCampoValor("COD_CTA", codCta);
					parametros.add(parametro);
					if (!usarCentroCustoVazio) {
						parametro = new ParametroCampoValor("COD_CCUS", camposI051.get(2));
						parametros.add(parametro);
						registrosM025 = persistencia.getRegistroDAO().executarPesquisa(metadadosM025, "M025CodCtaCodCcus", parametros);
					} else {
						registrosM025 = persistencia.getRegistroDAO().executarPesquisa(metadadosM025, "M025CodCtaCodCtaRef", parametros);
					}
					for (Registro registroM025 : registrosM025) {
						// A record is rewritten only when COD_CTA_REF is empty or holds an older
						// date, so a later change date replaces an earlier one and an equal date
						// keeps the stored value. The value is the optional "###" marker, the
						// eight-character date, then the code, e.g. "###DDMMAAAA1.01" without a
						// cost centre.
						if (codCtaRefVazioOuDataSalvaMenorQueDtAlt(dtAlt, registroM025.getCampo("COD_CTA_REF").getValor())) {
							Campo campoM025 = registroM025.getCampo("COD_CTA_REF");
							// Marca com ### (sem centro de custo) e a data de alteração antes da COD_CTA_REF
							campoM025.setValor((usarCentroCustoVazio ? "###" : "") + dtAlt + camposI051.get(3));
							persistencia.getRegistroDAO().atualizar(registroM025);
						}
					}
					registrosM025.fechar();
				}
				linhaLida = leitorArquivo.readLine();
			}
		}
	}

	/**
	 * Apaga as marcações de data e ### da COD_CTA_REF das contas no M025, deixando a COD_CTA_REF original
	 * @throws ExcecaoAcessoPersistencia
	 * @throws ExcecaoSistema
	 * @throws ExcecaoBanco
	 */
	private void apagarMarcacoesDatas() throws ExcecaoAcessoPersistencia, ExcecaoSistema, ExcecaoBanco {
		// Runs after both getCodCtaRef passes and strips the prefix from each value: 11 characters
		// after "###", otherwise 8, leaving the bare referential code. A value of 8 characters or
		// fewer has nothing after the date, so every M025 record is cleared and the import aborts.
		IPersistencia persistencia = ControleVisualizarInformacoes.obterUnicaInstancia().getPersistencia();
		DescritorEscrituracao descritor = UtilVepXml.getDescritor();
		MetadadosRegistro metadadosM025 = descritor.getMetadadosRegistro("M025");
		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
		parametros.add(new ParametroCampoValor("REG", metadadosM025.getId()));
		IIteradorRegistro registrosM025 = persistencia.getRegistroDAO().executarPesquisa(metadadosM025, "M025Todos", parametros);
		for (Registro registro : registrosM025) {
			String codCtaRef = registro.getCampo("COD_CTA_REF").getValor();
			if (codCtaRef.length() > 11 && codCtaRef.startsWith("###")) {
				codCtaRef = codCtaRef.substring(11, codCtaRef.length());
			} else if (codCtaRef.length() > 8) {
				codCtaRef = codCtaRef.substring(8, codCtaRef.length());
			} else {
				persistencia.getRegistroDAO().removerTodos(metadadosM025);
				throw new ExcecaoSistema(MensagensSistema.MSG_ERRO_RECUPERANDO_SALDOS.getMensagem());
			}
			Campo campoM025 = registro.getCampo("COD_CTA_REF");
			campoM025.setValor(codCtaRef);
			persistencia.getRegistroDAO().atualizar(registro);
		}
		registrosM025.fechar();
	}

	/**
	 * Reads the date from the positions getCodCtaRef writes it to: characters 0 to 7, or 3 to 10
	 * after "###". Returns true for an empty value or when that date is earlier than dtAlt, and
	 * false when it is equal or later.
	 */
	private boolean codCtaRefVazioOuDataSalvaMenorQueDtAlt(String dtAlt, String codCtaRef) {
		if (Campo.verificaVazio(codCtaRef))
			return true;
		String dataSalva = codCtaRef.substring(0, 8);
		if (codCtaRef.startsWith("###"))
			dataSalva = codCtaRef.substring(3, 11);
		if (UtilData.data1MenorData2(dataSalva, dtAlt))
			return true;
		return false;
	}

	/**
	 * Preenche a COD_CTA_REF dos M025 com o plano de contas referencial da SUSEP
	 * @throws ExcecaoLeituraTabelaExterna 
	 */
	private void getCodCtaRefSUSEP(EscrituracaoLRTT escrituracaoAberta) 
			throws IOException, ExcecaoSistema, ExcecaoAcessoPersistencia, ExcecaoBanco, ExcecaoLeituraTabelaExterna {
		// Looks up every M025 account in the referential plan built for the open period's start
		// and end dates with "00", and stores the item's code as COD_CTA_REF. No date marker is
		// written, which is why this path skips apagarMarcacoesDatas.
		IPersistencia persistencia = ControleVisualizarInformacoes.obterUnicaInstancia().getPersistencia();
		DescritorEscrituracao descritor = UtilVepXml.getDescritor();
		MetadadosRegistro metadadosM025 = descritor.getMetadadosRegistro("M025");
		List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
		parametros.add(new ParametroCampoValor("REG", metadadosM025.getId()));
		IIteradorRegistro registrosM025 = persistencia.getRegistroDAO().executarPesquisa(metadadosM025, "M025Todos", parametros);
		PlanoContasReferencial planoContasReferencialSusep = new PlanoContasReferencial(escrituracaoAberta.getDataInicial(), escrituracaoAberta.getDataFinal(), "00");
		String codCta = "";
		Campo campoM025 = null;
		ItemDataSourceComValidade item = null;
		for (Registro registro : registrosM025) {
			codCta = registro.getCampo("COD_CTA").getValor();
			item = planoContasReferencialSusep.getItemSusep(codCta); 
			campoM025 = registro.getCampo("COD_CTA_REF");
			campoM025.setValor(item.getCodigo());
			persistencia.getRegistroDAO().atualizar(registro);
		}
	}
}
