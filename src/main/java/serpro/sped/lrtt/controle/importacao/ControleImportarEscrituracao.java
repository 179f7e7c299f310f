/*
 * Imports a SPED bookkeeping file whose opening record 0000 must carry ID_ARQ equal to LALU.
 * importar(File) reads and validates record 0000 from the first line, then looks up the Master
 * database for an entry with the same CNPJ and start and end dates, creating one in state
 * IMPORTADA if none exists. After the digital signatures are checked, an unsigned file is imported
 * block by block through a selection dialog, and a signed file is imported whole, but only into a
 * newly created entry. Work that fails or is cancelled drops the escrituração database and its
 * Master entry, and importar(File)'s finally block deletes any Master entry still left in
 * IMPORTADA. The singleton lazily caches the descriptor, the block letters and the register names
 * per block, and reuses them on every later import.
 */
package serpro.sped.lrtt.controle.importacao;

import br.gov.serpro.assinatura.entidade.ValidacaoAssinatura;
import serpro.sped.lrtt.sistema.excecao.ExcecaoAssinatura;
import br.gov.serpro.assinatura.validador.ValidadorAssinaturaLRTT;
import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.serpro.bdembutido.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.bdembutido.querydinamica.filtro.EnumComparadores;
import br.gov.serpro.bdembutido.querydinamica.filtro.ParametroFiltro;
import serpro.sped.lrtt.controle.progresso.Aguarde;
import serpro.sped.lrtt.controle.progresso.ControleProgresso;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoCanceladoOuFechado;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoInterrompido;
import serpro.sped.lrtt.fronteira.progresso.DialogAguarde;
import serpro.sped.lrtt.fronteira.progresso.DialogProgresso;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosBloco;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.sessao.SessaoVep;
import br.gov.serpro.vepxml.nucleo.util.UtilLeitorEscrituracao;
import br.gov.serpro.vepxml.persistencia.IPersistencia;
import br.gov.serpro.vepxml.persistencia.configuracao.ConfiguracaoCamadaPersistencia;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.fachada.FachadaCamadaDePersistencia;
import br.gov.serpro.vepxml.persistenciabd.entidade.MetaInf;
import br.gov.serpro.vepxml.validador.coordenador.CoordenadorImportacaoBlocos;
import br.gov.serpro.vepxml.validador.coordenador.CoordenadorImportacaoDefault;
import br.gov.serpro.vepxml.validador.coordenador.configuracao.ConfiguracoesCoordenador;
import br.gov.serpro.vepxml.validador.entidades.BlocoAImportar;
import br.gov.serpro.vepxml.validador.excecao.ExcecaoMaximoInconsistenciasUltrapassado;
import br.gov.serpro.vepxml.validador.fachada.FachadaValidador;
import br.gov.serpro.vepxml.validador.mensagem.MensagensValidador;
import br.gov.serpro.vepxml.validador.resultado.EnumTipoInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.resultado.relatorio.swing.PainelVisualizarRelatorioResultadoValidacao;

import java.io.DataInput;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.controle.fronteira.statusbar.ControleStatusBar;
import serpro.sped.lrtt.controle.validarescrituracao.ControleValidarEscrituracao;
import serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro.RegraRegistro0000PeriodoEscrituracao;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.master.EstadoEscrituracao;
import serpro.sped.lrtt.fronteira.comum.TitulosFronteira;
import serpro.sped.lrtt.fronteira.comum.selecionararquivo.FileChooserSelecionarArquivo;
import serpro.sped.lrtt.fronteira.importacao.DialogoSelecaoBlocos;
import serpro.sped.lrtt.fronteira.mensagem.ExibirMensagem;
import serpro.sped.lrtt.fronteira.menu.ControleMenuBar;
import serpro.sped.lrtt.fronteira.validadores.UtilitarioValidacao;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.persistencia.dao.master.FabricaDAOMaster;
import serpro.sped.lrtt.sistema.configuracoes.ConfiguracoesAplicacao;
import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;
import serpro.sped.lrtt.sistema.util.UtilData;
import serpro.sped.lrtt.sistema.util.UtilVepXml;
import serpro.sped.lrtt.sistema.util.formatador.Formatador;

/**
 * Fachada da fronteira para os comandos de importar arquivo.
 */
public class ControleImportarEscrituracao {
    /**
     * Field identifiers looked up in the opening record 0000, passed as they stand to
     * Registro.getCampo by the getters and by validarRegistro0000.
     */
    private static final String CAMPO_CNPJ = "CNPJ";
    private static final String CAMPO_DATA_FINAL = "DT_FIN";
    private static final String CAMPO_DATA_INICIAL = "DT_INI";
    private static final String CAMPO_TIPO_REGISTRO = "REG";

    /**
     * A present, non-empty value only changes which minimum-date message validarRegistro0000
     * reports when the start date is too early.
     */
    private static final String CAMPO_SITUACAO_ESPECIAL = "IND_SIT_ESP";
    /**
     * Earliest accepted start date: validarRegistro0000 accepts DT_INI values equal to or after
     * this instant.
     */
    private static final Date DATA_INICIAL_MINIMA;
    /**
     * Relative path of the coordinator settings, used to build ConfiguracoesCoordenador in both
     * the signed and the block import paths.
     */
    private static final String PATH_CONFIGURACOES_COORDERNADOR = "configuracoes/configuracoes.coordenador.xml";

    public static final String IDENTIFICADOR_AGUARDE_CRIAR_ESCRITURACAO = "aguarde.criarEscrituracao";
    public static final String IDENTIFICADOR_AGUARDE_BUSCAR_ESCRITURACAO_NO_MASTER =
        "aguarde.buscarEscrituracaoNoMaster";


    /**
     * Prepended to a register name to build the table name searched in MetaInf by getBlocos, so
     * register X maps to table "reg_X".
     */
    private static final String PREFIXO = "reg_";
    static {
        // clear() zeroes the time-of-day fields that getInstance fills from the current moment, so
        // the constant is exactly midnight of 1 January 2009 in the default time zone and does not
        // vary between runs.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2009, Calendar.JANUARY, 1);
        DATA_INICIAL_MINIMA = calendar.getTime();
    }

