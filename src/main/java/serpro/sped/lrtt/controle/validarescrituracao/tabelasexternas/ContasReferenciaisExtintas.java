/*
 * Looks up referential account codes and checks whether their validity end date falls inside a
 * configured window. The result picks the message code and the error or warning level. inicializar
 * loads three text tables into a static map keyed "10", "20" and "00". parametrizar then reads the
 * entity code from the session, selects that entry, reads the date window and sorts the item list.
 * getItem searches the selected table and records in the shared message code why a lookup failed.
 * isErroOuAdvertencia later reads that code, so it must run after getItem.
 */
package serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosObjetoConfigurador;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoLeituraTabelaExterna;
import serpro.sped.lrtt.sistema.util.UtilData;
import br.gov.serpro.vepxml.persistencia.datasource.ItemDataSourceComValidade;
import br.gov.serpro.vepxml.persistencia.datasource.TipoInconsistencia;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import serpro.sped.lrtt.sistema.util.UtilVepXml;

public class ContasReferenciaisExtintas extends TabelaContasRefComValidade {
	/**
	 * Filled by inicializar. It maps the entity code to a table from account code to a list of
	 * items, so one code can have several items.
	 */
	public static Map<String, Map<String, List<ItemDataSourceComValidade>>> mapPlanosContasRefToContasReferenciais = new HashMap<String, Map<String, List<ItemDataSourceComValidade>>>();

	/**
	 * Configuration key whose value names the session object that holds the entity code.
	 */
	public static final String CONFIG_NOME_OBJETO_QUALI_PJ = "nomeObjetoQualiPj";

	/**
	 * Static, so the message code set by one getItem call is shared by all instances until the
	 * next call.
	 */
	private static String codMensagemErro;

	private String codEnt;
	private TipoInconsistencia tipoInconsistencia;

	private static ContasReferenciaisExtintas instancia;

	public ContasReferenciaisExtintas() throws ExcecaoLeituraTabelaExterna {
		super();
	}

	/**
	 * The instance is built once, but each call re-runs parametrizar from the
	 * "REGRA_TABELA_PLANOCONTAS_REF" configuration. Session changes to the entity code or dates
	 * therefore take effect on every call.
	 */
	public static ContasReferenciaisExtintas obterUnicaInstancia()
			throws ExcecaoLeituraTabelaExterna {
		if (instancia == null) {
			instancia = new ContasReferenciaisExtintas();
		}
		MetadadosObjetoConfigurador metadadosConfig = UtilVepXml.getDescritor().getConfigurador().getMetadadosObjetoConfiguradorPeloId("REGRA_TABELA_PLANOCONTAS_REF");
		instancia.parametrizar(metadadosConfig.getParametros());
		return instancia;
	}

	@Override
	public void inicializar() throws ExcecaoLeituraTabelaExterna {
		mapPlanosContasRefToContasReferenciais.put("10",
				inicializaHashMapTabelaExterna("tabelasexternas/contasref-SRF.txt"));
		mapPlanosContasRefToContasReferenciais.put("20",
				inicializaHashMapTabelaExterna("tabelasexternas/contasref-BACEN.txt"));
		mapPlanosContasRefToContasReferenciais.put("00",
				inicializaHashMapTabelaExterna("tabelasexternas/contasref-SUSEP.txt"));

	}

