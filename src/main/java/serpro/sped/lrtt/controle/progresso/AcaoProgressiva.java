package serpro.sped.lrtt.controle.progresso;

import serpro.sped.lrtt.sistema.excecao.ExcecaoAcaoProgressiva;

/**
 * Background task whose progress is polled by ControleProgresso; failures are stored via
 * registrarExcecao instead of thrown.
 *
 * @param <T> type of the object given by getObjetoProcessado
 * @param <R> second type argument the subclasses declare; not used here
 */
public abstract class AcaoProgressiva<T, R> extends Thread {

    private ExcecaoAcaoProgressiva excecaoAcaoProgressiva = null;

    abstract public int getProgresso();

    public abstract void encerrar();

    /**
     * Deprecated to steer callers to iniciar.
     */
    @Override
    @Deprecated
    public void start() {
        super.start();
    }

    public void iniciar() {
        start();
    }

    public ExcecaoAcaoProgressiva getExcecaoRegistrada() {
        return excecaoAcaoProgressiva;
    }

    public void registrarExcecao(ExcecaoAcaoProgressiva excecao) {
        excecaoAcaoProgressiva = excecao;
    }

    /**
     * Object the task has processed; null unless a subclass gives one.
     */
    public T getObjetoProcessado() {
        return null;
    }


}
