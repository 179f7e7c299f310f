/*
 * Edits one coded field through four combos, one per quarter, where each character of the content
 * is that quarter's code. carregarModel runs once a name is set: it reads the field's choices from
 * the "M020" register metadata and gives each combo its own ComboFormaTributacaoModel.
 * implementacaoPropertyChange moves content to the screen by splitting the code into quarters. A
 * shared item listener moves selections back: it calls atualizarInformacao, which joins the
 * selected codes and triggers validation. The validators for the mandatory and must-stay-blank
 * states are created lazily and then only switched on or off.
 */
package serpro.sped.lrtt.fronteira.edicao;

import br.gov.serpro.ppgd.gui.swixml.componentes.IComponenteSwixml;
import br.gov.serpro.ppgd.gui.swixml.model.EditAlfaModel;
import br.gov.serpro.ppgd.gui.swixml.util.UtilPpgdEdits;
import br.gov.serpro.ppgd.gui.swixml.util.UtilSwixml;
import br.gov.serpro.ppgd.validador.ICarregadorValidadores;
import br.gov.serpro.ppgd.validador.ValidadorNaoDevePreencher;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosCampo;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.persistencia.datasource.ItemDataSource;

import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import serpro.ppgd.gui.xbeans.JButtonMensagem;
import serpro.ppgd.gui.xbeans.JEditCampo;
import serpro.ppgd.gui.xbeans.PainelBotao;
import serpro.ppgd.negocio.Alfa;
import serpro.ppgd.negocio.Informacao;
import serpro.ppgd.negocio.validadoresBasicos.ValidadorNaoNulo;
import serpro.sped.lrtt.sistema.util.UtilVepXml;

/**
 *
 * Edit da forma de tributação, com um combo por trimestre.
 *
 */
public class JEditCampoFormaDeTributacao extends JEditCampo implements IComponenteSwixml {

  protected JLabel lblPrimeiroTrimestre;
  protected JLabel lblSegundoTrimestre;
  protected JLabel lblTerceiroTrimestre;
  protected JLabel lblQuartoTrimestre;
  protected JComboBox comboPrimeiroTrimestre;
  protected JComboBox comboSegundoTrimestre;
  protected JComboBox comboTerceiroTrimestre;
  protected JComboBox comboQuartoTrimestre;

  protected int incrementoTamanhoFonte;
  protected boolean obrigatorio = false;
  private ValidadorNaoNulo validadorObrigatorio = null;
  private ValidadorNaoDevePreencher validadorNaoPreencher = null;
  private ICarregadorValidadores carregadorValidadores;
  protected MetadadosCampo metadadosCampo;
  /**
   * Stays false until carregarModel succeeds, which needs a non-null name. Until then the combos
   * hold no choices, and content changes leave them untouched.
   */
  protected boolean modelCarregado = false;

  public JEditCampoFormaDeTributacao() {

    super(new EditAlfaModel());
  }

