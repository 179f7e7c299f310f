/*
 * Holds a single RelatorioValidacaoListener in one lazily created shared instance, so the code
 * that sets the listener and the code that later reads it work with the same object.
 */
package serpro.sped.lrtt.controle.abrirescrituracao;

import br.gov.serpro.vepxml.edicao.relatorio.validacao.listener.RelatorioValidacaoListener;

public class ControleListenerRelatorioValidacao {

	private static ControleListenerRelatorioValidacao unicaInstancia;
	
	/**
	 * Stays null until setRelatorioValidacaoListener is called; the getter returns whatever was
	 * set last.
	 */
	private RelatorioValidacaoListener relatorioValidacaoListener;
	
	public static synchronized ControleListenerRelatorioValidacao obterUnicaInstancia() {
		if (unicaInstancia == null) {
			unicaInstancia = new ControleListenerRelatorioValidacao();
		}
		return unicaInstancia;
	}

	public RelatorioValidacaoListener getRelatorioValidacaoListener() {
		return relatorioValidacaoListener;
	}

	public void setRelatorioValidacaoListener( RelatorioValidacaoListener relatorioValidacaoListener ) {
        this.relatorioValidacaoListener = relatorioValidacaoListener;
    }
	
	
	
}
