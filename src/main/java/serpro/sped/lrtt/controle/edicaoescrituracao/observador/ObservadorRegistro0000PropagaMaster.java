/*
 * Copies record 0000 data into the master database's entry for the open escrituração whenever the
 * record's panel closes with a valid record. Only notificarFechamentoDoRegistro acts; the other
 * callbacks are empty and getSingleton returns null. Unlike the session observer, it does not test
 * isAlterado, so a valid but unchanged record is written again on every close.
 */
package serpro.sped.lrtt.controle.edicaoescrituracao.observador;

import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.serpro.vepxml.edicao.controller.observador.xml.IObservadorRegistro;
import br.gov.serpro.vepxml.edicao.view.painel.PainelEditarDados;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.configurador.IObjetoConfigurador;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;

import java.util.Map;

import serpro.ppgd.gui.xbeans.JEditCampo;
import serpro.sped.lrtt.controle.abrirescrituracao.ControleAbrirEscrituracao;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.persistencia.dao.master.FabricaDAOMaster;
import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;

public class ObservadorRegistro0000PropagaMaster implements IObservadorRegistro {

    /**
     * Takes no injected dependencies; it reaches everything through the ControleAbrirEscrituracao
     * and FabricaDAOMaster singletons.
     */
    public ObservadorRegistro0000PropagaMaster() {
        super();
    }

    @Override
    public void notificarAlteracaoRegistro(String novoValorCampo, String antigoValorCampo, Registro registro) {
        //sobrescrevi o metodo notificarAlteracaoRegistro
    }

    @Override
    public void notificarExclusaoRegistro(Registro registroExcluido) {
        //sobrescrevi o metodo notificarExclusaoRegistro
    }

    @Override
    public void notificarInclusaoRegistro(Registro registroNovo) {
        //sobrescrevi o metodo notificarInclusaoRegistro
    }

    @Override
    public void notificarNavegacaoRegistro(Registro registroNovo, Registro registroAntigo) {
        //sobrescrevi o metodo notificarNavegacaoRegistro
    }

    /**
     * Database and file errors are printed and swallowed, so closing the panel goes on even when
     * the master update fails. An invalid record skips both calls.
     */
    @Override
    public void notificarFechamentoDoRegistro(Registro ultimoRegistroExibido) {
        try {
            if (ultimoRegistroExibido.isRegistroValido()) {
                EscrituracaoLRTT escrituracao = ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta();
                // Runs before alterarEscrituracaoNoBancoMaster, so whatever it updates from record
                // 0000 is in place when the escrituração is written to the master database.
                FabricaDAOMaster.getSingleton().AtualizarMasterComDadosRegistro0000(ultimoRegistroExibido, escrituracao);
                FabricaDAOMaster.getSingleton().alterarEscrituracaoNoBancoMaster(escrituracao);
            }
        } catch (ExcecaoBanco e) {
            e.printStackTrace();
        } catch (ExcecaoArquivo e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notificarAlteracaoRegistro(String nomeCampo, String novoValorCampo, String antigoValorCampo, Registro registro) {
        //sobrescrevi o metodo notificarAlteracaoRegistro
    }

    @Override
    public void notificarAlteracaoRegistro(JEditCampo campo, String nomeCampo, String novoValorCampo, String antigoValorCampo, Registro registro) {
        //sobrescrevi o metodo notificarAlteracaoRegistro
    }

    @Override
    public IObjetoConfigurador getSingleton() {
        //sobrescrevi o metodo getSingleton
        return null;
    }

    @Override
    public void parametrizar(Map<String, Object> parametros) {
        //sobrescrevi o metodo parametrizar
    }

    @Override
    public void setAtivo(boolean ativo) {
        //sobrescrevi o metodo setAtivo
    }

    @Override
    public void setPainel(PainelEditarDados painel) {
        //sobrescrevi o metodo setPainel
    }
}