  protected void buildComponente() {
    // Clears previous children so that building again does not add the controls twice.
    this.removeAll();

    this.setLayout(new GridBagLayout());

    // Labels go in column 0 and combos in column 1, one row per quarter. Only the combos get
    // weightx 1, so they take all extra width, and only the first row has a top inset of 10.
    GridBagConstraints cLabelPrimeiroTrimestre = new GridBagConstraints();
    cLabelPrimeiroTrimestre.weightx = 0;
    cLabelPrimeiroTrimestre.gridx = 0;
    cLabelPrimeiroTrimestre.gridy = 0;
    cLabelPrimeiroTrimestre.insets = new Insets(10, 0, 0, 5);
    cLabelPrimeiroTrimestre.fill = GridBagConstraints.HORIZONTAL;
    
    GridBagConstraints cComboPrimeiroTrimestre = new GridBagConstraints();
    cComboPrimeiroTrimestre.weightx = 1;
    cComboPrimeiroTrimestre.gridx = 1;
    cComboPrimeiroTrimestre.gridy = 0;
    cComboPrimeiroTrimestre.insets = new Insets(10, 5, 0, 0);
    cComboPrimeiroTrimestre.fill = GridBagConstraints.HORIZONTAL;
   
    GridBagConstraints cLabelSegundoTrimestre = new GridBagConstraints();
    cLabelSegundoTrimestre.weightx = 0;
    cLabelSegundoTrimestre.gridx = 0;
    cLabelSegundoTrimestre.gridy = 1;
    cLabelSegundoTrimestre.insets = new Insets(0, 0, 0, 5);
    cLabelSegundoTrimestre.fill = GridBagConstraints.HORIZONTAL;
    
    GridBagConstraints cComboSegundoTrimestre = new GridBagConstraints();
    cComboSegundoTrimestre.weightx = 1;
    cComboSegundoTrimestre.gridx = 1;
    cComboSegundoTrimestre.gridy = 1;
    cComboSegundoTrimestre.insets = new Insets(0, 5, 0, 0);
    cComboSegundoTrimestre.fill = GridBagConstraints.HORIZONTAL;
    
    GridBagConstraints cLabelTerceiroTrimestre = new GridBagConstraints();
    cLabelTerceiroTrimestre.weightx = 0;
    cLabelTerceiroTrimestre.gridx = 0;
    cLabelTerceiroTrimestre.gridy = 2;
    cLabelTerceiroTrimestre.insets = new Insets(0, 0, 0, 5);
    cLabelTerceiroTrimestre.fill = GridBagConstraints.HORIZONTAL;
   
    GridBagConstraints cComboTerceiroTrimestre = new GridBagConstraints();
    cComboTerceiroTrimestre.weightx = 1;
    cComboTerceiroTrimestre.gridx = 1;
    cComboTerceiroTrimestre.gridy = 2;
    cComboTerceiroTrimestre.insets = new Insets(0, 5, 0, 0);
    cComboTerceiroTrimestre.fill = GridBagConstraints.HORIZONTAL;
    
    GridBagConstraints cLabelQuartoTrimestre = new GridBagConstraints();
    cLabelQuartoTrimestre.weightx = 0;
    cLabelQuartoTrimestre.gridx = 0;
    cLabelQuartoTrimestre.gridy = 3;
    cLabelQuartoTrimestre.insets = new Insets(0, 0, 0, 5);
    cLabelQuartoTrimestre.fill = GridBagConstraints.HORIZONTAL;

    GridBagConstraints cComboQuartoTrimestre = new GridBagConstraints();
    cComboQuartoTrimestre.weightx = 1;
    cComboQuartoTrimestre.gridx = 1;
    cComboQuartoTrimestre.gridy = 3;
    cComboQuartoTrimestre.insets = new Insets(0, 5, 0, 0);
    cComboQuartoTrimestre.fill = GridBagConstraints.HORIZONTAL;

    GridBagConstraints cBtnErro = new GridBagConstraints();
    // The message button, when one exists, sits in column 3 to the right of the grid.
    cBtnErro.gridx = 3;
    
    this.add(getLabelPrimeiroTrimestre(), cLabelPrimeiroTrimestre);
    this.add(getComboPrimeiroTrimestre(), cComboPrimeiroTrimestre);
    this.add(getLabelSegundoTrimestre(), cLabelSegundoTrimestre);
    this.add(getComboSegundoTrimestre(), cComboSegundoTrimestre);
    this.add(getLabelTerceiroTrimestre(), cLabelTerceiroTrimestre);
    this.add(getComboTerceiroTrimestre(), cComboTerceiroTrimestre);
    this.add(getLabelQuartoTrimestre(), cLabelQuartoTrimestre);
    this.add(getComboQuartoTrimestre(), cComboQuartoTrimestre);

    JButtonMensagem btnMsg = getButtonMensagem();
    if (btnMsg != null) {
      this.add(new PainelBotao(btnMsg), cBtnErro);
    }

  }

  /**
   * Each label and combo is created on first request and then reused, so buildComponente and
   * carregarModel work on the same instances.
   */
  public JLabel getLabelPrimeiroTrimestre() {
    if (lblPrimeiroTrimestre == null) {
      lblPrimeiroTrimestre = new JLabel("Primeiro Trimestre:");
    }
    return lblPrimeiroTrimestre;
  }
  
