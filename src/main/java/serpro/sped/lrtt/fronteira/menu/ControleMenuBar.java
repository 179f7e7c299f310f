/*
 * Decides which entries of the main menu bar and toolbar are enabled. The decision uses the
 * escrituracoes stored in the master database, whether one is open, and its EstadoEscrituracao.
 * Both bars are looked up by name through the PPGD platform's Swing engine on every call, and
 * entries are addressed only by index, so the position constants below must match the order of the
 * components in the layout. habilitarMenuToolBar is the single switch that every other method goes
 * through. configurarComponentesSituacaoInicial enables everything, disables a fixed list, then
 * re-enables entries per stored record. configurarComponentesPeloEstado runs that pass first and
 * then builds index sets that configurarComponentes applies as an exact enabled/disabled pattern.
 */
package serpro.sped.lrtt.fronteira.menu;

import br.gov.serpro.bdembutido.excecao.ExcecaoRegistroCorrompido;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.ppgd.infraestrutura.treeview.NoGenerico;
import serpro.sped.lrtt.controle.abrirescrituracao.ControleAbrirEscrituracao;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.master.EstadoEscrituracao;
import serpro.sped.lrtt.fronteira.arvore.ArvoreDinamica;
import serpro.sped.lrtt.fronteira.arvore.ControleArvore;
import serpro.sped.lrtt.fronteira.comum.TitulosFronteira;
import serpro.sped.lrtt.fronteira.mensagem.ExibirMensagem;
import serpro.sped.lrtt.persistencia.dao.master.FabricaDAOMaster;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;

/**
 * Apart from the lazily created singleton, the class keeps only static constants and static
 * methods, so the instance returned by obterUnicaInstancia carries no state of its own.
 */
public class ControleMenuBar {

	// posicao do menu na barra de menu horizontal
	public static final int MENU_ESCRITURACAOLRTT = 0;
	/**
	 * Index of a top-level menu inside the JMenuBar. The values 0, 1 and 2 are also written as
	 * literals in habilitarComponentesTela and configurarComponentes, so changing a value here
	 * needs the same change there.
	 */
	public static final int MENU_COPIA_SEGURANCA = 1;
	public static final int MENU_CONFIGURAR = 2;
        
	// posicao dos itens no menu ESCRITURACAO LRTT
	public static final int MENU_POSICAO_NOVA = 0;
	/**
	 * These are indexes for JMenu.getMenuComponent, which counts every component in the popup
	 * menu. Any component inserted between entries shifts the numbers of the entries that follow
	 * it.
	 */
	public static final int MENU_POSICAO_ABRIR = 1;
	public static final int MENU_POSICAO_EDITAR = 2;
	public static final int MENU_POSICAO_FECHAR = 3;
	public static final int MENU_POSICAO_RECUPERAR_SALDOS = 4;
	public static final int MENU_POSICAO_REPLICAR_SALDOS_INICIAIS = 5;
	public static final int MENU_POSICAO_VALIDAR = 6;
	public static final int MENU_POSICAO_GERAR = 7;
	public static final int MENU_POSICAO_ASSINATURA = 8;
	public static final int MENU_POSICAO_TRANSMITIR = 9;
	public static final int MENU_POSICAO_EXCLUIR = 11;
        public static final int MENU_POSICAO_VISUALIZAR_RECIBO = 13;

        // posicao dos itens no menu copia de seguranca
        public static final int MENU_POSICAO_BACKUP = 0;
        public static final int MENU_POSICAO_RESTORE = 1;
        
        // posicao dos itens no menu configurar
        public static final int MENU_POSICAO_CONFIGURAR = 0;
        
