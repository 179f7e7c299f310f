/*
 * Contract between the apuration presenter and its screen. Setters push taxpayer data, periods and
 * the value tree into the view. Getters return the user's period, export file and overwrite
 * decision. erro reports failures.
 */
package serpro.sped.lrtt.fronteira.visualizar.apuracao;

import java.io.File;

import org.jdesktop.swingx.treetable.TreeTableNode;

import serpro.sped.lrtt.controle.visualizar.apuracao.ApresentadorApuracao;

public interface ViewApuracao {

	public abstract void erro(Exception excecao);

	/**
	 * Asks the user where to export and returns the chosen file.
	 */
	public abstract File getArquivo();

	public abstract String getPeriodoSelecionado();

	/**
	 * Asks whether the given existing file may be replaced.
	 */
	public abstract boolean getSobrescrever(File arquivo);

	public abstract void setApresentador(ApresentadorApuracao apresentador);

	/**
	 * Replaces the displayed tree with the one rooted at the given node.
	 */
	public abstract void setArvoreApuracao(TreeTableNode raiz);

	public abstract void setCnpj(String cnpj);

	public abstract void setNome(String nomeContribuinte);

	public abstract void setPeriodoEscrituracao(String periodo);

	/**
	 * Fills the list of selectable apuration periods.
	 */
	public abstract void setPeriodosApuracao(String... periodos);

}
