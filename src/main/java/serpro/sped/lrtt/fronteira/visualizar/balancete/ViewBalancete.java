/*
 * Declares what a trial-balance view must accept: header values (CNPJ, name, bookkeeping period),
 * the selectable periods, a presenter, the report component and errors; it also returns the period
 * the user selected.
 */
package serpro.sped.lrtt.fronteira.visualizar.balancete;

import serpro.sped.lrtt.controle.visualizar.balancete.ApresentadorBalancete;
import serpro.sped.lrtt.fronteira.visualizar.JRVizualisador;

public interface ViewBalancete {

	void setPeriodosBalancete(String ...periodos);

	@SuppressWarnings("hiding")
	void setApresentador(ApresentadorBalancete apresentador);

	void setCnpj(String cnpj);

	void setNome(String nome);

	void setPeriodoEscrituracao(String periodo);

	void erro(Exception e);

	void setJasperBalancete(JRVizualisador jasper);

	String getPeriodoSelecionado();
}
