/*
 * Referential chart-of-accounts table limited to the SUSEP plan. Construction loads only that
 * file, through the base loader that keeps accounts of type "A", and stores it directly as the
 * table elements. obterUnicaInstancia creates the shared instance once and re-parametrizes it on
 * each call, reading the plan code and validity dates from the session. getItem returns a fixed
 * placeholder item whenever the session plan is not "00". Otherwise it looks the code up by
 * successively shorter prefixes and records a message code that getCodigoMensagem returns.
 */
package serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosObjetoConfigurador;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoLeituraTabelaExterna;
import br.gov.serpro.vepxml.persistencia.datasource.ItemDataSourceComValidade;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import serpro.sped.lrtt.sistema.util.UtilVepXml;

public class PlanoContasReferencialSusep extends TabelaContasRefComValidade
{
	private static final String ATRIBUTO_TIPO_CONTA = "tipoConta";
	public static Map<String, Map<String, List<ItemDataSourceComValidade>>> mapPlanosContasRefToContasReferenciais = new HashMap<String, Map<String, List<ItemDataSourceComValidade>>>();

	public static final String CONFIG_NOME_OBJETO_QUALI_PJ = "nomeObjetoQualiPj";

	/**
	 * Static, so the message reflects the last getItem call on any instance.
	 */
	private static String codMensagemErro;
	private String codEnt;

	private static PlanoContasReferencialSusep instancia;

	public static PlanoContasReferencialSusep obterUnicaInstancia() throws ExcecaoLeituraTabelaExterna{
		if (instancia == null)
			instancia = new PlanoContasReferencialSusep();

		MetadadosObjetoConfigurador metadadosConfig = UtilVepXml.getDescritor().getConfigurador().getMetadadosObjetoConfiguradorPeloId("REGRA_TABELA_PLANOCONTAS_REF");
		instancia.parametrizar(metadadosConfig.getParametros());

		return instancia;
	}

	public PlanoContasReferencialSusep() throws ExcecaoLeituraTabelaExterna {
		super();
	}

	/**
	 * método para inicializar tabelas externas, como o plano de contas referencial, etc.
	 * @throws ExcecaoLeituraTabelaExterna 
	 * 
	 */
	@Override
	public void inicializar() throws ExcecaoLeituraTabelaExterna {
		// carrega apenas o plano de contas referencial da SUSEP
		setElementosTabelaExterna(inicializaHashMapTabelaExterna("tabelasexternas/contasref-SUSEP.txt"));
	}

	public ItemDataSourceComValidade getItem(String codigo) {

		// An empty or non-SUSEP plan code never reaches the table, so every code gets a non-null
		// item.
		if (Campo.verificaVazio(codEnt) || !codEnt.equals("00")) {
			// fora do plano da SUSEP devolve sempre um item fictício
			ItemDataSourceComValidade mockItem = new ItemDataSourceComValidade();
			mockItem.setCodigo("1");
			mockItem.setDescricao("CONTA MOCK");
			mockItem.setDtIni("01012008");
			mockItem.setDtFin("31122008");
			return mockItem;
		} else {
			// Stays the not-found message unless some prefix below matches.
			codMensagemErro = "MSG_NAO_EXISTE_COD_CTA_REF_SUSEP";

			// procura o código truncado a 8, 7, 6, 5 e 4 caracteres
			for (int i = 8; i > 3; i--) {
				// The truncation accumulates but lengths only shrink, so for "123456789" the tries
				// are "12345678", "1234567", "123456", "12345", "1234"; a code of four characters
				// or fewer is tried unchanged on each pass.
				codigo = codigo.length() > i ? codigo.substring(0, i) : codigo;
				// The first, longest matching prefix ends the search whatever super.getItem
				// returns, and no shorter prefix is tried after it.
				if (hashMapTabelaExterna.get(codigo) != null) {
					codMensagemErro = "MSG_VALIDADE_COD_CTA_REF";
					ItemDataSourceComValidade itemEncontrado = super.getItem(codigo);
					if (itemEncontrado != null) {
						return itemEncontrado;
					} else {
						return null;
					}
				}
			}
		}
		return null;
	}

	public void parametrizar(Map<String, Object> configuracoes) {
		// The table elements are not re-selected here, only the plan code and the dates change,
		// because inicializar already set the SUSEP table.
		this.codEnt = (String) this.sessao.getObjetoNaSessao((String) configuracoes.get(CONFIG_NOME_OBJETO_QUALI_PJ));
		if (configuracoes != null) {
			Object dataValidaFinal = configuracoes.get("dataValidaCodigos"); 
			Object dataValidaInicial = configuracoes.get("dataInicialValidaCodigos"); 

			// Each bound comes from a Date in the config, else from the session under the
			// configured key, else null.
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
		// Re-sorted each time the valid list is rebuilt.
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
}