  public JLabel getLabelSegundoTrimestre() {
    if (lblSegundoTrimestre == null) {
      lblSegundoTrimestre = new JLabel("Segundo Trimestre:");
    }
    return lblSegundoTrimestre;
  }
  
  public JLabel getLabelTerceiroTrimestre() {
    if (lblTerceiroTrimestre == null) {
      lblTerceiroTrimestre = new JLabel("Terceiro Trimestre:");
    }
    return lblTerceiroTrimestre;
  }
  
  public JLabel getLabelQuartoTrimestre() {
    if (lblQuartoTrimestre == null) {
      lblQuartoTrimestre = new JLabel("Quarto Trimestre:");
    }
    return lblQuartoTrimestre;
  }

  public JComboBox getComboPrimeiroTrimestre() {
    if (comboPrimeiroTrimestre == null) {
      comboPrimeiroTrimestre = new JComboBox();
    }
    return comboPrimeiroTrimestre;
  }
  
  public JComboBox getComboSegundoTrimestre() {
    if (comboSegundoTrimestre == null) {
      comboSegundoTrimestre = new JComboBox();
    }
    return comboSegundoTrimestre;
  }
  
  public JComboBox getComboTerceiroTrimestre() {
    if (comboTerceiroTrimestre == null) {
      comboTerceiroTrimestre = new JComboBox();
    }
    return comboTerceiroTrimestre;
  }
  
  public JComboBox getComboQuartoTrimestre() {
    if (comboQuartoTrimestre == null) {
      comboQuartoTrimestre = new JComboBox();
    }
    return comboQuartoTrimestre;
  }
  
  protected void informacaoModificada() {
    // Passing null skips the event-name filter, so the combos are always reloaded from the current
    // content.
    this.implementacaoPropertyChange(null);
  }

  protected void habilitadoPropertyChange(boolean habilitado) {
    this.setEnabled(habilitado);
  }

  public void implementacaoPropertyChange(PropertyChangeEvent evt){
    
    // Events named ComboReiniciado or habilitado carry no content change and are ignored.
    if (evt != null && evt.getPropertyName() != null) {
      if (evt.getPropertyName().equals("ComboReiniciado") || evt.getPropertyName().equals("habilitado")) {
        return;
      }
    }
    
    // Loading is retried on every change because earlier calls may have come before a name was
    // set.
    if (!modelCarregado) {
      carregarModel();
    }
    
    if (modelCarregado) {
      
      // Index 0 is the blank item in every ComboFormaTributacaoModel, so this clears all four
      // quarters.
      if (getInformacao().isVazio()) {
        comboPrimeiroTrimestre.setSelectedIndex(0);
        comboSegundoTrimestre.setSelectedIndex(0);
        comboTerceiroTrimestre.setSelectedIndex(0);
        comboQuartoTrimestre.setSelectedIndex(0);
      
      } else if (this.getInformacao() == null) {
        comboPrimeiroTrimestre.setSelectedIndex(0);
        comboSegundoTrimestre.setSelectedIndex(0);
        comboTerceiroTrimestre.setSelectedIndex(0);
        comboQuartoTrimestre.setSelectedIndex(0);
        
      } else {
        // Short codes get trailing spaces appended before they are sliced per quarter.
        String codigo = this.getInformacao().asString();
        if (codigo.length() < 4) {
          for (int i = 4; i > codigo.length(); i--) {
            codigo = codigo + " ";
          }
        }
        // Each quarter receives its character as a String, so the model looks it up by code and
        // selects the blank item when nothing matches. For "ABCD" the quarters get A, B, C and D,
        // and the fourth quarter takes any remaining characters. When a selection actually
        // changes, the combo fires its item listener, which writes the content back through
        // atualizarInformacao.
        comboPrimeiroTrimestre.getModel().setSelectedItem(codigo.substring(0, 1));
        comboSegundoTrimestre.getModel().setSelectedItem(codigo.substring(1, 2));
        comboTerceiroTrimestre.getModel().setSelectedItem(codigo.substring(2, 3));
        comboQuartoTrimestre.getModel().setSelectedItem(codigo.substring(3));
      }
    
    }
    
  }

