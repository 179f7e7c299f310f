// Stand-in for the bookkeeping-file persistence layer's external table read from a text file:
// only the members this program calls.
package br.gov.serpro.vepxml.persistencia.datasource;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.Collator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.inject.Inject;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.configurador.IObjetoConfigurador;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoLeituraTabelaExterna;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.vepxml.nucleo.sessao.SessaoVep;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

/**
 * Tabela externa lida de um arquivo texto (caminho relativo ao diretório de trabalho): a primeira
 * linha é o cabeçalho e cada linha seguinte é "código;descrição;início;fim", com as datas da
 * validade em DDMMAAAA (vazias quando a validade não tem início ou fim). Um código pode ter
 * várias linhas, uma por período de validade.
 * <p>
 * O construtor chama {@link #inicializar()}, que carrega o arquivo de
 * {@link #getNomeRecursoDataSource()}. {@link #parametrizar(Map)} recebe as datas em que os
 * códigos devem ser válidos; {@link #getItem(String)} devolve o item do código válido nessas
 * datas.
 */
public abstract class TabelaArquivoComValidade implements IDataSource, IObjetoConfigurador {

	/** Parâmetro com a data (ou a chave, na sessão, da data) em que os códigos devem ser válidos. */
	public static final String CONFIG_DATA_VALIDA_CODIGOS = "dataValidaCodigos";

	/** Parâmetro com a data (ou a chave, na sessão, da data) inicial do período dos códigos. */
	public static final String CONFIG_DATA_INICIAL_VALIDA_CODIGOS = "dataInicialValidaCodigos";

	/** Sessão do processo, de onde vêm as datas informadas por chave. */
	@Inject
	protected SessaoVep sessao;

	/** Itens por código, na ordem do arquivo. */
	protected Map<String, List<ItemDataSourceComValidade>> hashMapTabelaExterna;

	/** Data final do período em que os códigos devem ser válidos; null aceita qualquer fim. */
	protected Date dataValidaDosCodigos;

	/** Data inicial desse período; null usa a data final. */
	protected Date dataInicialValidaDosCodigos;

	/** Itens válidos nas datas da última parametrização, ordenados pelo comparador. */
	protected List<ItemDataSourceComValidade> itensValidosComADataConfigurada;

	public TabelaArquivoComValidade() throws ExcecaoLeituraTabelaExterna {
		inicializar();
	}

	/** @return o código da mensagem usada quando um código não é encontrado. */
	public abstract String getCodigoMensagem();

	/** @return o caminho do arquivo da tabela, ou null se a subclasse carrega os seus itens. */
	public abstract String getNomeRecursoDataSource();

	/** @return true se a tabela aceita {@link #filtrarDataSource(String, int)}. */
	public abstract boolean implementaFiltro();

	/**
	 * Carrega os itens do arquivo da tabela, se houver um.
	 */
	public void inicializar() throws ExcecaoLeituraTabelaExterna {
		String nomeArquivo = getNomeRecursoDataSource();
		if (nomeArquivo != null) {
			setElementosTabelaExterna(inicializaHashMapTabelaExterna(nomeArquivo));
		}
	}

	/**
	 * Lê o arquivo (sem o cabeçalho) num mapa código -> itens; um nome vazio dá um mapa vazio.
	 */
	protected Map<String, List<ItemDataSourceComValidade>> inicializaHashMapTabelaExterna(String nomeArquivo)
			throws ExcecaoLeituraTabelaExterna {
		Map<String, List<ItemDataSourceComValidade>> mapa = new HashMap<String, List<ItemDataSourceComValidade>>();
		if (nomeArquivo.equals("")) {
			return mapa;
		}
		try (BufferedReader leitor = new BufferedReader(new FileReader(nomeArquivo))) {
			leitor.readLine(); // cabeçalho
			for (String linha = leitor.readLine(); linha != null; linha = leitor.readLine()) {
				if (linha.trim().length() == 0) {
					continue;
				}
				ItemDataSourceComValidade item = extraiItemArquivo(linha);
				List<ItemDataSourceComValidade> itens = mapa.get(item.getCodigo());
				if (itens == null) {
					itens = new ArrayList<ItemDataSourceComValidade>();
					mapa.put(item.getCodigo(), itens);
				}
				itens.add(item);
			}
		} catch (IOException e) {
			throw new ExcecaoLeituraTabelaExterna("Erro ao ler tabela externa " + nomeArquivo, e);
		}
		return mapa;
	}

	/**
	 * Converte a linha "código;descrição;início;fim" num item; campos que faltam ficam vazios.
	 */
	protected ItemDataSourceComValidade extraiItemArquivo(String linhaArquivo) {
		String[] campos = linhaArquivo.split(";");
		ItemDataSourceComValidade item = new ItemDataSourceComValidade();
		item.setCodigo(campos[0].trim());
		item.setDescricao(campos.length > 1 ? campos[1].trim() : "");
		item.setDtIni(campos.length > 2 ? campos[2].trim() : "");
		item.setDtFin(campos.length > 3 ? campos[3].trim() : "");
		return item;
	}

	public void setElementosTabelaExterna(Map<String, List<ItemDataSourceComValidade>> elementos) {
		this.hashMapTabelaExterna = elementos;
	}

	/** @return todos os itens, por código, sem olhar a validade; null se não há tabela. */
	public Map<String, List<ItemDataSourceComValidade>> getItens() {
		return hashMapTabelaExterna;
	}

