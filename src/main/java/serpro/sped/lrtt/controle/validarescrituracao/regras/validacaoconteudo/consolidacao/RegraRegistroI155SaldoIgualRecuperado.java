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
import java.util.Arrays;
import java.util.List;

/**
 * 
 * Para o último período existente no leiaute ou escriturado nas
 * consolidações, se a conta consolidada contiver uma conta recuperada associada
 * (e for informada no registro J155), o campo VL_SLD_FIN do registro I155 e o
 * campo VL_SLD_RECUP do registro J155 deverão ter os mesmos valores.
 * 
 * Mensagem: LRTT00XX - Se o campo REG for igual a ‘J155’, e o campo COD_CTA e
 * igual ao campo COD_CCUS do registro I155 e somente para o último trimestre do
 * arquivo digital, o campo VL_SLD_FIN do registro I155 deve ser igual ao campo
 * VL_SLD_RECUP do registro J155. Verificar também os registros J157 para cada
 * VL_SLD_RECUP (J155) da conta no plano referencial .
 * 
 */

public class RegraRegistroI155SaldoIgualRecuperado extends ValidadorAbstrato implements
        IValidadorAoTerminarLeituraDeTodosRegistros
{
	/**
	 * Each row from the named query yields one error. The last-period and J155 matching are left
	 * entirely to that query.
	 */
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro)
	{
		List<Inconsistencia> inconsistencias = new ArrayList<>();
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		try
		{
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro,
					"RegraRegistroI155SaldoIgualRecuperado", new ArrayList<ParametroCampoValor>());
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
	 * The returned row must carry COD_CTA and COD_CCUS alongside REG. If either column is absent,
	 * getCampo(...).getValor() fails here.
	 */
	public Inconsistencia getInconsistencia(Registro registro)
	{
		Campo campo = registro.getCampo("REG");
		String codCta = registro.getCampo("COD_CTA").getValor();
		String codCcus = registro.getCampo("COD_CCUS").getValor();
		
		Inconsistencia inconsistencia = FabricaInconsistencia.getSingleton().getErro(
				"MSG_SALDOI155_IGUAL_RECUPERADO", registro, campo, null);
		// The message parameters are ordered COD_CTA first, then COD_CCUS. Swapping them changes
		// the rendered text.
		inconsistencia.setParametrosMensagem(Arrays.asList(codCta, codCcus));
		return inconsistencia;
	}

	public String[] getOutrosCamposMsg()
	{
		return null;
	}
}