    /**
     * Loaded on first use by getDescritor and then kept for the life of the singleton.
     */
    private DescritorEscrituracao _descritor;
    /**
     * Read once when the singleton is built; it is the parent of the chooser, progress dialogs and
     * result dialogs.
     */
    private final JFrame _janelaPrincipal = PlataformaPPGD.getPlataforma().getJanelaPrincipal();
    /**
     * First letter of each descriptor block id in descriptor order, without the last block; filled
     * once by getListaBlocosDescritor.
     */
    private List<Character> _listaBlocosDescritor;
    /**
     * Maps each block letter to the register names checked for existing data; filled once by
     * getNomesRegistros().
     */
    private Map<Character, List<String>> _nomesRegistros;
    /**
     * Holder idiom: the JVM initialises this nested class once, on the first call to getSingleton,
     * so the instance is built lazily and only once.
     */
    private static class SingletonHolder {
        private static final ControleImportarEscrituracao INSTANCIA = new ControleImportarEscrituracao();
    }
    /**
     * Obtém a instância única da classe ControleImportarEscrituracao.
     *
     * @return ControleImportarEscrituracao
     */
    public static ControleImportarEscrituracao getSingleton() {
        return SingletonHolder.INSTANCIA;
    }
    /**
     * Construtor privado para evitar a criação de instancias da classe.
     */
    private ControleImportarEscrituracao() {
        // Hands the main window to the shared ExibirMensagem instance before this controller shows
        // any message.
        ExibirMensagem.obterUnicaInstancia().atribuirJanelaPrincipal(_janelaPrincipal);
    }
    /**
     * Executa o comando importar.
     */
    public void importar() {
        // The chooser is titled from TitulosFronteira and opened with "Importar" as its approve
        // text.
        FileChooserSelecionarArquivo janelaSelecionarArquivo = new FileChooserSelecionarArquivo(TitulosFronteira.IMPORTAR_ESCRITURACAO
            .getTitulo());

        int opcao = janelaSelecionarArquivo.mostrarDialogoAbrir(_janelaPrincipal, "Importar");
        try {
            // Any answer other than APPROVE_OPTION, such as cancel or closing the chooser, ends
            // the command without a message.
            if (opcao == JFileChooser.APPROVE_OPTION)
                importar(janelaSelecionarArquivo.getSelectedFile());
        } catch (ExcecaoRegistroCorrompido e) {
            ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(
                MensagensSistema.MSG_ERRO_INTEGR_BANCO_MASTER.getMensagem());
        } catch (Exception e) {
            TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
        }
    }


    /**
     * Full import of one file: the opening record is read, then the Master entry is found or
     * created, then ID_ARQ and the signatures are checked, and only then is data imported.
     */
    public void importar(File arquivo) throws Exception {
        arquivo.setReadOnly();
        // Runs before the try, so an unreadable or invalid opening record propagates without the
        // Master cleanup in the finally block below.
        Registro registro0000 = getRegistro0000(arquivo);

        try {

            EscrituracaoLRTT escrituracaoExistente = buscarEscrituracaoDoMasterComAguarde(registro0000);

            boolean escrituracaoExisteNoMaster = escrituracaoExistente != null;

            // A new entry is created in state IMPORTADA (see criarPOJOEscrituracao); only a
            // successful import moves it to EM_EDICAO.
            EscrituracaoLRTT escrituracao = escrituracaoExisteNoMaster ? escrituracaoExistente :
                    criarEscrituracaoNoMasterComAguarde(registro0000);

            escrituracao.setAlterado(true);

            // Checked after the entry may already exist; the early return still passes through the
            // finally block, which deletes an entry left in IMPORTADA.
            if (!registro0000.getCampo("ID_ARQ").getValor().equalsIgnoreCase("LALU")) {
                ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(
                        "O valor do campo ID_ARQ do Registro 0000 deve ser igual a LALU.");
                return;
            }

            ValidadorAssinaturaLRTT validador = new ValidadorAssinaturaLRTT();
            List<ValidacaoAssinatura> validacoesAssinatura = null;
            // ExcecaoAssinatura and a cancelled process both end the import with a message; any
            // other exception propagates to the caller after the finally block.
            try {
                validacoesAssinatura = validador.validarAssinaturas(arquivo.getAbsolutePath(), _janelaPrincipal);
            } catch (ExcecaoAssinatura exc) {
                ExibirMensagem.obterUnicaInstancia().exibirMensagemErro("Erro ao validar assinaturas do arquivo");
              return;
            } catch (ExcecaoProcessoCanceladoOuFechado exc) {
            ExibirMensagem.obterUnicaInstancia().exibirMensagemAviso("O processo de importação foi cancelado.");
              return;
            }

            // An empty list means no signature was found, so the block-by-block import runs; a
            // signed file is imported whole only into an entry created just now, and an existing
            // entry gets the MSG_EXCLUIR_PARA_IMPORTAR warning instead.
            if (validacoesAssinatura.size() == 0) {
                importarPorBlocos(escrituracao, arquivo, registro0000);
            } else {
                if (!escrituracaoExisteNoMaster)
                    importarArquivoAssinado(escrituracao, arquivo, validacoesAssinatura);
                else
                    ExibirMensagem.obterUnicaInstancia().exibirMensagemAviso(
                            MensagensSistema.MSG_EXCLUIR_PARA_IMPORTAR.getMensagem());
            }
        } finally {
            // Runs on every exit from the try, including the early returns and exceptions.
            arquivo.setWritable(true);

            // The entry is looked up again because the import paths may have changed its state or
            // already deleted it; if it is still IMPORTADA no import finished, so the Master entry
            // is removed.
            EscrituracaoLRTT escrituracaoImportada = buscarEscrituracaoDoMaster(registro0000);

            if (escrituracaoImportada != null && EstadoEscrituracao.IMPORTADA.equals(escrituracaoImportada.getEstado())) {
                FabricaDAOMaster.getSingleton().excluirEscrituracao(escrituracaoImportada);
            }
        }

        // Reached only when nothing was thrown; the error paths reset the status bar themselves
        // where needed.
        ControleStatusBar.obterUnicaInstancia().setTextoPadraoDaStatusBar();
    }

    /**
     * Writes every inconsistency of every map entry, one line each with its fields separated by
     * commas, to resultados/RelatorioPendencias.txt relative to the working directory;
     * FileOutputStream truncates an existing file, and an empty map leaves an empty file.
     */
    public void imprimirRelatorioDeErros(Map<String, List<Inconsistencia>> mapErros) throws Exception {
        try {
            PrintStream out = new PrintStream(new FileOutputStream("resultados/RelatorioPendencias.txt"));

            for (Iterator<Map.Entry<String, List<Inconsistencia>>> iteradorIdentificador =
                 mapErros.entrySet().iterator(); iteradorIdentificador.hasNext(); ) {
                List<Inconsistencia> listaInconsistenciaDoIdentificador = iteradorIdentificador.next().getValue();

                for (Inconsistencia inconsistencia : listaInconsistenciaDoIdentificador) {
                    out.print("Tipo: " + inconsistencia.getTipo());
                    out.print(", Identificador: " + inconsistencia.getIdentificador());
                    out.print(", Linha do arquivo: " + inconsistencia.getLinhaArquivo());
                    out.print(", Nome do registro: " + inconsistencia.getNomeRegistro());
                    out.print(", Parametros: " + inconsistencia.getParametrosMensagemBanco());
                    out.print(", Valor do campo: " + inconsistencia.getValorCampo());
                    out.print(", Valor esperado: " + inconsistencia.getValorEsperado());
                    out.print(", Valor registro: " + inconsistencia.getValorRegistro());
                    out.print(", Id: " + inconsistencia.getId());
                    out.print(", Nome do campo: " + inconsistencia.getIdentificadorCampo());
                    out.println();
                }
            }
        } catch (IOException exc) {
              // IOException, including the FileNotFoundException raised when the folder is
              // missing, is rethrown unchecked.
              throw new RuntimeException(exc);
        }
    }

