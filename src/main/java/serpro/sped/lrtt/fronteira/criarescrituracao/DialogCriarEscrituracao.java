/*
 * Builds a Swing dialog that collects the identifying data of a new escrituração (CNPJ, state and
 * municipal registrations, name, UF, municipal code, period dates, special situation and
 * period-start indicator) and, on OK, creates it and opens it for editing. The constructor loads
 * three external tables, then builds labels and fields in a set order, because the date validators
 * capture references to the indicator and special-situation fields. initialize lays out the panel
 * and buttons and sets up Enter handling. The OK handler validates the required fields, copies
 * every field into a fresh EscrituracaoLRTT and, if no matching record exists, passes it through
 * the create, load and open controllers before hiding the dialog. Losing focus on the indicator or
 * special-situation fields re-runs date validation, so the date checks follow those choices.
 */
package serpro.sped.lrtt.fronteira.criarescrituracao;

import br.gov.serpro.comum.xml.LerXML;
import br.gov.serpro.ppgd.gui.componentes.JEditColecaoTabular;
import br.gov.serpro.vepxml.edicao.model.datasource.TableModelVepValoresValidos;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.vepxml.persistencia.datasource.ItemDataSourceComValidade;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.awt.AWTKeyStroke;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import org.w3c.dom.Document;

import serpro.ppgd.gui.xbeans.JEditAlfa;
import serpro.ppgd.gui.xbeans.JEditCNPJ;
import serpro.ppgd.negocio.validadoresBasicos.ValidadorData;
import serpro.ppgd.negocio.validadoresBasicos.ValidadorNaoNulo;
import serpro.sped.lrtt.controle.abrirescrituracao.ControleAbrirEscrituracao;
import serpro.sped.lrtt.controle.carregarescrituracao.ControleCarregarEscrituracao;
import serpro.sped.lrtt.controle.criarescrituracao.ControleCriarEscrituracao;
import serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas.TabelaIndicadorInicioPeriodo;
import serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas.TabelaSituacao;
import serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas.TabelaUF;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.master.EstadoEscrituracao;
import serpro.sped.lrtt.fronteira.comum.JDialogSPED;
import serpro.sped.lrtt.fronteira.comum.TitulosFronteira;
import serpro.sped.lrtt.fronteira.mensagem.ExibirMensagem;
import serpro.sped.lrtt.fronteira.menu.ControleMenuBar;
import serpro.sped.lrtt.fronteira.validadores.ValidadorCnpj;
import serpro.sped.lrtt.fronteira.validadores.ValidadorDataFinal;
import serpro.sped.lrtt.fronteira.validadores.ValidadorDataInicial;
import serpro.sped.lrtt.fronteira.validadores.ValidadorTamanhoCampoAlfaNumerico;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;
import serpro.sped.lrtt.sistema.util.FabricaTabelasExternas;
import serpro.sped.lrtt.sistema.util.JEditAlfaNumerico;
import serpro.sped.lrtt.sistema.util.JEditDataSemEspacos;
import serpro.sped.lrtt.sistema.util.UtilData;
import serpro.sped.lrtt.sistema.util.UtilResources;

/**
 * Screen Criar Escrituração
 */
public class DialogCriarEscrituracao extends JDialogSPED {
    
    private static final long serialVersionUID = 1L;
    
    
    /**
     * Lista de itens contidos na Tabela Situação
     */
    private List<ItemDataSourceComValidade> itensTabelaSituacao;
    
    /**
     * Lista de itens contidos na Tabela UF 
     */
    private List<ItemDataSourceComValidade> itensTabelaUF;
    
    
        
    /**
     * UF items ordered by description. getTxtUF fills the combo from this list in the same order,
     * so a combo index is also an index into this list, and btnOkClick relies on that.
     */
    private List<ItemDataSourceComValidade> itensOrdenadosTabelaUF;
    /**
     * Lista de itens contidos na Tabela Indicador_Inicio_Periodo
     */
    private List<ItemDataSourceComValidade> itensIndicadorInicioPeriodo;
    
    private List<ItemDataSourceComValidade> itensTabelaQualiPJ;
   
    /**
     * Cached content pane. Null means getJContentPane has not built the layout yet, and both ways
     * of closing the dialog set it back to null.
     */
    private JPanel jContentPane = null;
    
    private JPanel pnlPrincipal = null;
    
    private JButton btnOk = null;
    
    private JButton btnCancelar = null;
    
    
    private JLabel lblCnpj;

    private JLabel lblIe;
    
    private JLabel lblNome;
    
