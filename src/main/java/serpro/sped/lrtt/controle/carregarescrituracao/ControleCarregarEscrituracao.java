package serpro.sped.lrtt.controle.carregarescrituracao;

import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.serpro.vepxml.edicao.fachada.EdicaoEscrituracao;
import br.gov.serpro.vepxml.edicao.fachada.FachadaEdicao;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.vepxml.nucleo.sessao.SessaoVep;
import serpro.sped.lrtt.sistema.util.UtilData;
import br.gov.serpro.vepxml.persistencia.IPersistencia;
import br.gov.serpro.vepxml.persistencia.configuracao.ConfiguracaoCamadaPersistencia;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.util.ArrayList;

import org.w3c.dom.Document;

import serpro.sped.lrtt.controle.abrirescrituracao.ControleAbrirEscrituracao;
import serpro.sped.lrtt.controle.edicao.ControleEditarEscrituracao;
import serpro.sped.lrtt.controle.edicao.NavegacaoArvoreEdicaoListener;
import serpro.sped.lrtt.controle.fronteira.tabbedpane.ControleTabbedPane;
import serpro.sped.lrtt.controle.visualizar.ControleVisualizarInformacoes;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.master.EstadoEscrituracao;
import serpro.sped.lrtt.fronteira.arvore.ControleArvore;
import serpro.sped.lrtt.fronteira.menu.ControleMenuBar;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.ppgd.controle.ControlePpgd;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;
import serpro.sped.lrtt.sistema.util.UtilVepXml;

/**
 * Implementa a classe controladora responsável por carregar e descarregar a escrituração.
 */
public class ControleCarregarEscrituracao {

	/**
	 * Única instância da classe.
	 */
	private static ControleCarregarEscrituracao unicaInstancia;

	/**
	 * Construtor default da classe.
	 */
	private ControleCarregarEscrituracao() {
	}

	/**
	 * Método utilizado para recuperar a única instância da classe. Quando o método for requisitado e
	 * ainda não houver instância da classe, será criada e retornada uma instância da mesma.
	 * 
	 * @return A única instância da classe.
	 */
	public static synchronized ControleCarregarEscrituracao obterUnicaInstancia() {
		// The method is synchronized, so concurrent first calls cannot create two instances.
		if (unicaInstancia == null) {
			unicaInstancia = new ControleCarregarEscrituracao();
		}
		return unicaInstancia;
	}

	/**
	 * Método utilizado para que o VEP-XML ao carregar a escrituração abra a mesma no modo edição e
	 * disponibilize a visualizaçao das informaçoes e registros.
	 * 
	 * @throws ExcecaoRegistroCorrompido
	 */
	public void carregarEscrituracao(final EscrituracaoLRTT escrituracao, Document domArvoreInformacoes) throws ExcecaoSistema,
															ExcecaoAcessoPersistencia, ExcecaoRegistroCorrompido {

		// atualiza os componentes das telas, menus e barras
		ControleMenuBar.configurarComponentesSituacaoInicial();

		// exibe e prepara o tabbedPane
		ControleTabbedPane.obterUnicaInstancia().exibirTabbedPane();

		// cria e exibe a árvore de informações
		ControleArvore.obterUnicaInstancia().carregarArvoreInformacoes(domArvoreInformacoes, escrituracao);

		ControleArvore.obterUnicaInstancia().setArvoreToolTip(escrituracao);

		DescritorEscrituracao descritor = UtilVepXml.getDescritor();
		ConfiguracaoCamadaPersistencia configuracaoPersistencia = FabricaDAOEscrituracao.getConfiguracaoCamadaPersistenciaVep(escrituracao.getNomeBD());
		// Opens the escrituração using its final date, the shared descriptor and the persistence
		// settings of its own database.
		EdicaoEscrituracao edicao = FachadaEdicao.abrirEscrituracaoParaEdicao(escrituracao.getDataFinal(), TratadorExcecao.obterUnicaInstancia(), descritor, FabricaDAOEscrituracao.getNomeBanco(escrituracao.getNomeBD()),
																			  configuracaoPersistencia);

		// ExcecaoBanco is not in this method's throws list, so it is wrapped in ExcecaoSistema.
		try {
		    ControleVisualizarInformacoes.obterUnicaInstancia().setPersistencia(edicao.getPersistencia());
		    
		} catch (ExcecaoBanco e) {
		    throw new ExcecaoSistema("Exceção ao acessar banco de dados", e);
		}
		        
		// Only EM_EDICAO builds the record tree with the flag set to true; every other state
		// passes false.
		if (escrituracao.getEstado() == EstadoEscrituracao.EM_EDICAO) {
			ControleArvore.obterUnicaInstancia().carregarArvoreRegistros(edicao.getArvoreEdicao(new NavegacaoArvoreEdicaoListener(), true));
		} else {
			ControleArvore.obterUnicaInstancia().carregarArvoreRegistros(edicao.getArvoreEdicao(new NavegacaoArvoreEdicaoListener(), false));
		}

		// configura SessaoVep com dados do R-0000 e do R-M020
		configurarSessao(descritor, edicao.getSessao(), edicao.getPersistencia());

		// seta indicadores de escrituração aberta
		ControleAbrirEscrituracao.obterUnicaInstancia().setIsEscrituracaoAberta(true);
		// The open indicators are set last, so an exception in any earlier step leaves the
		// escrituração marked as not open.
		ControleAbrirEscrituracao.obterUnicaInstancia().setEscrituracaoAberta(escrituracao);
	}

