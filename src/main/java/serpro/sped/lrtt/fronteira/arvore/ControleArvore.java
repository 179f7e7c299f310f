package serpro.sped.lrtt.fronteira.arvore;

import br.gov.serpro.vepxml.edicao.view.arvore.ArvoreEdicao;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import javax.swing.JScrollPane;
import javax.swing.JTree;

import org.jdom.input.DOMBuilder;
import org.swixml.SwingEngine;
import org.w3c.dom.Document;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.ppgd.infraestrutura.treeview.NoGenerico;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;
import serpro.sped.lrtt.sistema.util.formatador.Formatador;

/**
 *  Classe que instancia a <code>arvore</code>, define as suas propriedades;
 *  insere a <code>arvore</code> ao JScrollPane;
 */
public class ControleArvore {
	private static ControleArvore unicaInstancia;
	private SwingEngine swInformacoes = new SwingEngine();
	private SwingEngine swRegistros = new SwingEngine();
	private JScrollPane scrollAreaArvoreInformacoes;
	private JScrollPane scrollAreaArvoreRegistros;
	
	private ArvoreDinamica arvoreInformacoes;
	private ArvoreEdicao arvoreRegistros;

	/**
	 * Lazy singleton guarded by the class lock. The first call needs the platform components
	 * already created, or the scroll areas stay null.
	 */
	public synchronized static ControleArvore obterUnicaInstancia() {
		if (unicaInstancia == null) {
			unicaInstancia = new ControleArvore();
			// Descadastra o relacionamento anterior da tag arvore
			unicaInstancia.swInformacoes.getTaglib().unregisterTag("arvore");
			// Registra o relacionamento entre a tag e a classe ArvoreDinamica
			unicaInstancia.swInformacoes.getTaglib().registerTag("arvore",
					ArvoreDinamica.class);

			// Descadastra o relacionamento anterior da tag arvore
			unicaInstancia.swRegistros.getTaglib().unregisterTag("arvore");
			// Registra o relacionamento entre a tag e a classe ArvoreDinamica
			unicaInstancia.swRegistros.getTaglib().registerTag("arvore",
					ArvoreDinamica.class);

			unicaInstancia.scrollAreaArvoreInformacoes = (JScrollPane) PlataformaPPGD
					.getPlataforma().getComponent("ppgdAreaArvoreInformacoes");

			unicaInstancia.scrollAreaArvoreRegistros = (JScrollPane) PlataformaPPGD
					.getPlataforma().getComponent("ppgdAreaArvoreRegistros");
		}

		return unicaInstancia;
	}

	/**
	 *  Carrega a arvore de um documento dom
	 * 
	 * @param dom
	 * @param scrollAreaArvore
	 * @param sw
	 * @throws ExcecaoSistema
	 */
	public void carregarArvore(Document dom, JScrollPane scrollAreaArvore, SwingEngine sw) throws ExcecaoSistema {
		try {
			//Limpa SwingEngine
			sw.cleanup();

			org.jdom.Document domJdom = (new DOMBuilder()).build(dom);
			// The XML root element must render to a JTree, or the cast fails and surfaces as
			// ExcecaoSistema.
			JTree arvore = (JTree) sw.render(domJdom);
			//Expande o primeiro nível da árvore.
			arvore.expandRow(0);			
			// The viewport is not emptied here; call removerArvore before loading again.
			scrollAreaArvore.getViewport().add(arvore);
		} catch (Exception e) {
			throw new ExcecaoSistema(
					MensagensSistema.MSG_ERRO_SISTEMA.getMensagem(), e);
		}
	}

	/**
	 * Remove a arvore do JScrollPane atual
	 * 
	 * @param sw
	 * @param scrollAreaArvore
	 */
	public void removerArvore(SwingEngine sw, JScrollPane scrollAreaArvore) {
		//Limpa SwingEngine
		sw.cleanup();
		// Remove a arvore anterior
		scrollAreaArvore.getViewport().removeAll();
		// Forces an immediate repaint of the emptied area. getGraphics returns null while the pane
		// is not displayable.
		scrollAreaArvore.update(scrollAreaArvore.getGraphics());
	}

