/*
 * Exports a validated bookkeeping to a delivery file with the .spedfcont extension. The single
 * instance first offers the validated bookkeepings from the master database for the user to pick
 * one. It then checks system prerequisites and asks for a destination file. Next it regenerates
 * the M155 and M355 records in that bookkeeping's own database under progress dialogs, and hands
 * the database to FachadaValidador to write the file. Finally it stores the resulting state, path
 * and hash back in the master. Each progress dialog is created with an identifier and this object;
 * each identifier is the one carried by an @Aguarde-annotated method in this class, and M155
 * generation itself opens three nested dialogs that rebuild helper tables first.
 */
package serpro.sped.lrtt.controle.gerararquivoparaentrega;

import br.gov.serpro.bdembutido.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.bdembutido.querydinamica.filtro.EnumComparadores;
import br.gov.serpro.bdembutido.querydinamica.filtro.ParametroFiltro;
import serpro.sped.lrtt.controle.progresso.Aguarde;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoCanceladoOuFechado;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoInterrompido;
import serpro.sped.lrtt.fronteira.progresso.DialogAguarde;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.configuracao.ConfiguracaoCamadaPersistencia;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.validador.coordenador.CoordenadorGeradorArquivoDefault;
import br.gov.serpro.vepxml.validador.coordenador.configuracao.ConfiguracoesCoordenador;
import br.gov.serpro.vepxml.validador.fachada.FachadaValidador;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.controle.assinatura.ControleSignatario;
import serpro.sped.lrtt.controle.escrituracaoLRTT.ControleEscrituracaoLRTT;
import serpro.sped.lrtt.controle.fronteira.statusbar.ControleStatusBar;
import serpro.sped.lrtt.controle.prerequisitos.ControlePrerequisitos;
import serpro.sped.lrtt.controle.visualizar.apuracao.FabricaEntidades;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.master.EnumPeriodoApuracao;
import serpro.sped.lrtt.entidade.master.EstadoEscrituracao;
import serpro.sped.lrtt.entidade.relatorio.apuracao.Apuracao;
import serpro.sped.lrtt.fronteira.comum.TitulosFronteira;
import serpro.sped.lrtt.fronteira.comum.dialogs.DialogSelecionar;
import serpro.sped.lrtt.fronteira.comum.selecionararquivo.FileChooserSelecionarArquivo;
import serpro.sped.lrtt.fronteira.comum.selecionararquivo.filtro.FiltroExtensaoArquivo;
import serpro.sped.lrtt.fronteira.mensagem.ExibirMensagem;
import serpro.sped.lrtt.fronteira.menu.ControleMenuBar;
import serpro.sped.lrtt.fronteira.selecionarescrituracao.TableModelEscrituracao;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.persistencia.dao.master.FabricaDAOMaster;
import serpro.sped.lrtt.sistema.arquivo.Arquivo;
import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;
import serpro.sped.lrtt.sistema.util.UtilVepXml;
import serpro.sped.lrtt.sistema.util.formatador.Formatador;

public class GerarArquivoParaEntrega {

    /**
     * Created lazily by obterUnicaInstancia. The constructor is private and that method is the
     * only place that calls it, so every caller works on this one object, including the annotated
     * methods that call obterUnicaInstancia() again.
     */
    private static GerarArquivoParaEntrega unicaInstancia;
    
    public static final String IDENTIFICADOR_GERAR_REGISTROS_M155 = "aguarde.gerarRegistrosM155";

    public static final String IDENTIFICADOR_GERAR_REGISTROS_M355 = "aguarde.gerarRegistrosM355";

    public static final String IDENTIFICADOR_CRIAR_TABELA_VALIDADE_CONTAS = "aguarde" + ".criaTabelaValidadeContas";
    
    public static final String IDENTIFICADOR_CRIAR_TABELA_TB_LANCAMENTO = "aguarde" + ".criaTabelaTbLancamento";

    public static final String IDENTIFICADOR_CRIAR_TABELA_TB_LANCAMENTO_I155 = "aguarde" + ".criaTabelaTbLancamentoI155";

    /**
     * The main window is taken from the platform once, when the single instance is built. The
     * constructor registers it with ExibirMensagem, and the same window is passed to
     * FachadaValidador when the file is written.
     */
    private final JFrame _janelaPrincipal = PlataformaPPGD.getPlataforma().getJanelaPrincipal();

    /**
     * Synchronized so that two threads asking at the same moment cannot both see null and build
     * separate instances.
     */
    public static synchronized GerarArquivoParaEntrega obterUnicaInstancia() {
        if (unicaInstancia == null) {
            unicaInstancia = new GerarArquivoParaEntrega();
        }
        return unicaInstancia;
    }

