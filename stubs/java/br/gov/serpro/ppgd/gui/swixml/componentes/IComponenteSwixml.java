// Stand-in for the host platform's contract of swixml-built edits: only the members this program calls.
package br.gov.serpro.ppgd.gui.swixml.componentes;

/**
 * Edit que a visão monta e configura pelos seus atributos.
 */
public interface IComponenteSwixml {

	/** Se o edit é de preenchimento obrigatório (marcado na tela). */
	boolean isObrigatorio();
}
