/*
 * Lazily created single instance that answers whether each operation may proceed. Every check
 * delegates to tabelasExternasOk, which always returns true. The error message stays empty unless
 * a caller sets it.
 */
package serpro.sped.lrtt.controle.prerequisitos;

public class ControlePrerequisitos {
    private static ControlePrerequisitos unicaInstancia;
    private String mensagemErro = "";

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized ControlePrerequisitos obterUnicaInstancia() {
        if (unicaInstancia == null)
            unicaInstancia = new ControlePrerequisitos();

        return unicaInstancia;
    }

    public String getMensagemErro() {
        return mensagemErro;
    }

    public boolean importarEscrituracaoOk() {
        return tabelasExternasOk();
    }
    
    public boolean verificarPendenciasOk() {
        return tabelasExternasOk();
    }
    
    public boolean abrirEscrituracaoOk() {
        return tabelasExternasOk();
    }

    public boolean criarEscrituracaoOk() {
        return tabelasExternasOk();
    }

    public boolean abrirContribuinteOk() {
        return tabelasExternasOk();
    }

    public boolean criarContribuinteOk() {
		return tabelasExternasOk();
    }

    private boolean tabelasExternasOk() {
        return true;
    }

    public void setMensagemErro(String mensagemErro) {
        this.mensagemErro = mensagemErro;
    }
}