    private GerarArquivoParaEntrega() {
        super();
        // Field initializers run after super(), so _janelaPrincipal is already set when it is
        // handed to ExibirMensagem as the parent for the messages shown during the flow.
        ExibirMensagem.obterUnicaInstancia().atribuirJanelaPrincipal(_janelaPrincipal);
    }

    /**
     * Entry point of the whole flow. It stops early when no bookkeeping is chosen, when
     * prerequisites fail, when the save dialog is cancelled or when the user declines to overwrite
     * an existing file. Every Exception raised inside ends in one of the catch blocks below, so
     * none reaches the caller.
     */
    public void gerarArquivoParaEntrega() {
        try {
            //*************** SELECIONAR A ESCRITURACAO **************************

            // cria o filtro para o estado da escrituracao, deve ser validada //
            List<ParametroFiltro> filtro = new ArrayList<>();
            // Only bookkeepings whose estado equals VALIDADA are offered, so others never reach
            // the steps below. An empty query result simply gives an empty selection table.
            filtro.add(new ParametroFiltro("estado", EstadoEscrituracao.VALIDADA, EnumComparadores.IGUAL));
            // consulta no banco, passando o filtro e criando uma tela de aguarde //
            List<EscrituracaoLRTT> escrituracoesLrtt = FabricaDAOMaster.getSingleton().selecionarComFiltroComAguarde(filtro, TitulosFronteira.GERAR_ARQUIVO_ENTREGA.getTitulo());
            TableModelEscrituracao modelEscrituracao = new TableModelEscrituracao(escrituracoesLrtt);
            DialogSelecionar<EscrituracaoLRTT> janelaSelecao = new DialogSelecionar<>(modelEscrituracao, TitulosFronteira.GERAR_ARQUIVO_ENTREGA.getTitulo(),
                                                                                     TitulosFronteira.GERAR_ARQUIVO_ENTREGA.getDescricaoAjuda());
            // Single selection, because the rest of the method works on exactly the one
            // bookkeeping returned by getObjetoSelecionado.
            janelaSelecao.setModoSelecao(ListSelectionModel.SINGLE_SELECTION);
            janelaSelecao.setVisible(true);
            EscrituracaoLRTT escrituracaoSelecionada = janelaSelecao.getObjetoSelecionado();
            // A null selection skips every step below and goes straight to hiding the selection
            // dialog.
            if (escrituracaoSelecionada != null) {
                //*********** VERIFICAR PENDENCIAS DO SISTEMA *****************************************

                if (!ControlePrerequisitos.obterUnicaInstancia().verificarPendenciasOk()) {
                    // A prerequisite failure stops the export before any file or database is
                    // touched, and shows the message gathered by ControlePrerequisitos.
                    ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(ControlePrerequisitos.obterUnicaInstancia().getMensagemErro());
                    return;
                }

                //	************ SELEÇÃO DO ARQUIVO A SER GERADO **********************

                FileChooserSelecionarArquivo janelaSelecionarArquivo = new FileChooserSelecionarArquivo(TitulosFronteira.SELECIONAR_ARQUIVO_ENTREGA.getDescricaoAjuda());
                // The suggested name comes from getNomeSugeridoArquivoGerado and already ends in
                // .spedfcont. Building it reads the selected bookkeeping's database, so a failure
                // there ends in the catch blocks before the save dialog opens.
                janelaSelecionarArquivo.setSelectedFile(new File(getNomeSugeridoArquivoGerado(escrituracaoSelecionada)));
                janelaSelecionarArquivo.setFileFilter(new FiltroExtensaoArquivo(".spedfcont", "Escriturações para entrega"));
                // Any result other than CANCEL_OPTION continues with the export.
                int opcao = janelaSelecionarArquivo.showSaveDialog(PlataformaPPGD.getPlataforma().getJanelaPrincipal());
                // Inside this branch, the selected bookkeeping's database parameters are
                // configured first, before the destination path is checked, so every later step
                // works against that bookkeeping's database.
                if (opcao != JFileChooser.CANCEL_OPTION) {

                    // Configura os parâmetros para acesso ao banco de dados
                    ControleEscrituracaoLRTT.obterUnicaInstancia().configurarParametrosBanco(escrituracaoSelecionada);

                    // The extension is appended unless the path already ends with it, compared
                    // ignoring case. For example, a name ending in .SPEDFCONT is kept as it is,
                    // while report.txt becomes report.txt.spedfcont.
                    String arquivoDestino = janelaSelecionarArquivo.getSelectedFile().getAbsolutePath();
                    if (!arquivoDestino.toUpperCase().endsWith(".spedfcont".toUpperCase())) {
                        arquivoDestino += ".spedfcont";
                    }
                    Arquivo arquivoDestinoGerado = new Arquivo(arquivoDestino);
                    // An existing target is replaced only after a YES_OPTION answer; any other
                    // answer returns and leaves the file in place. If the delete fails, the method
                    // throws an ExcecaoArquivo whose message names the absolute path.
                    if (arquivoDestinoGerado.exists()) {
                        int opcaoExiste = ExibirMensagem.obterUnicaInstancia().solicitarConfirmacao(String.format(MensagensSistema.MSG_ARQ_JA_EXISTE.getMensagem(), janelaSelecionarArquivo.getSelectedFile().getName()));
                        if (opcaoExiste != JOptionPane.YES_OPTION) {
                            return;
                        }
                        if (!arquivoDestinoGerado.delete()) {
                            throw new ExcecaoArquivo(String.format(MensagensSistema.MSG_ERRO_GERANDO_ARQ_ENTREGA.getMensagem(), String.format(MensagensSistema.MSG_ARQUIVO_IMPOSSIVEL_SOBRESCREVER.getMensagem(), arquivoDestinoGerado.getAbsolutePath())));
                        }

                    }
                    // Executa o método gerarRegistroM155 com Aguarde
                    DialogAguarde dialogo = DialogAguarde.getNewDialogAguarde(PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
                                                                              IDENTIFICADOR_GERAR_REGISTROS_M155,
                                                                              this,
                                                                              new Object[] { escrituracaoSelecionada });
                    // An ExcecaoProcessoInterrompido from the dialog is unwrapped and its cause is
                    // rethrown. This lets the catch blocks below see the original exception type,
                    // for example an ExcecaoSistema from gerarRegistroM155.
                    try {
                        dialogo.iniciar();
                    } catch (ExcecaoProcessoInterrompido e) {
                        throw (Exception) e.getCause();
                    }

                    // Executa o método gerarRegistroM355 com Aguarde
                    dialogo = DialogAguarde.getNewDialogAguarde(PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
                                                                IDENTIFICADOR_GERAR_REGISTROS_M355,
                                                                this,
                                                                new Object[] { escrituracaoSelecionada });
                    // Same pattern for M355. It is reached only when the M155 step finished
                    // without an exception, because any failure above has already left the try
                    // block.
                    try {
                        dialogo.iniciar();
                    } catch (ExcecaoProcessoInterrompido e) {
                        throw (Exception) e.getCause();
                    }

                    // Gera o arquivo de entrega para a escrituração
                    DescritorEscrituracao descritor = UtilVepXml.getDescritor();


                    CoordenadorGeradorArquivoDefault coordenador = new CoordenadorGeradorArquivoDefault(new ConfiguracoesCoordenador("configuracoes/configuracoes.coordenador-geracaoarquivo.xml"));

                    ConfiguracaoCamadaPersistencia configuracaoPersistencia = FabricaDAOEscrituracao.getConfiguracaoCamadaPersistenciaVep(escrituracaoSelecionada.getNomeBD());

                    FachadaValidador fachada = new FachadaValidador();
                    // The validator reads the bookkeeping's database at the banco directory plus
                    // its nomeBD and writes the delivery file to arquivoDestino. It returns a
                    // hash, which is stored on the bookkeeping below.
                    String hashArquivo = fachada.gerarArquivoParaEntrega(arquivoDestino, "banco" + File.separator + escrituracaoSelecionada.getNomeBD(), descritor, coordenador, configuracaoPersistencia, _janelaPrincipal);

                    // Ajusta os parâmetros da escrituração e atualiza o master
                    escrituracaoSelecionada.setEstado(EstadoEscrituracao.GERADA);
                    // State, path and hash are set on the in-memory object first. The status bar
                    // is updated from it, and only then is the object saved to the master with
                    // alterarEscrituracaoNoBancoMaster.
                    escrituracaoSelecionada.setLocalizacaoArquivo(arquivoDestino);
                    escrituracaoSelecionada.setHashArquivo(hashArquivo);
                    ControleStatusBar.obterUnicaInstancia().setTextoStatusBarEscrituracao(escrituracaoSelecionada);
                    FabricaDAOMaster.getSingleton().alterarEscrituracaoNoBancoMaster(escrituracaoSelecionada);

                    // Perguntar se quer assinar a escrituracao recem gerada
                    // Se sim, chamar o controle de assinatura
                    if (ExibirMensagem.obterUnicaInstancia().solicitarConfirmacao("Escrituração gerada com sucesso. Deseja assiná-la agora?") == JOptionPane.OK_OPTION) {
                        // The answer is compared with OK_OPTION, which has the same value (0) as
                        // YES_OPTION in JOptionPane, so a yes answer starts signing the freshly
                        // generated bookkeeping.
                        ControleSignatario controleSignatario = new ControleSignatario();
                        controleSignatario.assinar(escrituracaoSelecionada);
                    }

                    // Whether or not the user signs, the status bar goes back to its default text
                    // and the menu bar to its initial configuration.
                    ControleStatusBar.obterUnicaInstancia().setTextoPadraoDaStatusBar();
                    ControleMenuBar.configurarComponentesSituacaoInicial();
                }
            }
            // Hides the selection dialog on the paths that reach the end of the try block.
            janelaSelecao.setVisible(false);
        } catch (ExcecaoRegistroCorrompido e) {
            // The embedded database's corrupted-record exception is reported with the
            // master-integrity message. The vepxml variant caught below gets the message about the
            // selected bookkeeping's database. Both only show an error message.
            ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(MensagensSistema.MSG_ERRO_INTEGR_BANCO_MASTER.getMensagem());
        } catch (ExcecaoProcessoCanceladoOuFechado epcf) {
            // Cancelling or closing a progress dialog ends the flow silently, without any message.
            return;
        } catch (br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido e) {
            ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(MensagensSistema.MSG_ERRO_INTEGR_BANCO_SELECAO.getMensagem());
        } catch (FileNotFoundException fnfe) {
            // A FileNotFoundException is wrapped in an ExcecaoArquivo with the file-writing
            // message before going to the central handler.
            TratadorExcecao.obterUnicaInstancia().tratarExcecao(new ExcecaoArquivo(MensagensSistema.MSG_ARQUIVO_ERRO_GRAVANDO_ARQUIVOS.getMensagem(), fnfe));
        } catch (ExcecaoSistema e) {
            TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
        } catch (Exception e) {
            // Anything not matched above falls here, including non-system causes unwrapped from
            // the progress dialogs. It is wrapped with the generic delivery-file error message.
            TratadorExcecao.obterUnicaInstancia().tratarExcecao(new ExcecaoArquivo(MensagensSistema.MSG_ERRO_GERANDO_ARQ_ENTREGA.getMensagem(), e));
        }
    }