    private JLabel lblUF;
    
    private JLabel lblIndicadorInicioPeriodo;
    
    private JLabel lblCodigoMunicipio;
    
    private JLabel lblInscMunicipal;
    
    private JLabel lblDataInicial;
    
    private JLabel lblDataFinal;
    
    private JLabel lblSitEspecial;
    
    
    /**
     * Field initializers run right after super() and before the constructor body, so these getters
     * still see their field as null and create the component. The later calls from
     * inicializaRotulosCampos then find it already built.
     */
    private JEditCNPJ txtCnpj = getTxtCnpj();
    private JEditAlfa txtIe =  getTxtIe();
    
    private JEditAlfa txtNome =  getTxtNome();
    
    /**
     * No initializer here, because getTxtUF needs itensOrdenadosTabelaUF, which is only loaded in
     * the constructor body.
     */
    private JComboBox txtUF;    
    
    /**
     * Created empty here. getTxtIndicadorInicioPeriodo later fills this same instance with options
     * and focus listeners.
     */
    private JEditColecaoTabular txtIndicadorInicioPeriodo = new JEditColecaoTabular();
    
    private JEditAlfaNumerico txtCodigoMunicipio = getTxtCodigoMunicipio();
    
    private JEditAlfa txtInscMunicipal = getTxtInscMunicipal();
    
    /**
     * Both date fields are built in inicializaRotulosCampos after the special-situation and
     * indicator fields, because their validators take references to those fields when they are
     * created.
     */
    private JEditDataSemEspacos txtDataInicial;
    private JEditDataSemEspacos txtDataFinal;
    
    /**
     * Placeholder only: getTxtSitEspecial always creates a new instance and that replaces this
     * one.
     */
    private JEditColecaoTabular txtSitEspecial = new JEditColecaoTabular();
    
    /**
     * Before a successful OK this is the empty record made in the constructor. After it, it is the
     * record returned by recuperaEscrituracaoCriada.
     */
    private EscrituracaoLRTT escrituracao;
    
    /**
     * This is the default constructor
     */
    public DialogCriarEscrituracao() {
    	 
    	 super();
    	 try {
			escrituracao = new EscrituracaoLRTT();
			// The three lists must be loaded before inicializaRotulosCampos runs, since getTxtUF,
			// getTxtIndicadorInicioPeriodo and getTxtSitEspecial iterate over them.
			itensTabelaSituacao = (List<ItemDataSourceComValidade>) 
			FabricaTabelasExternas.obterUnicaInstancia().getTabela(TabelaSituacao.class).getListaItensOrdenadosDescricao();	
			itensOrdenadosTabelaUF = (List<ItemDataSourceComValidade>) FabricaTabelasExternas.obterUnicaInstancia().getTabela(TabelaUF.class).getListaItensOrdenadosDescricao();
			// Indicator items are fetched ordered by code, while the situation and UF tables are
			// ordered by description.
			itensIndicadorInicioPeriodo = (List<ItemDataSourceComValidade>) FabricaTabelasExternas.obterUnicaInstancia().getTabela(TabelaIndicadorInicioPeriodo.class).getListaItensOrdenadosCodigo();
			inicializaRotulosCampos();
			
		} catch (ParseException e) {
			// The ParseException comes from inicializaRotulosCampos' declaration. It is only
			// printed to the error stream, and construction goes on.
			e.printStackTrace();
		}
		catch(ExcecaoRegistroCorrompido e){
			// Corrupted-record and persistence-access failures while reading the tables go to the
			// shared exception handler, and construction still goes on to initialize.
			TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
		}
		catch(ExcecaoAcessoPersistencia e){
			TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
		}
		
		// Runs after the try block whatever happened inside it. It uses the labels and fields that
		// inicializaRotulosCampos built.
		initialize();
    }
    
    //{{{ - initialize
    
    /**
     * This method initializes this
     * 
     */
    private void initialize() {
    	
        this.setSize(500, 500);
        this.setTitle(TitulosFronteira.CRIAR_ESCRITURACAO.getTitulo());
        // Called for its side effect: it builds and attaches the main panel and both buttons, and
        // the key setup below reads btnOk and btnCancelar, so they must not be null by then.
        this.getJContentPane();
        
        // Comes after setSize because setLocationRelativeTo centers the dialog using its current
        // size.
        this.setLocationRelativeTo(getParent());
        this.getPnlAjuda().setTitulosFronteira(TitulosFronteira.CRIAR_ESCRITURACAO.getTitulo(),
                TitulosFronteira.CRIAR_ESCRITURACAO.getDescricaoAjuda());
     
        //utilizacao do enter para enviar o formulario
        Set conj = new HashSet(this.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        // Adding Enter to the dialog's forward traversal keys makes Enter in a field move focus to
        // the next component, the same way Tab does.
        conj.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
        this.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, conj);
        
        // Each button gets its own traversal set without Enter, so pressing Enter while a button
        // has focus is not turned into a focus move.
        Set con1= new HashSet(btnOk.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        con1.remove(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER,  0));
        btnOk.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, con1);
        this.getRootPane().setDefaultButton(btnOk);
        
