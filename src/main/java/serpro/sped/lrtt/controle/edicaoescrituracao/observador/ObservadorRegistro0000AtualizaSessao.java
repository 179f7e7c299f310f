/*
 * Keeps the session copy of record 0000 current. When the record's panel closes with an altered
 * and valid record, that record is stored in the SessaoVep under the key "Registro0000". All other
 * callbacks are empty, and getSingleton returns null.
 */
package serpro.sped.lrtt.controle.edicaoescrituracao.observador;

import br.gov.serpro.vepxml.edicao.controller.observador.xml.IObservadorRegistro;
import br.gov.serpro.vepxml.edicao.view.painel.PainelEditarDados;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.configurador.IObjetoConfigurador;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.sessao.SessaoVep;

import com.google.inject.Inject;

import java.util.Map;

import serpro.ppgd.gui.xbeans.JEditCampo;

public class ObservadorRegistro0000AtualizaSessao implements IObservadorRegistro {

    /**
     * Filled by Guice field injection; notificarFechamentoDoRegistro needs it to be set.
     */
    @Inject
    protected SessaoVep sessao;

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

    @Override
    public void setAtivo(boolean ativo) {
        // nao implementado
    }

    @Override
    public void setPainel(PainelEditarDados painel) {
        // nao implementado
    }

    /**
     * Expects a non-null record, since it reads the record without a check. Unchanged or invalid
     * records are not stored, so the session keeps whatever it held before.
     */
    @Override
    public void notificarFechamentoDoRegistro(Registro ultimoRegistroExibido) {

        if (ultimoRegistroExibido.isAlterado()
                && ultimoRegistroExibido.isRegistroValido()) {
            sessao.putObjetoNaSessao("Registro0000", ultimoRegistroExibido);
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
     * Returns null; this observer provides no configurator.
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