    /**
     * Runs gerarRegistroM155 under a progress dialog and narrows the dialog's failure back to the
     * two declared exception types. An ExcecaoSistema or corrupted-record cause is rethrown as it
     * is. Any other cause becomes an ExcecaoSistema whose cause is the interruption exception
     * itself, not the unwrapped one.
     */
    public void gerarRegistroM155ComAguarde(EscrituracaoLRTT escrituracaoSelecionada) throws ExcecaoSistema, br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido {
        DialogAguarde dialogo;
        dialogo = DialogAguarde.getNewDialogAguarde(PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
                                                    IDENTIFICADOR_GERAR_REGISTROS_M155,
                                                    "Gerando Registros de Apuração de Saldos",
                                                    this,
                                                    new Object[] { escrituracaoSelecionada });
        try {
            dialogo.iniciar();
        } catch (ExcecaoProcessoInterrompido e) {
            Exception ex = (Exception) e.getCause();
            if (ex instanceof ExcecaoSistema) {
                throw (ExcecaoSistema) ex;
            } else if (ex instanceof br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido) {
                throw (br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido) ex;
            } else {
                throw new ExcecaoSistema("Erro inesperado", e);
            }
        }
    }

    /**
     * Same wrapper for gerarRegistroM355. It passes the same dialog title text as the M155 wrapper
     * and differs only in the identifier.
     */
    public void gerarRegistroM355ComAguarde(EscrituracaoLRTT escrituracaoSelecionada) throws ExcecaoSistema, br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido {
        DialogAguarde dialogo;
        dialogo = DialogAguarde.getNewDialogAguarde(PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
                                                    IDENTIFICADOR_GERAR_REGISTROS_M355,
                                                    "Gerando Registros de Apuração de Saldos",
                                                    this,
                                                    new Object[] { escrituracaoSelecionada });
        try {
            dialogo.iniciar();
        } catch (ExcecaoProcessoInterrompido e) {
            Exception ex = (Exception) e.getCause();
            if (ex instanceof ExcecaoSistema) {
                throw (ExcecaoSistema) ex;
            } else if (ex instanceof br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido) {
                throw (br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido) ex;
            } else {
                throw new ExcecaoSistema("Erro inesperado", e);
            }
        }
    }

