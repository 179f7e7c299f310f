/*
 * Opens the validation report for a bookkeeping file, or shows a warning instead. It resolves the
 * file's persistence name, the shared descriptor and the persistence configuration, then checks
 * the file's state. A file in edit mode with no stored inconsistencies gets only the warning. In
 * every other case it switches to the reports tab and builds the report panel through
 * FachadaEdicao, wired to a SelecaoErroRelatorioValidacaoListener. It then registers the panel's
 * listener with ControleListenerRelatorioValidacao and hands the panel to the platform for
 * display.
 */
package serpro.sped.lrtt.controle.visualizar.relatoriopendencias;

import br.gov.serpro.vepxml.edicao.fachada.FachadaEdicao;
import br.gov.serpro.vepxml.edicao.relatorio.validacao.listener.RelatorioValidacaoListener;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.persistencia.IPersistencia;
import br.gov.serpro.vepxml.persistencia.configuracao.ConfiguracaoCamadaPersistencia;
import br.gov.serpro.vepxml.persistencia.dao.IInconsistenciaDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.fachada.FachadaCamadaDePersistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.resultado.relatorio.swing.PainelVisualizarRelatorioResultadoValidacao;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.controle.abrirescrituracao.ControleListenerRelatorioValidacao;
import serpro.sped.lrtt.controle.fronteira.tabbedpane.ControleTabbedPane;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.master.EstadoEscrituracao;
import serpro.sped.lrtt.fronteira.mensagem.ExibirMensagem;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;
import serpro.sped.lrtt.sistema.util.UtilVepXml;

public class ControleVisualizarRelatorioPendencias {

    /**
     * Lazily created by obterUnicaInstancia; the synchronized getter keeps concurrent first calls
     * from creating two instances.
     */
    private static ControleVisualizarRelatorioPendencias unicaInstancia;

    synchronized public static ControleVisualizarRelatorioPendencias obterUnicaInstancia() {
        if (unicaInstancia == null) {
            unicaInstancia = new ControleVisualizarRelatorioPendencias();
        }
        return unicaInstancia;
    }

    /**
     * The three lookups run before the branch because both the inconsistency check and the report
     * panel need the same name, descriptor and configuration.
     */
    public void visualizarRelatorioPendencias(EscrituracaoLRTT escrituracao) throws ExcecaoAcessoPersistencia {
		String nomePersistencia = FabricaDAOEscrituracao.getNomeBanco(escrituracao.getNomeBD());
		DescritorEscrituracao descritorEscrituracao = UtilVepXml.getDescritor();
		ConfiguracaoCamadaPersistencia configuracaoCamadaPersistencia  = FabricaDAOEscrituracao.getConfiguracaoCamadaPersistenciaVep(escrituracao.getNomeBD());
		
	    // Thanks to &&, existeInconsistencias runs only for EM_EDICAO, so a file in any other
	    // state opens the report even when it has zero inconsistencies.
	    if (escrituracao.getEstado() == EstadoEscrituracao.EM_EDICAO
    			&& !existeInconsistencias(nomePersistencia , descritorEscrituracao, configuracaoCamadaPersistencia)) {
	        ExibirMensagem.obterUnicaInstancia().exibirMensagemAviso(MensagensSistema.MSG_ARQUIVO_NAO_VALIDADO_SISTEMA.getMensagem());
	    } else {
	        ControleTabbedPane.obterUnicaInstancia().selecionarTabbedPaneRelatorios();
	        // The final argument tells the panel whether the file is in edit mode; the two nulls
	        // are passed positionally and must stay in this order.
	        PainelVisualizarRelatorioResultadoValidacao pnlRelatorioPendencias = FachadaEdicao.getRelatorioValidacaoIntegradoComEdicao(
			nomePersistencia, 
			descritorEscrituracao, 
            TratadorExcecao.obterUnicaInstancia(),
			configuracaoCamadaPersistencia,
			new SelecaoErroRelatorioValidacaoListener(),
			null,
			null,
			escrituracao.getEstado() == EstadoEscrituracao.EM_EDICAO);
	        // The cast requires the panel's listener to be a RelatorioValidacaoListener, or a
	        // ClassCastException is thrown before the panel is shown.
	        ControleListenerRelatorioValidacao.obterUnicaInstancia().setRelatorioValidacaoListener((RelatorioValidacaoListener) pnlRelatorioPendencias.getRelatorioValidacaoListener());
	        PlataformaPPGD.getPlataforma().mudaPainelExibido(pnlRelatorioPendencias);
	    }
	}

	/**
	 * Opens the persistence on every call and loads all inconsistencies just to test for
	 * emptiness, returning true when at least one exists; access failures propagate as
	 * ExcecaoAcessoPersistencia.
	 */
	private boolean existeInconsistencias(String nomePersistencia, DescritorEscrituracao descritorEscrituracao,
			ConfiguracaoCamadaPersistencia configuracaoCamadaPersistencia) throws ExcecaoAcessoPersistencia {
		IPersistencia persistencia = FachadaCamadaDePersistencia.getSingleton().abrirPersistencia(nomePersistencia, descritorEscrituracao, configuracaoCamadaPersistencia);
		IInconsistenciaDAO<Inconsistencia> dao = persistencia.getInconsistenciaDAO(Inconsistencia.class);
		if (dao.selecionarTodos().size() > 0) {			
			return true;
		} else {
			return false;
		}
	}

}
