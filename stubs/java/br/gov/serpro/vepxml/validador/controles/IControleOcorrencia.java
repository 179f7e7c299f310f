// Stand-in for the bookkeeping-file validator's count of registers read: only the members this
// program calls.
package br.gov.serpro.vepxml.validador.controles;

import br.gov.serpro.vepxml.nucleo.entidade.Registro;

/**
 * Quantos registros foram lidos até o momento, por tipo, por bloco e no arquivo. O registro que
 * está sendo validado já está contado.
 */
public interface IControleOcorrencia {

	/** Conta o registro lido. */
	void registrar(Registro registro);

	/** @return quantos registros do bloco (como "I") foram lidos. */
	Long getOcorrenciaBloco(String bloco);

	/** @return quantos registros foram lidos no arquivo. */
	Long getOcorrenciaTotalArquivo();

	/** @return quantos registros do tipo (como "I050") foram lidos. */
	long getOcorrenciaRegistro(String idRegistro);
}