    /**
     * Método chamado pelo aspecto de monitoração.
     * @param escrituracaoSelecionada
     * @throws Exception
     */
    @Aguarde(identificador = IDENTIFICADOR_GERAR_REGISTROS_M155,
             tituloAcao = "Calculando e gerando os registros M155 de Detalhe dos Saldos Periódicos FCONT...",
             tituloJanela = "Gerar Arquivo para Entrega")
	public void gerarRegistroM155(EscrituracaoLRTT escrituracaoSelecionada) throws Exception {
        // The steps run in a fixed order. First the three helper tables are rebuilt, each under
        // its own nested dialog through obterUnicaInstancia(), which returns this same object.
        // Then existing M155 rows are deleted, new ones are generated period by period, and
        // finally the count is recorded.
        GeradorRegistrosM155 geradorRegistrosM155 = null;
        try {

            // primeiro, criar a tabelaValidadeContas no banco da escrituração
            obterUnicaInstancia().criaTabelaValidadeContasComAguarde(escrituracaoSelecionada);
            
            // criar a tabelaTbLancamento no banco da escrituração
            obterUnicaInstancia().criaTabelaTbLancamentoComAguarde(escrituracaoSelecionada);

            // criar a tabelaTbLancamentoI155 no banco da escrituração
            obterUnicaInstancia().criaTabelaTbLancamentoI155ComAguarde(escrituracaoSelecionada);

            // Existing M155 rows are removed before generation, so a rerun replaces the previous
            // records instead of adding to them. The counts recorded after the loop come only from
            // this run's generator.
            ControleEscrituracaoLRTT.obterUnicaInstancia().excluirRegistrosTabela("M155", escrituracaoSelecionada);

            geradorRegistrosM155 = new GeradorRegistrosM155(escrituracaoSelecionada);

            // The first period is given the code T00 and id 0 as its predecessor. Each later
            // period gets the code and database id of the period processed just before it.
            String codigoPeriodoAnterior = "T00";
            long idRegistroAnteriorNoBanco = 0;
            int i = 0; // identificador o primeiro período
            FabricaEntidades fab = new FabricaEntidades();
            // Example: if getPeriodos returns P1, P2 and P3 in that order, P1 is handed T00 and 0.
            // P2 then gets P1's code and the id read from P1 after its generation, and P3 gets
            // P2's values. The chaining follows the iteration order exactly.
            for (Apuracao apuracao : fab.getPeriodos(escrituracaoSelecionada)) {
                apuracao.setCodigoPeriodoAnterior(codigoPeriodoAnterior);
                apuracao.setIdRegistroAnteriorNoBanco(idRegistroAnteriorNoBanco);
                // periodoAnual is used only by the first iteration, because that is the only call
                // that takes the flag.
                boolean periodoAnual = false;
                if (apuracao.getPeriodo() == EnumPeriodoApuracao.ANUAL) {
                    periodoAnual = true;
                }
                // Only the first period goes through the first-or-annual method. Every later
                // period uses the other-quarters method, which takes no annual flag.
                if (i == 0) {
                    geradorRegistrosM155.geraRegistrosM155EmBancoPrimeiroPeriodoOuAnual(apuracao, periodoAnual);
                } else {
                    geradorRegistrosM155.geraRegistrosM155EmBancoOutrosTrimestres(apuracao);
                }
                // Both values are read after the generation call and become the predecessor data
                // for the next period.
                codigoPeriodoAnterior = apuracao.getPeriodo().getCodigo();
                idRegistroAnteriorNoBanco = apuracao.getIdRegistroNoBanco();
                i++;
            }
            // The same count is written in two places: to the bookkeeping database's meta
            // information under reg_M155, and to the occurrence counter kept by
            // ControleEscrituracaoLRTT.
            IRegistroDAO daoEscrituracao = FabricaDAOEscrituracao.getIRegistroDAO(escrituracaoSelecionada.getNomeBD());
            daoEscrituracao.atualizarMetaInf("reg_M155", geradorRegistrosM155.getQuantidadeM155Gerados());
            ControleEscrituracaoLRTT.obterUnicaInstancia().incrementaOcorrenciaRegistros("M155", escrituracaoSelecionada, geradorRegistrosM155.getQuantidadeM155Gerados());
             
        } catch (ExcecaoAcessoPersistencia e) {
            // Persistence failures become an ExcecaoSistema with a message for the user. Other
            // exceptions propagate unchanged to the dialog that runs this method, including those
            // from the nested table dialogs.
            throw new ExcecaoSistema("Erro ao acessar o banco de dados durante a geração dos \"Detalhes dos Saldos Periódicos FCONT\". \nEntre em contato com o administrador do sistema.", e);
        }
       
        
        
    }

