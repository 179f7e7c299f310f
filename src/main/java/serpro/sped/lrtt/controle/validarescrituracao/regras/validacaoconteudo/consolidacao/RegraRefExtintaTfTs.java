/*
 * Builds a quoted, comma-separated list of the codes held by the table object obtained under
 * "REGRA_TABELA_PLANOCONTAS_REF_EXTINTAS". That list is passed as LISTA_CRS_EXTINTAS to the stored
 * query "RegraRefExtintaTfTs". Every record the query returns becomes an error MSG_REF_EXTINTA on
 * its REG field. The list is rebuilt from the table's items on each call.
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
import java.util.List;

import serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas.ContasReferenciaisExtintas;

/**
 * 
 * - Verifica se existem Contas Referenciais que não estão mais em vigor ou
 * extintas.
 * 
 */
public class RegraRefExtintaTfTs extends ValidadorAbstrato implements
		IValidadorAoTerminarLeituraDeTodosRegistros {

	@Override
	public List<Inconsistencia> validarRegistro(
			MetadadosRegistro metadadosRegistro) {

		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();

		try {
			ContasReferenciaisExtintas planoCrExt = (ContasReferenciaisExtintas) fabricaObjetos
					.getInstanciaPorId("REGRA_TABELA_PLANOCONTAS_REF_EXTINTAS");
			List<ItemDataSourceComValidade> lista = planoCrExt.getListaItens();
			String crsExtintas = "";

			for (ItemDataSourceComValidade item : lista) {
				// Operator precedence applies concat to the closing quote first, so each item adds
				// "'code', "; codes A and B give "'A', 'B', ".
				crsExtintas += "'" + item.getCodigo() + "'".concat(", ");
			}

			// Cutting at the last comma drops the trailing ", ", turning "'A', 'B', " into "'A',
			// 'B'".
			if (crsExtintas.contains(","))
				crsExtintas = crsExtintas.substring(0,
						crsExtintas.lastIndexOf(","));

			List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
			// With no items the string stays empty and "''" is sent instead, so the query receives
			// one empty quoted code rather than nothing.
			parametros.add(new ParametroCampoValor("LISTA_CRS_EXTINTAS",
					"".equals(crsExtintas) ? "''" : crsExtintas));

			IIteradorRegistro iterador = registroDAO.executarPesquisa(
					metadadosRegistro, "RegraRefExtintaTfTs", parametros);

			for (Registro registro : iterador) {
				Inconsistencia inconsistencia = getInconsistencia(registro);
				inconsistencias.add(inconsistencia);
			}

		} catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
			// A persistence failure is printed and rethrown unchecked, discarding errors already
			// collected.
			throw new IllegalStateException(e);
		}

		return inconsistencias;
	}

	public Inconsistencia getInconsistencia(Registro registro) {
		// recupera o valor do campo que gerou a inconsistencia
		Campo campo = registro.getCampo("REG");
		Inconsistencia inconsistencia = FabricaInconsistencia.getSingleton()
				.getErro("MSG_REF_EXTINTA", registro, campo, null);

		return inconsistencia;
	}

	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}

}
