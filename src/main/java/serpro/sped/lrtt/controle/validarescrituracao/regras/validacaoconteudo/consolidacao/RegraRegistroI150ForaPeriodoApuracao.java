/*
 * Reports an error for every record returned by the "RegraRegistroForaPeriodoApuracao" query,
 * which runs with no parameters. The decision about which records fall outside the period is made
 * inside the query, and this class only turns each returned row into an error on DT_FIN. The
 * stored DT_FIN value is reported without reformatting, and a persistence failure stops the
 * validation.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;
import br.gov.serpro.vepxml.validador.resultado.EnumTipoInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

public class RegraRegistroI150ForaPeriodoApuracao extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

	/**
	 * This is reassigned from persistencia each time validarRegistro runs.
	 */
	private IRegistroDAO registroDAO;

	public List<Inconsistencia> validarRegistro(MetadadosRegistro cncr) {
		
		List<Inconsistencia> inconsistencias = new ArrayList<>();

		// Parâmetros
		List<ParametroCampoValor> parametros = new ArrayList<>();
		registroDAO = persistencia.getRegistroDAO();
		try {
			// Pesquisar os registros
			IIteradorRegistro registros = registroDAO.executarPesquisa(cncr, "RegraRegistroForaPeriodoApuracao", parametros);
			// Every row is reported unconditionally, because the query already selects only the
			// violations.
			for (Registro registro : registros) {

				Inconsistencia erroValidacao = new Inconsistencia();
				erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
				erroValidacao.setIdRegistro(registro.getId());
				erroValidacao.setIdentificador("MSG_DATA_FORA_PERIODO_APURACAO");
				erroValidacao.setIdentificadorCampo("DT_FIN");
				erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
				// DT_FIN is shown as stored, unlike the interval rules, which reformat the date.
				erroValidacao.setValorCampo(registro.getCampo("DT_FIN").getValor());
				erroValidacao.setValorEsperado(null);
				erroValidacao.setValorRegistro(registro.getLinhaLida());
				erroValidacao.setLinhaArquivo(registro.getNumeroLinhaArquivo());
				inconsistencias.add(erroValidacao);
			}
		} catch (ExcecaoAcessoPersistencia e) {
			// A persistence failure is printed and raised, so the validation stops instead of passing.
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		return inconsistencias;
	}

	public String[] getOutrosCamposMsg() {
		return null;
	}

}