    /**
     * Método chamado pelo aspecto de monitoração.
     * @param escrituracaoSelecionada
     * @throws ExcecaoSistema
     * @throws br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido
     */
    @Aguarde(identificador = IDENTIFICADOR_GERAR_REGISTROS_M355,
             tituloAcao = "Calculando e gerando os registros M355 de Detalhes dos Saldos das Contas de Resultado Antes do Encerramento FCONT...",
             tituloJanela = "Gerar Arquivo para Entrega")
    public void gerarRegistroM355(EscrituracaoLRTT escrituracaoSelecionada) throws ExcecaoSistema, br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido {
        GeradorRegistrosM355 geradorRegistrosM355 = null;
        try {
            // Same shape as M155 but without helper tables or chaining between periods. Existing
            // M355 rows are deleted, each period from getPeriodos is generated independently, and
            // the total is added to the occurrence counter.
            ControleEscrituracaoLRTT.obterUnicaInstancia().excluirRegistrosTabela("M355", escrituracaoSelecionada);
            geradorRegistrosM355 = new GeradorRegistrosM355(escrituracaoSelecionada);
            FabricaEntidades fab = new FabricaEntidades();

            for (Apuracao apuracao : fab.getPeriodos(escrituracaoSelecionada)) {
                geradorRegistrosM355.geraRegistrosM355EmBanco(apuracao);
            }
            ControleEscrituracaoLRTT.obterUnicaInstancia().incrementaOcorrenciaRegistros("M355", escrituracaoSelecionada, geradorRegistrosM355.getQuantidadeM355Gerados());            
        } catch (ExcecaoAcessoPersistencia e) {
            throw new ExcecaoSistema("Erro ao acessar o banco de dados durante a geração dos \"Detalhes dos Saldos das Contas de Resultado Antes do Encerramento FCONT\". \nEntre em contato com o administrador do sistema.", e);
        }
       
    }