    /**
     * Copies the opening-record data into the Master entry; importarPorBlocos calls it only when
     * the first selected block is the descriptor's first block.
     */
    private void atualizaMaster(Registro registro, EscrituracaoLRTT escrituracao) throws ExcecaoBanco {
        FabricaDAOMaster.getSingleton().AtualizarMasterComDadosRegistro0000(registro, escrituracao);
    }

    /**
     * Runs buscarEscrituracaoDoMaster under a waiting dialog and casts what iniciar returns;
     * ExcecaoProcessoInterrompido is unwrapped so callers see the original cause, with a corrupted
     * register rethrown as its own type.
     */
    public EscrituracaoLRTT buscarEscrituracaoDoMasterComAguarde(Registro registro0000)
            throws Exception, ExcecaoRegistroCorrompido {

        DialogAguarde dialogo = DialogAguarde.getNewDialogAguarde(PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
                IDENTIFICADOR_AGUARDE_BUSCAR_ESCRITURACAO_NO_MASTER, this, new Object[]{registro0000});
        try {
            return (EscrituracaoLRTT) dialogo.iniciar();
        } catch (ExcecaoProcessoInterrompido e) {
            if (e.getCause() instanceof ExcecaoRegistroCorrompido)
                throw (ExcecaoRegistroCorrompido) e.getCause();
            if (e.getCause() instanceof Exception)
                throw (Exception) e.getCause();
        }
        // Reached when the interruption's cause is not an Exception, such as an Error or a null
        // cause; importar(File) then takes null as "not found" and creates a new entry.
        return null;
    }
    @Aguarde(identificador = ControleImportarEscrituracao.IDENTIFICADOR_AGUARDE_BUSCAR_ESCRITURACAO_NO_MASTER,
             tituloAcao = "Consultando a Escrituração...",
             tituloJanela = "Importar Escrituração")
    public EscrituracaoLRTT buscarEscrituracaoDoMaster(Registro registro0000) throws Exception, ExcecaoRegistroCorrompido {
        try {
            List<EscrituracaoLRTT> resultado = FabricaDAOMaster.getSingleton().selecionarComFiltro(criarFiltroEscrituracao(
                registro0000));
            if (resultado.size() > 0) {
                return resultado.get(0);
            } else
                return null;
        } catch (ExcecaoRegistroCorrompido e) {
        throw e;
        } catch (Exception exc) {
            throw new Exception("Erro ao procurar escrituração no Master", exc);
        }
    }

    /**
     * Cria e retorna uma escrituração com os valores do registro 0000 e
     * guarda os dados no Master.
     *
     * @param registro0000
     * @return EscrituracaoLRTT
     */

    public  EscrituracaoLRTT criarEscrituracaoNoMasterComAguarde(Registro registro0000) throws Exception, ExcecaoRegistroCorrompido {

        DialogAguarde dialogo = DialogAguarde.getNewDialogAguarde(PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
                IDENTIFICADOR_AGUARDE_CRIAR_ESCRITURACAO, this, new Object[]{registro0000});
        try {
            return (EscrituracaoLRTT) dialogo.iniciar();
        } catch (ExcecaoProcessoInterrompido e) {
            if (e.getCause() instanceof ExcecaoRegistroCorrompido)
                throw (ExcecaoRegistroCorrompido) e.getCause();
            if (e.getCause() instanceof Exception)
                throw (Exception) e.getCause();
        }
        return null;
    }

    @Aguarde(identificador = ControleImportarEscrituracao.IDENTIFICADOR_AGUARDE_CRIAR_ESCRITURACAO,
             tituloAcao = "Criando a escrituração ...",
             tituloJanela = "Importar Escrituração")
    public EscrituracaoLRTT criarEscrituracaoNoMaster(Registro registro0000) throws Exception, ExcecaoRegistroCorrompido {
        try {
            FabricaDAOMaster.getSingleton().inserirEscrituracaoNoBancoMaster(criarPOJOEscrituracao(registro0000));
        } catch (Exception exc) {
            // Any insert failure, including a NullPointerException from a field missing in record
            // 0000 while building the POJO, is reported as a structurally invalid opening record.
            throw new Exception("Registro de Abertura da Escrituração está estruturalmente inválido.", exc);
        }

        try {

            // No database name is known yet at this point; the name only comes back from
            // criarPersistencia below.
            ConfiguracaoCamadaPersistencia configPersistencia = FabricaDAOEscrituracao.getConfiguracaoCamadaPersistenciaVep(null);

            // Reads back the row just inserted; this relies on the CNPJ and dates matching what
            // criarPOJOEscrituracao stored.
            EscrituracaoLRTT escrituracaoCriada = buscarEscrituracaoDoMaster(registro0000);

            String nomePersistencia = FachadaCamadaDePersistencia.getSingleton().criarPersistencia(getDescritor(), configPersistencia, "/validacaoRegras.xml");

            escrituracaoCriada.setNomeBD(nomePersistencia);

            FabricaDAOMaster.getSingleton().alterarEscrituracaoNoBancoMaster(escrituracaoCriada);

            return escrituracaoCriada;
        } catch (ExcecaoRegistroCorrompido e) {
            // A corrupted register passes through unchanged; every other failure after the insert
            // is wrapped as a Master creation error, and the inserted row, still IMPORTADA, is
            // left for importar(File)'s finally block to remove.
            throw e;
        } catch (Exception exc) {
            throw new Exception("Erro ao criar escrituração no Master", exc);
        }
    }

