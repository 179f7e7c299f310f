/*
 * Raises one MSG_MAPEAMENTO_VALOR error for each record that the stored query
 * "RegraMapeamentoPartidaI250" returns, run without parameters. The values are compared inside the
 * query, not in Java. getInconsistencia reads VL_DC as the flagged field and a VL_MapeadoNoI256
 * field from the same row as both the expected value and a message parameter.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Aponta os registros I250 cujo valor VL_DC não confere com o valor mapeado no I256.
 */
public class RegraRegistroI250MapeamentoPartida extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro){
		
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();		
		
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		try {
			// Each record returned is reported as it stands; no extra filtering is done here.
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraMapeamentoPartidaI250", new ArrayList());
			for (Registro registro : registros) {
				inconsistencias.add(getInconsistencia(registro));
			}
		} catch (ExcecaoAcessoPersistencia e) {
			// A persistence failure is printed and raised, so the validation stops instead of passing.
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		// Empty when the query returns nothing.
		return inconsistencias;
	}
	
	/**
	 * The mapped value is read twice: once as the expected value given to the factory, and once as
	 * the middle of three message parameters. For example, a mapped value of "150,00" produces
	 * parameters ["I256", "150,00", "VL_DC"].
	 */
	public Inconsistencia getInconsistencia(Registro registro) {
		Campo campo = registro.getCampo("VL_DC");
		Inconsistencia inconsistencia = FabricaInconsistencia.getSingleton().getErro("MSG_MAPEAMENTO_VALOR", registro, campo, registro.getCampo("VL_MapeadoNoI256").getValor());
		inconsistencia.setParametrosMensagem(Arrays.asList(new String[]{"I256", registro.getCampo("VL_MapeadoNoI256").getValor(), "VL_DC"}));
		return inconsistencia;
	}
	
	/**
	 * Utilizado para compatibilizar
	 * o tipo de interface implementada
	 * por esta classe.
	 */
	@Override
	public String[] getOutrosCamposMsg() {

		return null;
	}
}