    /**
     * Builds the default name for the save dialog with the pattern SPEDFCONT-<cnpj>-<year of the
     * initial date>-<ori or ret>-<current stamp>-<special situation or 0>.spedfcont. It reads the
     * first M020 record from the bookkeeping's database, so that database must be reachable, and
     * DAO failures propagate.
     */
    String getNomeSugeridoArquivoGerado(EscrituracaoLRTT escrituracao) throws Exception {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(escrituracao.getDataInicial());
        String nomeArquivoSugerido;
        // The stamp comes from the current moment, not from any date stored in the bookkeeping.
        String horaData = Formatador.dataHoraParaStringSemBarras(new Date());

        IRegistroDAO daoEscrituracao = FabricaDAOEscrituracao.getIRegistroDAO(escrituracao.getNomeBD());

        // verifica se o arquivo é substituto pra definir o nome do arquivo p/entrega
        // verificando se o registro M020 do IRegistroDAO é do tipo substituta
        Registro registroM020 = daoEscrituracao.selecionarPrimeiroRegistro(UtilVepXml.getDescritor().getMetadadosRegistro("M020"), new ArrayList<>());
        // Only a TIPO_ESCRIT value exactly equal to "1" selects the ret form. A missing M020
        // record or any other value, such as "0", gives ori.
        if (registroM020 != null && registroM020.getCampo("TIPO_ESCRIT").getValor().equals("1")) {
            nomeArquivoSugerido = String.format("SPEDFCONT-%s-%d-ret-%s", escrituracao.getCnpj(), (calendar.get(Calendar.YEAR)), horaData);
        } else {
            nomeArquivoSugerido = String.format("SPEDFCONT-%s-%d-ori-%s", escrituracao.getCnpj(), (calendar.get(Calendar.YEAR)), horaData);
        }
        // verificando se o arquivo é de situação especial
        if ((escrituracao.getSituacaoEspecial() != null) && (escrituracao.getSituacaoEspecial().trim().length() != 0)) {
            // A special situation that is non-empty after trimming is appended as stored, without
            // trimming it. Null or blank gives -0, so such a bookkeeping's name ends in
            // -ori-<stamp>-0.spedfcont or -ret-<stamp>-0.spedfcont.
            nomeArquivoSugerido = String.format("%s-%s%s", nomeArquivoSugerido, escrituracao.getSituacaoEspecial(), ".spedfcont");
        } else {
            nomeArquivoSugerido = String.format("%s-0%s", nomeArquivoSugerido, ".spedfcont");
        }
        return nomeArquivoSugerido;
    }