	/**
	 * Método que configura os atributos na sessão com informações extraídas do R-0000 e do R-M020,
	 * necessários para outras operações do VEP-XML.
	 * 
	 * @throws ExcecaoRegistroCorrompido
	 */
	public void configurarSessao(DescritorEscrituracao descritor,
								 SessaoVep sessao,
								 IPersistencia persistenciaEdicao) throws ExcecaoAcessoPersistencia,
																  ExcecaoRegistroCorrompido {
		// Recuperando o Registro 0000 do banco.
		MetadadosRegistro metadadosRegistro = descritor.getMetadadosRegistro("0000");
		// Register 0000 must exist: the next lines dereference it and its DT_FIN and DT_INI fields
		// without a null check.
		Registro registro0000 = persistenciaEdicao.getRegistroDAO().selecionarRegistro(metadadosRegistro, null);

		sessao.putObjetoNaSessao("Registro0000", registro0000);
		// Dates are stored as Date objects converted from the SPED-format field text.
		sessao.putObjetoNaSessao("dataFinRegistro0000", UtilData.converterDataSped2Date(registro0000.getCampo("DT_FIN").getValor()));
		sessao.putObjetoNaSessao("dataIniRegistro0000", UtilData.converterDataSped2Date(registro0000.getCampo("DT_INI").getValor()));

		// Recuperando o Registro M020 do banco -- atributo QUALI_PJ.
		MetadadosRegistro metadadosRegistroM020 = descritor.getMetadadosRegistro("M020");

		// Only the first M020 is read, with an empty filter list.
		Registro registroM020 = persistenciaEdicao.getRegistroDAO().selecionarPrimeiroRegistro(metadadosRegistroM020, new ArrayList<>());

		// The "qualiPjM020" key is written in both branches. It holds null when M020 is absent,
		// lacks QUALI_PJ or has a blank value.
		if (registroM020 != null && registroM020.getCampo("QUALI_PJ") != null &&
			!Campo.verificaVazio(registroM020.getCampo("QUALI_PJ").getValor())) {
			sessao.putObjetoNaSessao("qualiPjM020", registroM020.getCampo("QUALI_PJ").getValor());
		} else {
			sessao.putObjetoNaSessao("qualiPjM020", null);
		}
	}

	/**
	 * Método utilizado para descarregar a escrituração.
	 */
	public void descarregarEscrituracao() {

		// Unloading mirrors loading: menus reset, trees, tabs and panels removed, and the open
		// indicators cleared last.
		ControleMenuBar.configurarComponentesSituacaoInicial();

		// remove árvores, abas e painéis
		ControleArvore.obterUnicaInstancia().removerArvoreInformacoes();
		ControleArvore.obterUnicaInstancia().removerArvoreRegistros();
		ControleTabbedPane.obterUnicaInstancia().fecharTabbedPane();
		ControlePpgd.obterUnicaInstancia().limparAreaPaineis();

		// seta painelAberto para null
		ControleEditarEscrituracao.obterUnicaInstancia().setPainelAberto(null);

		// zera indicadores de escrituração aberta
		ControleAbrirEscrituracao.obterUnicaInstancia().setIsEscrituracaoAberta(false);
		// After this call there is no open escrituração until carregarEscrituracao runs again.
		ControleAbrirEscrituracao.obterUnicaInstancia().setEscrituracaoAberta(null);
	}
}
