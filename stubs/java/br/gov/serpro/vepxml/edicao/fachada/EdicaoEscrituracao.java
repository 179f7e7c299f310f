// Stand-in for the register-editing framework's open edit of a bookkeeping file: only the members
// this program calls, and what the tree and panels of this package ask of it.
package br.gov.serpro.vepxml.edicao.fachada;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import com.google.inject.AbstractModule;

import br.gov.serpro.vepxml.edicao.controller.listener.INavegacaoArvoreListener;
import br.gov.serpro.vepxml.edicao.controller.observador.ObservadorCampoAbstrato;
import br.gov.serpro.vepxml.edicao.controller.observador.xml.IObservadorRegistro;
import br.gov.serpro.vepxml.edicao.view.arvore.ArvoreEdicao;
import br.gov.serpro.vepxml.edicao.view.painel.PainelEditarDados;
import br.gov.serpro.vepxml.edicao.view.painel.PainelEditarDadosComCabecalho;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.configurador.IObjetoConfigurador;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosBloco;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosCampo;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.vepxml.nucleo.fabricaobjetos.ioc.FabricaObjetosVep;
import br.gov.serpro.vepxml.nucleo.sessao.SessaoVep;
import br.gov.serpro.vepxml.persistencia.IPersistencia;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.datasource.ItemDataSource;
import br.gov.serpro.vepxml.persistencia.datasource.TabelaArquivoComValidade;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;
import serpro.ppgd.gui.xbeans.JEditCampo;
import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;

/**
 * Uma escrituração aberta para edição: o seu banco, a sessão e a fábrica de objetos da edição,
 * os observadores da configuração e o registro que está em cada painel.
 * <p>
 * A árvore mostra os tipos de registro; escolhido um tipo, o painel exibe os registros dele que
 * são filhos do registro atual do tipo pai (o último exibido desse tipo ou, se nenhum, o
 * primeiro), um de cada vez, com botões para ir aos outros, para incluir um registro do tipo sob
 * esse registro pai e para excluir o exibido com os seus descendentes.
 */
public class EdicaoEscrituracao {

	private final Date dataFinal;
	private final TratadorExcecao tratadorExcecao;
	private final DescritorEscrituracao descritor;
	private final IPersistencia persistencia;
	private final ConfiguracaoEdicao configuracao;
	private final SessaoVep sessao = new SessaoVep();
	private final FabricaObjetosVep fabricaObjetos;
	private final Map<String, String> blocoDoRegistro = new HashMap<String, String>();
	private final Map<String, List<IObservadorRegistro>> observadoresRegistro = new HashMap<String, List<IObservadorRegistro>>();
	private final Map<String, Map<String, String>> opcoesTabela = new HashMap<String, Map<String, String>>();
	private final Map<String, Registro> registroAtualPorTipo = new HashMap<String, Registro>();
	private INavegacaoArvoreListener ouvinteNavegacao;
	private PainelEditarDadosComCabecalho painelAtual;
	private ArvoreEdicao arvore;
	private boolean modoEdicao;

	EdicaoEscrituracao(Date dataFinal, TratadorExcecao tratadorExcecao, DescritorEscrituracao descritor,
			final IPersistencia persistencia, ConfiguracaoEdicao configuracao) {
		this.dataFinal = dataFinal;
		this.tratadorExcecao = tratadorExcecao;
		this.descritor = descritor;
		this.persistencia = persistencia;
		this.configuracao = configuracao;
		this.fabricaObjetos = new FabricaObjetosVep(descritor, sessao, new AbstractModule() {
			@Override
			protected void configure() {
				bind(IPersistencia.class).toInstance(persistencia);
				bind(IRegistroDAO.class).toInstance(persistencia.getRegistroDAO());
			}
		});
		for (MetadadosBloco bloco : descritor.getListaMetadadosBloco()) {
			mapearBloco(bloco.getId(), bloco.getMetadadosRegistros());
		}
	}

	private void mapearBloco(String idBloco, List<MetadadosRegistro> registros) {
		for (MetadadosRegistro registro : registros) {
			blocoDoRegistro.put(registro.getId(), idBloco);
			mapearBloco(idBloco, registro.getMetadadosRegistros());
		}
	}

	/** @return o banco da escrituração. */
	public IPersistencia getPersistencia() {
		return persistencia;
	}