    /**
     * Método que cria tabela com aguarde para a criação da tabela Validade de Contas no banco de dados
     * @param escrituracaoSelecionada
     * @throws ExcecaoSistema
     * @throws br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido
     */
    public void criaTabelaValidadeContasComAguarde(EscrituracaoLRTT escrituracaoSelecionada) 
    throws ExcecaoSistema, br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido 
    {
      // Same unwrapping as the generation wrappers, under a dialog titled for database analysis.
      // gerarRegistroM155 calls it while its own dialog is still running, so the dialogs nest.
      DialogAguarde dialogo;
      dialogo = DialogAguarde.getNewDialogAguarde(PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
                                                  IDENTIFICADOR_CRIAR_TABELA_VALIDADE_CONTAS,
                                                  "Analisando Banco de Dados",
                                                  this,
                                                   new Object[] { escrituracaoSelecionada });
      try {
         dialogo.iniciar();
      } catch (ExcecaoProcessoInterrompido e) {
          Exception ex = (Exception) e.getCause();
          if (ex instanceof ExcecaoSistema) {
              throw (ExcecaoSistema) ex;
          } else if (ex instanceof br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido) {
              throw (br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido) ex;
          } else {
              throw new ExcecaoSistema("Erro inesperado", e);
          }
      }
    }

    /**
     * Metodo chamado pelo aspecto de monitoracao. 
     * @param escrituracaoSelecionada
     * @throws Exception
     */
    @Aguarde(identificador = IDENTIFICADOR_CRIAR_TABELA_VALIDADE_CONTAS,
             tituloAcao = "Analisando Banco de Dados...",
             tituloJanela = "Preparando Banco de Dados")
    public void criaTabelaValidadeContas(EscrituracaoLRTT escrituracaoSelecionada) throws Exception {
        // Rebuilds the helper table from scratch. The drop is attempted first, and an
        // ExcecaoAcessoPersistencia from it is ignored, so a table that does not exist yet does
        // not stop creation. The table and its four indexes are then created, and only after that
        // are the rows inserted. Each string is a query name passed to executarAlteracao with an
        // empty parameter list.
        IRegistroDAO daoEscrituracao = FabricaDAOEscrituracao.getIRegistroDAO(escrituracaoSelecionada.getNomeBD());
           // tenta deletar a tabela validadecontas, se existir
           try
           { daoEscrituracao.executarAlteracao("DropTableValidadeContas", new ArrayList<>());} 
           catch (ExcecaoAcessoPersistencia e) {}
          // depois cria ela
           daoEscrituracao.executarAlteracao("CreateTableValidadeContas", new ArrayList<>());
           daoEscrituracao.executarAlteracao("CreateIndexTableValidadeContas", new ArrayList<>());
           daoEscrituracao.executarAlteracao("CreateIndexTableValidadeContasDatas", new ArrayList<>());
           daoEscrituracao.executarAlteracao("CreateIndexTableValidadeContaRef", new ArrayList<>());
           daoEscrituracao.executarAlteracao("CreateIndexTableValidadeContaCtaContaRef", new ArrayList<>());
           // depois insere os registros na ValidadeContas
           daoEscrituracao.executarAlteracao("InsertIntoTableValidadeContas", new ArrayList<>());
    }

    /**
     * Método que cria tabela com aguarde para a criação da tabela TbLancamento
     * no banco de dados
     * 
     * @param escrituracaoSelecionada
     * @throws ExcecaoSistema
     * @throws br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido
     */
    public void criaTabelaTbLancamentoComAguarde(EscrituracaoLRTT escrituracaoSelecionada)
            throws ExcecaoSistema, br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido {
        // Same wrapper as criaTabelaValidadeContasComAguarde, for the TbLancamento table.
        DialogAguarde dialogo;
        dialogo = DialogAguarde.getNewDialogAguarde(PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
                IDENTIFICADOR_CRIAR_TABELA_TB_LANCAMENTO, "Analisando Banco de Dados", this,
                new Object[] { escrituracaoSelecionada });
        try {
            dialogo.iniciar();
        } catch (ExcecaoProcessoInterrompido e) {
            Exception ex = (Exception) e.getCause();
            if (ex instanceof ExcecaoSistema) {
                throw (ExcecaoSistema) ex;
            } else if (ex instanceof br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido) {
                throw (br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido) ex;
            } else {
                throw new ExcecaoSistema("Erro inesperado", e);
            }
        }
    }

