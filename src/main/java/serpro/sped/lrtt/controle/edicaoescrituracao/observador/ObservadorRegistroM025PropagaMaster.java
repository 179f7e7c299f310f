/*
 * When a field of a valid master record changes (the four-argument callback), this observer sets
 * the open bookkeeping's previous-period balance situation to "E" and its indicator to "0". It
 * saves that bookkeeping to the master database and then writes the same two values into the first
 * M020 record of the bookkeeping's own database. Because the M020 inclusion observer copies these
 * values from the same bookkeeping object, M020 records included later receive them too. The other
 * callbacks print a marker line or do nothing.
 */
package serpro.sped.lrtt.controle.edicaoescrituracao.observador;

import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.serpro.vepxml.edicao.controller.observador.xml.IObservadorRegistro;
import br.gov.serpro.vepxml.edicao.view.painel.PainelEditarDados;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.configurador.IObjetoConfigurador;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.vepxml.persistencia.IPersistencia;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.util.ArrayList;
import java.util.Map;

import serpro.ppgd.gui.xbeans.JEditCampo;
import serpro.sped.lrtt.controle.abrirescrituracao.ControleAbrirEscrituracao;
import serpro.sped.lrtt.controle.visualizar.ControleVisualizarInformacoes;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.persistencia.dao.master.FabricaDAOMaster;
import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;
import serpro.sped.lrtt.sistema.util.UtilVepXml;

public class ObservadorRegistroM025PropagaMaster implements IObservadorRegistro {

	@Override
	public void notificarAlteracaoRegistro(String novoValorCampo,String antigoValorCampo, Registro regMaster) {
		// This overload only prints a fixed text and changes no data.
		System.out.println("TESTE");
	}
	
	
	@Override
	public void notificarExclusaoRegistro(Registro registroExcluido) {
		
	}

	@Override
	public void notificarInclusaoRegistro(Registro registroNovo) {
		
	}

	@Override
	public void notificarNavegacaoRegistro(Registro regAtual, Registro regAnterior) {
		
	}

	@Override
	public void setAtivo(boolean flag) {
		
	}

	@Override
	public void setPainel(PainelEditarDados painel) {
		
	}

	
	public void notificarAlteracaoRegistro(String nomeCampo, String novoValorCampo,	String antigoValorCampo, Registro regMaster) {
		// `regMaster` must not be null; for an invalid record, nothing is written.
		if(regMaster.isRegistroValido()){
			EscrituracaoLRTT escrituracao =  ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta();
			try{
				IPersistencia persistencia=ControleVisualizarInformacoes.obterUnicaInstancia().getPersistencia();
				// This DAO, built from the bookkeeping's database name, is used only to read M020;
				// the save goes through the persistence layer's DAO.
				IRegistroDAO daoEscrituracao = FabricaDAOEscrituracao.getIRegistroDAO(escrituracao.getNomeBD());
				// The in-memory object is changed before the master save; if that save throws, the
				// object keeps "E" and "0" anyway.
				escrituracao.setSituacaoSaldoPeriodoAnterior("E");
				escrituracao.setIndicativoPermissaoSaldo("0");
				FabricaDAOMaster.getSingleton().alterarEscrituracaoNoBancoMaster(escrituracao);
				// An empty condition list selects the first M020 record with no filter.
				Registro registroM020 =daoEscrituracao.selecionarPrimeiroRegistro(UtilVepXml.getDescritor().getMetadadosRegistro("M020")
						, new ArrayList<>());
				
				// If no M020 record exists yet, only the bookkeeping is updated, and a later
				// inclusion copies the values.
				if(registroM020!=null){
					Campo campo = registroM020.getCampo("SIT_SLD_PER_ANT");
					campo.setValor("E");
					campo= registroM020.getCampo("IND_LCTO_INI_SLD");
					campo.setValor("0");
					// `ID_ESCR_PER_ANT` is left unchanged here.
					persistencia.getRegistroDAO().atualizar(registroM020);
				}
			}catch(ExcecaoBanco eb){
				eb.printStackTrace();
			}catch(ExcecaoArquivo ea){
				ea.printStackTrace();
			}catch (ExcecaoRegistroCorrompido e) {
				e.printStackTrace();
			} catch (ExcecaoAcessoPersistencia e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void notificarAlteracaoRegistro(JEditCampo campo,String nomeCampo, String novoValorCampo,	String antigoValorCampo, Registro registro) {
		// This overload only prints a fixed text.
		System.out.println("TESTE");
	}


	
	/**
	 * This observer provides no configurator object and always returns null.
	 */
	public IObjetoConfigurador getSingleton() {
		return null;
	}


	
	public void parametrizar(Map<String, Object> parametros) {
		
	}


	@Override
	public void notificarFechamentoDoRegistro(Registro ultimoRegistroExibido) {
		
	}
}
