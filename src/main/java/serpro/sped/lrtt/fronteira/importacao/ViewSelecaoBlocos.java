/*
 * Declares what the block-selection screen offers its caller: filling in the CNPJ and dates,
 * setting each block's checkbox, showing the screen, then reading back cancellation and
 * selections.
 */
package serpro.sped.lrtt.fronteira.importacao;

public interface ViewSelecaoBlocos {

	public abstract void exibir();

	public abstract boolean isBlocoSelecionado(char bloco);

	public abstract boolean isCancelado();

	public abstract void setCnpj(String cnpj);

	public abstract void setDataFim(String data);

	public abstract void setDataInicio(String data);

	public abstract void setEstadoBloco(char bloco, boolean sobrescrever,
			boolean habilitar, boolean selecionar);

}
