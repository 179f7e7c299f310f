// Stand-in for the register-editing framework's facade: only the members this program calls.
package br.gov.serpro.vepxml.edicao.fachada;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import br.gov.serpro.vepxml.edicao.controller.listener.INavegacaoArvoreListener;
import br.gov.serpro.vepxml.edicao.relatorio.validacao.listener.RelatorioValidacaoListener;
import br.gov.serpro.vepxml.edicao.relatorio.validacao.listener.SelecaoErroRelatorioValidacaoListenerDefault;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.persistencia.IPersistencia;
import br.gov.serpro.vepxml.persistencia.configuracao.ConfiguracaoCamadaPersistencia;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.fachada.FachadaCamadaDePersistencia;
import br.gov.serpro.vepxml.validador.fachada.FachadaValidador;
import br.gov.serpro.vepxml.validador.resultado.relatorio.swing.PainelVisualizarRelatorioResultadoValidacao;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;

/**
 * Ponto de entrada da edição de registros.
 */
public class FachadaEdicao {

	/** A última edição aberta de cada banco, pelo caminho do banco. */
	private static final Map<String, EdicaoEscrituracao> EDICOES = new HashMap<String, EdicaoEscrituracao>();

	/**
	 * Abre o banco da escrituração para edição, com os observadores da configuração da edição
	 * ({@value ConfiguracaoEdicao#RECURSO}).
	 *
	 * @param dataFinal a data final da escrituração: as tabelas de opções dos campos oferecem os
	 *        códigos válidos nela
	 * @param nomePersistencia o caminho do banco, como "banco/nome"
	 * @throws ExcecaoAcessoPersistencia se o banco não puder ser aberto
	 */
	public static EdicaoEscrituracao abrirEscrituracaoParaEdicao(Date dataFinal, TratadorExcecao tratadorExcecao,
			DescritorEscrituracao descritor, String nomePersistencia, ConfiguracaoCamadaPersistencia configuracao)
			throws ExcecaoAcessoPersistencia {
		IPersistencia persistencia = FachadaCamadaDePersistencia.getSingleton().abrirPersistencia(nomePersistencia,
				descritor, configuracao);
		EdicaoEscrituracao edicao = new EdicaoEscrituracao(dataFinal, tratadorExcecao, descritor, persistencia,
				ConfiguracaoEdicao.ler());
		synchronized (EDICOES) {
			EDICOES.put(new File(nomePersistencia).getPath(), edicao);
		}
		return edicao;
	}

	/**
	 * Monta o relatório das inconsistências gravadas no banco, ligado à edição: escolher uma
	 * inconsistência abre o painel do seu registro, na edição aberta do mesmo banco (ou numa nova,
	 * se não houver), e a entrega ao ouvinte de seleção de erro. O ouvinte do relatório
	 * (getRelatorioValidacaoListener) é um {@link RelatorioValidacaoListener}.
	 *
	 * @param selecaoErro recebe cada inconsistência escolhida, depois de configurado com o
	 *        descritor, o banco e o tratador
	 * @param ouvinteNavegacao exibe os painéis alcançados pelos botões de navegação numa edição
	 *        nova; null, a área de painéis da plataforma
	 * @param titulo título da borda do relatório, ou null
	 * @param modoEdicao true para abrir os registros editáveis
	 */
	public static PainelVisualizarRelatorioResultadoValidacao getRelatorioValidacaoIntegradoComEdicao(
			String nomePersistencia, DescritorEscrituracao descritor, TratadorExcecao tratadorExcecao,
			ConfiguracaoCamadaPersistencia configuracao, SelecaoErroRelatorioValidacaoListenerDefault selecaoErro,
			INavegacaoArvoreListener ouvinteNavegacao, String titulo, boolean modoEdicao) throws ExcecaoAcessoPersistencia {
		EdicaoEscrituracao edicao;
		synchronized (EDICOES) {
			edicao = EDICOES.get(new File(nomePersistencia).getPath());
		}
		if (edicao == null) {
			edicao = new EdicaoEscrituracao(null, tratadorExcecao, descritor, FachadaCamadaDePersistencia.getSingleton()
					.abrirPersistencia(nomePersistencia, descritor, configuracao), ConfiguracaoEdicao.ler());
			edicao.setOuvinteNavegacao(ouvinteNavegacao);
		}
		selecaoErro.configurar(descritor, edicao.getPersistencia(), tratadorExcecao);
		RelatorioValidacaoListener ouvinte = new RelatorioValidacaoListener(edicao, selecaoErro, modoEdicao);
		PainelVisualizarRelatorioResultadoValidacao relatorio = FachadaValidador.getRelatorioValidacao(nomePersistencia,
				descritor, configuracao, ouvinte, titulo);
		ouvinte.setRelatorio(relatorio);
		return relatorio;
	}
}
