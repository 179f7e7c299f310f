/*
 * Contract between ApresentadorSignatario and its dialog: the presenter pushes labels and
 * certificate text through the setters. It reads back the chosen index, 0 or 1, and whether the
 * user cancelled.
 */
package serpro.sped.lrtt.fronteira.assinatura;

public interface ViewSelecaoSignatario {
	void exibir();
	int getSignatarioSelecionado();
	void habilitarAssinatura(boolean habilitado);
	boolean isCancelado();
	void setApresentador(ApresentadorSignatario apresentador);
	void setEmissora(String emissora);
	void setIdentificador(String identificador);
	void setNome(String nome);
	void setQualificacao1(String qualificacao);
	void setQualificacao2(String qualificacao);
	void setSerial(String serial);
	void setTipo(String tipo);
	void setValidade(String validade);
}