	/** @return a sessão da edição, a que os observadores recebem. */
	public SessaoVep getSessao() {
		return sessao;
	}

	/**
	 * Monta a árvore dos registros da escrituração.
	 *
	 * @param ouvinte avisado com o painel de cada registro que o usuário alcança
	 * @param modoEdicao true para painéis editáveis; false, só de leitura
	 */
	public ArvoreEdicao getArvoreEdicao(INavegacaoArvoreListener ouvinte, boolean modoEdicao)
			throws ExcecaoAcessoPersistencia {
		this.ouvinteNavegacao = ouvinte;
		this.modoEdicao = modoEdicao;
		arvore = new ArvoreEdicao(this);
		return arvore;
	}

	/** O ouvinte que exibe os painéis alcançados pela navegação, numa edição sem árvore. */
	void setOuvinteNavegacao(INavegacaoArvoreListener ouvinte) {
		this.ouvinteNavegacao = ouvinte;
	}

	public DescritorEscrituracao getDescritor() {
		return descritor;
	}

	public TratadorExcecao getTratadorExcecao() {
		return tratadorExcecao;
	}

	public boolean isModoEdicao() {
		return modoEdicao;
	}

	/**
	 * Liga ou desliga a edição nos painéis que a árvore abrir e no que está aberto.
	 */
	public void setModoEdicao(boolean modoEdicao) {
		this.modoEdicao = modoEdicao;
		if (painelAtual != null) {
			painelAtual.getPainelDadosRegistro().setModoEdicao(modoEdicao);
		}
	}

	/** @return a quantidade de registros do tipo no banco. */
	public long getQuantidade(MetadadosRegistro tipo) throws ExcecaoAcessoPersistencia {
		return persistencia.getRegistroDAO().recuperarQuantidade(tipo);
	}

	/**
	 * Exibe o primeiro registro do tipo sob o registro atual do tipo pai, pelo ouvinte da árvore.
	 */
	public void exibirRegistrosDoTipo(MetadadosRegistro tipo) throws ExcecaoAcessoPersistencia,
			ExcecaoRegistroCorrompido {
		List<Long> ids;
		if (tipo.getMetadadosRegistroPai() == null) {
			ids = ids(tipo, null);
		} else {
			Registro pai = registroAtual(tipo.getMetadadosRegistroPai());
			ids = pai == null ? Collections.<Long>emptyList() : ids(tipo, pai.getId());
		}
		exibir(tipo, ids, 0, modoEdicao);
	}

	/**
	 * Monta (sem exibir) o painel do registro de tipo e id dados, entre os seus irmãos, e o torna o
	 * painel atual, fechando o anterior.
	 *
	 * @return o painel, ou null se não houver o registro
	 */
	public PainelEditarDadosComCabecalho criarPainelDoRegistro(MetadadosRegistro tipo, long id, boolean modoEdicao)
			throws ExcecaoAcessoPersistencia, ExcecaoRegistroCorrompido {
		Registro registro = selecionarPorId(tipo, id);
		if (registro == null) {
			return null;
		}
		List<Long> irmaos = ids(tipo, tipo.getMetadadosRegistroPai() == null ? null : registro.getIdPai());
		return montarPainel(tipo, irmaos, Math.max(irmaos.indexOf(registro.getId()), 0), modoEdicao);
	}

	private void exibir(MetadadosRegistro tipo, List<Long> ids, int indice, boolean modo)
			throws ExcecaoAcessoPersistencia, ExcecaoRegistroCorrompido {
		PainelEditarDadosComCabecalho painel = montarPainel(tipo, ids, indice, modo);
		if (ouvinteNavegacao != null) {
			ouvinteNavegacao.painelDoRegistroNavegado(painel);
		} else {
			PlataformaPPGD.getPlataforma().mudaPainelExibido(painel);
		}
	}

