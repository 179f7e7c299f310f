/*
 * Runs after all records are read and reports every record that still uses a referential account
 * listed as extinct. validarRegistro walks the extinct-accounts table from the object factory and
 * runs the named query once per account, binding its code and end date. getInconsistencia turns
 * each returned row into a finding whose severity depends on the session value qualiPjM020. The
 * two private helpers split a signed balance into its magnitude and a C or D indicator for the
 * message text.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.datasource.ItemDataSourceComValidade;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas.ContasReferenciaisExtintas;
import serpro.sped.lrtt.sistema.util.UtilData;

/**
 * Verifica os registros que utilizam contas referenciais extintas.
 */
public class RegraCtaRefExtintaZerada extends ValidadorAbstrato implements
		IValidadorAoTerminarLeituraDeTodosRegistros {

	/**
	 * Overwritten from the session on every getInconsistencia call, so it only holds the value
	 * read for the latest finding.
	 */
	private String qualiPjM020;

	/**
	 * Pesquisa, para cada conta referencial extinta da tabela externa, os
	 * registros que a utilizam, considerando a sua data de extinção.
	 */
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadados) {

		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();

		IRegistroDAO registroDAO = persistencia.getRegistroDAO();

		try {
			ContasReferenciaisExtintas planoCrExt = (ContasReferenciaisExtintas) fabricaObjetos
					.getInstanciaPorId("REGRA_TABELA_PLANOCONTAS_REF_EXTINTAS");

			// An empty table runs no query and returns an empty list.
			List<ItemDataSourceComValidade> lista = planoCrExt.getListaItens();
			String dataExtincao = "";
			String codCtaRefExtinta = "";

			for (ItemDataSourceComValidade item : lista) {
				dataExtincao = item.getDtFin();
				codCtaRefExtinta = item.getCodigo();

				// A fresh list per account keeps the previous account's code and date from being
				// bound again.
				List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
				// The item's end date serves as the extinction date and is reformatted with
				// converteDataFormatoDerby before binding.
				parametros
						.add(new ParametroCampoValor("DATA_EXTINCAO",
								UtilData.converteDataFormatoDerby(dataExtincao)));

				parametros.add(new ParametroCampoValor("COD_CTA_REF_EXT",
						codCtaRefExtinta));

				IIteradorRegistro registros = registroDAO.executarPesquisa(
						metadados, "RegraCtaRefExtintaZerada", parametros);

				// Findings from every extinct account accumulate in one list; a persistence
				// failure stops the loop and is raised.
				for (Registro registro : registros) {
					inconsistencias.add(getInconsistencia(registro));
				}
			}

		} catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		return inconsistencias;
	}

	public Inconsistencia getInconsistencia(Registro registro) {
		Inconsistencia inconsistencia = null;
		Campo campo = registro.getCampo("COD_CTA_REF");

		String codCtaRef = registro.getCampo("COD_CTA_REF").getValor();
		String codCta = registro.getCampo("COD_CTA").getValor();
		// A non-empty cost centre adds its code to the text, e.g. "12" gives " do Centro de Custos
		// 12"; a null or empty value gives a single space.
		String codCcus = registro.getCampo("COD_CCUS").getValor() != null
				&& !"".equals(registro.getCampo("COD_CCUS").getValor()) ? " do Centro de Custos "
				+ registro.getCampo("COD_CCUS").getValor()
				: " ";
		// Each balance becomes magnitude plus indicator: "-150,00" gives "150,00 C", "150,00"
		// gives "150,00 D", and an empty value gives " D".
		String vlSldFinFc = removeSinal(registro.getCampo("SLD_FC").getValor())
				+ " "
				+ getIndicadorCampo(registro.getCampo("SLD_FC").getValor());
		String vlSldFinSoc = removeSinal(registro.getCampo("SLD_SOC")
				.getValor())
				+ " "
				+ getIndicadorCampo(registro.getCampo("SLD_SOC").getValor());

		// Read again for each finding, so every finding uses the session value current at that
		// moment.
		this.qualiPjM020 = (String) sessao.getObjetoNaSessao("qualiPjM020");

		// apresentar a inconsistência como advertência, caso a qualificação
		// seja "20"
		if (qualiPjM020.equals("20")) {
			inconsistencia = FabricaInconsistencia.getSingleton()
					.getAdvertencia("MSG_CTA_REF_EXTINTA_ZERADA", registro,
							campo, null);
			// apresentar a inconsistência como Erro nos demais casos
		} else {
			inconsistencia = FabricaInconsistencia.getSingleton().getErro(
					"MSG_CTA_REF_EXTINTA_ZERADA", registro, campo, null);
		}
		// The message receives these five values in this order.
		inconsistencia.setParametrosMensagem(Arrays.asList(codCtaRef, codCta,
				codCcus, vlSldFinFc, vlSldFinSoc));
		return inconsistencia;
	}

	public String[] getOutrosCamposMsg() {
		return null;
	}

	/**
	 * Drops only a single leading minus; the empty string comes back unchanged.
	 */
	private String removeSinal(String valor) {
		if (!"".equals(valor) && "-".equals(valor.substring(0, 1))) {
			return valor.substring(1);
		}
		return valor;
	}

	/**
	 * A leading minus means C and anything else, including the empty string, means D, matching the
	 * sign that removeSinal strips.
	 */
	private String getIndicadorCampo(String valor) {
		if (!"".equals(valor) && "-".equals(valor.substring(0, 1))) {
			return "C";
		}
		return "D";
	}

}
