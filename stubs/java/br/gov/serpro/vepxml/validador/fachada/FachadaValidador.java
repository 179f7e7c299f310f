// Stand-in for the bookkeeping-file validator's facade: only the members this program calls. With
// a main window, the work runs behind the program's progress dialog (the shared library's progress
// classes are the program's own), which can cancel it.
package br.gov.serpro.vepxml.validador.fachada;

import java.awt.GraphicsEnvironment;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.JFrame;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.persistencia.IPersistencia;
import br.gov.serpro.vepxml.persistencia.configuracao.ConfiguracaoCamadaPersistencia;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.fachada.FachadaCamadaDePersistencia;
import br.gov.serpro.vepxml.validador.coordenador.CoordenadorAbstrato;
import br.gov.serpro.vepxml.validador.coordenador.CoordenadorGeradorArquivoDefault;
import br.gov.serpro.vepxml.validador.coordenador.CoordenadorImportacaoDefault;
import br.gov.serpro.vepxml.validador.coordenador.CoordenadorValidacaoDefault;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.resultado.relatorio.swing.PainelVisualizarRelatorioResultadoValidacao;
import serpro.sped.lrtt.controle.progresso.AcaoProgressiva;
import serpro.sped.lrtt.controle.progresso.ControleProgresso;
import serpro.sped.lrtt.fronteira.progresso.DialogProgresso;
import serpro.sped.lrtt.sistema.excecao.ExcecaoAcaoProgressiva;

/**
 * Importação, validação e geração do arquivo de entrega de uma escrituração, e o relatório das
 * inconsistências gravadas no seu banco.
 */
public class FachadaValidador {

	/**
	 * Importa o arquivo para o banco da escrituração, com as regras do coordenador.
	 *
	 * @param nomeBD o caminho do banco, como "banco/nome"
	 * @param janela a janela do diálogo de progresso, ou null para importar sem ele
	 * @return as inconsistências encontradas, por identificador
	 * @throws br.gov.serpro.vepxml.validador.excecao.ExcecaoMaximoInconsistenciasUltrapassado se os
	 *         erros ou advertências passaram dos máximos dados
	 * @throws serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoCanceladoOuFechado se o usuário
	 *         cancelou
	 */
	public static Map<String, List<Inconsistencia>> importarEscrituracao(final String caminhoArquivo,
			final DescritorEscrituracao descritor, final CoordenadorImportacaoDefault coordenador, String nomeBD,
			final int numeroMaximoErros, final int numeroMaximoAdvertencias, ConfiguracaoCamadaPersistencia configuracao,
			JFrame janela) throws Exception {
		final IPersistencia persistencia = FachadaCamadaDePersistencia.getSingleton().abrirPersistencia(nomeBD, descritor,
				configuracao);
		return executar(janela, "Importando a escrituração", coordenador, new Callable<Map<String, List<Inconsistencia>>>() {
			public Map<String, List<Inconsistencia>> call() throws Exception {
				return coordenador.importar(caminhoArquivo, descritor, persistencia, numeroMaximoErros,
						numeroMaximoAdvertencias);
			}
		});
	}

	/**
	 * Valida a escrituração gravada no banco, com as regras do coordenador.
	 *
	 * @param nomeBanco o caminho do banco, como "banco/nome"
	 * @param caminhoQueries o arquivo de consultas das regras, como "/validacaoRegras.xml"
	 * @return as inconsistências encontradas, por identificador
	 */
	public static Map<String, List<Inconsistencia>> validarEscrituracaoNoBanco(String nomeBanco, String caminhoQueries,
			final DescritorEscrituracao descritor, final CoordenadorValidacaoDefault coordenador,
			final int numeroMaximoErros, final int numeroMaximoAdvertencias, ConfiguracaoCamadaPersistencia configuracao,
			JFrame janela) throws Exception {
		final IPersistencia persistencia = FachadaCamadaDePersistencia.getSingleton().abrirPersistencia(nomeBanco, descritor,
				caminhoQueries, configuracao);
		return executar(janela, "Validando a escrituração", coordenador, new Callable<Map<String, List<Inconsistencia>>>() {
			public Map<String, List<Inconsistencia>> call() throws Exception {
				return coordenador.validar(descritor, persistencia, numeroMaximoErros, numeroMaximoAdvertencias);
			}
		});
	}

