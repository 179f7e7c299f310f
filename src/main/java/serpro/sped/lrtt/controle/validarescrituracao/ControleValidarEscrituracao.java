/*
 * Validates a bookkeeping record (EscrituracaoLRTT) stored in its own database and then acts on
 * the result. validarEscrituracao picks the record: either the one already open, after saving the
 * open edit panel, or one the user chooses from the records in EM_EDICAO. It then calls
 * verificarPendencia. That method generates the M155 and M355 records and runs the rule validator.
 * When no ERRO inconsistency is found, it moves the record to a new state and saves it in the
 * master database. In every case it then shows a validation report, embedded in the main window
 * or, when signature checks are supplied, in a modal dialog.
 */
package serpro.sped.lrtt.controle.validarescrituracao;

import br.gov.serpro.assinatura.entidade.ValidacaoAssinatura;
import br.gov.serpro.bdembutido.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.bdembutido.querydinamica.filtro.EnumComparadores;
import br.gov.serpro.bdembutido.querydinamica.filtro.ParametroFiltro;
import serpro.sped.lrtt.sistema.util.UtilitarioHash;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoCanceladoOuFechado;
import br.gov.serpro.vepxml.edicao.fachada.FachadaEdicao;
import br.gov.serpro.vepxml.edicao.relatorio.validacao.listener.RelatorioValidacaoListener;
import br.gov.serpro.vepxml.edicao.view.painel.PainelEditarDados;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.persistencia.configuracao.ConfiguracaoCamadaPersistencia;
import br.gov.serpro.vepxml.validador.coordenador.CoordenadorValidacaoDefault;
import br.gov.serpro.vepxml.validador.coordenador.configuracao.ConfiguracoesCoordenador;
import br.gov.serpro.vepxml.validador.excecao.ExcecaoMaximoInconsistenciasUltrapassado;
import br.gov.serpro.vepxml.validador.fachada.FachadaValidador;
import br.gov.serpro.vepxml.validador.resultado.EnumTipoInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.resultado.relatorio.swing.PainelVisualizarRelatorioResultadoValidacao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.controle.abrirescrituracao.ControleAbrirEscrituracao;
import serpro.sped.lrtt.controle.abrirescrituracao.ControleListenerRelatorioValidacao;
import serpro.sped.lrtt.controle.edicao.ControleEditarEscrituracao;
import serpro.sped.lrtt.controle.escrituracaoLRTT.ControleEscrituracaoLRTT;
import serpro.sped.lrtt.controle.fronteira.statusbar.ControleStatusBar;
import serpro.sped.lrtt.controle.fronteira.tabbedpane.ControleTabbedPane;
import serpro.sped.lrtt.controle.gerararquivoparaentrega.GerarArquivoParaEntrega;
import serpro.sped.lrtt.controle.prerequisitos.ControlePrerequisitos;
import serpro.sped.lrtt.controle.visualizar.relatoriopendencias.SelecaoErroRelatorioValidacaoListener;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.master.EstadoEscrituracao;
import serpro.sped.lrtt.fronteira.comum.TitulosFronteira;
import serpro.sped.lrtt.fronteira.comum.dialogs.DialogSelecionar;
import serpro.sped.lrtt.fronteira.mensagem.ExibirMensagem;
import serpro.sped.lrtt.fronteira.menu.ControleMenuBar;
import serpro.sped.lrtt.fronteira.selecionarescrituracao.TableModelEscrituracao;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.persistencia.dao.master.FabricaDAOMaster;
import serpro.sped.lrtt.sistema.configuracoes.ConfiguracoesAplicacao;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;
import serpro.sped.lrtt.sistema.util.UtilVepXml;

/**
 * Realiza a validacao da escriturecao.
 */
public class ControleValidarEscrituracao {

    /**
     * Created lazily by obterUnicaInstancia. That method is synchronized, so concurrent first
     * calls still produce a single instance.
     */
    private static ControleValidarEscrituracao unicaInstancia;
    /**
     * The main window is read once, when the instance is built. It is then used as the parent for
     * messages, as an argument to the validator and as the owner of the result dialog.
     */
    private final JFrame _janelaPrincipal = PlataformaPPGD.getPlataforma().getJanelaPrincipal();