        Set con2= new HashSet(btnCancelar.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        con2.remove(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER,  0));
        btnCancelar.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, con2);
        this.getRootPane().setDefaultButton(btnCancelar);

    }
    
    //}}}
    
    //{{{ - getJContentPane
    
    /**
     * This method initializes jContentPane
     * 
     * @return JPanel
     */
    private JPanel getJContentPane() {
        // Builds the layout only once. Later calls return the cached pane until it is reset to
        // null.
        if (jContentPane == null) {
            // OK goes in column 0 anchored east and Cancel in column 1 anchored west, both with
            // weight 1, so the two buttons sit side by side around the center of row 2.
            GridBagConstraints constraintsBtnOk = new GridBagConstraints();
            constraintsBtnOk.gridx = 0;
            constraintsBtnOk.gridy = 2;
            constraintsBtnOk.insets = new Insets(5,5,10,5);
            constraintsBtnOk.weightx = 1;
            constraintsBtnOk.anchor = GridBagConstraints.EAST;
            
            GridBagConstraints constraintsBtnCancelar = new GridBagConstraints();
            constraintsBtnCancelar.gridx = 1;
            constraintsBtnCancelar.gridy = 2;
            constraintsBtnCancelar.weightx = 1;
            constraintsBtnCancelar.anchor = GridBagConstraints.WEST;
            constraintsBtnCancelar.insets = new Insets(5,5,10,5);
            
            // The main panel sits on row 1, spans both button columns and takes all extra space in
            // both directions when the dialog is resized.
            GridBagConstraints constraintsPnlPrincipal = new GridBagConstraints();
            constraintsPnlPrincipal.gridx = 0;
            constraintsPnlPrincipal.gridy = 1;
            constraintsPnlPrincipal.fill = GridBagConstraints.BOTH;
            constraintsPnlPrincipal.insets = new Insets(5,10,10,10); 
            constraintsPnlPrincipal.weightx = 1.0;
            constraintsPnlPrincipal.weighty = 1.0;
            constraintsPnlPrincipal.gridwidth = 2;
            
            // The cast assumes the dialog's content pane is a JPanel; if it were not, this would
            // throw ClassCastException.
            jContentPane = (JPanel)this.getContentPane();
            jContentPane.setSize(new Dimension(341, 194));
            
            jContentPane.add(getPnlPrincipal(), constraintsPnlPrincipal);
            jContentPane.add(getBtnOk(), constraintsBtnOk);
            jContentPane.add(getBtnCancelar(), constraintsBtnCancelar);

            ajustarPnlAjuda();
        }
        return jContentPane;
    }
    
    //}}}
    
    //{{{ - ajustarPnlAjuda()
    
    private void ajustarPnlAjuda(){
    	getPnlAjuda().setTitulo(TitulosFronteira.CRIAR_ESCRITURACAO.getTitulo());
        getPnlAjuda().setDescricaoAjuda(TitulosFronteira.CRIAR_ESCRITURACAO.getTitulo());
    }
    
    //}}}
    
    //{{{ - pnlPrincipal
    
    /**
     * This method initializes pnlPrincipal
     * 
     * @return JPanel
     */
    private JPanel getPnlPrincipal() {
        // The panel is built once; the labels and fields it adds must already exist, which the
        // constructor ensures.
        if (pnlPrincipal == null) {
            pnlPrincipal = new JPanel();
            pnlPrincipal.setLayout(new GridBagLayout());
            
            pnlPrincipal.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
            
            // Shared constraints for the fields: column 2, stretched horizontally and taking all
            // extra width. Only gridy and insets change from row to row below.
            GridBagConstraints constraintsTxt = new GridBagConstraints();
            constraintsTxt.fill = GridBagConstraints.HORIZONTAL;
            constraintsTxt.gridx = 2;
            constraintsTxt.gridy = 0;
            constraintsTxt.weightx = 1.0;
            constraintsTxt.insets = new Insets(3, 5, 3, 5);
            
            
            // Labels go in column 0, anchored west. Each label's gridy must match its field's
            // gridy so the two share a row: CNPJ 0, IE 1, name 2, UF 3, municipal code 4,
            // municipal registration 5, initial date 6, final date 7, special situation 8,
            // indicator 9.
            GridBagConstraints gbcRotulos = new GridBagConstraints();
            gbcRotulos.gridx = 0;
            gbcRotulos.insets = new Insets(1,25,3,5);
            gbcRotulos.anchor = GridBagConstraints.WEST;
            gbcRotulos.gridy = 0;
            
            pnlPrincipal.add(lblCnpj, gbcRotulos);
            
            // Only the first label row uses a top inset of 1. Every later label uses 3.
            gbcRotulos.insets = new Insets(3,25,3,5);
            gbcRotulos.gridy = 1;
            pnlPrincipal.add(lblIe, gbcRotulos);
            
            gbcRotulos.gridy = 2;
            pnlPrincipal.add(lblNome, gbcRotulos);
            
            gbcRotulos.gridy = 3;
            pnlPrincipal.add(lblUF, gbcRotulos);
            
            gbcRotulos.gridy = 4;
            pnlPrincipal.add(lblCodigoMunicipio, gbcRotulos); 
            
            gbcRotulos.gridy = 5;
            pnlPrincipal.add(lblInscMunicipal, gbcRotulos); 
            
            gbcRotulos.insets = new Insets(3,25,3,5);
            gbcRotulos.gridy = 6;
            pnlPrincipal.add(lblDataInicial, gbcRotulos);
            
            gbcRotulos.gridy = 7;
            pnlPrincipal.add(lblDataFinal, gbcRotulos);
            
            gbcRotulos.gridy = 8;
            pnlPrincipal.add(lblSitEspecial, gbcRotulos);
            
            gbcRotulos.gridy = 9;
            pnlPrincipal.add(lblIndicadorInicioPeriodo, gbcRotulos);
          
            
            // The UF combo gets a 25-pixel right inset so it stops short of the panel edge. The
            // two collection fields use a 3-pixel right inset and the text fields use 5.
            Insets gbcInsetsUF = new Insets(5, 5, 5, 25);
            Insets gbcInsetsComum = new Insets(3, 5, 3, 3);
            Insets gbcInsetsNormal = new Insets(3,5,3,5);
            
            constraintsTxt.gridy = 0;
            pnlPrincipal.add(txtCnpj, constraintsTxt);
            
            constraintsTxt.gridy = 1;
            pnlPrincipal.add(txtIe, constraintsTxt);
            
            constraintsTxt.gridy = 2;
            pnlPrincipal.add(txtNome, constraintsTxt);
            
            constraintsTxt.insets = gbcInsetsUF;
            constraintsTxt.gridy = 3;
            pnlPrincipal.add(txtUF, constraintsTxt);
            
            constraintsTxt.insets = gbcInsetsNormal;
            constraintsTxt.gridy = 4;
            pnlPrincipal.add(txtCodigoMunicipio, constraintsTxt);
            
            constraintsTxt.gridy = 5;
            pnlPrincipal.add(txtInscMunicipal, constraintsTxt);
            
            constraintsTxt.gridy = 6;
            pnlPrincipal.add(txtDataInicial, constraintsTxt);
            
            constraintsTxt.gridy = 7;
            pnlPrincipal.add(txtDataFinal, constraintsTxt);
            
            constraintsTxt.insets = gbcInsetsComum;
            constraintsTxt.gridy = 8;
            pnlPrincipal.add(txtSitEspecial, constraintsTxt);
            
            constraintsTxt.gridy = 9;
            pnlPrincipal.add(txtIndicadorInicioPeriodo, constraintsTxt);
            
           
        }
            
        return pnlPrincipal;
    }
    
    //}}}
    
    //{{{ - btnOk
    
    /**
     * This method initializes btnOk
     * 
     * @return JButton
     */
    private JButton getBtnOk() {
        // The button is created once. Its listener sends every click to btnOkClick.
        if (btnOk == null) {
            btnOk = new JButton();
            btnOk.setText("Ok");
            btnOk.setMinimumSize(new Dimension(85, 26));
            btnOk.setPreferredSize(new Dimension(85, 26));
            btnOk.addActionListener(new java.awt.event.ActionListener() { 
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    btnOkClick();
                }
            });
        }
        return btnOk;
    }
    
    //}}}
    
    //{{{ - btnCancelar
    
    /**
     * This method initializes btnCancelar	
     * 	
     * @return JButton	
     */
    private JButton getBtnCancelar() {
        if (btnCancelar == null) {
            btnCancelar = new JButton();
            btnCancelar.setText("Cancelar");
            btnCancelar.setMinimumSize(new Dimension(85, 26));
            btnCancelar.setPreferredSize(new Dimension(85, 26));
            btnCancelar.addActionListener(new java.awt.event.ActionListener() { 
                public void actionPerformed(java.awt.event.ActionEvent e) { 
                	// Cancel only hides the dialog. escrituracao keeps what it held, so
                	// getEscrituracao then returns the constructor's empty record unless an
                	// earlier OK click replaced it.
                	setVisible(false);
                	// With the cached pane cleared, the next getJContentPane call runs its
                	// construction branch again.
                	jContentPane = null;
                }
            });
        }
        return btnCancelar;
    }

    private void btnOkClick() {

    	try {
			// Validation comes first. If it fails, only an error message is shown and no record is
			// built.
			if(isCamposPreenchidosCorretamente()){
				// A new record is built on each valid click, so values from an earlier attempt
				// that failed the existence check are not carried over.
				escrituracao = new EscrituracaoLRTT();
				// Mask characters are stripped: for example 12.345.678/0001-90 becomes
				// 12345678000190.
				escrituracao.setCnpj(txtCnpj.getConteudoComMascara().replace("/", "").replace(".", "").replace("-", ""));
				// A JComboBox built from a non-empty array starts with its first item selected, so
				// the index is 0 or more unless the UF table is empty. The item's code is stored,
				// not the description shown on screen.
				escrituracao.setUf(itensOrdenadosTabelaUF.get(txtUF.getSelectedIndex()).getCodigo());
				escrituracao.setNomeContribuinte(txtNome.getInformacao().getConteudoFormatado());
				// The slashes are removed from the masked date before UtilData turns the digits
				// into milliseconds for the Date.
				escrituracao.setDataInicial(new Date(UtilData.dataEmMilissegundos(txtDataInicial.getConteudoComMascara().replace("/", ""))));
				escrituracao.setDataFinal(new Date(UtilData.dataEmMilissegundos(txtDataFinal.getConteudoComMascara().replace("/", ""))));
			    escrituracao.setIndicadorInicioPeriodo(txtIndicadorInicioPeriodo.getInformacao().getConteudoFormatado());
				escrituracao.setCodigoMunicipio(txtCodigoMunicipio.getInformacao().getConteudoFormatado());
				escrituracao.setInscricaoEstadual(txtIe.getInformacao().getConteudoFormatado());
				escrituracao.setInscricaoMunicipal(txtInscMunicipal.getInformacao().getConteudoFormatado());
				escrituracao.setSituacaoEspecial(txtSitEspecial.getInformacao().getConteudoFormatado());
				
								
				// Creating, loading and opening happen only when the controller finds no matching
				// existing escrituração.
				if(! ControleCriarEscrituracao.obterUnicaInstancia().existeEscrituracao(escrituracao)){
					
					ControleCriarEscrituracao.obterUnicaInstancia().criarEscrituracaoComAguarde(escrituracao);
					
					// The report-tree XML is read from a classpath resource and parsed into a DOM,
					// which carregarEscrituracao receives together with the record.
					Document domArvoreInformacoes = LerXML.obterUnicaInstancia().getDOM(UtilResources.getInputStream("/arvoreRelatorio/ppgdarvorerelatorio.xml"), true);
					// Replaces the local record with the one the controller returns for what was
					// just created, so loading and getEscrituracao use that instance.
					escrituracao = ControleCriarEscrituracao.obterUnicaInstancia().recuperaEscrituracaoCriada(escrituracao);					
					
					ControleCarregarEscrituracao.obterUnicaInstancia().carregarEscrituracao(escrituracao, domArvoreInformacoes);					
					
					// Marks an escrituração as open and switches the menu bar to the editing state
					// before the dialog hides.
					ControleAbrirEscrituracao.obterUnicaInstancia().setIsEscrituracaoAberta(true);
					
					ControleMenuBar.configurarComponentesPeloEstado(EstadoEscrituracao.EM_EDICAO, true);
					this.setVisible(false);
					jContentPane = null;
				}
				else{
					// When a matching escrituração already exists, the dialog stays open and shows
					// MSG_ESCRITURACAO_EXISTE.
					ExibirMensagem.obterUnicaInstancia().exibirMensagemSucesso(MensagensSistema.MSG_ESCRITURACAO_EXISTE.getMensagem());
				}
			}
			else{
				ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(MensagensSistema.MSG_CAMPOS_PREENCHIDOS_INCORRETAMENTE.getMensagem());
			}
		
    	} catch (br.gov.serpro.bdembutido.excecao.ExcecaoRegistroCorrompido e) {
    		// This catch names the bdembutido ExcecaoRegistroCorrompido, a different class from
    		// the one imported at the top. It must stay ahead of the generic catch, or Java
    		// rejects the later catch as unreachable.
    		ExibirMensagem.obterUnicaInstancia().exibirMensagemErro(MensagensSistema.MSG_ERRO_INTEGR_BANCO_MASTER.getMensagem());
    	} catch (Exception e) {
			// Any other exception, including an out-of-range UF index, goes to the shared handler
			// and leaves the dialog open.
			TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
		}

    }
    
    /**
     * Runs the validators of the four required fields in the order initial date, final date, CNPJ,
     * name. The && stops at the first false, so the fields after it are not validated on that
     * click. IE, UF, the municipal fields, special situation and indicator are not checked here.
     */
    private boolean isCamposPreenchidosCorretamente(){

    	if(
    			// Verifica validação apenas para os campos de preenchimento obrigatório
    			
    			txtDataInicial.chamaValidacao() &&
    			txtDataFinal.chamaValidacao() &&    
    			  txtCnpj.chamaValidacao() &&
    			   txtNome.chamaValidacao()
    			      	){
    		return true;
    	}
    	return false;
    	
    }
    //}}}
    
    //{{{ - txtCnpj
    
    private JEditCNPJ getTxtCnpj() {
        // Called from the field initializer and again from inicializaRotulosCampos. The first call
        // sees a null field and creates it.
        if (txtCnpj == null) {
            txtCnpj = new JEditCNPJ();
    } 
        
        ValidadorCnpj validadorCnpj = new ValidadorCnpj(txtCnpj);			
    	txtCnpj.getInformacao().addValidador(validadorCnpj);
        
    	return txtCnpj;
   }
    
    //}}}
    
    //{{{ - txtIe
    
    private JEditAlfa getTxtIe() {
    	
        // IE accepts up to 255 characters. No validator is attached, so it does not block OK.
        if (txtIe == null) {
            txtIe = new JEditAlfa();
            txtIe.setMaxChars(255);
        }
        return txtIe;
    }
    
    //}}}
    
    //{{{ - txtNome
    
    private JEditAlfa getTxtNome() {
        
        // The name is required: a ValidadorNaoNulo with MSG_CAMPO_OBRIGATORIO is attached, and
        // isCamposPreenchidosCorretamente checks it.
        if (txtNome == null) {
            txtNome = new JEditAlfa();
            
            ValidadorNaoNulo validadorNaoNulo = new ValidadorNaoNulo((byte) 3);
        	
        	validadorNaoNulo.setMensagemValidacao(MensagensSistema.MSG_CAMPO_OBRIGATORIO.getMensagem());
        	
        	txtNome.getInformacao().addValidador(validadorNaoNulo);
        }
        return txtNome;
    }
    
    //}}}
    
    //{{{ - txtInscMunicipal
    
    private JEditAlfa getTxtInscMunicipal() {
    	
        // Up to 20 characters. setValidar is turned on, but no validator is attached here.
        if (txtInscMunicipal == null) {
            txtInscMunicipal = new JEditAlfa();
            txtInscMunicipal.setMaxChars(20);
            txtInscMunicipal.setValidar(true);
            
        }
        return txtInscMunicipal;
    }
    
    //}}}
    
    //{{{ - txtUF

    private JComboBox getTxtUF() { 
    	
        if (txtUF == null) { 
        	// Descriptions are copied in list order, so combo index i always shows item i of
        	// itensOrdenadosTabelaUF.
        	String[] opcoesCombo = new String[itensOrdenadosTabelaUF.size()];
        	int i=0;
        	for(ItemDataSourceComValidade itemTabelaUF: itensOrdenadosTabelaUF){
        		opcoesCombo[i] = itemTabelaUF.getDescricao();
        		i++;
        	}             
				
	          txtUF = new JComboBox(opcoesCombo);
	     }  
        return txtUF; 
     }
    
    //}}}
    
    //{{{ - txtIndicadorInicioPeriodo

	private JEditColecaoTabular getTxtIndicadorInicioPeriodo() {
		// Clears the content so no indicator is preselected when the dialog opens.
		txtIndicadorInicioPeriodo.getInformacao().setConteudo("");
		// Map from code to description for the option table. If two items share a code, the later
		// put keeps only the last description.
		Map<String, String> indicadores = new HashMap<String, String>();
		for (ItemDataSourceComValidade item : itensIndicadorInicioPeriodo) {
			indicadores.put(item.getCodigo(), item.getDescricao());
		}

		txtIndicadorInicioPeriodo.setTableModelOpcoes(new TableModelVepValoresValidos(
				indicadores));

		// ValidadorDataInicial holds this field, so leaving either its code or its description
		// part re-runs the initial-date validation against the newly chosen indicator.
		txtIndicadorInicioPeriodo.getTxtCodigo().addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				txtDataInicial.chamaValidacao();
			}

		});
		
		txtIndicadorInicioPeriodo.getTxtDescricao().addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				txtDataInicial.chamaValidacao();
			}

		});

		return txtIndicadorInicioPeriodo;
	}   
    
    //}}}
    
    //{{{ - txtCodigoMunicipio
      
    private JEditAlfaNumerico getTxtCodigoMunicipio() {
    	
        // The null check only guards creation. The max length and the validator below are set on
        // every call.
        if (txtCodigoMunicipio == null) {
            txtCodigoMunicipio = new JEditAlfaNumerico();
        }
        
        // The length is set before the validator is created, so getMaxChars passes 7 to
        // ValidadorTamanhoCampoAlfaNumerico and both limits stay equal.
        txtCodigoMunicipio.setMaxChars(7);
 
        ValidadorTamanhoCampoAlfaNumerico validadorCM = new ValidadorTamanhoCampoAlfaNumerico(
				txtCodigoMunicipio, txtCodigoMunicipio.getMaxChars());
		validadorCM.setMensagemValidacao(MensagensSistema.MSG_CAMPO_INVALIDO.getMensagem());
		txtCodigoMunicipio.getInformacao().addValidador(validadorCM);

        return txtCodigoMunicipio;
    }
    
    //}}}
    
    //{{{ - txtSitEspecial
    
    private JEditColecaoTabular getTxtSitEspecial() {
    	
        	// Always a new instance, replacing the one from the field initializer. It must run
        	// before getDataInicial so both date validators receive this configured instance.
        	txtSitEspecial = new JEditColecaoTabular();
        	txtSitEspecial.getInformacao().setConteudo("");
    		Map<String, String> situacoes = new HashMap<String, String>();
    		// Map from situation code to description. A repeated code keeps the last description.
    		for (ItemDataSourceComValidade itemTabelaSituacao: itensTabelaSituacao) {
    			situacoes.put(itemTabelaSituacao.getCodigo(), itemTabelaSituacao.getDescricao());
    		}

    		txtSitEspecial.setTableModelOpcoes(new TableModelVepValoresValidos(
    				situacoes));
    		
    		// Both date validators hold this field, so leaving its code or its description part
    		// re-runs validation on the initial and final dates.
    		txtSitEspecial.getTxtCodigo().addFocusListener(new FocusListener() {
    			public void focusGained(FocusEvent e) {
    			}

    			public void focusLost(FocusEvent e) {
    				txtDataInicial.chamaValidacao();
    				txtDataFinal.chamaValidacao();
    			}

    		});
    		
    		txtSitEspecial.getTxtDescricao().addFocusListener(new FocusListener() {
    			public void focusGained(FocusEvent e) {
    			}

    			public void focusLost(FocusEvent e) {
    				txtDataInicial.chamaValidacao();
    				txtDataFinal.chamaValidacao();
    			}

    		});

        return txtSitEspecial;
    }
    
    //}}}
    
    //{{{ - txtDataInicial
    
    private JEditDataSemEspacos getDataInicial() {
        // Built once. Creating it also creates the final-date field through getDataFinal.
        if (txtDataInicial == null) {
        	txtDataInicial = new JEditDataSemEspacos();
        	
        	// The validator receives the field references as they are at this moment. The
        	// final-date field is created here through getDataFinal when it does not exist yet.
        	ValidadorData validadorData = new ValidadorDataInicial(txtDataInicial, getDataFinal(), txtIndicadorInicioPeriodo, txtSitEspecial);        	
			txtDataInicial.getInformacao().addValidador(validadorData);        	
        	ValidadorNaoNulo validadorNaoNulo = new ValidadorNaoNulo((byte) 3);     	
        	validadorNaoNulo.setMensagemValidacao(MensagensSistema.MSG_CAMPO_OBRIGATORIO.getMensagem());     	
        	txtDataInicial.getInformacao().addValidador(validadorNaoNulo);
        	
        }                
        return txtDataInicial;
    }
    
    //}}} 
    
    //{{{ - txtDataFinal
    
    private JEditDataSemEspacos getDataFinal() {
        if (txtDataFinal == null) {
        	txtDataFinal = new JEditDataSemEspacos();
        	
        	// When reached from getDataInicial, txtDataInicial is already assigned, so
        	// ValidadorDataFinal receives the initial-date field. txtSitEspecial must already be
        	// the instance made by getTxtSitEspecial.
        	ValidadorData validadorData = new ValidadorDataFinal(txtDataInicial, txtDataFinal, txtSitEspecial);
        	txtDataFinal.getInformacao().addValidador(validadorData);        	
        	ValidadorNaoNulo validadorNaoNulo = new ValidadorNaoNulo((byte) 3);      	
        	validadorNaoNulo.setMensagemValidacao(MensagensSistema.MSG_CAMPO_OBRIGATORIO.getMensagem());      	
        	txtDataFinal.getInformacao().addValidador(validadorNaoNulo);
        }
        return txtDataFinal;
    }
    
    //}}}    
      
  
    
    
    //{{{ - inicializaRotulosCampos
    
    private void inicializaRotulosCampos() throws ParseException {
          
        // Only the labels are created here. The calls below then build or reuse the input fields
        // in the order their dependencies require.
        lblCnpj = new JLabel("CNPJ:");
    	lblIe = new JLabel("Inscrição Estadual:");
    	lblNome = new JLabel("Nome do contribuinte:");
    	lblUF = new JLabel("UF:");
    	lblIndicadorInicioPeriodo = new JLabel("Indicador de Início de Período:");
    	lblCodigoMunicipio = new JLabel("Código do Município:");
    	lblInscMunicipal =  new JLabel("Inscrição Municipal:");
    	lblDataInicial =  new JLabel("Data inicial das informações:");
    	lblDataFinal =  new JLabel("Data final das informações:");
    	lblSitEspecial =  new JLabel("Situação Especial:");
    	
    	lblDataInicial.setLabelFor(txtDataInicial);
    	lblDataFinal.setLabelFor(txtDataFinal);
    	 	

    	txtCnpj = getTxtCnpj();
    	txtIe = getTxtIe();
    	txtNome =  getTxtNome();
    	txtInscMunicipal = getTxtInscMunicipal();
    	txtUF    = getTxtUF();  
    	txtIndicadorInicioPeriodo = getTxtIndicadorInicioPeriodo();
    	txtCodigoMunicipio = getTxtCodigoMunicipio();
    	// The special-situation and indicator fields must be settled before getDataInicial, whose
    	// validators capture them. getDataInicial builds txtDataFinal too, so the final
    	// getDataFinal call only returns the existing field.
    	txtSitEspecial = getTxtSitEspecial();
    	txtDataInicial = getDataInicial(); 
    	txtDataFinal = getDataFinal();
    
    }       
    
    //}}}
    
	//{{{ - getEscrituracao
	
    public EscrituracaoLRTT getEscrituracao() {
		// Returns the record that a successful OK stored, or the constructor's empty record if OK
		// never succeeded.
		return escrituracao;
	}
	
	//}}}

	private List<ItemDataSourceComValidade> ordenarUF(List itensTabelaUF2) {

		List itensOrdenados = null;
		
		Comparator comparator = new Comparator() {
			
			public int compare(Object o1, Object o2) {
				
				ItemDataSourceComValidade l1 = (ItemDataSourceComValidade)o1;  
				ItemDataSourceComValidade l2 = (ItemDataSourceComValidade)o2;
				
				return  l1.getDescricao().compareTo(l2.getDescricao());
				
			}
		};

		Collections.sort(itensOrdenados, comparator);

		return itensOrdenados;

	}
	
	
	
	/**
	 * The TreeMap keeps keys in String natural order, so the list comes out sorted by description.
	 * Items with the same description collapse to the last one added: three input items with two
	 * sharing a description give a list of two.
	 */
	private List<ItemDataSourceComValidade> ordenarUF2(List<ItemDataSourceComValidade> itensTabelaUF2) {

		SortedMap<String,ItemDataSourceComValidade> nomesUF = new TreeMap<String,ItemDataSourceComValidade>();
		for (ItemDataSourceComValidade uf: itensTabelaUF2) {
			
			nomesUF.put(uf.getDescricao(), uf);
		}
		
		
		List<ItemDataSourceComValidade> lista = new ArrayList<ItemDataSourceComValidade>(nomesUF.values());
		return lista;

	}
	
	


}
