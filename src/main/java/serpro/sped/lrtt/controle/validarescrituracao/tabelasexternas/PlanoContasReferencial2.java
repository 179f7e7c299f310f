/*
 * Holds the referential chart-of-accounts tables for three plan codes ("10", "20", "00") in a
 * static map loaded once at construction, and serves lookups from the plan the current session
 * selects. obterUnicaInstancia creates the shared instance on first use and re-runs parametrizar
 * on every call. parametrizar reads the plan code and validity dates from the session, picks that
 * plan's code-to-items map and rebuilds the sorted list of valid items. getItem records a message
 * code in a static field that getCodigoMensagem and isErroOuAdvertencia later read, so both
 * reflect the most recent lookup.
 */
package serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosObjetoConfigurador;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoLeituraTabelaExterna;
import br.gov.serpro.vepxml.persistencia.datasource.ItemDataSourceComValidade;
import br.gov.serpro.vepxml.persistencia.datasource.TipoInconsistencia;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import serpro.sped.lrtt.sistema.util.UtilVepXml;

public class PlanoContasReferencial2 extends TabelaContasRefComValidade {
	/**
	 * Static and shared by all instances; keyed by plan code, and each value maps an account code
	 * to every item read for it, in file order.
	 */
	public static Map<String, Map<String, List<ItemDataSourceComValidade>>> mapPlanosContasRefToContasReferenciais = new HashMap<String, Map<String, List<ItemDataSourceComValidade>>>();

	public static final String CONFIG_NOME_OBJETO_QUALI_PJ = "nomeObjetoQualiPj";

	private static String codMensagemErro;
	/**
	 * Plan code taken from the session in parametrizar; getItem and isErroOuAdvertencia branch on
	 * it.
	 */
	private String codEnt;

	private static PlanoContasReferencial2 instancia;

	public PlanoContasReferencial2() throws ExcecaoLeituraTabelaExterna {
		super();
	}

	public static PlanoContasReferencial2 obterUnicaInstancia() throws ExcecaoLeituraTabelaExterna {
		if (instancia == null)
			instancia = new PlanoContasReferencial2();

		// Parametrization runs even when the instance already exists, so each call picks up the
		// plan code and dates currently in the session.
		MetadadosObjetoConfigurador metadadosConfig = UtilVepXml.getDescritor().getConfigurador().getMetadadosObjetoConfiguradorPeloId("REGRA_TABELA_PLANOCONTAS_REF");
		instancia.parametrizar(metadadosConfig.getParametros());

		return instancia;
	}

	/**
	 * método para inicializar tabelas externas, como o plano de contas referencial, etc.
	 * @throws ExcecaoLeituraTabelaExterna 
	 * 
	 */
	@Override
	public void inicializar() throws ExcecaoLeituraTabelaExterna {
		// instanciar um mapa de planos de contas referenciais.
		mapPlanosContasRefToContasReferenciais.put("10", carregarMap("tabelasexternas/contasref-SRF.txt", "10"));
		// carregarMap chooses the loader by plan code, so this plan and "20" keep every line of
		// their files.
		mapPlanosContasRefToContasReferenciais.put("20", carregarMap("tabelasexternas/contasref-BACEN.txt", "20"));
		mapPlanosContasRefToContasReferenciais.put("00", carregarMap("tabelasexternas/contasref-SUSEP.txt", "00"));
	}

	public ItemDataSourceComValidade getItem(String codigo){
		// Pre-sets the not-found message for the current plan; a plan code outside the three known
		// ones leaves the previous message untouched.
		if (!Campo.verificaVazio(codEnt)) {
			if (codEnt.equals("00")) {
				codMensagemErro = "MSG_NAO_EXISTE_COD_CTA_REF_SUSEP";
			} else if (codEnt.equals("10")) {
				codMensagemErro = "MSG_NAO_EXISTE_COD_CTA_REF_RFB";
			} else if (codEnt.equals("20")) {
				codMensagemErro = "MSG_NAO_EXISTE_COD_CTA_REF_COSIF";
			}
		}

		// With no table selected, for example for an unknown plan code, the result is null and the
		// not-found message just set stays.
		if (hashMapTabelaExterna == null)
			return null;

		if(hashMapTabelaExterna.get(codigo) == null)
			return null;
		else{
			// A found code switches the message to the validity one before delegating, so whatever
			// super.getItem returns is reported with that message.
			codMensagemErro = "MSG_VALIDADE_COD_CTA_REF";
			return super.getItem(codigo);
		}
	}
	
	private Map<String, List<ItemDataSourceComValidade>> carregarMap(String nomeArquivo, String tipo) throws ExcecaoLeituraTabelaExterna 
	{
		Map<String, List<ItemDataSourceComValidade>> restorno = null;
		// Plan "00" is read by the base class loader, which keeps only accounts of type "A"; the
		// other plans use the override below and keep all accounts.
		if (tipo.equals("00")) {
			restorno = super.inicializaHashMapTabelaExterna(nomeArquivo);
		} else {
			restorno = inicializaHashMapTabelaExterna(nomeArquivo);
		}
		return restorno;
	}