    public static synchronized ControleValidarEscrituracao obterUnicaInstancia() {
        if (unicaInstancia == null) {
            unicaInstancia = new ControleValidarEscrituracao();
        }
        return unicaInstancia;
    }

    private ControleValidarEscrituracao() {
        // Points the shared message display at the main window before any message from this class
        // is shown.
        ExibirMensagem.obterUnicaInstancia().atribuirJanelaPrincipal(_janelaPrincipal);
    }

    /**
     * Metodo que direciona para a validacao da escrituracao.
     */
    public void validarEscrituracao() {
        try {
            // There are two paths. With no open record, the user chooses one from a list.
            // Otherwise the open record is validated directly.
            if (ControleAbrirEscrituracao.obterUnicaInstancia().isEscrituracaoAberta() == false) {
                List<ParametroFiltro> filtro = new ArrayList<ParametroFiltro>();
                // Only records in EM_EDICAO are offered, so records already validated or signed
                // are not listed.
                filtro.add(new ParametroFiltro("estado", EstadoEscrituracao.EM_EDICAO, EnumComparadores.IGUAL));
                List<EscrituracaoLRTT> escrituracoesLrtt = FabricaDAOMaster
                        .getSingleton()
                        .selecionarComFiltroComAguarde(filtro,
                            TitulosFronteira.VALIDAR_ESCRITURACAO.getTitulo());

                //Selecao do arquivo
                TableModelEscrituracao modelEscrituracao = new TableModelEscrituracao(
                    escrituracoesLrtt);
                DialogSelecionar<EscrituracaoLRTT> janelaSelecao = new DialogSelecionar<EscrituracaoLRTT>(
                    modelEscrituracao, TitulosFronteira.VALIDAR_ESCRITURACAO.getTitulo(),
                    TitulosFronteira.VALIDAR_ESCRITURACAO.getDescricaoAjuda());
                // selecao unica
                janelaSelecao.setModoSelecao(0);
                janelaSelecao.setVisible(true);
                EscrituracaoLRTT escrituracaoSelecionada = janelaSelecao.getObjetoSelecionado();
                // Null means the dialog closed without a choice. Nothing is validated and no
                // message is shown.
                if (escrituracaoSelecionada == null) {
                    return;
                }

                // Prerequisites are checked only on this path, after a record is chosen; the
                // open-record path below does not check them. On failure the prerequisite
                // controller's own message is shown.
                if (ControlePrerequisitos.obterUnicaInstancia().verificarPendenciasOk()) {
                    verificarPendencia(escrituracaoSelecionada, null);
                } else {
                    ExibirMensagem.obterUnicaInstancia().
                            exibirMensagemErro(ControlePrerequisitos.obterUnicaInstancia().
                            getMensagemErro());
                    return;
                }
            } else {
                EscrituracaoLRTT escrituracao = ControleAbrirEscrituracao.obterUnicaInstancia().
                        getEscrituracaoAberta();

                PainelEditarDados painel = ControleEditarEscrituracao.obterUnicaInstancia()
                        .getPainelAberto();
                // Pending edits in the open panel are saved first so validation works on current
                // data. Null means no edit panel is open.
                if (painel != null) {
                    painel.persistirAlteracoes();
                }

                // A null signature list selects plain validation: success sets VALIDADA and the
                // report is embedded in the main window.
                verificarPendencia(escrituracao, null);

            }
        } catch (ExcecaoRegistroCorrompido e) {
            // This exception type comes from the embedded database package. It differs from the
            // vepxml one caught in verificarPendencia, and it gets the master-database integrity
            // message.
            ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(
                MensagensSistema.MSG_ERRO_INTEGR_BANCO_MASTER.getMensagem());
        } catch (Exception e) {
            // Any other failure, including the ExcecaoSistema thrown by verificarPendencia, goes
            // to the shared exception handler, so this method never throws.
            TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
        }
    }