        // Posicao dos itens na barra de botoes
        public static final int TOOL_BAR_POSICAO_NOVA = 0;
        /**
         * Indexes for JToolBar.getComponentAtIndex, which counts every component on the bar.
         * IMPORTAR has no menu item of its own, so callers pair it with MENU_POSICAO_NOVA.
         */
        public static final int TOOL_BAR_POSICAO_IMPORTAR = 1;
        public static final int TOOL_BAR_POSICAO_ABRIR = 2;
        public static final int TOOL_BAR_POSICAO_VALIDAR = 3;
        public static final int TOOL_BAR_POSICAO_GERAR = 4;
        public static final int TOOL_BAR_POSICAO_EDITAR = 5;
        public static final int TOOL_BAR_POSICAO_FECHAR = 6;
        public static final int TOOL_BAR_POSICAO_ASSINATURA = 7;
        public static final int TOOL_BAR_POSICAO_TRANSMITIR = 8;
        public static final int TOOL_BAR_POSICAO_EXCLUIR_ESCRITURACAO = 9;
        public static final int TOOL_BAR_POSICAO_BACKUP = 11;
        public static final int TOOL_BAR_POSICAO_RESTORE = 12;

	/**
	 * As menu indexes, 7 and 8 coincide with MENU_POSICAO_GERAR and MENU_POSICAO_ASSINATURA; as
	 * toolbar indexes, they coincide with TOOL_BAR_POSICAO_ASSINATURA and
	 * TOOL_BAR_POSICAO_TRANSMITIR. The methods below use them in both roles, so their effect is
	 * whatever entry sits at that index.
	 */
	public static final int ARVORE_RELATORIOS_ASSINATURAS = 7;
	public static final int ARVORE_RELATORIOS_RECIBO_ENTREGA = 8;
	
	// Constante indicando que não há posicao da barra de menu
	// ou da barra de botoes
	public static final int POSICAO_INEXISTENTE = -1;
	
	// Unica instância
	private static ControleMenuBar unicaInstancia;
	
	/**
	 * Obtem a unica instância da classe controle menu bar.
	 * 
	 * @return unica instância da classe controle menu bar.
	 */
	public synchronized static ControleMenuBar obterUnicaInstancia() {
		// The method is synchronized on the class, so two threads making the first call together
		// cannot each create an instance.
		if (ControleMenuBar.unicaInstancia == null) {
			ControleMenuBar.unicaInstancia = new ControleMenuBar();
		}

		return ControleMenuBar.unicaInstancia;
	}
		
	/**
	 * Habilita ou desabilita um componente da barra de menu
	 * e da barra de botoes de acordo com as posicoes passadas.
	 * 
	 * @param posicaoMenuHorizontal posicao do menu na barra de menu.
	 * @param posicaoMenuVertical posicao do item dentro do menu.
	 * @param posicaoToolBar posicao do botao na barra de botoes.
	 * @param habilitar false para desabilitar componente na posicao indicada,
	 * true caso contrario.
	 */
	public static void habilitarMenuToolBar(final int posicaoMenuHorizontal, final int posicaoMenuVertical, final int posicaoToolBar, final boolean habilitar) {
		// Both bars are fetched by their layout names on every call and cast directly, so the
		// layout must already be loaded into the Swing engine.
		JMenuBar barraMenu = (JMenuBar) PlataformaPPGD.getPlataforma().getSwingEngine().find("menubar");
		JToolBar toolbar = (JToolBar) PlataformaPPGD.getPlataforma().getSwingEngine().find("toolbar");
		// The menu is read before the position checks. The only caller that passes
		// POSICAO_INEXISTENTE here, the toolbar loop in habilitarComponentesTela, also passes
		// POSICAO_INEXISTENTE as the vertical position, so the menu reference goes unused in that
		// case.
		JMenu menu = barraMenu.getMenu(posicaoMenuHorizontal);
		
		// Only a bare horizontal position toggles the whole top-level menu; a vertical or toolbar
		// position switches to item mode and leaves the menu itself as it is. Example:
		// (MENU_CONFIGURAR, -1, -1, true) enables menu 2 as a whole.
		if (posicaoMenuHorizontal != POSICAO_INEXISTENTE && posicaoMenuVertical == POSICAO_INEXISTENTE && posicaoToolBar == POSICAO_INEXISTENTE) {
			menu.setEnabled(habilitar);
		}
		// The item branch and the button branch are independent, so one call can toggle both.
		// Example: (0, MENU_POSICAO_VALIDAR, TOOL_BAR_POSICAO_VALIDAR, false) disables item 6 of
		// menu 0 and button 3.
		if (posicaoMenuVertical != POSICAO_INEXISTENTE) {
			menu.getMenuComponent(posicaoMenuVertical).setEnabled(habilitar);
		}
		if (posicaoToolBar != POSICAO_INEXISTENTE) {
			toolbar.getComponentAtIndex(posicaoToolBar).setEnabled(habilitar);
		}
	}
	
