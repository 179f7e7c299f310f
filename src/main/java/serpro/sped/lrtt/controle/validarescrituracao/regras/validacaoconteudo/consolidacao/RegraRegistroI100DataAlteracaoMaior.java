/*
 * Warns about each I100 record whose DT_ALT the "RegraTabelaMaior" query finds later than DT_FIN
 * of record 0000. Table and column names are passed as numbered query parameters, so the date
 * comparison happens inside the query, not in Java. Each returned row becomes one warning, with
 * DT_ALT reformatted for display.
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
import java.util.Arrays;
import java.util.List;

import serpro.sped.lrtt.sistema.util.UtilData;

/**
 * Ao terminar a leitura de todos os registros:
 * 
 * Advertência
 * 
 * Para DT_FIN da Tabela 0000: Se Existir data de alteração maior que a data final do período da escrituração, será
 * emitida esta advertência
 * 
 * 
 */
public class RegraRegistroI100DataAlteracaoMaior extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {
	/**
	 * The prefix is joined to a register id to form a table name, giving REG_I100 and REG_0000
	 * here.
	 */
	private String prefixoTabela = "REG_";
	/**
	 * This is refreshed from persistencia at every validarRegistro call, and nothing else here
	 * reads it.
	 */
	private IRegistroDAO registroDAO;

	public List<Inconsistencia> validarRegistro(MetadadosRegistro cncr) {
		List<Inconsistencia> inconsistencias = new ArrayList<>();

		// Parâmetros
		List<ParametroCampoValor> parametros = new ArrayList<>();
		// The parameter order matters: PARAMETRO1/3 name the table and column being checked, and
		// PARAMETRO2/4 name the reference table and column.
		parametros.add(new ParametroCampoValor("PARAMETRO1", prefixoTabela + "I100"));
		parametros.add(new ParametroCampoValor("PARAMETRO2", prefixoTabela + "0000"));
		parametros.add(new ParametroCampoValor("PARAMETRO3", "DT_ALT"));
		parametros.add(new ParametroCampoValor("PARAMETRO4", "DT_FIN"));
		
		registroDAO = persistencia.getRegistroDAO();
		try {
			// Pesquisar os registros
			IIteradorRegistro registros = registroDAO.executarPesquisa(cncr, "RegraTabelaMaior", parametros);

			// There is no further test here, because every row the query returns is already a
			// violation.
			for (Registro registro : registros) {
				String data1 = registro.getCampo("DT_ALT").getValor();
				// A null DT_ALT stays null; any other value is converted to the masked
				// day-month-year form used in the message.
				if (data1 != null) {
					data1 = UtilData.converteDataFormatoDDMMYYYYComMascara(data1);
				}

				Inconsistencia erroValidacao = new Inconsistencia();
				erroValidacao.setTipo(EnumTipoInconsistencia.ADVERTENCIA);
				erroValidacao.setIdRegistro(registro.getId());
				erroValidacao.setIdentificador("MSG_DATA_MAIOR_REGISTROS");
				erroValidacao.setIdentificadorCampo("DT_ALT");
				erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
				erroValidacao.setValorCampo(data1);
				// The message parameters come in pairs of field and register, the checked pair
				// first and the reference pair second.
				erroValidacao.setParametrosMensagem(Arrays.asList("DT_ALT", "I100", "DT_FIN", "0000"));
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