    /**
     * Cria o filtro de pesquisa de escrituração
     *
     * @param registro0000
     * @return List<ParametroFiltro>
     */
    private List<ParametroFiltro> criarFiltroEscrituracao(Registro registro0000) {
        // All three parameters use IGUAL, so an entry matches only when CNPJ, start date and end
        // date are all equal to those of record 0000.
        List<ParametroFiltro> filtro = new ArrayList<ParametroFiltro>();
        filtro.add(new ParametroFiltro("cnpj", getCnpj(registro0000), EnumComparadores.IGUAL));
        filtro.add(new ParametroFiltro("dataInicial", getDataInicial(registro0000), EnumComparadores.IGUAL));
        filtro.add(new ParametroFiltro("dataFinal", getDataFinal(registro0000), EnumComparadores.IGUAL));
        return filtro;
    }
    /**
     * Returns the blocks whose tables in this escrituração's database already hold rows: for each
     * block the first register whose MetaInf reports a table size above zero adds the letter and
     * stops the scan, so each block appears at most once.
     */
    private List<Character> getBlocos(EscrituracaoLRTT escrituracao) throws Exception {
        FabricaDAOEscrituracao fabrica = FabricaDAOEscrituracao.get(escrituracao.getNomeBD());

        List<Character> blocos = new ArrayList<Character>();
        for (Character bloco : getListaBlocosDescritor()) {
            for (String registro : getNomesRegistros().get(bloco)) {
                List<ParametroFiltro> filtroMetaInf = new ArrayList<ParametroFiltro>();
                filtroMetaInf.add(new ParametroFiltro("nomeTabela", PREFIXO + registro, EnumComparadores.IGUAL));
                // Assumes one MetaInf row exists for every register table, because get(0) is read
                // without checking for an empty list.
                List<MetaInf> metainfs = fabrica.selecionarMetaInf(filtroMetaInf);
                if (metainfs.get(0).getTamanhoTabela() > 0) {
                    blocos.add(bloco);
                    break;
                }
            }
        }
        return blocos;
    }
    private String getCnpj(Registro registro0000) {
        return registro0000.getCampo(CAMPO_CNPJ).getValor();
    }

    /**
     * Same lookup and Formatador parsing as getDataInicial, applied to DT_FIN; the result feeds
     * both the Master filter and the POJO.
     */
    private Date getDataFinal(Registro registro0000) {
        return Formatador.stringParaDate(registro0000.getCampo(CAMPO_DATA_FINAL).getValor());
    }
    /**
     * Recupera a data inicial do registro 0000.
     *
     * @param registro0000
     * @return Date
     */
    private Date getDataInicial(Registro registro0000) {
        return Formatador.stringParaDate(registro0000.getCampo(CAMPO_DATA_INICIAL).getValor());
    }
    /**
     * Cached after the first successful load; if the load throws, the field stays null and the
     * next call tries again.
     */
    private DescritorEscrituracao getDescritor() throws Exception {
        if (_descritor == null)
            _descritor = UtilVepXml.getDescritor();
        return _descritor;
    }
    /**
     * Matches on the first character of each block id and returns the first match in descriptor
     * order, or null when no id starts with that letter.
     */
    private MetadadosBloco getMetadadosBloco(char nomeBloco) throws Exception {

        for (MetadadosBloco bloco : getDescritor().getListaMetadadosBloco()) {
            if (bloco.getId().charAt(0) == nomeBloco) {
                return bloco;
            }
        }
        return null;
    }

    /**
     * Relative path made of the "banco" folder and the entry's database name, for example
     * "banco/x" when the name is "x" on a system using / as separator.
     */
    private String getNomeBDCompleto(EscrituracaoLRTT escrituracao) {
        return "banco" + File.separator + escrituracao.getNomeBD();
    }
    /**
     * Obtém a lista com os nomes dos registros do bloco.
     *
     * @param dadosBloco
     * Metadados do bloco do qual os nomes dos registros serão recuperados
     * @return List<String>
     */
    private List<String> getNomesRegistros(MetadadosBloco dadosBloco) {
        // Collects only the descendants of the block's first register metadata; that register's
        // own id is not added.
        List<String> nomes = new ArrayList<String>();
        getNomesRegistros(dadosBloco.getMetadadosRegistros().get(0), nomes);
        return nomes;
    }


    /**
     * Depth-first pre-order: each child is added before its own children, so a root with children
     * A and B, where A has child A1, yields A, A1, B.
     */
    private void getNomesRegistros(MetadadosRegistro raiz, List<String> nomes) {
        for (MetadadosRegistro metaRegistro : raiz.getMetadadosRegistros()) {
            nomes.add(metaRegistro.getId());
            getNomesRegistros(metaRegistro, nomes);
        }
    }
    /**
     * Recupera o registro de abertura do arquivo (Ex 0000).
     *
     * @param arquivo
     * Arquivo de onde deverá ser lida a primeira linha
     *
     * @return Registro
     * @throws Exception
     */