	private PainelEditarDadosComCabecalho montarPainel(final MetadadosRegistro tipo, final List<Long> ids,
			final int indice, final boolean modo) throws ExcecaoAcessoPersistencia, ExcecaoRegistroCorrompido {
		fecharPainelAtual();
		final Registro registro = ids.isEmpty() ? null : selecionarPorId(tipo, ids.get(indice));
		Registro anterior = registroAtualPorTipo.get(tipo.getId());
		if (registro != null) {
			definirAtual(tipo, registro);
		}
		PainelEditarDados dados = new PainelEditarDados(this, tipo, registro, modo);
		Registro pai = tipo.getMetadadosRegistroPai() == null ? null
				: registroAtualPorTipo.get(tipo.getMetadadosRegistroPai().getId());
		String titulo = "Registro " + tipo.getId()
				+ (registro == null ? ": nenhum" : ": " + (indice + 1) + " de " + ids.size() + ", linha "
						+ registro.getNumeroLinhaArquivo())
				+ (pai == null ? "" : " (em " + pai.getMetadadosRegistro().getId() + ", linha " + pai.getNumeroLinhaArquivo() + ")");
		painelAtual = new PainelEditarDadosComCabecalho(dados, titulo, indice, ids.size(),
				new PainelEditarDadosComCabecalho.Navegacao() {
					public void irPara(int novoIndice) {
						try {
							exibir(tipo, ids, novoIndice, modo);
						} catch (Exception e) {
							tratadorExcecao.tratarExcecao(e);
						}
					}
				}, new PainelEditarDadosComCabecalho.Manutencao() {
					public void incluir() {
						try {
							incluirRegistro(tipo, modo);
						} catch (Exception e) {
							tratadorExcecao.tratarExcecao(e);
						}
					}

					public void excluir() {
						try {
							excluirRegistro(tipo, registro, ids, indice, modo);
						} catch (Exception e) {
							tratadorExcecao.tratarExcecao(e);
						}
					}
				});
		if (registro != null) {
			for (IObservadorRegistro observador : getObservadoresRegistro(tipo)) {
				observador.notificarNavegacaoRegistro(registro, anterior);
			}
		}
		return painelAtual;
	}

	/**
	 * Inclui um registro do tipo, só com o código (REG), sob o registro atual do tipo pai (o
	 * exibido acima dele), se o leiaute o admitir: um tipo filho precisa desse registro pai, e os
	 * registros do tipo sob o pai (ou na escrituração, num tipo sem pai) não podem passar do máximo
	 * da sua ocorrência. O registro é gravado pelo DAO de registros, os observadores do tipo são
	 * avisados da inclusão, a árvore refaz as quantidades e o painel passa a exibir o registro.
	 */
	private void incluirRegistro(MetadadosRegistro tipo, boolean modo) throws ExcecaoAcessoPersistencia,
			ExcecaoRegistroCorrompido {
		MetadadosRegistro tipoPai = tipo.getMetadadosRegistroPai();
		Registro pai = tipoPai == null ? null : registroAtual(tipoPai);
		if (tipoPai != null && pai == null) {
			avisar("Inclua antes um registro " + tipoPai.getId() + ": o registro " + tipo.getId() + " fica sob ele.");
			return;
		}
		List<ParametroCampoValor> filtros = new ArrayList<ParametroCampoValor>();
		if (pai != null) {
			filtros.add(new ParametroCampoValor("ID_PAI", String.valueOf(pai.getId())));
		}
		String maximo = tipo.getOcorrencia().substring(tipo.getOcorrencia().indexOf(':') + 1);
		if (maximo.matches("\\d+")
				&& persistencia.getRegistroDAO().recuperarQuantidade(tipo, filtros) >= Long.parseLong(maximo)) {
			avisar("O leiaute admite no máximo " + maximo + " registro(s) " + tipo.getId()
					+ (pai == null ? " na escrituração." : " sob o registro " + tipoPai.getId() + "."));
			return;
		}
		fecharPainelAtual();
		Registro novo = new Registro(pai == null ? 0 : pai.getId().longValue(), tipo);
		persistencia.getRegistroDAO().inserir(novo);
		for (IObservadorRegistro observador : getObservadoresRegistro(tipo)) {
			observador.notificarInclusaoRegistro(novo);
		}
		atualizarArvore();
		List<Long> irmaos = ids(tipo, pai == null ? null : pai.getId());
		exibir(tipo, irmaos, irmaos.indexOf(novo.getId()), modo);
	}

