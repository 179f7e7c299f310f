// Stand-in for the register-editing framework's field observer: only the members this program
// calls.
package br.gov.serpro.vepxml.edicao.controller.observador;

import java.util.ArrayList;
import java.util.List;

import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import serpro.ppgd.gui.xbeans.JEditCampo;

/**
 * Observador de um campo, declarado na configuração da edição junto do campo observado e dos
 * campos que ele controla. Cada painel cria o seu, pela fábrica de objetos, com os edits desses
 * campos em {@link #camposObservadores}, na ordem declarada.
 */
public abstract class ObservadorCampoAbstrato {

	/** Os edits dos campos controlados, na ordem em que a configuração os declara. */
	protected List<JEditCampo> camposObservadores = new ArrayList<JEditCampo>();

	public void setCamposObservadores(List<JEditCampo> camposObservadores) {
		this.camposObservadores = camposObservadores;
	}

	/** Alteração sem edit; este editor avisa a alteração pelo método com o edit. */
	public abstract void notificarAlteracao(String nomeCampo, String novoValorCampo, String antigoValorCampo,
			Registro registro);

	/**
	 * O campo observado mudou de valor no edit dado (o registro já tem o valor novo).
	 */
	public abstract void notificarAlteracao(JEditCampo campo, String nomeCampo, String novoValorCampo,
			String antigoValorCampo, Registro registro);
}
