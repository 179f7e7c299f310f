package serpro.sped.lrtt.controle.recibo;

/**
 * A fixed-width line of a receipt, followed by its CRC.
 */
public interface Registro {
	
	/**
	 * Retorna o conteúdo do registro, sem CRC.
	 */
	public byte[] getConteudoSemCRC();


	/**
	 * Retorna o tamanho do registro, considerando que está inserido em um arquivo real.
	 * @return tamanho do registro
	 */
	public long getTamanho();
	
	/**
	 * Retorna o conteúdo do registro completo, incluindo CRC.
	 */
	public byte[] getConteudoCompleto();
}
