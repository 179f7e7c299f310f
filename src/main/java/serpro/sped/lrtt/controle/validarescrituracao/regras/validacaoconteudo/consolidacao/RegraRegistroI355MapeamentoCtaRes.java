/*
 * Flags the VL_CTA value of each record returned by the stored query "RegraMapeamentoCtaRes", run
 * with no parameters. validarRegistro iterates the rows, and getInconsistencia turns each one into
 * an error via FabricaInconsistencia. The row's VL_MapeadoNoI356 value is passed as the factory's
 * last argument and repeated among the message parameters. The query result must therefore provide
 * a VL_MapeadoNoI356 column next to the record's own VL_CTA field.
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

public class RegraRegistroI355MapeamentoCtaRes  extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros{

	/**
	 * One MSG_MAPEAMENTO_VALOR error per row of the named query; persistence failures are printed
	 * and raised.
	 */
	@Override
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		
		try {
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraMapeamentoCtaRes", new ArrayList());
			// Each returned row yields exactly one error, in iteration order.
			for (Registro registro : registros){
				inconsistencias.add(getInconsistencia(registro));
			}
			return inconsistencias;
		} catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}

	public Inconsistencia getInconsistencia(Registro registro) {
		Campo campo = registro.getCampo("VL_CTA");
		// VL_MapeadoNoI356 is read twice: once as the factory's extra argument here, and once
		// again for the message parameters below.
		Inconsistencia inconsistencia = FabricaInconsistencia.getSingleton().getErro("MSG_MAPEAMENTO_VALOR", registro, campo, registro.getCampo("VL_MapeadoNoI356").getValor());
		// Parameters are, in order, the fixed text "I356", the mapped value and the fixed field
		// name "VL_CTA". For example, a row with VL_MapeadoNoI356 = "150,00" gives ["I356",
		// "150,00", "VL_CTA"].
		inconsistencia.setParametrosMensagem(Arrays.asList(
	               new String[]{"I356", registro.getCampo("VL_MapeadoNoI356").getValor(), "VL_CTA"}));
		return inconsistencia;
	}

	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}

}