	/**
	 * Lê o arquivo da fonte de dados externa e devolve um mapa do tipo
	 * <código, lista de itens>, sem filtrar pelo tipo de conta.
	 * @throws ExcecaoLeituraTabelaExterna Caso ocorra algum 
	 * erro que impeça a leitura da tabela externa
	 */
	@Override
	protected Map<String, List<ItemDataSourceComValidade>> inicializaHashMapTabelaExterna(String nomeArquivo) throws ExcecaoLeituraTabelaExterna 
	{
		HashMap<String, List<ItemDataSourceComValidade>> map = new HashMap<String, List<ItemDataSourceComValidade>>();
		try
		{
			// An empty file name yields an empty map rather than an error.
			if(!nomeArquivo.equals(""))
			{
			BufferedReader leitorArquivo = new BufferedReader(new FileReader(nomeArquivo));

			//Ignora cabeçalho
			String linhaArquivo = leitorArquivo.readLine();

			// The first readLine consumed the header, and this reads the first data line.
			linhaArquivo = leitorArquivo.readLine();
			while(linhaArquivo != null)
			{
				ItemDataSourceComValidade itemTabelaExterna = extraiItemArquivo(linhaArquivo);
				// Repeated codes are appended to the same list, so a code that appears on three
				// lines maps to a list of three items in file order.
				List<ItemDataSourceComValidade> itens = map.get(itemTabelaExterna.getCodigo());
				if (itens == null) {
					itens = new ArrayList<ItemDataSourceComValidade>();
					map.put(itemTabelaExterna.getCodigo(), itens);
				}
				itens.add(itemTabelaExterna);
				linhaArquivo = leitorArquivo.readLine();
			}
			return map;
			}else
				return map;
		}
		catch (IOException e)
		{
			throw new ExcecaoLeituraTabelaExterna("Erro ao ler tabela externa", e);
		}
	}
	
	public void parametrizar(Map<String, Object> configuracoes) {
		// The config entry names the session object that holds the plan code, for example "10",
		// which then selects the table from the static map.
		this.codEnt = (String) this.sessao.getObjetoNaSessao((String) configuracoes.get(CONFIG_NOME_OBJETO_QUALI_PJ));

		if (Campo.verificaVazio(codEnt)) {
			setElementosTabelaExterna(null);
		}

		// A plan code absent from the map, the empty one included, leaves the table set to null.
		setElementosTabelaExterna(mapPlanosContasRefToContasReferenciais.get(codEnt));

		if (configuracoes != null) {
			Object dataValidaFinal = configuracoes.get("dataValidaCodigos"); 
			Object dataValidaInicial = configuracoes.get("dataInicialValidaCodigos"); 

			// Each bound is resolved the same way: a Date in the config is used directly, any
			// other non-null value is read as a session key, and otherwise the bound is cleared.
			if (dataValidaInicial instanceof Date) {
				dataInicialValidaDosCodigos = (Date) dataValidaInicial;
			} else if (sessao != null && dataValidaInicial != null) {
				dataInicialValidaDosCodigos = (Date) this.sessao.getObjetoNaSessao(dataValidaInicial.toString());
			} else {
				dataInicialValidaDosCodigos = null;
			}

			if (dataValidaFinal instanceof Date) {
				dataValidaDosCodigos = (Date) dataValidaFinal;
			} else if (sessao != null && dataValidaFinal != null) {
				dataValidaDosCodigos = (Date) this.sessao.getObjetoNaSessao(dataValidaFinal.toString());
			} else{
				dataValidaDosCodigos = null;	
			}
		} else {
			dataValidaDosCodigos = null;
			dataInicialValidaDosCodigos = null;
		}

		// obter os itens válidos com base na data configurada na regra
		itensValidosComADataConfigurada = getListaItens(); 

		// ordenar os itens da lista
		Comparator<ItemDataSourceComValidade> comparador = getComparador();
		// The list is re-sorted with the base class comparator every time parametrizar rebuilds
		// it.
		Collections.sort(itensValidosComADataConfigurada, comparador);
	}

	public String getCodigoMensagem()
	{
		return codMensagemErro;
	}
	
	public String getNomeRecursoDataSource() 
	{
		return null;
	}

	public boolean implementaFiltro() 
	{
		return false;
	}
	
	public TipoInconsistencia isErroOuAdvertencia()
	{
		// Warning when the SUSEP code is missing, when a "20" or "00" code was found (validity
		// message), or when a "20" code is missing; anything else, for example a missing "10"
		// code, is an error.
		boolean isAdvertencia = (codMensagemErro.equals("MSG_NAO_EXISTE_COD_CTA_REF_SUSEP") || 
				(((codEnt.equals("20")) || codEnt.equals("00")) && codMensagemErro.equals("MSG_VALIDADE_COD_CTA_REF"))
					|| ((codEnt.equals("20")) && codMensagemErro.equals("MSG_NAO_EXISTE_COD_CTA_REF_COSIF")));
		if(isAdvertencia )
			return TipoInconsistencia.ADVERTENCIA;
		else 
			return TipoInconsistencia.ERRO;	
		
	}
}
