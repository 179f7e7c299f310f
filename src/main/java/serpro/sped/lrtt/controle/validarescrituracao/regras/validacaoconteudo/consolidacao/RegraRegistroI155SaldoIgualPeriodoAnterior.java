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
 * Se o período atual for maior que o menor período apurado, e for verificado
 * que o período atual possui saldo inicial e o trimestre recorrente não possui
 * saldo final então o saldo final do trimestre recorrente devera possuir o mesmo
 * valor do saldo inicial do período atual
 * 
 * Mensagem: LRTT00XX - Se o campo REG for igual a ‘L100’, e o período for 
 * maior que a primeira ocorrência, e não existir saldo final no período anterior 
 * do plano de contas, o registro I155 do período anterior deverá ter o campo  
 * VL_SLD_FIN preenchido com o valor do VL_SLD_INI do período atual .
 * 
 */
public class RegraRegistroI155SaldoIgualPeriodoAnterior extends ValidadorAbstrato implements
        IValidadorAoTerminarLeituraDeTodosRegistros
{
	/**
	 * Each row from the named query is reported as a violation. The period comparison described
	 * above happens inside that query, not in this code.
	 */
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro)
	{
		List<Inconsistencia> inconsistencias = new ArrayList<>();
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		try
		{
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro,
					"RegraRegistroI155SaldoIgualPeriodoAnterior", new ArrayList<ParametroCampoValor>());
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
	 * Points the error at VL_SLD_INI of the returned row. The message takes no extra parameters
	 * and no expected value.
	 */
	public Inconsistencia getInconsistencia(Registro registro)
	{
		Campo campo = registro.getCampo("VL_SLD_INI");
	  return FabricaInconsistencia.getSingleton().getErro(
				"MSG_SALDOI155_IGUAL_PERIODO_ANTERIOR", registro, campo, null);
	}

	public String[] getOutrosCamposMsg()
	{
		return null;
	}
}
