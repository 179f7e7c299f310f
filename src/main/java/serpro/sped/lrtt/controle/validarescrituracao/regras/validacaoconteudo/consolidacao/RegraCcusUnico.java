/*
 * Reports every row that the "RegraCcusUnico" query returns. validarRegistro runs the query, and
 * getInconsistencia turns each row into an error on its REG field with no message parameters. The
 * result count equals the row count.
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
import java.util.List;

/**
 * Emits one error per record returned by the "RegraCcusUnico" query. Persistence failures are
 * printed and raised.
 */
public class RegraCcusUnico extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros
{

	@Override
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro)
	{
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		
		try
		{
			// The query receives an empty parameter list, so its result depends only on the stored
			// records and the given metadata.
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraCcusUnico", new ArrayList<ParametroCampoValor>());
			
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
	
	public Inconsistencia getInconsistencia(Registro registro)
	{
		Campo campo = registro.getCampo("REG");
       // No setParametrosMensagem call is made, so the message text has no values filled in from
       // the row.
       Inconsistencia inconsistencia = FabricaInconsistencia.getSingleton().getErro("MSG_CCUS_UNICO", registro, campo, null);

       return inconsistencia;
	}
	
	@Override
	public String[] getOutrosCamposMsg() 
	{
		// Null means no extra fields are added to the message.
		return null;
	}

}
