/*
 * Extends ContaContabil with one JasperReports bean-collection data source, so a report row
 * carries the inherited account fields plus a nested collection that the report can iterate as a
 * sub-list.
 */
package serpro.sped.lrtt.entidade.relatorio.contacontabil;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import serpro.sped.lrtt.entidade.escrituracao.ContaContabil;

public class RelatorioContaContabil extends ContaContabil {
	
	private static final long serialVersionUID = 764559538356506584L;

	private JRBeanCollectionDataSource listaContaReferencial;

	public JRBeanCollectionDataSource getListaContaReferencial() {
		return listaContaReferencial;
	}
	

	public void setListaContaReferencial(JRBeanCollectionDataSource listaContaReferencial) {
		this.listaContaReferencial = listaContaReferencial;
	}
	
}