  protected void readOnlyPropertyChange(boolean somenteLeitura) {
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Passes the state to every combo so the four quarters are enabled or disabled together.
    super.setEnabled(enabled);
    
    comboPrimeiroTrimestre.setEnabled(enabled);
    comboSegundoTrimestre.setEnabled(enabled);
    comboTerceiroTrimestre.setEnabled(enabled);
    comboQuartoTrimestre.setEnabled(enabled);
    
  }

  /**
   * The first quarter's combo stands for the whole edit, both as editor and as focus target.
   * setName tags it with the "_SPED" suffix.
   */
  public JComponent getComponenteEditor() {
    return comboPrimeiroTrimestre;
  }
  
  public JComponent getComponenteFoco() {
    return comboPrimeiroTrimestre;
  }

  public int getIncrementoTamanhoFonte() {
    return incrementoTamanhoFonte;
  }

  public void setEstiloFonte(int estiloFonte) {}

  public void setIncrementoTamanhoFonte(int incremento) {
    incrementoTamanhoFonte = incremento;
  }

  /**
   * UtilSwixml parses the string into a class name and parameters. That class is created through
   * its no-argument constructor and registers its validators on this edit. Any failure is rethrown
   * as a RuntimeException.
   */
  public void setCarregadorValidadores(String carregadorValidadores) {
    try {
      UtilSwixml.DadosCarregador dados = UtilSwixml.getDadosCarregador(carregadorValidadores);
      this.carregadorValidadores = (ICarregadorValidadores) Class.forName(dados.getNomeClasse()).newInstance();
      this.carregadorValidadores.carregarValidadores(this, dados.getParametros());
    } catch (Exception e) {
      throw new RuntimeException("Erro instanciando carregador de validador", e);
    }
  }

  public void setObrigatorio (String obrigatorio) {
    // Boolean.parseBoolean returns true only for "true" in any letter case; every other string,
    // null included, makes the field optional.
    setObrigatorio(Boolean.parseBoolean(obrigatorio));
  }

  public void setObrigatorio (boolean obrigatorio) {
    this.obrigatorio = obrigatorio;
    // The validator is created once and afterwards only switched on or off, so repeated calls do
    // not register it again.
    if (validadorObrigatorio == null) {
      validadorObrigatorio = UtilPpgdEdits.setValidadorObrigatorio(this);
    }
    validadorObrigatorio.setValidadorAtivo(obrigatorio);
  }

  public boolean isObrigatorio() {
    return obrigatorio;
  }

  /**
   * The content must be an Alfa; a non-numeric size throws NumberFormatException.
   */
  public void setTamanhoCampo(String tamanhoCampo) {
    ((Alfa) this.getInformacao()).setMaximoCaracteres(Integer.parseInt(tamanhoCampo));
  }

  public void setInformacao(String informacao) {
    this.getInformacao().setConteudo(informacao);
  }

  public void setHabilitadoParaEdicao(String habilitadoParaEdicao){
    boolean habilitado = Boolean.parseBoolean(habilitadoParaEdicao);
    UtilPpgdEdits.habilitar(this, habilitado);
  }

  @Override
  public void setName(String name) {
    super.setName(name);
    getComponenteEditor().setName(name + "_SPED");
    // The content's field name follows the component name. carregarModel uses this same name as
    // the key of the metadata field.
    getInformacao().setNomeCampo(name);
  }

  @Override
  public void setInformacao(Informacao campo) {
    super.setInformacao(campo);
    validadorNaoPreencher = null;  //recria o ValidadorNaoDevePreencher para a nova informacao
    // New content starts with the must-stay-blank check switched off.
    ativarValidadorNaoPreencher(false);
  }

