/*
 * Checks consecutive pairs of I150 records. The first query returns the I150s ordered by period.
 * For each I150 after the first, a second query runs with the previous and current ids, and every
 * row it returns becomes an error on the current I150. For example, ids 10, 20 and 30 lead to
 * searches for (10, 20) and (20, 30). With zero or one I150 no pair exists and the list stays
 * empty. A persistence failure is printed and rethrown as IllegalStateException.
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

public class RegraBatimentoI155 extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros
{

	@Override
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro)
	{
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		
		try
		{
			IIteradorRegistro registrosI150 = registroDAO.executarPesquisa(metadadosRegistro, "RegraBatimentoI155I150OrdemPeriodo", new ArrayList<ParametroCampoValor>());
			
			// primeiro skips the first I150, which has no predecessor. The zero starting values
			// are never sent to a query.
			boolean primeiro = true;
			long idI150Anterior = 0L;
			long idI150Atual = 0L;
			
			for (Registro registroI150: registrosI150)
			{
				idI150Atual = registroI150.getId();
				
				if (!primeiro)
				{
					List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
					// The ids are passed as decimal strings under the names the
					// "RegraBatimentoI155" query expects.
					parametros.add(new ParametroCampoValor("ID_I150_ANTERIOR", String.valueOf(idI150Anterior)));
					parametros.add(new ParametroCampoValor("ID_I150_ATUAL", String.valueOf(idI150Atual)));
					// This overload takes no MetadadosRegistro, so the query alone decides which
					// table it reads.
					IIteradorRegistro registrosSemReferencia = registroDAO.executarPesquisa("RegraBatimentoI155", parametros);
					
					for (Registro registroSemReferencia: registrosSemReferencia)
					{
						inconsistencias.add(this.getInconsistencia(registroI150, registroSemReferencia));
					}
				}
				else
				{
					primeiro = false;					
				}
				
				// The previous id is advanced only after the pair has been checked, so each search
				// covers adjacent I150s in the query's period order.
				idI150Anterior = idI150Atual;				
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
	 * The error is attached to the I150's REG field. The account and cost-centre codes come from
	 * the unmatched row, so each message names the specific COD_CTA/COD_CCUS pair the query found.
	 */
	public Inconsistencia getInconsistencia(Registro registroI150, Registro registroSemReferencia)
	{
		Campo campo = registroI150.getCampo("REG");
		Inconsistencia inconsistencia = FabricaInconsistencia.getSingleton().getErro("MSG_BATIMENTO_I155", registroI150, campo, null);
		
		String codCta = registroSemReferencia.getCampo("COD_CTA").getValor();
		String codCcus = registroSemReferencia.getCampo("COD_CCUS").getValor();
		// The two values are passed to the message in this order: COD_CTA first, then COD_CCUS.
		inconsistencia.setParametrosMensagem(Arrays.asList(new String[]{codCta, codCcus}));
		
		return inconsistencia;
	}
	
	@Override
	public String[] getOutrosCamposMsg()
	{
		return null;
	}

}