    public Registro getRegistro0000(File arquivo) throws Exception {
        RandomAccessFile raf = null;
        Registro registro = null;
        try {
            raf = new RandomAccessFile(arquivo, "r");
            registro = getRegistroAberturaArquivo(raf);
        } catch (IllegalArgumentException exc) {
          // Validation failures from validarRegistro0000 arrive as IllegalArgumentException and
          // are rethrown unchanged, so the user sees the specific message; other failures get the
          // generic opening-file message.
          throw exc;
        } catch (Exception exc) {
            throw new Exception("Erro ao abrir o arquivo para importação", exc);
        } finally {
            // Runs as soon as the opening record has been read, which lifts the read-only flag set
            // at the start of importar(File).
            arquivo.setWritable(true);
            if (raf != null)
                try {
                    raf.close();
                } catch (IOException exc) {
                    throw new Exception("Erro ao abrir o arquivo para importação", exc);
                }
        }
        // registro is null when the first line is empty (see getRegistroAberturaArquivo).
        if (registro == null || !registro.isRegistro())
            throw new Exception("Arquivo nao possui registro de abertura de escrituração");
        return registro;
    }
    /**
     * Imports a signed file in one pass with the default coordinator, which receives the signature
     * validation results; only a result without any inconsistency is kept.
     */
    private void importarArquivoAssinado(EscrituracaoLRTT escrituracao, File arquivo,
                                         List<ValidacaoAssinatura> validacaoAssinaturas) throws Exception {
      FileInputStream input = null;
        ConfiguracaoCamadaPersistencia configPersistencia = null;
        try {
            SessaoVep sessao = new SessaoVep();
            sessao.putObjetoNaSessao(validacaoAssinaturas);
            input = new FileInputStream(arquivo);

            // Built from the entry's stored database name, which criarEscrituracaoNoMaster saved
            // before this runs.
            configPersistencia = FabricaDAOEscrituracao.getConfiguracaoCamadaPersistenciaVep(escrituracao.getNomeBD());

            CoordenadorImportacaoDefault coordenador =
                new CoordenadorImportacaoDefault(new ConfiguracoesCoordenador(PATH_CONFIGURACOES_COORDERNADOR),
                                                 validacaoAssinaturas);

            int numeroMaximoErros = ConfiguracoesAplicacao.obterUnicaInstancia().getNumeroMaximoDeErros();
            int numeroMaximoAdvertencias = ConfiguracoesAplicacao.obterUnicaInstancia().getNumeroMaximoDeErros();

            Map<String, List<Inconsistencia>> mapErros = FachadaValidador.importarEscrituracao(arquivo.getAbsolutePath(),
            		                                                                           getDescritor(),
                                                                                               coordenador,
                                                                                               getNomeBDCompleto(escrituracao),
                                                                                               numeroMaximoErros,
                                                                                               numeroMaximoAdvertencias,
                                                                                               configPersistencia,
                                                                                               _janelaPrincipal);
            // Unlike importarPorBlocos, any inconsistency, even one that is not of type ERRO,
            // cancels a signed import.
            if (mapErros.size() == 0) {
                IRegistroDAO daoEscrituracao = FabricaDAOEscrituracao.getIRegistroDAO(escrituracao.getNomeBD());

                // The first M020 register, if present, supplies the previous-period identifier,
                // balance situation and initial-balance indicator copied into the Master entry.
                Registro registroM020 = daoEscrituracao.selecionarPrimeiroRegistro(UtilVepXml.getDescritor()
                                                         .getMetadadosRegistro("M020"),
                new ArrayList<ParametroFiltro>());

                if (registroM020 != null) {
                     escrituracao.setIdEscrituracaoPeriodoAnterior(registroM020.getCampo("ID_ESCR_PER_ANT").getValor());
                     escrituracao.setSituacaoSaldoPeriodoAnterior(registroM020.getCampo("SIT_SLD_PER_ANT").getValor());
                     escrituracao.setIndicativoPermissaoSaldo(registroM020.getCampo("IND_LCTO_INI_SLD").getValor());
                }

                // Moving the entry to EM_EDICAO before saving it keeps importar(File)'s finally
                // block from deleting it.
                escrituracao.setEstado(EstadoEscrituracao.EM_EDICAO);
                ControleStatusBar.obterUnicaInstancia().setTextoPadraoDaStatusBar();
                escrituracao.setLocalizacaoArquivo(arquivo.getAbsolutePath());
                FabricaDAOMaster.getSingleton().alterarEscrituracaoNoBancoMaster(escrituracao);
                boolean retorno = ControleValidarEscrituracao.obterUnicaInstancia().verificarPendencia(escrituracao,
                    validacaoAssinaturas);
                // When verificarPendencia returns false, the freshly imported database and its
                // Master entry are both removed.
                if (!retorno) {
                    FachadaCamadaDePersistencia.getSingleton().apagarPersistencia(getNomeBDCompleto(escrituracao),
                        configPersistencia);
                    FabricaDAOMaster.getSingleton().excluirEscrituracao(escrituracao);
                }
            } else {
                // The report panel is built from the database first; the modal dialog blocks until
                // closed, and only then are the database and the entry removed.
                ExibirMensagem.obterUnicaInstancia().exibirMensagemAviso("Escrituração assinada importada com erros. A importação será cancelada.");
                PainelVisualizarRelatorioResultadoValidacao pnlResultado =
                    FachadaValidador.getRelatorioValidacao(getNomeBDCompleto(escrituracao), getDescritor(),
                                                           configPersistencia, null, null);
                JDialog dialogResultado =  new JDialog(PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
                                                       "Resultado da Validação",
                                                       true);

                dialogResultado.add(pnlResultado);
                dialogResultado.setSize(PlataformaPPGD.getPlataforma().getJanelaPrincipal().getSize());
                dialogResultado.setLocationRelativeTo(dialogResultado.getParent());
                dialogResultado.setVisible(true);
                FachadaCamadaDePersistencia.getSingleton().apagarPersistencia(getNomeBDCompleto(escrituracao),
                    configPersistencia);
                FabricaDAOMaster.getSingleton().excluirEscrituracao(escrituracao);

            }

        } catch (ExcecaoMaximoInconsistenciasUltrapassado emiu) {

            ExibirMensagem.obterUnicaInstancia().exibirMensagemAviso(
                    MensagensSistema.MSG_NUMERO_MAXIMO_ERROS_IMPORTACAO.getMensagem());

            PainelVisualizarRelatorioResultadoValidacao pnlResultado =
                    FachadaValidador.getRelatorioValidacao(getNomeBDCompleto(escrituracao), getDescritor(),
                                                           configPersistencia, null, null);

            JDialog dialogResultado =  new JDialog(PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
                                                   "Resultado da Importação",
                                                   true);

            dialogResultado.add(pnlResultado);
            dialogResultado.setSize(PlataformaPPGD.getPlataforma().getJanelaPrincipal().getSize());
            dialogResultado.setLocationRelativeTo(dialogResultado.getParent());
            dialogResultado.setVisible(true);

            limpaBDEscrituracaoEMaster(escrituracao, configPersistencia);
        } catch (ExcecaoProcessoCanceladoOuFechado exc) {
          ExibirMensagem.obterUnicaInstancia().exibirMensagemAviso("O processo de importação foi cancelado.");
          limpaBDEscrituracaoEMaster(escrituracao, configPersistencia);
        } catch (Exception exc) {
            ExibirMensagem.obterUnicaInstancia().exibirMensagemErro("Erro ao importar arquivo assinado.");
            throw exc;
        } finally {
            try {
                if (input != null)
                    input.close();
            } catch (IOException exc) {
                ExibirMensagem.obterUnicaInstancia().exibirMensagemErro("Erro ao fechar arquivo.");
                throw exc;
            }
        }

    }

