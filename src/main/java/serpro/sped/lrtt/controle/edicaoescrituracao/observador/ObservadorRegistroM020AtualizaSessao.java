/*
 * When a new record is included, this observer copies three previous-period values from the open
 * bookkeeping into the record's fields and saves the record. When a displayed record is closed
 * after being changed and found valid, it stores that record's QUALI_PJ value in the session under
 * "qualiPjM020", or null if the value is absent or empty. It then passes configuration to the
 * reference chart-of-accounts rule, which includes that session key name. The remaining callbacks
 * have empty bodies, so they have no effect.
 */
package serpro.sped.lrtt.controle.edicaoescrituracao.observador;

import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.serpro.vepxml.edicao.controller.observador.xml.IObservadorRegistro;
import br.gov.serpro.vepxml.edicao.view.painel.PainelEditarDados;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.configurador.IObjetoConfigurador;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.fabricaobjetos.ioc.FabricaObjetosVep;
import br.gov.serpro.vepxml.nucleo.sessao.SessaoVep;
import br.gov.serpro.vepxml.persistencia.IPersistencia;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import serpro.ppgd.gui.xbeans.JEditCampo;
import serpro.sped.lrtt.controle.abrirescrituracao.ControleAbrirEscrituracao;
import serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas.PlanoContasReferencial2;
import serpro.sped.lrtt.controle.visualizar.ControleVisualizarInformacoes;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;

public class ObservadorRegistroM020AtualizaSessao implements IObservadorRegistro {

	/**
	 * Shared session where the closing handler writes the QUALI_PJ value, under the same key name
	 * that is later handed to the rule.
	 */
	@Inject
	protected SessaoVep sessao;
	
	/**
	 * Supplies the reference chart-of-accounts rule instance, looked up by its id.
	 */
	@Inject
	protected FabricaObjetosVep fabricaObjetos;
	
	public void notificarAlteracaoRegistro(String novoValorCampo,String antigoValorCampo, Registro regMaster) {
		
	}
	
	
	public void notificarExclusaoRegistro(Registro registroExcluido) {
		
	}

	public void notificarInclusaoRegistro(Registro registroNovo) {
		// The open bookkeeping holds the values to copy, so it must be set before the first M020
		// record is included.
		EscrituracaoLRTT escrituracao =  ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta();
		try{
	        IPersistencia persistencia=ControleVisualizarInformacoes.obterUnicaInstancia().getPersistencia();
	        // The field names must exist in the record layout; if one is missing, `getCampo` can
	        // return null and the last catch prints the error.
	        Campo campo = registroNovo.getCampo("SIT_SLD_PER_ANT");
	        campo.setValor(escrituracao.getSituacaoSaldoPeriodoAnterior());
	        campo = registroNovo.getCampo("IND_LCTO_INI_SLD");
	        campo.setValor(escrituracao.getIndicativoPermissaoSaldo());
	        campo = registroNovo.getCampo("ID_ESCR_PER_ANT");
	        campo.setValor(escrituracao.getIdEscrituracaoPeriodoAnterior());
	        // One update saves all three fields after they are set; if it fails, the values stay
	        // set only in memory.
	        persistencia.getRegistroDAO().atualizar(registroNovo);
		}catch(ExcecaoBanco eb){
			eb.printStackTrace();
		}catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
		}catch(Exception e) {
			e.printStackTrace();
        }
	}

	public void notificarNavegacaoRegistro(Registro regAtual, Registro regAnterior) {
		
	}

	public void setAtivo(boolean flag) {
		
	}

	public void setPainel(PainelEditarDados painel) {
		
	}
	
	
	public IObjetoConfigurador getSingleton() {
		return null;
	}

	
	public void parametrizar(Map<String, Object> parametros) {
		
	}


	public void notificarAlteracaoRegistro(String nomeCampo, String novoValorCampo, String antigoValorCampo,
			Registro registro) {
		
	}


	@Override
	public void notificarAlteracaoRegistro(JEditCampo campo,
			String nomeCampo, String novoValorCampo,
			String antigoValorCampo, Registro registro) {
		
	}


	@Override
	public void notificarFechamentoDoRegistro(Registro ultimoRegistroExibido) {
		// Closing an untouched or invalid record leaves the session value and the rule
		// configuration unchanged.
		if (ultimoRegistroExibido == null || !ultimoRegistroExibido.isAlterado() || !ultimoRegistroExibido.isRegistroValido()) {
			return;
		}
		//guarda o campo QUALI_PJ na sessao para a regra do plano de contas referencial
		if (ultimoRegistroExibido != null && ultimoRegistroExibido.getCampo("QUALI_PJ") != null && !Campo.verificaVazio(ultimoRegistroExibido.getCampo("QUALI_PJ").getValor())) {
			// The raw field value is stored, not a copy or a conversion.
			sessao.putObjetoNaSessao("qualiPjM020", ultimoRegistroExibido.getCampo("QUALI_PJ").getValor());
		} else {
			// Clearing the key means an empty or absent QUALI_PJ cannot leave a value from an
			// earlier record in the session.
			sessao.putObjetoNaSessao("qualiPjM020", null);
		}
		
		// The map values are identifiers, not dates or codes. The rule is parameterized only after
		// the session key is written, so its new setting matches the stored value.
		Map<String, Object> configuracoes = new HashMap<String, Object>();
		configuracoes.put("dataValidaCodigos", "dataFinRegistro0000");
		configuracoes.put("dataInicialValidaCodigos", "dataIniRegistro0000");
		configuracoes.put("nomeObjetoQualiPj", "qualiPjM020");
		((PlanoContasReferencial2)fabricaObjetos.getInstanciaPorId("REGRA_TABELA_PLANOCONTAS_REF")).parametrizar(configuracoes);
	}


}
