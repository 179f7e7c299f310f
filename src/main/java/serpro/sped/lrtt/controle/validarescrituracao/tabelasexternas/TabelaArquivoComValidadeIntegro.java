/*
 * Abstract base for file-backed validity tables whose constructor checks the integrity of the
 * external table files before any subclass constructor body runs.
 */
package serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas;

import br.gov.serpro.vepxml.persistencia.datasource.TabelaArquivoComValidade;

import serpro.sped.lrtt.sistema.excecao.ExcecaoTabelaExternaCorrompida;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;
import serpro.sped.lrtt.sistema.util.IntegridadeTabelasExternas;

public abstract class TabelaArquivoComValidadeIntegro extends TabelaArquivoComValidade {

	public TabelaArquivoComValidadeIntegro() throws Exception {
		try {
			IntegridadeTabelasExternas.verificarIntegridadeArquivosTabelaExterna();
		} catch (ExcecaoTabelaExternaCorrompida e) {
			TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
			// Ends the process with status 0 after the handler reports the corruption, so the
			// constructor never returns an instance.
			System.exit(0);
		}
	}
}