    /**
     * Scans the file for block openings, rejects line breaks that are not CRLF, then repeats the
     * block selection until the user closes it, an import succeeds or an import fails; an empty
     * selection only warns and asks again.
     */
    private void importarPorBlocos(EscrituracaoLRTT escrituracao, File arquivo, Registro registro0000) throws Exception {
      FileInputStream input = null;
      ExibirMensagem exibir = ExibirMensagem.obterUnicaInstancia();
      // Computed outside the try, so a failure here propagates without the error message or the
      // status-bar reset.
      ConfiguracaoCamadaPersistencia configPersistencia =
            FabricaDAOEscrituracao.getConfiguracaoCamadaPersistenciaVep(escrituracao.getNomeBD());

        try {
            input = new FileInputStream(arquivo);
            // Reads the file through its channel with the block letters from the descriptor, while
            // ControleProgresso drives the progress dialog.
            LeituraDeBlocos leitura = new LeituraDeBlocos(input.getChannel(), getListaBlocosDescritor());

          DialogProgresso dialogo = new DialogProgresso(_janelaPrincipal, "Lendo aberturas de blocos");
          dialogo.setTituloAcao("Lendo aberturas de blocos");
          new ControleProgresso(leitura, dialogo).iniciar();
          dialogo.setVisible(false);
          dialogo.dispose();
          // Checked before any data is written, so a file with non-CRLF line breaks leaves the
          // database untouched and returns with an error.
          if (!leitura.isQuebrasDeLinhaOK()) {
            ExibirMensagem.obterUnicaInstancia().exibirMensagemErro("O arquivo apresenta quebras de linha fora do padrão SPED (CRLF)");
            return;
          }
            ApresentadorBlocos apresentador = new ApresentadorBlocos(new DialogoSelecaoBlocos(), getListaBlocosDescritor());

            // Blocks that already hold data in the database, passed to the selector together with
            // the blocks found in the file.
            List<Character> blocosBanco = getBlocos(escrituracao);
            List<BlocoAImportar> blocosAImportar = new ArrayList<BlocoAImportar>();
            while (true) {
                blocosAImportar = apresentador.selecionarBlocos(escrituracao, leitura.getBlocos(), blocosBanco);
                // A null selection means the user closed the dialog, which ends the loop without
                // importing.
                if (blocosAImportar == null) {
                    break;
                }
                if (blocosAImportar.size() == 0) {
                    ExibirMensagem.obterUnicaInstancia().exibirMensagemAviso(MensagensSistema.MSG_ERRO_NENHUM_BLOCO_SELECIONADO
                        .getMensagem());
                    continue;
                }

                // The coordinator limits this import to the chosen blocks.
                CoordenadorImportacaoBlocos coordenador =
                    new CoordenadorImportacaoBlocos(new ConfiguracoesCoordenador(PATH_CONFIGURACOES_COORDERNADOR),
                                                    blocosAImportar);
                int numeroMaximoErros = ConfiguracoesAplicacao.obterUnicaInstancia().getNumeroMaximoDeErros();
                int numeroMaximoAdvertencias =
                    ConfiguracoesAplicacao.obterUnicaInstancia().getNumeroMaximoDeErros();

                Map<String, List<Inconsistencia>> mapErros = FachadaValidador.importarEscrituracao(arquivo.getAbsolutePath(),
                                                                                                   getDescritor(),
                                                                                                   coordenador,
                                                                                                   getNomeBDCompleto(escrituracao),
                                                                                                   numeroMaximoErros,
                                                                                                   numeroMaximoAdvertencias,
                                                                                                   configPersistencia,
                                                                                                   _janelaPrincipal);

                // Only inconsistencies of type ERRO fail the import; warnings alone still let it
                // succeed and are shown in the report below.
                if (!encontrouErroNaImportacao(mapErros)) {
                    escrituracao.setEstado(EstadoEscrituracao.EM_EDICAO);
                    ControleStatusBar.obterUnicaInstancia().setTextoPadraoDaStatusBar();

                    // The list is non-empty here; index 0 is the descriptor's first block, the one
                    // holding record 0000, so the Master takes the file's opening data only when
                    // that block was imported.
                    if (blocosAImportar.get(0).getIndiceNoDescritor().intValue() == 0)
                        atualizaMaster(registro0000, escrituracao);

                    IRegistroDAO daoEscrituracao = FabricaDAOEscrituracao.getIRegistroDAO(escrituracao.getNomeBD());

                    // The situation flag is "I" when an M025 register exists and "N" otherwise,
                    // and the indicator is always "0"; both are saved to the Master and then
                    // written into M020 so the two stores agree.
                    Registro registroM025 = daoEscrituracao.selecionarPrimeiroRegistro(UtilVepXml.getDescritor()
                                                              .getMetadadosRegistro("M025"),
                    new ArrayList<ParametroFiltro>());

                    if (registroM025 != null)
                        escrituracao.setSituacaoSaldoPeriodoAnterior("I");
                    else
                        escrituracao.setSituacaoSaldoPeriodoAnterior("N");

                    escrituracao.setIndicativoPermissaoSaldo("0");
                    FabricaDAOMaster.getSingleton().alterarEscrituracaoNoBancoMaster(escrituracao);

                    Registro registroM020 = daoEscrituracao.selecionarPrimeiroRegistro(UtilVepXml.getDescritor()
                                                              .getMetadadosRegistro("M020"),
                    new ArrayList<ParametroFiltro>());

                    if (registroM020 != null) {

                        Campo campo = registroM020.getCampo("SIT_SLD_PER_ANT");
                        campo.setValor(escrituracao.getSituacaoSaldoPeriodoAnterior());
                        campo = registroM020.getCampo("IND_LCTO_INI_SLD");
                        campo.setValor(escrituracao.getIndicativoPermissaoSaldo());
                        // Persists the changed M020 fields back into the escrituração database.
                        daoEscrituracao.atualizar(registroM020);
                    }

                    if (mapErros.size() == 0)
                        ExibirMensagem.obterUnicaInstancia().exibirMensagemSucesso(MensagensSistema.MSG_IMPORTACAO_COM_SUCESSO
                            .getMensagem());
                    else {
                        ExibirMensagem.obterUnicaInstancia().exibirMensagemSucesso(
                                MensagensSistema.MSG_IMPORTACAO_COM_SUCESSO_RELATORIO_ADVERTENCIAS.getMensagem());

                        PainelVisualizarRelatorioResultadoValidacao pnlResultado =
                            FachadaValidador.getRelatorioValidacao(getNomeBDCompleto(escrituracao), getDescritor(),
                                configPersistencia, null, null);
                        JDialog dialogResultado =
                            new JDialog(PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
                                        "Resultado da Importação", true);

                        dialogResultado.add(pnlResultado);
                        dialogResultado.setSize(PlataformaPPGD.getPlataforma().getJanelaPrincipal().getSize());
                        dialogResultado.setLocationRelativeTo(dialogResultado.getParent());
                        dialogResultado.setVisible(true);
                    }

                    // The block list excludes the descriptor's last block, so with five descriptor
                    // blocks selecting all four remaining ones counts as a full import and offers
                    // validation.
                    if (blocosAImportar.size() == getDescritor().getListaMetadadosBloco().size() - 1) {
                        int resposta = ExibirMensagem.obterUnicaInstancia().solicitarConfirmacao(
                                MensagensSistema.MSG_PROSSEGUIR_VALIDACAO.getMensagem(),
                                new String[]{"Sim", "Não"});

                        // Yes runs the pending-item check with no signature results; either answer
                        // ends the loop.
                        if (resposta == JOptionPane.YES_OPTION) {
                            ControleValidarEscrituracao.obterUnicaInstancia()
                                    .verificarPendencia(escrituracao, null);
                            break;
                        } else {
                            ControleStatusBar.obterUnicaInstancia().setTextoPadraoDaStatusBar();
                            ControleMenuBar.configurarComponentesSituacaoInicial();
                            break;
                        }

                    } else {
                        ExibirMensagem.obterUnicaInstancia().exibirMensagemSucesso(MensagensSistema.MSG_BLOCOS_IMPORTADOS
                            .getMensagem());
                        ControleMenuBar.configurarComponentesSituacaoInicial();
                        break;
                    }
                } else {
                    ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(MensagensSistema.MSG_ERRO_IMPORTAR
                        .getMensagem());
                    PainelVisualizarRelatorioResultadoValidacao pnlResultado =
                        FachadaValidador.getRelatorioValidacao(getNomeBDCompleto(escrituracao), getDescritor(),
                                                               configPersistencia, null, null);
                    JDialog dialogResultado =
                        new JDialog(PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
                                    "Resultado da Importação", true);

                    dialogResultado.add(pnlResultado);
                    dialogResultado.setSize(PlataformaPPGD.getPlataforma().getJanelaPrincipal().getSize());
                    dialogResultado.setLocationRelativeTo(dialogResultado.getParent());
                    dialogResultado.setVisible(true);

                    FachadaCamadaDePersistencia.getSingleton().apagarPersistencia(getNomeBDCompleto(escrituracao),
                        configPersistencia);
                    FabricaDAOMaster.getSingleton().excluirEscrituracao(escrituracao);
                    break;
                }
            }
        } catch (ExcecaoMaximoInconsistenciasUltrapassado emiu) {
            ExibirMensagem.obterUnicaInstancia()
                    .exibirMensagemAviso(MensagensSistema.MSG_NUMERO_MAXIMO_ERROS_IMPORTACAO.getMensagem());

            PainelVisualizarRelatorioResultadoValidacao pnlResultado = FachadaValidador
                    .getRelatorioValidacao(getNomeBDCompleto(escrituracao), getDescritor(), configPersistencia,
                            null, null);

            JDialog dialogResultado = new JDialog(PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
                    "Resultado da Importação", true);

            dialogResultado.add(pnlResultado);
            dialogResultado.setSize(PlataformaPPGD.getPlataforma().getJanelaPrincipal().getSize());
            dialogResultado.setLocationRelativeTo(dialogResultado.getParent());
            dialogResultado.setVisible(true);

            limpaBDEscrituracaoEMaster(escrituracao, configPersistencia);
        } catch (ExcecaoProcessoCanceladoOuFechado exc) {
          ExibirMensagem.obterUnicaInstancia().exibirMensagemAviso("O processo de importação foi cancelado.");
          ControleStatusBar.obterUnicaInstancia().setTextoPadraoDaStatusBar();
          limpaBDEscrituracaoEMaster(escrituracao, configPersistencia);
        } catch (Exception exc) {
            ControleStatusBar.obterUnicaInstancia().setTextoPadraoDaStatusBar();
            exibir.exibirMensagemErro("Erro ao ler aberturas de blocos do arquivo.");
            throw exc;
        } finally {
            try {
                if (input != null)
                    input.close();
            } catch (IOException exc) {
                exibir.exibirMensagemErro("Erro ao fechar arquivo.");
                throw exc;
            }
        }
    }