	/**
	 * Exclui, se o usuário confirmar, o registro exibido e os seus descendentes (ver
	 * {@link #excluir(Registro)}); a árvore refaz as quantidades e o painel passa ao registro que
	 * ficou na posição dele, ou ao anterior.
	 *
	 * @param ids os registros do tipo entre os quais o registro está, na posição indice
	 */
	private void excluirRegistro(MetadadosRegistro tipo, Registro registro, List<Long> ids, int indice, boolean modo)
			throws ExcecaoAcessoPersistencia, ExcecaoRegistroCorrompido {
		if (JOptionPane.showOptionDialog(painelAtual, "Excluir o registro " + tipo.getId()
				+ " exibido e os registros sob ele?", "Excluir registro", JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE, null, new String[] { "Sim", "Não" }, "Não") != 0) {
			return;
		}
		fecharPainelAtual();
		excluir(registro);
		registroAtualPorTipo.remove(tipo.getId());
		esquecerDescendentes(tipo);
		atualizarArvore();
		List<Long> restantes = new ArrayList<Long>(ids);
		restantes.remove(registro.getId());
		exibir(tipo, restantes, Math.min(indice, Math.max(restantes.size() - 1, 0)), modo);
	}

	/**
	 * Apaga pelo DAO de registros os descendentes do registro e depois ele, avisando da exclusão
	 * de cada um os observadores do seu tipo.
	 */
	private void excluir(Registro registro) throws ExcecaoAcessoPersistencia, ExcecaoRegistroCorrompido {
		for (MetadadosRegistro tipoFilho : registro.getMetadadosRegistro().getMetadadosRegistros()) {
			for (Long idFilho : ids(tipoFilho, registro.getId())) {
				excluir(selecionarPorId(tipoFilho, idFilho.longValue()));
			}
		}
		persistencia.getRegistroDAO().remover(registro);
		for (IObservadorRegistro observador : getObservadoresRegistro(registro.getMetadadosRegistro())) {
			observador.notificarExclusaoRegistro(registro);
		}
	}

	private void atualizarArvore() throws ExcecaoAcessoPersistencia {
		if (arvore != null) {
			arvore.atualizarQuantidades();
		}
	}

