/*
 * Runs the "RegraBatimentoM025" query once with no parameters and reports every row it returns.
 * Each error is tied to the row's REG field and names the account and cost centre read from that
 * same row. The list has one entry per row, so an empty query result means no errors.
 */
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
 * One error per record returned by the "RegraBatimentoM025" query. A persistence failure is
 * printed and raised.
 */
public class RegraBatimentoM025 extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros
{

	@Override
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro)
	{
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		
		try
		{
			// An empty parameter list is passed because the query has no placeholders to fill.
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraBatimentoM025", new ArrayList<ParametroCampoValor>());
			
			for (Registro registro: registros)
			{
			   inconsistencias.add(this.getInconsistencia(registro));
			}
			
			return inconsistencias;
		}
		catch (ExcecaoAcessoPersistencia e)
		{
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Expects each query row to include REG, COD_CTA and COD_CCUS, because all three are read by
	 * name.
	 */
	public Inconsistencia getInconsistencia(Registro registro)
	{
		Campo campo = registro.getCampo("REG");
      Inconsistencia inconsistencia = FabricaInconsistencia.getSingleton().getErro("MSG_BATIMENTO_M025", registro, campo, null);
		
		String codCta = registro.getCampo("COD_CTA").getValor();
		String codCcus = registro.getCampo("COD_CCUS").getValor();
      // COD_CTA and COD_CCUS are passed to the message in this order, matching the I155 rule.
      inconsistencia.setParametrosMensagem(Arrays.asList(new String[]{codCta, codCcus}));
		
		return inconsistencia;
	}
	
	@Override
	public String[] getOutrosCamposMsg()
	{
		return null;
	}

}