    /**
     * Opens the escrituração database and, in the first M020 register if there is one, sets
     * TIPO_ESCRIT to "0" and clears NRO_REC_ANTERIOR.
     */
    private void atualizarNumeroReciboM020(EscrituracaoLRTT escrituracao,
                                           ConfiguracaoCamadaPersistencia configPersistencia) throws ExcecaoAcessoPersistencia, br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido {
        IPersistencia persistencia = FachadaCamadaDePersistencia.getSingleton().abrirPersistencia(getNomeBDCompleto(escrituracao),
                                                                                                  UtilVepXml.getDescritor(),
                                                                                                  configPersistencia);
        IRegistroDAO dao = persistencia.getRegistroDAO();
        Registro registroM020 = dao.selecionarPrimeiroRegistro(UtilVepXml.getDescritor().getMetadadosRegistro("M020"),
                                                               new ArrayList<ParametroFiltro>());
        if (registroM020 != null) {
            registroM020.getCampo("TIPO_ESCRIT").setValor("0");
            registroM020.getCampo("NRO_REC_ANTERIOR").setValor(null);
            dao.atualizar(registroM020);
        }
    }

    /**
     * Removes the escrituração database files first, then the Master entry that points at them.
     */
    private void limpaBDEscrituracaoEMaster(EscrituracaoLRTT escrituracao,
                                            ConfiguracaoCamadaPersistencia configPersistencia) throws ExcecaoBanco, ExcecaoArquivo, ExcecaoAcessoPersistencia {
        FachadaCamadaDePersistencia.getSingleton().apagarPersistencia(getNomeBDCompleto(escrituracao),
                                                                       configPersistencia);
        FabricaDAOMaster.getSingleton().excluirEscrituracao(escrituracao);
    }