  public void carregarModel() {
    
    // Nothing loads until setName has run, because the name is the metadata key. The flag also
    // keeps the listeners from being added twice.
    if (!modelCarregado && this.getName() != null) {
      
      // Leio os metadados
      MetadadosRegistro metadadosM020 = UtilVepXml.getDescritor().getMetadadosRegistro("M020");
      metadadosCampo = metadadosM020.getMetadadosCampo(this.getName());

      // One listener serves all four combos and reacts only to SELECTED events, so the DESELECTED
      // event that comes with each change does not rebuild the content a second time.
      ItemListener listenerAtualizarInformacao = new ItemListener() {
      public void itemStateChanged(ItemEvent evento) {
          if (evento.getStateChange() == ItemEvent.SELECTED) {
              atualizarInformacao();
          }
        }
      };
    
      // 1
      ComboFormaTributacaoModel comboModelPrimeiroTrimestre = new ComboFormaTributacaoModel(metadadosCampo);
      // Each combo needs its own model instance because the model holds the selected item; a
      // shared model would make all quarters select the same entry.
      getComboPrimeiroTrimestre().setModel(comboModelPrimeiroTrimestre);
      getComboPrimeiroTrimestre().addItemListener(listenerAtualizarInformacao);

      // 2
      ComboFormaTributacaoModel comboModelSegundoTrimestre = new ComboFormaTributacaoModel(metadadosCampo);
      getComboSegundoTrimestre().setModel(comboModelSegundoTrimestre);
      getComboSegundoTrimestre().addItemListener(listenerAtualizarInformacao);
      
      // 3
      ComboFormaTributacaoModel comboModelTerceiroTrimestre = new ComboFormaTributacaoModel(metadadosCampo);
      getComboTerceiroTrimestre().setModel(comboModelTerceiroTrimestre);
      getComboTerceiroTrimestre().addItemListener(listenerAtualizarInformacao);
    
      // 4
      ComboFormaTributacaoModel comboModelQuartoTrimestre = new ComboFormaTributacaoModel(metadadosCampo);
      getComboQuartoTrimestre().setModel(comboModelQuartoTrimestre);
      getComboQuartoTrimestre().addItemListener(listenerAtualizarInformacao);
    
      modelCarregado = true;
    }
  }

  protected void atualizarInformacao() {
      
      // An empty quarter contributes one space, which keeps the positions aligned: quarters A,
      // blank, B, blank give "A B ".
      String codigo = getCodigo(getComboPrimeiroTrimestre().getModel());

      codigo += getCodigo(getComboSegundoTrimestre().getModel());
      codigo += getCodigo(getComboTerceiroTrimestre().getModel());
      codigo += getCodigo(getComboQuartoTrimestre().getModel());
      
      // When every quarter is blank the content is stored as "" rather than four spaces.
      this.getInformacao().setConteudo(codigo.trim().equals("") ? "" : codigo);

      // Validation runs again after every write, whether the change came from the user or from
      // implementacaoPropertyChange.
      chamaValidacao();
  }

  protected String getCodigo(ComboBoxModel model) {
      // No selection, a null code and a blank code all map to a single space.
      if (model.getSelectedItem() == null) {
          return " ";
      } else {
          String codigo = ((ItemDataSource) model.getSelectedItem()).getCodigo();
          if (codigo == null) {
              return " ";
          } else if (codigo.trim().equals("")) {
              return " ";
          } else {
              return codigo;
          }
      }
  }
  

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    // Opacity is set again on every paint, and the mandatory marker is then drawn over the normal
    // painting.
    this.setOpaque(true);
    UtilPpgdEdits.pintarSimboloDeObrigatorio(g, this);
  }

  /***
   * @param preencher se true indica que este edit deve ficar em branco.
   */
  public void ativarValidadorNaoPreencher(boolean preencher) {
    // Created lazily and rebuilt after setInformacao clears it, so the validator is tied to the
    // current content.
    if (validadorNaoPreencher == null) {
      validadorNaoPreencher = UtilPpgdEdits.setValidadorNaoDevePreencher(this);
    }
    validadorNaoPreencher.setValidadorAtivo(preencher);
  }


}