	@Override
	public ItemDataSourceComValidade getItem(String codigo) {
		// An empty code or "00" skips the lookup. The method returns a placeholder item with empty
		// code and description, valid through the fixed 2008 dates. The message code is left as an
		// earlier call set it.
		if( Campo.verificaVazio( codEnt ) || codEnt.equals("00") ) {
			ItemDataSourceComValidade mockItem = new ItemDataSourceComValidade();
			mockItem.setCodigo("");
			mockItem.setDescricao("");
			mockItem.setDtIni("01012008");
			mockItem.setDtFin("31122008");
			return mockItem;
		}
		// Sets the "not found" message per plan ("10" or "20") before the lookup. If the code is
		// then absent, this message stays.
		if (!Campo.verificaVazio(codEnt)) {
			if (codEnt.equals("10")) {
				this.codMensagemErro = "MSG_NAO_EXISTE_COD_CTA_REF_RFB";
			} else if (codEnt.equals("20")) {
				this.codMensagemErro = "MSG_NAO_EXISTE_COD_CTA_REF_COSIF";
			}
		}
		if (hashMapTabelaExterna == null) {
			return null;
		}
		ItemDataSourceComValidade itemTabelaExterna = null;
		if (hashMapTabelaExterna.get(codigo) == null) {
			return null;
		} else {
			// The code exists, so any later failure is about validity and not existence.
			this.codMensagemErro = "MSG_VALIDADE_COD_CTA_REF";
			if (getItens() == null) {
				return null;
			}
			List<ItemDataSourceComValidade> listaItensDoCodigo = getItens().get(
					codigo);
			if (listaItensDoCodigo == null) {
				return null;
			}
			for (Iterator iterator = listaItensDoCodigo.iterator(); iterator
					.hasNext();) {
				ItemDataSourceComValidade item = (ItemDataSourceComValidade) iterator
						.next();
				itemTabelaExterna = item;
				Date dataFinItemTabela = UtilData.converterDataSped2Date(item
						.getDtFin());

				// The item is returned only if its end date lies between the initial and final
				// dates, both inclusive. Example: with a window from 1 Jan to 31 Dec 2014, an item
				// ending 30 Jun 2014 matches, while one ending 31 Dec 2013 is skipped. If no item
				// matches, the method returns null.
				if (dataFinItemTabela != null
						&& dataFinItemTabela.compareTo(dataInicialValidaDosCodigos) >= 0
						&& dataFinItemTabela.compareTo(dataValidaDosCodigos) <= 0) {
					return item;
				}

			}

			return null;
		}
	}

	/**
	 * Each date setting can be a Date itself, or a name whose session object is taken as the Date.
	 * When the setting or the session is absent, the date becomes null.
	 */
	public void parametrizar(Map<String, Object> configuracoes ) {
		codEnt = (String) this.sessao.getObjetoNaSessao((String) configuracoes
				.get(CONFIG_NOME_OBJETO_QUALI_PJ));
		if (Campo.verificaVazio(codEnt)) {
			setElementosTabelaExterna(null);
		}

		setElementosTabelaExterna(mapPlanosContasRefToContasReferenciais
				.get(codEnt));
		Object dataValidaFinal=null;
		Object dataValidaInicial=null;

		if(configuracoes != null ) {
			dataValidaFinal = configuracoes
					.get("dataValidaCodigos");
			dataValidaInicial = configuracoes
					.get("dataInicialValidaCodigos");

			if( dataValidaInicial instanceof Date ) {
				this.dataInicialValidaDosCodigos = (Date) dataValidaInicial;
			} else {
				if( this.sessao !=null && dataValidaInicial != null ) {
					this.dataInicialValidaDosCodigos = (Date) this.sessao
							.getObjetoNaSessao(dataValidaInicial.toString());
				}else {
					this.dataInicialValidaDosCodigos = null;
				}
			}
			if( dataValidaFinal instanceof Date ) {
				this.dataValidaDosCodigos = (Date) dataValidaFinal;
			} else {
				if( this.sessao !=null && dataValidaFinal != null ) {
					this.dataValidaDosCodigos = (Date) this.sessao
							.getObjetoNaSessao(dataValidaFinal.toString());
				}else {
					this.dataValidaDosCodigos = null;
				}
			}
		} else {
			this.dataValidaDosCodigos = null;
			this.dataInicialValidaDosCodigos = null;
		}
		
		// Sorts in place, with the base comparator, the list returned by getListaItens, and keeps
		// it as the items valid for the configured dates.
		itensValidosComADataConfigurada = getListaItens();
		Comparator<ItemDataSourceComValidade> comparador = getComparador();
		Collections.sort(itensValidosComADataConfigurada, comparador);
	}

	public String getCodigoMensagem() {
		return this.codMensagemErro;
	}

	public String getNomeRecursoDataSource() {
		return null;
	}

	public boolean implementaFiltro() {
		return false;
	}


	/**
	 * A warning applies when a "20" or "00" code fails only on validity, or when a "20" code is
	 * missing from the COSIF table. Every other case is an error; for example, "10" with either
	 * message gives ERRO.
	 */
	public TipoInconsistencia isErroOuAdvertencia() {

		boolean isAdvertencia = ((this.codEnt.equals("20") || this.codEnt.equals("00"))
				&& this.codMensagemErro
						.equals("MSG_VALIDADE_COD_CTA_REF"))
						|| (this.codEnt.equals("20") && this.codMensagemErro
						.equals("MSG_NAO_EXISTE_COD_CTA_REF_COSIF"));

		if (isAdvertencia) {
			return TipoInconsistencia.ADVERTENCIA;
		} else {
			return TipoInconsistencia.ERRO;
		}
	}

}
