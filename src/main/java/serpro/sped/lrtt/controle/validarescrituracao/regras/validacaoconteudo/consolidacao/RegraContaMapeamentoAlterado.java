/*
 * Reports accounts returned by the "RegraContaMapeamentoAlterado" query. For each returned row,
 * the full record with the same ID is reloaded through selecionarRegistro, and the error is
 * attached to that record's REG field. The message parameters are read from the query row itself:
 * account, formatted I150 end date, cost centre and referential account. A persistence failure is
 * rethrown. A corrupt-record exception is only printed, and the errors collected so far are
 * returned.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.persistencia.querydinamica.EnumComparadores;
import br.gov.serpro.vepxml.persistencia.querydinamica.FiltroCampoValorComparador;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import serpro.sped.lrtt.sistema.util.UtilData;

public class RegraContaMapeamentoAlterado extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

	@Override
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();

		try {
			IIteradorRegistro erros = registroDAO.executarPesquisa(metadadosRegistro, "RegraContaMapeamentoAlterado", new ArrayList<ParametroCampoValor>());

			for (Registro erro : erros) {
				List<FiltroCampoValorComparador> filtro = new ArrayList<FiltroCampoValorComparador>();
				// The filter matches the record whose ID equals the query row's ID, in the row's
				// own register type.
				filtro.add(new FiltroCampoValorComparador("ID", erro.getId().toString(), EnumComparadores.IGUAL));
				Registro registro = registroDAO.selecionarRegistro(erro.getMetadadosRegistro(), filtro);
				inconsistencias.add(this.getInconsistencia(registro, erro));

			}

			return inconsistencias;
		} catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		} catch (ExcecaoRegistroCorrompido e) {
			e.printStackTrace();
		}

		return inconsistencias;
	}

	public Inconsistencia getInconsistencia(Registro registro, Registro erro) {
		Campo campo = registro.getCampo("REG");
		Inconsistencia inconsistencia = FabricaInconsistencia.getSingleton().getErro("MSG_CONTA_MAPEAMENTO_ALTERADO", registro, campo, null);

		String codCta = erro.getCampo("COD_CTA").getValor();
		// I150_DT_FIN must be present in the query row, and it is converted with UtilData before
		// it goes into the message.
		String dtFin = UtilData.converteDataFormatoDDMMYYYYComMascara(erro.getCampo("I150_DT_FIN").getValor());
		// A blank COD_CCUS is replaced by the literal word "vazio", so the message never shows an
		// empty cost centre.
		String cod_ccus = Campo.verificaVazio(erro.getCampo("COD_CCUS").getValor()) ? "vazio" : erro.getCampo("COD_CCUS").getValor();
		String cod_cta_ref = erro.getCampo("COD_CTA_REF").getValor();
		// The four values are passed in this order: account, end date, cost centre, referential
		// account.
		inconsistencia.setParametrosMensagem(Arrays.asList(new String[] { codCta, dtFin, cod_ccus, cod_cta_ref }));
		

		return inconsistencia;
	}

	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}

}