    /**
     * Checks in order: no second 0000 line, REG equals 0000, a valid CNPJ, DDMMYYYY start and end
     * dates, start on or after DATA_INICIAL_MINIMA, end not before start, then the period rule;
     * each failure throws IllegalArgumentException with a formatted message.
     */
    private void validarRegistro0000(Registro registro, DataInput arquivo) {

        try {
            // The DataInput is positioned just after the first line, so this reads the second
            // line; a second line starting with "|0000|" means the opening record repeats.
            String segundaLinha = arquivo.readLine();
            if (segundaLinha != null && segundaLinha.startsWith("|0000|")) {
                throw new IllegalArgumentException(String.format(MensagensSistema.MSG_OCORRENCIA_UNITARIA_ARQ
                    .getMensagem(), "0000"));
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(String.format(MensagensSistema.MSG_OCORRENCIA_UNITARIA_ARQ
                .getMensagem(), "0000"));
        }

        if (!registro.isRegistro() || !"0000".equals(registro.getCampo(CAMPO_TIPO_REGISTRO).getValor())) {
            throw new IllegalArgumentException(String.format(MensagensSistema.MSG_ERRO_REGISTRO_ABERTURA
                .getMensagem(), MensagensSistema.MSG_ERRO_IMPORTAR.getMensagem()));
        }

        if (registro.getCampo(CAMPO_CNPJ) == null
                || !UtilitarioValidacao.isCnpjValido(registro.getCampo(CAMPO_CNPJ).getValor())) {

            throw new IllegalArgumentException(String.format(MensagensSistema.MSG_ERRO_REGISTRO_ABERTURA
                .getMensagem(), MensagensSistema.MSG_VALIDA_CNPJ.getMensagem()));
        }

        Campo campoDataInicial = registro.getCampo(CAMPO_DATA_INICIAL);
        if (campoDataInicial == null
                || !UtilData.isDataValidaFormatoDDMMYYYY(campoDataInicial.getValor())) {
            throw new IllegalArgumentException(String.format(MensagensSistema.MSG_ERRO_REGISTRO_ABERTURA
                    .getMensagem(), "Data inicial inválida. Usar formato DDMMAAAA."));
        }

        Campo campoDataFinal = registro.getCampo(CAMPO_DATA_FINAL);
        if (campoDataFinal == null
                || !UtilData.isDataValidaFormatoDDMMYYYY(campoDataFinal.getValor())) {
            throw new IllegalArgumentException(String.format(MensagensSistema.MSG_ERRO_REGISTRO_ABERTURA
                    .getMensagem(), "Data final inválida. Usar formato DDMMAAAA."));
        }

        // Computed up front but used only to choose the message when the start date is before the
        // minimum.
        boolean isSituacaoEspecial = registro.getCampo(CAMPO_SITUACAO_ESPECIAL) != null && !registro
                .getCampo(CAMPO_SITUACAO_ESPECIAL).getValor().equals("");
        Date dataInicial = UtilData.converteDataFormatoDDMMYYYY(campoDataInicial.getValor());
        // after-or-equals gives an on-or-after test; for example DT_INI 31122008 falls before
        // 01012009 and reaches the minimum-date branch.
        if (dataInicial.after(DATA_INICIAL_MINIMA) || dataInicial.equals(DATA_INICIAL_MINIMA)) {
            Date dataFinal = UtilData.converteDataFormatoDDMMYYYY(campoDataFinal.getValor());
            // An end date equal to the start date passes; DT_INI 01022020 with DT_FIN 31012020
            // reaches MSG_DATA_MAIOR.
            if (dataFinal.after(dataInicial) || dataFinal.equals(dataInicial)) {
              RegraRegistro0000PeriodoEscrituracao regraPeriodo0000 = new RegraRegistro0000PeriodoEscrituracao();
              List<Inconsistencia> inconsistencias = regraPeriodo0000.validarRegistro(registro);
              // Only the first inconsistency from the period rule is reported, with its text
              // looked up by identifier in MensagensValidador.
              if (inconsistencias.size() > 0) {
                Inconsistencia inconsistenciaPeriodo0000 = inconsistencias.get(0);
                String mensagem = String.format(String.format(MensagensSistema.MSG_ERRO_REGISTRO_ABERTURA
                    .getMensagem(), MensagensValidador.getMensagem(inconsistenciaPeriodo0000.getIdentificador())));

                throw new IllegalArgumentException(mensagem);

              }
            } else {
                String mensagem = String.format(MensagensSistema.MSG_ERRO_REGISTRO_ABERTURA.getMensagem(),
                                                String.format(MensagensSistema.MSG_DATA_MAIOR.getMensagem(),
                                                              "Data Inicial", "Data Final"));
                throw new IllegalArgumentException(mensagem);
            }
        } else {
          if (isSituacaoEspecial)
              throw new IllegalArgumentException(String.format(MensagensSistema.MSG_ERRO_REGISTRO_ABERTURA.getMensagem(),
                                                               MensagensSistema.MSG_DATA_MINIMA_SITUACAO_ESPECIAL.getMensagem()));
          else
            throw new IllegalArgumentException(String.format(MensagensSistema.MSG_ERRO_REGISTRO_ABERTURA.getMensagem(),
                                                             MensagensSistema.MSG_DATA_MINIMA.getMensagem()));
        }
    }

    /**
     * Cria POJO representando a Escrituração a partir dos dados do registro de
     * abertura da escrituração LALU.
     *
     * @param registro0000
     * @return EscrituracaoLRTT
     */
    EscrituracaoLRTT criarPOJOEscrituracao(Registro registro0000) {
        // Builds the Master POJO from record 0000; a NOME of 300 characters is stored as its first
        // 255, and a missing field makes getCampo return null and fail here.
        EscrituracaoLRTT escrituracao = new EscrituracaoLRTT();
        escrituracao.setNomeContribuinte(registro0000.getCampo("NOME").getValor().length()>255?registro0000.getCampo("NOME").getValor().substring(0, 255): registro0000.getCampo("NOME").getValor());
        escrituracao.setCnpj(getCnpj(registro0000));
        escrituracao.setDataInicial(getDataInicial(registro0000));
        escrituracao.setDataFinal(getDataFinal(registro0000));
        escrituracao.setSituacaoEspecial(registro0000.getCampo("IND_SIT_ESP").getValor());
        escrituracao.setUf(registro0000.getCampo("UF").getValor());
        escrituracao.setInscricaoEstadual(registro0000.getCampo("IE").getValor());
        escrituracao.setInscricaoMunicipal(registro0000.getCampo("IM").getValor());
        escrituracao.setCodigoMunicipio(registro0000.getCampo("COD_MUN").getValor());
        // IMPORTADA marks the entry as provisional until an import moves it to EM_EDICAO.
        escrituracao.setEstado(EstadoEscrituracao.IMPORTADA);
        return escrituracao;
    }


    /**
     * Example: a descriptor with four blocks yields the first letters of the first three block
     * ids, in order.
     */
    List<Character> getListaBlocosDescritor() throws Exception {
        if (_listaBlocosDescritor == null) {
            _listaBlocosDescritor = new ArrayList<Character>();
            for (MetadadosBloco bloco : getDescritor().getListaMetadadosBloco()) {
                _listaBlocosDescritor.add(bloco.getId().charAt(0));
            }
            // desconsidera o último bloco do descritor
            _listaBlocosDescritor.remove(_listaBlocosDescritor.size() - 1);
        }
        return _listaBlocosDescritor;
    }
    /**
     * LinkedHashMap keeps descriptor block order; the first block maps only to its first register,
     * the same metadata used to parse the opening line, while each other block maps to that
     * block's register descendants.
     */
    Map<Character, List<String>> getNomesRegistros() throws Exception {
        if (_nomesRegistros == null) {
            _nomesRegistros = new LinkedHashMap<Character, List<String>>();
            for (char bloco : getListaBlocosDescritor()) {
                MetadadosBloco dadosBloco = getMetadadosBloco(bloco);
                if (getListaBlocosDescritor().indexOf(bloco) == 0) {
                    List<String> nomes = new ArrayList<String>();
                    nomes.add(dadosBloco.getMetadadosRegistros().get(0).getId());
                    _nomesRegistros.put(bloco, nomes);
                } else {
                    _nomesRegistros.put(bloco, getNomesRegistros(dadosBloco));
                }
            }
        }
        return _nomesRegistros;
    }

    /**
     * Parses the first line with the metadata of the first block's first register; an empty first
     * line returns null, which getRegistro0000 reports as a missing opening record.
     */
    Registro getRegistroAberturaArquivo(DataInput arquivo) throws Exception {
        MetadadosRegistro meta0000 =
                getDescritor().getListaMetadadosBloco().get(0).getMetadadosRegistros().get(0);
        Registro registro = null;
        String primeiraLinha = arquivo.readLine();
        if ("".equals(primeiraLinha)) {
        } else {
            registro = UtilLeitorEscrituracao.converteLinhaLidaEmRegistro(primeiraLinha, meta0000);
            // Must run right after the first readLine, because validation reads the following line
            // from the same position.
            validarRegistro0000(registro, arquivo);
        }
        return registro;
    }

    /**
     * Returns true at the first inconsistency of type ERRO in any list; an empty map, or one with
     * only other types, gives false.
     */
    private boolean encontrouErroNaImportacao(Map<String, List<Inconsistencia>> mapErros) {
        for (Iterator<Map.Entry<String, List<Inconsistencia>>> inconsistenciasMap = mapErros.entrySet().iterator();
        inconsistenciasMap.hasNext(); ) {
            List<Inconsistencia> inconsistencias = inconsistenciasMap.next().getValue();
            for (Inconsistencia inconsistencia : inconsistencias) {
                if (inconsistencia.getTipo() == EnumTipoInconsistencia.ERRO)
                    return true;
            }
        }
        return false;
    }
}
