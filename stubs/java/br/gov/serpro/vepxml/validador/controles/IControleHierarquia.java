// Stand-in for the bookkeeping-file validator's control of the register hierarchy: only the
// members this program calls.
package br.gov.serpro.vepxml.validador.controles;

import java.util.List;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosBloco;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;

/**
 * Acompanha os registros abertos durante a leitura de um arquivo, para achar o pai de cada
 * registro lido, e diz quais blocos do leiaute um processo percorre.
 */
public interface IControleHierarquia {

	/**
	 * @param blocos os códigos dos blocos a percorrer, ou null para todos os do leiaute.
	 */
	void setBlocosPercorrer(List<String> blocos);

	/** @return os blocos do leiaute a percorrer, na ordem do arquivo. */
	List<MetadadosBloco> getBlocosPercorrer();

	/**
	 * @return o registro aberto que é pai, no leiaute, do registro dado; para o registro que abre
	 *         um bloco (sem pai no leiaute), o próprio registro; null se o pai não estiver aberto
	 *         (o registro está fora de lugar).
	 */
	Registro getPai(Registro registro);

	/**
	 * Abre o registro: ele passa a ser o pai dos seus filhos, e os registros abertos abaixo do
	 * seu pai se fecham.
	 */
	void abrir(Registro registro);
}