	/**
	 * Gera o arquivo de entrega da escrituração.
	 *
	 * @param nomeBD o caminho do banco, como "banco/nome"
	 * @return o hash SHA-1 do arquivo gerado, em hexadecimal maiúsculo
	 */
	public String gerarArquivoParaEntrega(final String arquivoDestino, String nomeBD, final DescritorEscrituracao descritor,
			final CoordenadorGeradorArquivoDefault coordenador, ConfiguracaoCamadaPersistencia configuracao, JFrame janela)
			throws Exception {
		final IPersistencia persistencia = FachadaCamadaDePersistencia.getSingleton().abrirPersistencia(nomeBD, descritor,
				configuracao);
		return executar(janela, "Gerando o arquivo de entrega", coordenador, new Callable<String>() {
			public String call() throws Exception {
				return coordenador.gerar(arquivoDestino, descritor, persistencia);
			}
		});
	}

	/**
	 * @param nomeBD o caminho do banco, como "banco/nome"
	 * @param relatorioValidacaoListener o ouvinte do relatório, ou null
	 * @param titulo o título do relatório, ou null
	 * @return o relatório das inconsistências gravadas no banco da escrituração
	 */
	public static PainelVisualizarRelatorioResultadoValidacao getRelatorioValidacao(String nomeBD,
			DescritorEscrituracao descritor, ConfiguracaoCamadaPersistencia configuracao, Object relatorioValidacaoListener,
			String titulo) throws ExcecaoAcessoPersistencia {
		IPersistencia persistencia = FachadaCamadaDePersistencia.getSingleton().abrirPersistencia(nomeBD, descritor, configuracao);
		List<Inconsistencia> inconsistencias = persistencia.getInconsistenciaDAO(Inconsistencia.class).selecionarTodos();
		PainelVisualizarRelatorioResultadoValidacao painel = new PainelVisualizarRelatorioResultadoValidacao(inconsistencias,
				relatorioValidacaoListener);
		if (titulo != null) {
			painel.setBorder(BorderFactory.createTitledBorder(titulo));
		}
		return painel;
	}

	/**
	 * Executa o trabalho; com janela (e tela), atrás do diálogo de progresso, cujo cancelamento
	 * encerra o coordenador e sai como ExcecaoProcessoCanceladoOuFechado.
	 */
	private static <T> T executar(JFrame janela, String titulo, final CoordenadorAbstrato coordenador,
			final Callable<T> trabalho) throws Exception {
		if (janela == null || GraphicsEnvironment.isHeadless()) {
			return trabalho.call();
		}
		Acao<T> acao = new Acao<T>(coordenador, trabalho);
		DialogProgresso dialogo = new DialogProgresso(janela, titulo);
		dialogo.setTituloAcao(titulo);
		try {
			new ControleProgresso(acao, dialogo).iniciar();
		} catch (ExcecaoAcaoProgressiva e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		} finally {
			dialogo.setVisible(false);
			dialogo.dispose();
		}
		return acao.getObjetoProcessado();
	}

	/** O trabalho de um coordenador como ação com progresso. */
	private static class Acao<T> extends AcaoProgressiva<T, Object> {

		private final CoordenadorAbstrato coordenador;
		private final Callable<T> trabalho;
		private T resultado;

		Acao(CoordenadorAbstrato coordenador, Callable<T> trabalho) {
			this.coordenador = coordenador;
			this.trabalho = trabalho;
		}

		@Override
		public void run() {
			try {
				resultado = trabalho.call();
			} catch (Exception e) {
				registrarExcecao(new ExcecaoAcaoProgressiva(e));
			}
		}

		@Override
		public int getProgresso() {
			return coordenador.getProgresso();
		}

		@Override
		public void encerrar() {
			coordenador.encerrar();
		}

		@Override
		public T getObjetoProcessado() {
			return resultado;
		}
	}
}