    /**
     * Metodo chamado pelo aspecto de monitoracao.
     * 
     * @param escrituracaoSelecionada
     * @throws Exception
     */
    @Aguarde(identificador = IDENTIFICADOR_CRIAR_TABELA_TB_LANCAMENTO, tituloAcao = "Analisando Banco de Dados...",
            tituloJanela = "Preparando Banco de Dados")
    public void criaTabelaTbLancamento(EscrituracaoLRTT escrituracaoSelecionada) throws Exception {
        // Same drop, create, index and insert sequence as criaTabelaValidadeContas, with a single
        // index. Any failure after the drop propagates and reaches the wrapper as the cause it
        // unwraps.
        IRegistroDAO daoEscrituracao = FabricaDAOEscrituracao.getIRegistroDAO(escrituracaoSelecionada.getNomeBD());
        // tenta deletar a tabela TbLancamento, se existir
        try {
            daoEscrituracao.executarAlteracao("DropTableTbLancamento", new ArrayList<>());
        } catch (ExcecaoAcessoPersistencia e) {
        }
        // depois cria ela
        daoEscrituracao.executarAlteracao("CreateTableTbLancamento", new ArrayList<>());
        daoEscrituracao.executarAlteracao("CreateIndexTableTbLancamento", new ArrayList<>());
        // depois insere os registros na TbLancamento
        daoEscrituracao.executarAlteracao("InsertIntoTableTbLancamento", new ArrayList<>());
    }

    /**
     * Método que cria tabela com aguarde para a criação da tabela TbLancamentoI155 no banco de dados
     * @param escrituracaoSelecionada
     * @throws ExcecaoSistema
     * @throws br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido
     */
    public void criaTabelaTbLancamentoI155ComAguarde(EscrituracaoLRTT escrituracaoSelecionada) 
    throws ExcecaoSistema, br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido 
    {
      // Same wrapper again, for TbLancamentoI155, the last of the three helper tables rebuilt
      // before M155 generation.
      DialogAguarde dialogo;
      dialogo = DialogAguarde.getNewDialogAguarde(PlataformaPPGD.getPlataforma().getJanelaPrincipal(),
                                                  IDENTIFICADOR_CRIAR_TABELA_TB_LANCAMENTO_I155,
                                                  "Analisando Banco de Dados",
                                                  this,
                                                   new Object[] { escrituracaoSelecionada });
      try {
         dialogo.iniciar();
      } catch (ExcecaoProcessoInterrompido e) {
          Exception ex = (Exception) e.getCause();
          if (ex instanceof ExcecaoSistema) {
              throw (ExcecaoSistema) ex;
          } else if (ex instanceof br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido) {
              throw (br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido) ex;
          } else {
              throw new ExcecaoSistema("Erro inesperado", e);
          }
      }
    }

    /**
     * Metodo chamado pelo aspecto de monitoracao. 
     * @param escrituracaoSelecionada
     * @throws Exception
     */
    @Aguarde(identificador = IDENTIFICADOR_CRIAR_TABELA_TB_LANCAMENTO_I155,
             tituloAcao = "Analisando Banco de Dados...",
             tituloJanela = "Preparando Banco de Dados")
    public void criaTabelaTbLancamentoI155(EscrituracaoLRTT escrituracaoSelecionada) throws Exception {
        // Same sequence for TbLancamentoI155. The drop error is ignored, but failures in create,
        // index or insert stop M155 generation before any M155 rows are deleted.
        IRegistroDAO daoEscrituracao = FabricaDAOEscrituracao.getIRegistroDAO(escrituracaoSelecionada.getNomeBD());
           // tenta deletar a tabela tbLancamentoI155, se existir
           try
           { daoEscrituracao.executarAlteracao("DropTableTbLancamentoI155", new ArrayList<>());} 
           catch (ExcecaoAcessoPersistencia e) {}
          // depois cria ela
           daoEscrituracao.executarAlteracao("CreateTableTbLancamentoI155", new ArrayList<>());
           daoEscrituracao.executarAlteracao("CreateIndexTableTbLancamentoI155", new ArrayList<>());
           // depois insere os registros na TbLancamentoI155
           daoEscrituracao.executarAlteracao("InsertIntoTableTbLancamentoI155", new ArrayList<>());
    }

    /**
     * Standalone launch: runs the whole flow once, then exits with status 0 whatever the outcome,
     * because gerarArquivoParaEntrega handles its own exceptions.
     */
    public static void main(String[] args) {
        GerarArquivoParaEntrega.obterUnicaInstancia().gerarArquivoParaEntrega();
        System.exit(0);
    }
}