	/**
	 * @return o primeiro item do código (na ordem do arquivo) válido nas datas configuradas, ou
	 *         null. Um item é válido se começa até a data final e termina a partir da data
	 *         inicial (ou da final, sem inicial); sem datas configuradas, todo item é válido.
	 */
	public ItemDataSourceComValidade getItem(String codigo) {
		if (hashMapTabelaExterna == null) {
			return null;
		}
		List<ItemDataSourceComValidade> itens = hashMapTabelaExterna.get(codigo);
		if (itens == null) {
			return null;
		}
		for (ItemDataSourceComValidade item : itens) {
			if (isValido(item)) {
				return item;
			}
		}
		return null;
	}

	/** @return true se {@link #getItem(String)} acha um item para o código. */
	public boolean existe(String codigo) {
		return getItem(codigo) != null;
	}

	private boolean isValido(ItemDataSourceComValidade item) {
		Date inicioValidade = converteData(item.getDtIni());
		Date fimValidade = converteData(item.getDtFin());
		Date inicioPeriodo = dataInicialValidaDosCodigos != null ? dataInicialValidaDosCodigos : dataValidaDosCodigos;
		if (dataValidaDosCodigos != null && inicioValidade != null && inicioValidade.after(dataValidaDosCodigos)) {
			return false;
		}
		return inicioPeriodo == null || fimValidade == null || !fimValidade.before(inicioPeriodo);
	}

	private static Date converteData(String data) {
		if (data == null || data.trim().length() == 0) {
			return null;
		}
		SimpleDateFormat formato = new SimpleDateFormat("ddMMyyyy");
		formato.setLenient(false);
		try {
			return formato.parse(data.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * @return para cada código, o item que {@link #getItem(String)} devolve nas datas configuradas.
	 */
	public List<ItemDataSourceComValidade> getListaItens() {
		List<ItemDataSourceComValidade> lista = new ArrayList<ItemDataSourceComValidade>();
		if (hashMapTabelaExterna != null) {
			for (String codigo : hashMapTabelaExterna.keySet()) {
				ItemDataSourceComValidade item = getItem(codigo);
				if (item != null) {
					lista.add(item);
				}
			}
		}
		return lista;
	}

	/** @return a ordem dos itens pelo código. */
	public Comparator<ItemDataSourceComValidade> getComparador() {
		return new Comparator<ItemDataSourceComValidade>() {
			public int compare(ItemDataSourceComValidade item1, ItemDataSourceComValidade item2) {
				return item1.getCodigo().compareTo(item2.getCodigo());
			}
		};
	}

	/** @return os itens válidos nas datas configuradas, em ordem de código. */
	public List<ItemDataSourceComValidade> getListaItensOrdenadosCodigo()
			throws ExcecaoRegistroCorrompido, ExcecaoAcessoPersistencia {
		List<ItemDataSourceComValidade> lista = getListaItens();
		Collections.sort(lista, getComparador());
		return lista;
	}

	/** @return os itens válidos nas datas configuradas, em ordem alfabética de descrição. */
	public List<ItemDataSourceComValidade> getListaItensOrdenadosDescricao()
			throws ExcecaoRegistroCorrompido, ExcecaoAcessoPersistencia {
		List<ItemDataSourceComValidade> lista = getListaItens();
		final Collator collator = Collator.getInstance(new Locale("pt", "BR"));
		Collections.sort(lista, new Comparator<ItemDataSourceComValidade>() {
			public int compare(ItemDataSourceComValidade item1, ItemDataSourceComValidade item2) {
				return collator.compare(item1.getDescricao(), item2.getDescricao());
			}
		});
		return lista;
	}

	/**
	 * @return os parâmetros que fazem a tabela aceitar só os códigos válidos entre as duas datas.
	 */
	public static Map<String, Object> getConfiguracoesDeDataValida(Date dataInicial, Date dataFinal) {
		Map<String, Object> configuracoes = new HashMap<String, Object>();
		configuracoes.put(CONFIG_DATA_INICIAL_VALIDA_CODIGOS, dataInicial);
		configuracoes.put(CONFIG_DATA_VALIDA_CODIGOS, dataFinal);
		return configuracoes;
	}

	/**
	 * Recebe as datas de validade (cada uma como Date ou como a chave da Date na sessão; ausente,
	 * fica sem data) e separa os itens válidos nelas.
	 */
	public void parametrizar(Map<String, Object> configuracoes) {
		dataInicialValidaDosCodigos = configuracoes == null ? null : data(configuracoes.get(CONFIG_DATA_INICIAL_VALIDA_CODIGOS));
		dataValidaDosCodigos = configuracoes == null ? null : data(configuracoes.get(CONFIG_DATA_VALIDA_CODIGOS));
		itensValidosComADataConfigurada = getListaItens();
		Collections.sort(itensValidosComADataConfigurada, getComparador());
	}

	private Date data(Object valor) {
		if (valor instanceof Date) {
			return (Date) valor;
		}
		if (valor != null && sessao != null) {
			return (Date) sessao.getObjetoNaSessao(valor.toString());
		}
		return null;
	}

	/** A tabela é a própria instância. */
	public IObjetoConfigurador getSingleton() {
		return null;
	}

	/**
	 * Restringe os itens pelo texto na coluna dada; só as tabelas que o implementam (ver
	 * {@link #implementaFiltro()}) o redefinem, e aqui nada é filtrado.
	 */
	public void filtrarDataSource(String stringFiltro, int coluna) throws ExcecaoAcessoPersistencia {
		// sem filtro nesta tabela
	}
}