	private void avisar(String mensagem) {
		JOptionPane.showMessageDialog(painelAtual, mensagem, "Edição de registros", JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Grava e fecha o registro do painel atual, se houver.
	 */
	public void fecharPainelAtual() throws ExcecaoAcessoPersistencia {
		if (painelAtual != null) {
			PainelEditarDadosComCabecalho painel = painelAtual;
			painelAtual = null;
			painel.getPainelDadosRegistro().persistirAlteracoes();
		}
	}

	/**
	 * @return o registro atual do tipo: o último exibido ou, se nenhum, o primeiro sob o registro
	 *         atual do tipo pai; null se não houver.
	 */
	private Registro registroAtual(MetadadosRegistro tipo) throws ExcecaoAcessoPersistencia, ExcecaoRegistroCorrompido {
		Registro atual = registroAtualPorTipo.get(tipo.getId());
		if (atual == null) {
			List<ParametroCampoValor> filtros = new ArrayList<ParametroCampoValor>();
			if (tipo.getMetadadosRegistroPai() != null) {
				Registro pai = registroAtual(tipo.getMetadadosRegistroPai());
				if (pai == null) {
					return null;
				}
				filtros.add(new ParametroCampoValor("ID_PAI", String.valueOf(pai.getId())));
			}
			atual = persistencia.getRegistroDAO().selecionarRegistro(tipo, filtros);
			if (atual != null) {
				definirAtual(tipo, atual);
			}
		}
		return atual;
	}

	/** Torna o registro o atual do seu tipo; os dos tipos descendentes deixam de ter um atual. */
	private void definirAtual(MetadadosRegistro tipo, Registro registro) {
		registroAtualPorTipo.put(tipo.getId(), registro);
		esquecerDescendentes(tipo);
	}

	private void esquecerDescendentes(MetadadosRegistro tipo) {
		for (MetadadosRegistro filho : tipo.getMetadadosRegistros()) {
			registroAtualPorTipo.remove(filho.getId());
			esquecerDescendentes(filho);
		}
	}

	private Registro selecionarPorId(MetadadosRegistro tipo, long id) throws ExcecaoAcessoPersistencia,
			ExcecaoRegistroCorrompido {
		List<ParametroCampoValor> filtros = new ArrayList<ParametroCampoValor>();
		filtros.add(new ParametroCampoValor("ID", String.valueOf(id)));
		return persistencia.getRegistroDAO().selecionarRegistro(tipo, filtros);
	}

	/** @return os ids dos registros do tipo, todos ou só os filhos do pai dado, em ordem. */
	private List<Long> ids(MetadadosRegistro tipo, Long idPai) throws ExcecaoAcessoPersistencia {
		List<ParametroCampoValor> filtros = new ArrayList<ParametroCampoValor>();
		if (idPai != null) {
			filtros.add(new ParametroCampoValor("ID_PAI", String.valueOf(idPai)));
		}
		List<Long> ids = new ArrayList<Long>();
		for (Registro registro : persistencia.getRegistroDAO().selecionar(tipo, filtros)) {
			ids.add(registro.getId());
		}
		return ids;
	}

	/**
	 * @return os observadores do tipo de registro declarados na configuração (os do seu bloco e
	 *         os dele), criados na primeira vez pela fábrica de objetos da edição.
	 */
	public List<IObservadorRegistro> getObservadoresRegistro(MetadadosRegistro tipo) {
		List<IObservadorRegistro> observadores = observadoresRegistro.get(tipo.getId());
		if (observadores == null) {
			observadores = new ArrayList<IObservadorRegistro>();
			for (String classe : configuracao.getObservadoresRegistro(blocoDoRegistro.get(tipo.getId()), tipo.getId())) {
				IObservadorRegistro observador = (IObservadorRegistro) criar(classe);
				IObjetoConfigurador singleton = observador.getSingleton();
				observadores.add(singleton == null ? observador : (IObservadorRegistro) singleton);
			}
			observadoresRegistro.put(tipo.getId(), observadores);
		}
		return observadores;
	}

	/**
	 * @return novos observadores do campo declarados na configuração, cada um com os edits dos
	 *         campos que controla.
	 */
	public List<ObservadorCampoAbstrato> criarObservadoresCampo(MetadadosRegistro tipo, String idCampo,
			Map<String, JEditCampo> edits) {
		List<ObservadorCampoAbstrato> observadores = new ArrayList<ObservadorCampoAbstrato>();
		for (String[] declarado : configuracao.getObservadoresCampo(tipo.getId(), idCampo)) {
			ObservadorCampoAbstrato observador = (ObservadorCampoAbstrato) criar(declarado[0]);
			List<JEditCampo> controlados = new ArrayList<JEditCampo>();
			for (String campo : declarado[1].split(",")) {
				if (campo.trim().length() > 0) {
					controlados.add(edits.get(campo.trim()));
				}
			}
			observador.setCamposObservadores(controlados);
			observadores.add(observador);
		}
		return observadores;
	}

	/** @return a classe do edit que a configuração declara para o campo, ou null. */
	public String getClasseEdit(MetadadosRegistro tipo, MetadadosCampo campo) {
		return configuracao.getEdit(tipo.getId(), campo.getId());
	}

	/**
	 * @return as opções do campo, código -> descrição: as da tabela que a configuração declara
	 *         (códigos válidos na data final da escrituração) ou, sem ela, os valores válidos do
	 *         leiaute; null se o campo não tiver opções.
	 */
	public Map<String, String> getOpcoes(MetadadosRegistro tipo, MetadadosCampo campo) {
		String classeTabela = configuracao.getTabela(tipo.getId(), campo.getId());
		if (classeTabela == null) {
			return campo.getMetadadosValorValido() == null ? null : campo.getMetadadosValorValido().getValorDescricao();
		}
		Map<String, String> opcoes = opcoesTabela.get(classeTabela);
		if (opcoes == null) {
			TabelaArquivoComValidade tabela = (TabelaArquivoComValidade) criar(classeTabela);
			tabela.parametrizar(TabelaArquivoComValidade.getConfiguracoesDeDataValida(null, dataFinal));
			opcoes = new LinkedHashMap<String, String>();
			for (ItemDataSource item : tabela.getListaItens()) {
				opcoes.put(item.getCodigo(), item.getDescricao());
			}
			opcoesTabela.put(classeTabela, opcoes);
		}
		return opcoes;
	}

	private Object criar(String classe) {
		try {
			return fabricaObjetos.getInstancia(Class.forName(classe));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("Classe da configuração da edição não encontrada: " + classe, e);
		}
	}
}