	/**
	 * Define o tooltip da árvore.
	 * @param escrituracaoLRTT
	 */
	public void setArvoreToolTip(EscrituracaoLRTT escrituracaoLRTT) {
		// Requires a prior load into swInformacoes; otherwise find returns null and this throws
		// NullPointerException.
		ArvoreDinamica arvore = (ArvoreDinamica) this.swInformacoes
				.find("ppgdarvore");

		NoGenerico no = (NoGenerico) arvore.getRaiz();

		String tooltip = "";
		String corFundo = "#FFF8DC";
		String corTituloCampo = "#4169E1";

		tooltip += "<html>";
		tooltip += "<body bgcolor=" + corFundo + "><IMG SRC='"
				+ getClass().getResource("/icones/icones_sped/livroaberto.gif")
				+ "' ><br><p align=left>";
		tooltip += "<font color=" + corTituloCampo + ">CNPJ:</font> "
				+ Formatador.getCPF_CNPJ(escrituracaoLRTT.getCnpj());
		tooltip += "<br>";
		tooltip += "<font color=" + corTituloCampo + ">Nome Contribuinte:</font> "
				+ escrituracaoLRTT.getNomeContribuinte();
		tooltip += "<br>";
		tooltip += "<br>";

		tooltip += "</body></html>";

		no.setTooltip(tooltip);
	}

	/**
	 * Carrega a árvore de informações.
	 * 
	 * @param dom
	 * @throws ExcecaoSistema
	 */
	@Deprecated
	public void carregarArvoreInformacoes(Document dom)
			throws ExcecaoSistema {
		carregarArvore(dom, scrollAreaArvoreInformacoes, swInformacoes);
	}
	
	/**
	 * Retorna a árvore de informações.
	 * 
	 * @return
	 */
	public ArvoreDinamica getArvoreInformacoes()
	{
		return this.arvoreInformacoes;
	}
	
	/**
	 * Carrega a arvore de informações.
	 * 
	 * @param dom
	 * @param escrituracao
	 * @throws ExcecaoSistema
	 */
	public void carregarArvoreInformacoes(Document dom, EscrituracaoLRTT escrituracao) throws ExcecaoSistema {
		carregarArvore(dom, scrollAreaArvoreInformacoes, swInformacoes);
		// The tree is looked up by the id "ppgdarvore", which the loaded XML must declare.
		arvoreInformacoes = (ArvoreDinamica) this.swInformacoes.find("ppgdarvore");
		NoGenerico noVisualizacoes = (NoGenerico) arvoreInformacoes.getRaiz();
	}
	
	/**
	 * Insere a arvore de registros no painel de registros
	 * @param arvore
	 * @throws ExcecaoSistema
	 */
	public void carregarArvoreRegistros(ArvoreEdicao arvore) throws ExcecaoSistema {
		this.arvoreRegistros = arvore;
		// The tree is added without clearing the viewport, so removerArvoreRegistros should come
		// first.
		scrollAreaArvoreRegistros.getViewport().add(arvore);
	}
	
	/**
	 * Modifica o modo de edicao da arvore
	 * @param status
	 * @throws ExcecaoRegistroCorrompido
	 * @throws ExcecaoAcessoPersistencia
	 */
	public void setModoEdicaoArvore(Boolean status)throws ExcecaoRegistroCorrompido, ExcecaoAcessoPersistencia {		
		// Requires carregarArvoreRegistros to have run first, or arvoreRegistros is null.
		arvoreRegistros.setModoEdicao(status);
	}
	
	/**
	 * Retorna a arvore de registros
	 * @return
	 */
	public ArvoreEdicao getArvoreRegistros() {
		return arvoreRegistros;
	}

	/**
	 * Remove a arvore de informações.
	 */
	public void removerArvoreInformacoes() {
		removerArvore(this.swInformacoes, this.scrollAreaArvoreInformacoes);
	}
	
	/**
	 * Remove a arvore de registros.
	 */
	public void removerArvoreRegistros() {
		removerArvore(this.swRegistros, this.scrollAreaArvoreRegistros);
	}
	
	/**
	 * Desabilita um nó da árvore.
	 * 
	 * @param no
	 * @param desabilitar
	 */
	private void desabilitarNo(NoGenerico no, boolean desabilitar){
		// The flag is inverted: true disables the node's action.
		no.setActionHabilitado(!desabilitar);	
	}
}
