// Stand-in for the bookkeeping-file validator's coordinator of an import by blocks: only the
// members this program calls.
package br.gov.serpro.vepxml.validador.coordenador;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosBloco;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.validador.coordenador.configuracao.ConfiguracoesCoordenador;
import br.gov.serpro.vepxml.validador.entidades.BlocoAImportar;
import br.gov.serpro.vepxml.validador.excecao.ExcecaoValidacao;
import br.gov.serpro.vepxml.validador.sped.GeradorRegistrosDerivados;

/**
 * Importa só os blocos escolhidos: cada um é lido da sua linha de abertura até a primeira linha de
 * outro bloco. Os registros desses blocos já existentes no banco são substituídos; os dos demais
 * blocos ficam. O bloco 9, derivado dos demais, é gerado de novo no fim.
 */
public class CoordenadorImportacaoBlocos extends CoordenadorImportacaoDefault {

	private final List<BlocoAImportar> blocos;

	public CoordenadorImportacaoBlocos(ConfiguracoesCoordenador configuracoes, List<BlocoAImportar> blocos) {
		super(configuracoes, null);
		this.blocos = blocos;
	}

	@Override
	protected List<MetadadosBloco> getBlocos() {
		List<MetadadosBloco> escolhidos = new ArrayList<MetadadosBloco>();
		for (BlocoAImportar bloco : blocos) {
			escolhidos.add(descritor.getListaMetadadosBloco().get(bloco.getIndiceNoDescritor().intValue()));
		}
		return escolhidos;
	}

	/**
	 * Põe na sessão os registros únicos de abertura dos blocos que não serão lidos (como o 0000),
	 * já gravados, de que as regras dos demais dependem; depois lê os blocos escolhidos.
	 */
	@Override
	protected void lerTrechos(String caminhoArquivo) throws IOException, ExcecaoValidacao, ExcecaoAcessoPersistencia {
		for (MetadadosBloco bloco : descritor.getListaMetadadosBloco()) {
			for (MetadadosRegistro metadados : bloco.getMetadadosRegistros()) {
				if (!getBlocos().contains(bloco) && metadados.getOcorrencia().endsWith(":1")) {
					IIteradorRegistro gravados = persistencia.getRegistroDAO().selecionarTodos(metadados);
					if (gravados.hasNext()) {
						sessao.putObjetoNaSessao(PREFIXO_REGISTRO_SESSAO + metadados.getId(), gravados.next());
					}
					gravados.fechar();
				}
			}
		}
		for (BlocoAImportar bloco : blocos) {
			lerTrecho(caminhoArquivo, bloco.getOffsetAbertura(), bloco.getNumeroLinhaAbertura(),
					descritor.getListaMetadadosBloco().get(bloco.getIndiceNoDescritor().intValue()));
		}
		new GeradorRegistrosDerivados(descritor, persistencia, controleHierarquia, controleOcorrencia).gerarRegistros();
	}
}
