/*
 * Of all the IObservadorRegistro callbacks, only notificarFechamentoDoRegistro does anything; the
 * rest are empty and getSingleton returns null. The flag it sets lives on the escrituração held by
 * ControleAbrirEscrituracao, so any code that later reads that shared instance sees it.
 */
package serpro.sped.lrtt.controle.edicaoescrituracao.observador;

import br.gov.serpro.vepxml.edicao.controller.observador.xml.IObservadorRegistro;
import br.gov.serpro.vepxml.edicao.view.painel.PainelEditarDados;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.configurador.IObjetoConfigurador;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.fabricaobjetos.ioc.FabricaObjetosVep;
import br.gov.serpro.vepxml.nucleo.sessao.SessaoVep;

import com.google.inject.Inject;

import java.util.Map;

import serpro.ppgd.gui.xbeans.JEditCampo;
import serpro.sped.lrtt.controle.abrirescrituracao.ControleAbrirEscrituracao;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;

/**
 * Quando o painel de cadastro do registro I_M for fechado, altera o estado da
 * escrituracao aberta para alterado.
 */
public class ObservadorAlteraRegistroI_M implements IObservadorRegistro {

    /**
     * Both injected fields are filled by Guice field injection, and only when the instance is
     * built through an injector.
     */
    @Inject
    protected SessaoVep sessao;

    @Inject
    protected FabricaObjetosVep fabricaObjetos;

    @Override
    public void notificarAlteracaoRegistro(String novoValorCampo, String antigoValorCampo, Registro registro) {
        // nao implementado
    }

    @Override
    public void notificarExclusaoRegistro(Registro registroExcluido) {
        // nao implementado
    }

    @Override
    public void notificarInclusaoRegistro(Registro registroNovo) {
        // nao implementado
    }

    @Override
    public void notificarNavegacaoRegistro(Registro registroNovo, Registro registroAntigo) {
        // nao implementado
    }

    /**
     * Ignored; this observer keeps no active flag of its own.
     */
    @Override
    public void setAtivo(boolean ativo) {
        // nao implementado
    }

    @Override
    public void setPainel(PainelEditarDados painel) {
        // nao implementado
    }

    /**
     * Sets alterado when ultimoRegistroExibido is null, or when it is both altered and valid. An
     * altered but invalid record, or an unchanged one, leaves the flag as it was. The flag is only
     * ever set to true here, never cleared.
     */
    @Override
    public void notificarFechamentoDoRegistro(Registro ultimoRegistroExibido) {
        EscrituracaoLRTT escrituracao = ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta();

        if (ultimoRegistroExibido == null ||
                (ultimoRegistroExibido.isAlterado() && ultimoRegistroExibido.isRegistroValido())) {
            escrituracao.setAlterado(true);
        }
    }

    @Override
    public void notificarAlteracaoRegistro(String nomeCampo, String novoValorCampo, String antigoValorCampo, Registro registro) {
        // nao implementado
    }

    @Override
    public void notificarAlteracaoRegistro(JEditCampo campo, String nomeCampo, String novoValorCampo, String antigoValorCampo, Registro registro) {
        // nao implementado
    }

    /**
     * Returns null, so callers get no configurator from this observer.
     */
    @Override
    public IObjetoConfigurador getSingleton() {
        // nao implementado
        return null;
    }

    @Override
    public void parametrizar(Map<String, Object> parametros) {
        // nao implementado
    }
}