	/**
	 * Método responsável por configurar os componentes do sistema de acordo 
	 * com as escrituracoes existentes e com a escrituração aberta, caso exista.
	 */
	public static void configurarComponentesSituacaoInicial() {
		// If loading fails, the list stays null and the failure is reported to the user. The
		// method then proceeds as if the database held no escrituracao, which also clears the open
		// flag further down.
		List<EscrituracaoLRTT> escrituracoesLrtt = null;
		boolean escAberta = ControleAbrirEscrituracao.obterUnicaInstancia().isEscrituracaoAberta();

		// carrega escrituração lrtt
		try {
			escrituracoesLrtt = FabricaDAOMaster.getSingleton().selecionarTodasEscrituracoesComAguarde(TitulosFronteira.ANALISAR_ESCRITURACOES.getTitulo());            
		} catch (ExcecaoRegistroCorrompido e) {
			// A corrupted master record gets its own integrity message; any other exception goes
			// to the general handler.
			ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(MensagensSistema.MSG_ERRO_INTEGR_BANCO_MASTER.getMensagem());
		} catch (Exception e) {
			TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
		}

		// Habilita Menus
		ControleMenuBar.habilitarComponentesTela();

		// Habilita pai de Configurar
		ControleMenuBar.habilitarMenuToolBar(MENU_CONFIGURAR, POSICAO_INEXISTENTE, POSICAO_INEXISTENTE, true);
                
		// Habilita pai de Copia de Seguranca
		ControleMenuBar.habilitarMenuToolBar(MENU_COPIA_SEGURANCA, POSICAO_INEXISTENTE, POSICAO_INEXISTENTE, true);

                // Desabilita menus
                ControleMenuBar.habilitarMenuToolBar(MENU_COPIA_SEGURANCA, ControleMenuBar.MENU_POSICAO_RESTORE, ControleMenuBar.TOOL_BAR_POSICAO_RESTORE, false);
                // The method works in three passes: everything is enabled, this fixed list is
                // disabled, and the loop below re-enables entries per stored record. Anything not
                // re-enabled later stays off.
                ControleMenuBar.habilitarMenuToolBar(MENU_COPIA_SEGURANCA, MENU_POSICAO_BACKUP, ControleMenuBar.TOOL_BAR_POSICAO_BACKUP, false);
                // ARVORE_RELATORIOS_ASSINATURAS is 7, the menu index of Gerar, so this call
                // disables the Gerar item together with the Gerar button. The next line likewise
                // uses 8, the Assinatura item, together with the Assinatura button.
                ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, ARVORE_RELATORIOS_ASSINATURAS, TOOL_BAR_POSICAO_GERAR, false);
                ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, ARVORE_RELATORIOS_RECIBO_ENTREGA, TOOL_BAR_POSICAO_ASSINATURA, false);
                ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_TRANSMITIR, TOOL_BAR_POSICAO_TRANSMITIR, false);
		ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_VALIDAR, TOOL_BAR_POSICAO_VALIDAR, false);
		ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_FECHAR, TOOL_BAR_POSICAO_FECHAR, false);
		ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_ABRIR, TOOL_BAR_POSICAO_ABRIR, false);
		ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_EDITAR, TOOL_BAR_POSICAO_EDITAR, false);
		ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_NOVA, TOOL_BAR_POSICAO_NOVA, false);                            
		// Importar has no menu item, so its button is paired with the Nova item, which the line
		// above already disabled.
		ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_NOVA, TOOL_BAR_POSICAO_IMPORTAR, false);            
		ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_EXCLUIR, TOOL_BAR_POSICAO_EXCLUIR_ESCRITURACAO, false);
		ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_REPLICAR_SALDOS_INICIAIS, POSICAO_INEXISTENTE , false);
		ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_RECUPERAR_SALDOS, POSICAO_INEXISTENTE , false);

		// Se existe alguma escrituração no banco
		if (escrituracoesLrtt != null && escrituracoesLrtt.size() > 0) {
			// Inside the loop, calls only enable entries, so enables accumulate across records and
			// a single record in a given state is enough. For example, if any stored escrituracao
			// is VALIDADA, Gerar ends the loop enabled whatever the other records are.
			for (EscrituracaoLRTT e : escrituracoesLrtt) {

				if (e.getEstado() == EstadoEscrituracao.VALIDADA ) {
					ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_GERAR, TOOL_BAR_POSICAO_GERAR, true);
				}

				// Abrir, Excluir and Backup are offered only while nothing is open. The Transmitir
				// and Assinatura checks below are nested in this condition, so for ASSINADA and
				// TRANSMITIDA records they are re-enabled here only when no escrituracao is open.
				if (escAberta == false) {
					ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_ABRIR, TOOL_BAR_POSICAO_ABRIR, true);
					ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_EXCLUIR, TOOL_BAR_POSICAO_EXCLUIR_ESCRITURACAO, true);
                    ControleMenuBar.habilitarMenuToolBar(ControleMenuBar.MENU_COPIA_SEGURANCA, ControleMenuBar.MENU_POSICAO_BACKUP, ControleMenuBar.TOOL_BAR_POSICAO_BACKUP, true);

					// Transmitir is offered for ASSINADA and TRANSMITIDA records; Assinatura is
					// also offered for ASSINADA.
					if (e.getEstado() == EstadoEscrituracao.ASSINADA ||
						e.getEstado() == EstadoEscrituracao.TRANSMITIDA) {
						ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_TRANSMITIR, TOOL_BAR_POSICAO_TRANSMITIR, true);
												
						if (e.getEstado() == EstadoEscrituracao.ASSINADA) {
							ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_ASSINATURA, TOOL_BAR_POSICAO_ASSINATURA, true);
						}
					}
				}

				// Validar follows any record EM_EDICAO, even one that is not open; the two saldo
				// items additionally need an open escrituracao.
				if (e.getEstado() == EstadoEscrituracao.EM_EDICAO) {
					ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_VALIDAR, TOOL_BAR_POSICAO_VALIDAR, true);
					if (escAberta) {
						ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_RECUPERAR_SALDOS, POSICAO_INEXISTENTE, true);
						ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_REPLICAR_SALDOS_INICIAIS, POSICAO_INEXISTENTE, true);
					}
				}

				if (e.getEstado() == EstadoEscrituracao.GERADA) {
					ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_ASSINATURA, TOOL_BAR_POSICAO_ASSINATURA, true);
				}

				if (e.getEstado() == EstadoEscrituracao.PARCIALMENTE_ASSINADA) {
						ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_ASSINATURA, TOOL_BAR_POSICAO_ASSINATURA, true);
				}
			}
		} else {
			// With no records loaded nothing can be open, so the controller's flag is reset to
			// match.
			escAberta = false;
			ControleAbrirEscrituracao.obterUnicaInstancia().setIsEscrituracaoAberta(escAberta);
		}

		// Existe Escrituracao Aberta
		if (escAberta == true) {

			// When an escrituracao is open, its own state decides several entries after the loop,
			// whatever other records enabled. getEscrituracaoAberta is read three times below and
			// must return the open escrituracao whenever the flag is true.
			ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_FECHAR, TOOL_BAR_POSICAO_FECHAR, true);
			ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_ABRIR, TOOL_BAR_POSICAO_ABRIR, false);

			if (ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta().getEstado() == EstadoEscrituracao.ASSINADA ||
				ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta().getEstado() == EstadoEscrituracao.PARCIALMENTE_ASSINADA) {
				ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_RECUPERAR_SALDOS, POSICAO_INEXISTENTE, false);
				ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_REPLICAR_SALDOS_INICIAIS, POSICAO_INEXISTENTE, false);
			}

			if (ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta().getEstado() == EstadoEscrituracao.VALIDADA) {
				// An open VALIDADA escrituracao has Assinatura and Gerar disabled here, even if
				// the loop enabled them for other records.
				ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_ASSINATURA, TOOL_BAR_POSICAO_ASSINATURA, false);
				ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_GERAR, TOOL_BAR_POSICAO_GERAR, false);
			}

			// Validar stays only for EM_EDICAO; any other state gets Editar instead and loses
			// Validar.
			if (ControleAbrirEscrituracao.obterUnicaInstancia().getEscrituracaoAberta().getEstado() == EstadoEscrituracao.EM_EDICAO) {
				ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_VALIDAR, TOOL_BAR_POSICAO_VALIDAR, true);
			} else {
				ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_EDITAR, TOOL_BAR_POSICAO_EDITAR, true);
				ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_VALIDAR, TOOL_BAR_POSICAO_VALIDAR, false);
			}
		} else {
			// A escrituração é vazia ou não está aberta
			ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_NOVA, TOOL_BAR_POSICAO_NOVA, true);
			// Together with the line above, this offers the create and import entries, and the
			// line below the restore entry, only while nothing is open.
			ControleMenuBar.habilitarMenuToolBar(MENU_ESCRITURACAOLRTT, MENU_POSICAO_NOVA, TOOL_BAR_POSICAO_IMPORTAR, true);
			ControleMenuBar.habilitarMenuToolBar(MENU_COPIA_SEGURANCA, MENU_POSICAO_RESTORE, TOOL_BAR_POSICAO_RESTORE, true);
		}
	}

	/**
	 * Habilita os componentes da tela: botoes e menus.
	 */
	private static void habilitarComponentesTela() {
            	
		// Enables every item of menus 0 and 1, those two menus themselves, the Configurar menu,
		// and the toolbar buttons. Each loop stops at count minus one, so the last item of each
		// menu and the last toolbar component keep whatever state they had.
		JMenuBar barraMenu = (JMenuBar) PlataformaPPGD.getPlataforma().getSwingEngine().find("menubar");
		JToolBar toolbar = (JToolBar) PlataformaPPGD.getPlataforma().getSwingEngine().find("toolbar");
		JMenu menu = barraMenu.getMenu(0);
		JMenu menuBackup = barraMenu.getMenu(1);

		for (int i = 0; i < menu.getItemCount() - 1; i++) {
			ControleMenuBar.habilitarMenuToolBar(ControleMenuBar.MENU_ESCRITURACAOLRTT, i , POSICAO_INEXISTENTE, true);
		}
		
		for (int i = 0; i < menuBackup.getItemCount() - 1; i++) {
			ControleMenuBar.habilitarMenuToolBar(MENU_COPIA_SEGURANCA, i , POSICAO_INEXISTENTE, true);
		}
		
		ControleMenuBar.habilitarMenuToolBar(MENU_COPIA_SEGURANCA, POSICAO_INEXISTENTE , POSICAO_INEXISTENTE, true);
                
		ControleMenuBar.habilitarMenuToolBar(MENU_CONFIGURAR, POSICAO_INEXISTENTE , POSICAO_INEXISTENTE, true);
	 
		for (int i = 0; i < toolbar.getComponentCount() - 1; i++) {
			// Passing POSICAO_INEXISTENTE as both the horizontal and the vertical position selects
			// the toolbar-only branch of habilitarMenuToolBar.
			ControleMenuBar.habilitarMenuToolBar(POSICAO_INEXISTENTE, POSICAO_INEXISTENTE, i, true);
		}		
	}
	
	/**
	 * Habilita os componentes, botoes e menus que estão dentro dos conjuntos passados
	 * e desabilita os outros.
	 * 
	 * @param menus posições dos menus que serão habilitados.
	 * @param botoes posições dos botoes que serão habilitados.
	 * @param menuscopiaseguranca posições dos itens do menu de copia de seguranca que serão habilitados.
	 */
	private static void configurarComponentes(Set<Integer> menus, Set<Integer> botoes, Set<Integer> menuscopiaseguranca) {
		// Applies the sets as an exact pattern: each listed index in range is enabled and every
		// other index in range is disabled, so a caller must list everything that should stay on.
		JMenuBar barraMenu = (JMenuBar)
			PlataformaPPGD.getPlataforma().getSwingEngine().find("menubar");
		JToolBar toolbar = (JToolBar)
			PlataformaPPGD.getPlataforma().getSwingEngine().find("toolbar");
		JMenu menu = barraMenu.getMenu(0);
		JMenu menuCopiaSeguranca = barraMenu.getMenu(1);
	
		// An empty menu set means there is no open escrituracao to configure. The initial
		// situation is rebuilt instead, and the button and backup sets are ignored.
		if (menus.size() == 0) {
			ControleMenuBar.configurarComponentesSituacaoInicial();
			return;
		}
		// Habilita menus
		for (int i = 0; i < menu.getItemCount() - 1; i++) {
			// As in habilitarComponentesTela, the last item of menu 0 lies outside the loop and is
			// left untouched.
			if (menus.contains(i)) {
				menu.getMenuComponent(i).setEnabled(true);
			} else {
				menu.getMenuComponent(i).setEnabled(false);
			}
		}

		// Habilita menuCopia de Seguranca
		for (int i = 0; i < menuCopiaSeguranca.getItemCount(); i++) {
			// This loop covers every backup item, the last one included.
			// configurarComponentesPeloEstado never adds to this set, so on that path all backup
			// items end disabled.
			if (menuscopiaseguranca.contains(i)) {
				menuCopiaSeguranca.getMenuComponent(i).setEnabled(true);
			} else {
				menuCopiaSeguranca.getMenuComponent(i).setEnabled(false);
			}
		}
		// Habilita menuCopiaSeguranca
		barraMenu.getMenu(1).setEnabled(true);
		
		// Habilita menuConfigurar
		barraMenu.getMenu(2).setEnabled(true); 

		// Habilita botoes
		for (int i = 0; i < toolbar.getComponentCount() - 1; i++) {
			// The last toolbar component again lies outside the loop and keeps its state.
			if (botoes.contains(i)) {
				toolbar.getComponentAtIndex(i).setEnabled(true);
			} else {
				toolbar.getComponentAtIndex(i).setEnabled(false);
			}
		}		
	}
	
	/**
	 * Método responsável por configurar os componentes utilizados em cada estado da aplicação.
	 * Os estados controlados são: Escrituração em edição, escrituração assinada, escrituração gerada, escrituração validada e outros.
	 * Os outros incluem a situação inicial do sistema, sem nenhuma escrituração aberta.
	 */
	public static void configurarComponentesPeloEstado(EstadoEscrituracao ee, boolean escAberta) {

		// The method first runs the initial-situation pass, which enables everything once more.
		// Only for an open escrituracao does it collect index sets; configurarComponentes then
		// overwrites what that pass set for menu 0, the backup items and the toolbar.
		ControleMenuBar.habilitarComponentesTela();
		Set<Integer> botoes = new HashSet<Integer>();
		Set<Integer> menus = new HashSet<Integer>();
		Set<Integer> menuscopiaseguranca = new HashSet<Integer>();
		ArvoreDinamica arvore = ControleArvore.obterUnicaInstancia().getArvoreInformacoes();

		ControleMenuBar.configurarComponentesSituacaoInicial();

		// Without an open escrituracao the sets stay empty, so configurarComponentes falls back to
		// configurarComponentesSituacaoInicial and the state argument has no effect.
		if (escAberta) {
			menus.add(ControleMenuBar.MENU_POSICAO_FECHAR);
			menus.add(ControleMenuBar.MENU_POSICAO_RECUPERAR_SALDOS);
			menus.add(ControleMenuBar.MENU_POSICAO_REPLICAR_SALDOS_INICIAIS);
			botoes.add(ControleMenuBar.TOOL_BAR_POSICAO_FECHAR);

			if (ee == EstadoEscrituracao.EM_EDICAO) {
				menus.add(ControleMenuBar.MENU_POSICAO_VALIDAR);
			} else {
				menus.remove(ControleMenuBar.MENU_POSICAO_VALIDAR);
			}

			// The tree's last two visible rows are read as x-1 and x-2, and the nodes found there
			// get their actions switched according to the state. The tree must show at least two
			// rows for these lookups to yield paths.
			int x = arvore.getRowCount();

			// Traced to the end, IMPORTADA leaves menus {2,3,4,5,6} (Editar, Fechar, both saldo
			// items, Validar) and buttons {3,5,6} (Validar, Editar, Fechar).
			if (ee == EstadoEscrituracao.IMPORTADA) {
				menus.add(ControleMenuBar.MENU_POSICAO_EDITAR);
				menus.add(ControleMenuBar.MENU_POSICAO_VALIDAR);
				botoes.add(ControleMenuBar.TOOL_BAR_POSICAO_EDITAR);
				botoes.add(ControleMenuBar.TOOL_BAR_POSICAO_VALIDAR);

				((NoGenerico)arvore.getPathForRow(x-1).getLastPathComponent()).setActionHabilitado(false);
				((NoGenerico)arvore.getPathForRow(x-2).getLastPathComponent()).setActionHabilitado(false);

			}else if (ee == EstadoEscrituracao.EM_EDICAO) {

				// Traced to the end, EM_EDICAO leaves menus {3,4,5,6} (Fechar, both saldo items,
				// Validar) and buttons {3,6} (Validar, Fechar).
				menus.add(ControleMenuBar.MENU_POSICAO_VALIDAR);
				botoes.add(ControleMenuBar.TOOL_BAR_POSICAO_VALIDAR);
				menus.remove(ControleMenuBar.MENU_POSICAO_EDITAR);

				menus.add(ControleMenuBar.MENU_POSICAO_RECUPERAR_SALDOS);
				menus.add(ControleMenuBar.MENU_POSICAO_REPLICAR_SALDOS_INICIAIS);

				botoes.remove(ControleMenuBar.TOOL_BAR_POSICAO_EDITAR);						

				((NoGenerico)arvore.getPathForRow(x-1).getLastPathComponent()).setActionHabilitado(false);
				((NoGenerico)arvore.getPathForRow(x-2).getLastPathComponent()).setActionHabilitado(false);

			}else if (ee == EstadoEscrituracao.VALIDADA) {

				// Traced to the end, VALIDADA leaves menus {2,3} and buttons {5,6}: Gerar is added
				// to both sets here but is removed again after the branches.
				menus.add(ControleMenuBar.MENU_POSICAO_EDITAR);
				menus.add(ControleMenuBar.MENU_POSICAO_GERAR);							
				menus.remove(ControleMenuBar.MENU_POSICAO_VALIDAR);							

				menus.remove(ControleMenuBar.MENU_POSICAO_RECUPERAR_SALDOS);
				menus.remove(ControleMenuBar.MENU_POSICAO_REPLICAR_SALDOS_INICIAIS);

				botoes.remove(ControleMenuBar.TOOL_BAR_POSICAO_VALIDAR);							
				botoes.add(ControleMenuBar.TOOL_BAR_POSICAO_EDITAR);
				botoes.add(ControleMenuBar.TOOL_BAR_POSICAO_GERAR);

				((NoGenerico)arvore.getPathForRow(x-1).getLastPathComponent()).setActionHabilitado(false); 
				((NoGenerico)arvore.getPathForRow(x-2).getLastPathComponent()).setActionHabilitado(false); 

			}else if (ee == EstadoEscrituracao.GERADA) {

				menus.add(ControleMenuBar.MENU_POSICAO_EDITAR);									

				if (!escAberta) {
					menus.add(ControleMenuBar.ARVORE_RELATORIOS_RECIBO_ENTREGA);
					botoes.add(ControleMenuBar.ARVORE_RELATORIOS_ASSINATURAS);
				}

				menus.remove(ControleMenuBar.MENU_POSICAO_RECUPERAR_SALDOS);
				menus.remove(ControleMenuBar.MENU_POSICAO_REPLICAR_SALDOS_INICIAIS);

				botoes.add(ControleMenuBar.TOOL_BAR_POSICAO_EDITAR);

				((NoGenerico)arvore.getPathForRow(x-1).getLastPathComponent()).setActionHabilitado(false); 
				((NoGenerico)arvore.getPathForRow(x-2).getLastPathComponent()).setActionHabilitado(false); 

			}else if (ee == EstadoEscrituracao.PARCIALMENTE_ASSINADA) {				

				menus.add(ControleMenuBar.MENU_POSICAO_EDITAR);	
				menus.remove(ControleMenuBar.MENU_POSICAO_RECUPERAR_SALDOS);
				menus.remove(ControleMenuBar.MENU_POSICAO_REPLICAR_SALDOS_INICIAIS);

				if (!escAberta) {
					menus.add(ControleMenuBar.ARVORE_RELATORIOS_RECIBO_ENTREGA);
					botoes.add(ControleMenuBar.ARVORE_RELATORIOS_ASSINATURAS);
				}						
				
				botoes.add(ControleMenuBar.TOOL_BAR_POSICAO_EDITAR);						

				((NoGenerico)arvore.getPathForRow(x-1).getLastPathComponent()).setActionHabilitado(false); 
				((NoGenerico)arvore.getPathForRow(x-2).getLastPathComponent()).setActionHabilitado(true); 

			}else if (ee == EstadoEscrituracao.ASSINADA) {

				// Traced for ASSINADA: menus become {2,3,8,9} once 4 and 5 are removed, and
				// buttons {5,6,7,8}. The final removals drop menu 9 and button 8, leaving Editar,
				// Fechar and Assinatura in both sets.
				menus.add(ControleMenuBar.MENU_POSICAO_EDITAR);
				menus.add(ControleMenuBar.MENU_POSICAO_TRANSMITIR);

				menus.remove(ControleMenuBar.MENU_POSICAO_RECUPERAR_SALDOS);
				menus.remove(ControleMenuBar.MENU_POSICAO_REPLICAR_SALDOS_INICIAIS);

				botoes.add(ControleMenuBar.TOOL_BAR_POSICAO_EDITAR);
				botoes.add(ControleMenuBar.TOOL_BAR_POSICAO_TRANSMITIR);

				menus.add(ControleMenuBar.MENU_POSICAO_ASSINATURA);
				botoes.add(ControleMenuBar.TOOL_BAR_POSICAO_ASSINATURA);

				((NoGenerico)arvore.getPathForRow(x-1).getLastPathComponent()).setActionHabilitado(false); 
				((NoGenerico)arvore.getPathForRow(x-2).getLastPathComponent()).setActionHabilitado(true); 

			}else if (ee == EstadoEscrituracao.TRANSMITIDA) {

				// TRANSMITIDA is the only state that enables the node at the last tree row.
				// PARCIALMENTE_ASSINADA and ASSINADA enable only the node one row above it, and
				// every other handled state disables both.
				menus.add(ControleMenuBar.MENU_POSICAO_EDITAR);
				botoes.add(ControleMenuBar.TOOL_BAR_POSICAO_EDITAR);
				menus.remove(ControleMenuBar.MENU_POSICAO_RECUPERAR_SALDOS);
				menus.remove(ControleMenuBar.MENU_POSICAO_REPLICAR_SALDOS_INICIAIS);
				menus.remove(ControleMenuBar.MENU_POSICAO_VALIDAR);

				((NoGenerico)arvore.getPathForRow(x-1).getLastPathComponent()).setActionHabilitado(true); 
				((NoGenerico)arvore.getPathForRow(x-2).getLastPathComponent()).setActionHabilitado(true); 

			}else {
				EstadoEscrituracao ep = EstadoEscrituracao.BANCO_CORROMPIDO;
			}
		}

		// With an escrituracao open, these removals follow every branch. The sets passed on
		// therefore never contain the Gerar or Transmitir menu items or the Gerar and Transmitir
		// buttons, whatever the state.
		if (escAberta) {
			botoes.remove(ControleMenuBar.TOOL_BAR_POSICAO_TRANSMITIR);
		}

		botoes.remove(ControleMenuBar.TOOL_BAR_POSICAO_GERAR);

		menus.remove(ControleMenuBar.MENU_POSICAO_TRANSMITIR);
		menus.remove(ControleMenuBar.MENU_POSICAO_GERAR);
		// sem menus a habilitar, volta a situacao inicial
		ControleMenuBar.configurarComponentes(menus, botoes, menuscopiaseguranca);

	}

}
