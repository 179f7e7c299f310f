/*
 * Supplies the choices for one quarter's combo. The constructor builds a fixed list from the field
 * metadata's "outros" entries, with a blank item first, and getElementAt and getSize read that
 * list. Selection is held in itemSelecionado and also passed to the base class so its listeners
 * are notified.
 */
package serpro.sped.lrtt.fronteira.edicao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosCampo;
import br.gov.serpro.vepxml.nucleo.entidade.RegistroOutro;
import br.gov.serpro.vepxml.persistencia.datasource.ItemDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;

public class ComboFormaTributacaoModel extends DefaultComboBoxModel {

  List<ItemDataSource> itens = new ArrayList();
  protected ItemDataSource itemSelecionado;
  protected ItemDataSource itemVazio;
  
  public ComboFormaTributacaoModel(MetadadosCampo metadadosCampo) {
    
    Set<RegistroOutro> registroOutrosList = metadadosCampo.getMetadadosEdicao()
        .getOutros();

    // Index 0 always holds this blank item with code "", so setSelectedIndex(0) clears a quarter
    // and codes with no match fall back to it.
    itemVazio = new ItemDataSource();
    itemVazio.setCodigo("");
    itemVazio.setDescricao("");
    itens.add(itemVazio);
    
    for (RegistroOutro ro : registroOutrosList) {
      ItemDataSource item = new ItemDataSource();
      item.setCodigo(ro.getId());
      // Each entry's id becomes the stored code and its first value the displayed text; list order
      // follows the set's iteration order.
      item.setDescricao(ro.getValores()[0]);
      itens.add(item);
    }
  }

  @Override
  public Object getElementAt(int indice) {
    return itens.get(indice);
  }

  @Override
  public int getSize() {
    return itens.size();
  }

  @Override
  public Object getSelectedItem() {
    return itemSelecionado;
  }

  @Override
  public void setSelectedItem(Object valorSelecionado) {
    
    if (valorSelecionado instanceof String) {
      
      // Procura o item pelo código; sem correspondência, seleciona o item vazio.
      for (ItemDataSource item : itens) {
        if (item.getCodigo().equals(valorSelecionado)) {
          itemSelecionado = item;
          super.setSelectedItem(itemSelecionado);
          return;
        }
      }
      itemSelecionado = itemVazio;
      super.setSelectedItem(itemSelecionado);
      return;
    }
        
    // Non-String values, such as the item object a JComboBox passes when the user picks an entry,
    // are cast directly; any other type raises ClassCastException.
    itemSelecionado = (ItemDataSource) valorSelecionado;
    super.setSelectedItem(itemSelecionado);
    super.setSelectedItem(itemSelecionado);
  }

}
