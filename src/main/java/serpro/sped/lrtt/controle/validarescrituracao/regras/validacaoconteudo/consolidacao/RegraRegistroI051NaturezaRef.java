/*
 * Runs after all records are read and compares each record's COD_NAT with the natureza that the
 * referential chart of accounts gives for its COD_CTA_REF. The chart comes from the object factory
 * and is parametrized before its items are read. Only chart entries whose validity overlaps the
 * period in the session's Registro0000 (DT_INI to DT_FIN) are considered. A warning is raised when
 * at least one overlapping entry exists and none of them matches. A persistence failure aborts the
 * check, while a corrupted record ends the loop and returns the warnings gathered so far.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido;
import serpro.sped.lrtt.sistema.util.UtilData;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.datasource.ItemDataSourceComValidade;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.persistencia.querydinamica.EnumComparadores;
import br.gov.serpro.vepxml.persistencia.querydinamica.FiltroCampoValorComparador;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas.PlanoContasReferencialComSinteticas;

/**
 * Ao terminar a leitura de todos os registros:
 * 
 * Emite advertência para registros cujos códigos de natureza sejam incompatíveis com aqueles cadastrados no Plano
 * de Contas Referencial, conforme COD_CTA_REF.
 * 
 */
public class RegraRegistroI051NaturezaRef extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
		List<Inconsistencia> inconsistencias = new ArrayList<>();
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();

		try {
			Map<String, Object> configuracoes = new HashMap<>();
			// These configuration entries are handed to the chart through parametrizar before
			// getItens is called, so the chart is set up before any lookup.
			configuracoes.put("dataValidaCodigos", "dataFinRegistro0000");
			configuracoes.put("dataInicialValidaCodigos", "dataIniRegistro0000");
			configuracoes.put("nomeObjetoQualiPj", "qualiPjM020");

			PlanoContasReferencialComSinteticas planoContasReferencial = (PlanoContasReferencialComSinteticas) fabricaObjetos.getInstanciaPorId("REGRA_TABELA_PLANOCONTAS_REF_COM_SINTETICAS");
			planoContasReferencial.parametrizar(configuracoes);

			// Registro0000 must already be in the session; if it is null, reading DT_INI throws a
			// NullPointerException before any record is checked.
			Registro reg0000 = (Registro) sessao.getObjetoNaSessao("Registro0000");
			String dtIniEscrituracao = reg0000.getCampo("DT_INI").getValor();
			String dtFimEscrituracao = reg0000.getCampo("DT_FIN").getValor();

			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraNaturezaRef", new ArrayList());
			for (Registro registro : registros) {
				String codCtaRef = registro.getCampo("COD_CTA_REF").getValor();
				String codNat = registro.getCampo("COD_NAT").getValor();

				// Items are grouped by account code. A null item map, or a code with no entries,
				// gives null here, and the record is skipped without a warning.
				List<ItemDataSourceComValidade> listaItensDoCodigo = planoContasReferencial.getItens() != null ? (List) planoContasReferencial.getItens().get(codCtaRef) : null;
				if (listaItensDoCodigo != null && !listaItensDoCodigo.isEmpty()) {
					boolean isOk = false;
					boolean divergente = false;
					for (ItemDataSourceComValidade item : listaItensDoCodigo) {
						// An entry counts only if it starts on or before the period end and either
						// has no end date (null or blank) or ends on or after the period start.
						// For example, an entry that ended before DT_INI is ignored entirely.
						if (UtilData.data1MaiorIgualData2(dtFimEscrituracao, item.getDtIni())) {
							if (item.getDtFin() == null || "".equals(item.getDtFin().trim()) || UtilData.data1MenorIgualData2(dtIniEscrituracao, item.getDtFin())) {
								Map<String, Object> campos = item.getOutrosCampos();
								String codNatTabExterna = (String) campos.get("codNat");

								// A match needs both natures non-blank and equal, and it stops the
								// scan. Any other overlapping entry marks the record as divergent.
								// With entries 01 then 02 and a record nature of 02, the first
								// sets divergente, the second sets isOk, and no warning is raised.
								if (!Campo.verificaVazio(codNatTabExterna) && !Campo.verificaVazio(codNat) && codNat.equals(codNatTabExterna)) {
									isOk = true;
									break;
								} else {
									divergente = true;
								}
							}
						}
					}
					// When no entry overlaps the period, both flags stay false and nothing is
					// reported, so a missing valid entry is not treated as a divergence.
					if (!isOk && divergente) {
						List<FiltroCampoValorComparador> filtro = new ArrayList<FiltroCampoValorComparador>();
						filtro.add(new FiltroCampoValorComparador("ID", registro.getId().toString(), EnumComparadores.IGUAL));

						// The warning is built from the record reloaded by its ID through the DAO,
						// not from the iterated instance.
						Registro regErro = registroDAO.selecionarRegistro(registro.getMetadadosRegistro(), filtro);

						inconsistencias.add(getInconsistencia(regErro));
					}
				}
			}

		} catch (ExcecaoAcessoPersistencia e) {
			// A persistence failure is printed and raised, so the validation stops instead of passing.
			e.printStackTrace();
			throw new IllegalStateException(e);
		} catch (ExcecaoRegistroCorrompido e) {
			e.printStackTrace();
		}
		return inconsistencias;
	}

	/**
	 * Produces a warning keyed MSG_NATUREZA_REF anchored on the COD_CTA_REF field, with no message
	 * parameters.
	 */
	public Inconsistencia getInconsistencia(Registro registro) {
		Campo campo = registro.getCampo("COD_CTA_REF");
		return FabricaInconsistencia.getSingleton().getAdvertencia("MSG_NATUREZA_REF", registro, campo, null);
		
	}
	
	public String[] getOutrosCamposMsg() {
		return null;
	}

}
