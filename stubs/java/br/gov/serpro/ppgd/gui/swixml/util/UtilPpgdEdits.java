// Stand-in for the host platform's helpers for swixml-built edits: only the members this program calls.
package br.gov.serpro.ppgd.gui.swixml.util;

import java.awt.Color;
import java.awt.Graphics;

import br.gov.serpro.ppgd.gui.swixml.componentes.IComponenteSwixml;
import br.gov.serpro.ppgd.validador.ValidadorNaoDevePreencher;
import serpro.ppgd.gui.xbeans.JEditCampo;
import serpro.ppgd.negocio.validadoresBasicos.ValidadorNaoNulo;

/**
 * Validadores e aparência comuns aos edits montados pela visão.
 */
public class UtilPpgdEdits {

	private static final byte SEVERIDADE_ERRO = 3;

	/**
	 * Acrescenta à informação do edit um validador de obrigatoriedade, ativo.
	 */
	public static ValidadorNaoNulo setValidadorObrigatorio(JEditCampo campo) {
		ValidadorNaoNulo validador = new ValidadorNaoNulo(SEVERIDADE_ERRO);
		campo.getInformacao().addValidador(validador);
		return validador;
	}

	/**
	 * Acrescenta à informação do edit um validador que exige o campo em branco, ativo.
	 */
	public static ValidadorNaoDevePreencher setValidadorNaoDevePreencher(JEditCampo campo) {
		ValidadorNaoDevePreencher validador = new ValidadorNaoDevePreencher(SEVERIDADE_ERRO);
		campo.getInformacao().addValidador(validador);
		return validador;
	}

	public static void habilitar(JEditCampo campo, boolean habilitado) {
		campo.setEnabled(habilitado);
	}

	/**
	 * Marca o edit obrigatório com um asterisco vermelho no canto superior esquerdo.
	 */
	public static void pintarSimboloDeObrigatorio(Graphics g, JEditCampo campo) {
		if (campo instanceof IComponenteSwixml && ((IComponenteSwixml) campo).isObrigatorio()) {
			g.setColor(Color.RED);
			g.drawString("*", 0, g.getFontMetrics().getAscent());
		}
	}
}