    /**
     * Metodo que verifica validacao da escrituracao.
     */
    public boolean verificarPendencia(EscrituracaoLRTT escrituracao,
            List<ValidacaoAssinatura> validacaoAssinaturas) throws ExcecaoSistema {

        // The method returns true only when both flags end up true. A user cancel clears
        // validacaoFoiAteOFinal. Validator errors or an exceeded inconsistency limit leave
        // resultadoValidacao false.
        boolean resultadoValidacao = false;
        boolean validacaoFoiAteOFinal = true;

        try {

            // This runs first with the chosen record. Every later step addresses the same record's
            // database through escrituracao.getNomeBD().
            ControleEscrituracaoLRTT.obterUnicaInstancia().configurarParametrosBanco(escrituracao);

            //Obtem o descritor
            DescritorEscrituracao descritor = UtilVepXml.getDescritor();

            //Cria o coordenador de validacao.
            CoordenadorValidacaoDefault coordenador = null;
            // A non-empty signature list builds the coordinator with the signature checks. Null or
            // empty builds the plain coordinator. Both read the same coordinator configuration
            // file.
            if (validacaoAssinaturas != null && validacaoAssinaturas.size() > 0) {
                coordenador = new CoordenadorValidacaoDefault(
                    new ConfiguracoesCoordenador(
                        "configuracoes/configuracoes.coordenador-validacao.xml"),
                    validacaoAssinaturas);
            } else {
                coordenador = new CoordenadorValidacaoDefault(
                    new ConfiguracoesCoordenador(
                        "configuracoes/configuracoes.coordenador-validacao.xml"));
            }

            // Stays null if the validator throws. In that case one of the catches below runs and
            // encontrouErroNaValidacao is never reached.
            Map<String, List<Inconsistencia>> mapErros = null;
            // These limits are handed to the validator. Exceeding them surfaces as
            // ExcecaoMaximoInconsistenciasUltrapassado, which is handled below with an error
            // message and a false result.
            int numeroMaximoErros = ConfiguracoesAplicacao.obterUnicaInstancia().
                    getNumeroMaximoDeErros();
            int numeroMaximoAdvertencias = ConfiguracoesAplicacao.obterUnicaInstancia().
                    getNumeroMaximoDeErros();
            // Persistence settings for this record's database. They are used by the validator and
            // again by the signed-file report in the dialog branch.
            ConfiguracaoCamadaPersistencia configCamadaPersistencia
                    = FabricaDAOEscrituracao.getConfiguracaoCamadaPersistenciaVep(escrituracao.
                    getNomeBD());

            // The inner try handles cancel and the inconsistency limit locally, so the report step
            // below still runs after them.
            try {

                //Gerando registros M155 e M355
                GerarArquivoParaEntrega.obterUnicaInstancia().
                        gerarRegistroM155ComAguarde(escrituracao);
                GerarArquivoParaEntrega.obterUnicaInstancia().
                        gerarRegistroM355ComAguarde(escrituracao);

                //A funcao de validar esta implementada no FachadaValidador.
                mapErros = FachadaValidador.validarEscrituracaoNoBanco(FabricaDAOEscrituracao.
                        getNomeBanco(escrituracao.getNomeBD()),
                        "/validacaoRegras.xml",
                        descritor,
                        coordenador,
                        numeroMaximoErros,
                        numeroMaximoAdvertencias,
                        configCamadaPersistencia, _janelaPrincipal);

                // Warnings alone never fail validation; only an inconsistency of type ERRO does.
                if (!encontrouErroNaValidacao(mapErros)) {

                    resultadoValidacao = true;

                    // The signature count picks the new state. Null gives VALIDADA, 2 gives
                    // ASSINADA and 1 gives PARCIALMENTE_ASSINADA; the last two also store a
                    // formatted hash. Any other size, such as 3, leaves the state and hash
                    // unchanged and shows no message, yet the record is still saved below.
                    if (validacaoAssinaturas == null) {
                        escrituracao.setEstado(EstadoEscrituracao.VALIDADA);
                        ExibirMensagem.obterUnicaInstancia().exibirMensagemSucesso(
                            "Escrituração validada com sucesso.");
                    } else if (validacaoAssinaturas.size() == 2) {
                        escrituracao.setEstado(EstadoEscrituracao.ASSINADA);
                        // The hash is built from the original message of the first signature check
                        // only, index 0, even when there are two.
                        escrituracao.setHashArquivo(UtilitarioHash.formataHash(
                            validacaoAssinaturas.
                                get(0).
                                getMensagemOriginal()));
                        ExibirMensagem.obterUnicaInstancia().exibirMensagemSucesso(
                            "Arquivo assinado importado e validado com sucesso.");
                    } else if (validacaoAssinaturas.size() == 1) {
                        escrituracao.setEstado(EstadoEscrituracao.PARCIALMENTE_ASSINADA);
                        escrituracao.setHashArquivo(UtilitarioHash.formataHash(
                            validacaoAssinaturas.
                                get(0).
                                getMensagemOriginal()));
                        ExibirMensagem.obterUnicaInstancia().exibirMensagemSucesso(
                            "Arquivo parcialmente assinado importado e validado com sucesso.");
                    }

                    // Edit mode is left only when a record is open. The new state decides how, for
                    // example a VALIDADA record.
                    if (ControleAbrirEscrituracao.obterUnicaInstancia().isEscrituracaoAberta()) {
                        ControleEditarEscrituracao.obterUnicaInstancia().retirarModoDeEdicao(
                            escrituracao.getEstado());
                    }

                    // The new state and hash are written to the master database, then the status
                    // bar text and menu setup are refreshed to match.
                    FabricaDAOMaster.getSingleton().alterarEscrituracaoNoBancoMaster(escrituracao);
                    ControleStatusBar.obterUnicaInstancia().setTextoStatusBarEscrituracao(
                        escrituracao);
                    ControleMenuBar.configurarComponentesSituacaoInicial();
                } else {
                    // When errors are found, the state and the master record stay untouched. Only
                    // the message differs between plain validation and import of a signed file.
                    if (validacaoAssinaturas == null) {
                        ExibirMensagem.obterUnicaInstancia().exibirMensagemAviso(
                            "Foram detectados erros durante o processo de validação.");
                    } else {
                        ExibirMensagem.obterUnicaInstancia().exibirMensagemAviso(
                            "Escrituração assinada validada com erros. A operação de "
                            + "importação será cancelada");
                    }
                }

            } catch (ExcecaoProcessoCanceladoOuFechado epcf) {
                // This message is shown whether the cancel came during record generation or during
                // validation.
                ExibirMensagem.obterUnicaInstancia().exibirMensagemAviso(MensagensSistema.MSG_ESC_RECUSADO_VALIDACAO_INTERROMPIDO.getMensagem());
                // This forces a false result even if resultadoValidacao had already become true
                // before the interruption.
                validacaoFoiAteOFinal = false;

            } catch (ExcecaoMaximoInconsistenciasUltrapassado exc) {
                // An exceeded limit does not end the method. The report below is still shown and
                // the result stays false.
                ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(
                    MensagensSistema.MSG_NUMERO_MAXIMO_ERROS.getMensagem());
            }

            // The report runs after every outcome of the inner block: success, errors, cancel or
            // limit. Without signatures, the record is opened if needed and the report is shown in
            // the reports tab. With signatures, a modal dialog shows the validator's report
            // instead.
            if (validacaoAssinaturas == null) {

                if (ControleAbrirEscrituracao.obterUnicaInstancia().isEscrituracaoAberta()
                        == false) {
                    // A record chosen from the list is opened here, before the report that links
                    // errors to editing is built.
                    ControleAbrirEscrituracao.obterUnicaInstancia().abrirEscrituracaoComAguarde(
                        escrituracao);
                }

                String nomePersistencia = FabricaDAOEscrituracao.
                        getNomeBanco(escrituracao.getNomeBD());
                DescritorEscrituracao descritorEscrituracao = UtilVepXml.getDescritor();
                ConfiguracaoCamadaPersistencia configuracaoCamadaPersistencia
                        = FabricaDAOEscrituracao.
                        getConfiguracaoCamadaPersistenciaVep(escrituracao.getNomeBD());

                ControleTabbedPane.obterUnicaInstancia().selecionarTabbedPaneRelatorios();
                // The last argument is true only while the record is still EM_EDICAO. After a
                // successful validation has set VALIDADA, it is false.
                PainelVisualizarRelatorioResultadoValidacao pnlRelatorioPendencias
                        = FachadaEdicao.
                        getRelatorioValidacaoIntegradoComEdicao(
                        nomePersistencia,
                        descritorEscrituracao,
                        TratadorExcecao.obterUnicaInstancia(),
                        configuracaoCamadaPersistencia,
                        new SelecaoErroRelatorioValidacaoListener(),
                        null,
                        null,
                        escrituracao.getEstado() == EstadoEscrituracao.EM_EDICAO);

                // Stores the new report's listener in the shared
                // ControleListenerRelatorioValidacao singleton.
                ControleListenerRelatorioValidacao.obterUnicaInstancia().
                        setRelatorioValidacaoListener((RelatorioValidacaoListener) (Object) pnlRelatorioPendencias.
                        getRelatorioValidacaoListener());
                // The report panel takes the place of the panel currently shown in the main
                // window.
                PlataformaPPGD.getPlataforma().mudaPainelExibido(pnlRelatorioPendencias);
            } else {
                PainelVisualizarRelatorioResultadoValidacao pnlResultado
                        = FachadaValidador.
                        getRelatorioValidacao(
                        FabricaDAOEscrituracao.getNomeBanco(escrituracao.getNomeBD()),
                        UtilVepXml.getDescritor(),
                        configCamadaPersistencia,
                        null,
                        null);
                // The dialog is modal and owned by the main window, sized like it and centred on
                // it. setVisible blocks until it closes, so the method returns only afterwards.
                JDialog dialogResultado = new JDialog(PlataformaPPGD.getPlataforma().
                        getJanelaPrincipal(), "Resultado da Validação", true);
                dialogResultado.add(pnlResultado);
                dialogResultado.setSize(PlataformaPPGD.getPlataforma().
                        getJanelaPrincipal().getSize());
                dialogResultado.setLocationRelativeTo(dialogResultado.getParent());
                dialogResultado.setVisible(true);
            }

            if (validacaoFoiAteOFinal && resultadoValidacao) {
                return true;
            } else {
                return false;
            }
        } catch (br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido e) {
            // This corrupted-record exception comes from the vepxml core. It shows the selection
            // integrity message, resets the status bar and returns false instead of throwing.
            ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(
                MensagensSistema.MSG_ERRO_INTEGR_BANCO_SELECAO.getMensagem());
            ControleStatusBar.obterUnicaInstancia().setTextoPadraoDaStatusBar();
            return false;
        } catch (Exception e) {
            // Everything else, including failures in the report step, is wrapped in ExcecaoSistema
            // for the caller to handle.
            throw new ExcecaoSistema("Erro durante a validação da escrituração.", e);
        }
    }

    /**
     * Retorna true se houver ao menos uma inconsistencia do tipo ERRO
     */
    private boolean encontrouErroNaValidacao(Map<String, List<Inconsistencia>> mapErros) {
        // Scans each list of each entry and stops at the first ERRO. An empty map, or lists
        // holding only warnings, give false. A null map or null list would throw
        // NullPointerException.
        Iterator<Map.Entry<String, List<Inconsistencia>>> inconsistenciasMap
                = mapErros.entrySet().iterator();
        while (inconsistenciasMap.hasNext()) {
            List<Inconsistencia> inconsistencias = inconsistenciasMap.next().getValue();
            for (Inconsistencia inconsistencia : inconsistencias) {
                if (inconsistencia.getTipo() == EnumTipoInconsistencia.ERRO) {
                    return true;
                }
            }
        }
        return false;
    }
}
