package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * No plano de contas, o total de consolidação (Registro I155) deverá ter
 * preenchido o valor do campo VL_SLD_FIN (Valor do saldo final da conta
 * consolidada), com o mesmo valor do VL_SLD_INI do trimestre posterior, se
 * existir;
 * 
 * + Mensagem: LRTT00XX - Se o campo REG for igual a ‘I155’, e a data final do
 * período do total das contas de consolidação for menor que da última
 * ocorrência, o registro deverá ter preenchido o campo VL_SLD_FIN com o mesmo
 * valor do VL_SLD_INI do trimestre posterior.
 * 
 */
public class RegraRegistroI155SaldoIgualPeriodoPosterior extends ValidadorAbstrato implements
        IValidadorAoTerminarLeituraDeTodosRegistros
{
	/**
	 * Every row the named query returns is one violation. The comparison with the next quarter's
	 * VL_SLD_INI is done entirely by that query.
	 */
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro)
	{
		List<Inconsistencia> inconsistencias = new ArrayList<>();
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		try
		{
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro,
					"RegraRegistroI155SaldoIgualPeriodoPosterior", new ArrayList<ParametroCampoValor>());
			for (Registro registro : registros)
			{
				inconsistencias.add(getInconsistencia(registro));
			}
		} catch (ExcecaoAcessoPersistencia e)
		{
			// A persistence failure is printed and raised, so the validation stops instead of passing.
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		return inconsistencias;
	}

	
	/**
	 * Flags VL_SLD_FIN of the returned row, with no message parameters and no expected value.
	 */
	public Inconsistencia getInconsistencia(Registro registro)
	{
		Campo campo = registro.getCampo("VL_SLD_FIN");
	  return FabricaInconsistencia.getSingleton().getErro(
				"MSG_SALDOI155_IGUAL_PERIODO_POSTERIOR", registro, campo, null);
	}

	public String[] getOutrosCamposMsg()
	{
		return null;
	}
}
