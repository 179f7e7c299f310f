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
 * Representa a regra de negócio LRTTxxx. A conta do registro I051 deverá
 * possuir tipo de conta igual a D ou E. Podemos considerar esta informação
 * através da consulta: I200 JOIN I155 ON I200.COD_CCUS = I155.COD_CCUS
 * 
 * Identificar as contas, que possuem a mesma classificação:
 * variação e o tipo de conta (03.01, 04.01, 05.01, etc.), para cada trimestre e
 * enviar um critica trimestral.
 * 
 * caso exista algum lançamento com conta do tipo ‘E’ ou ‘D’ (campo
 * TIPO_CONTA do I051), deve ser encerrada a apuração fiscal no respectivo
 * trimestre.
 * 
 * data do primeiro lançamento do I200 da conta apurada, do respectivo
 * período/trimestre. Para cada conta do ‘I155’ com classificação de “E” ou “D”,
 * elas devem possuir um “I200” associado no respectivo período/trimestre, se
 * não existir o I200 deve ser apresentada mensagem x. Se existir o I200, o
 * primeiro lançamento deve possuir a data do respectivo período/trimestre
 */
public class RegraRegistroI200EncerFiscal extends ValidadorAbstrato implements
        IValidadorAoTerminarLeituraDeTodosRegistros
{

	/**
	 * Every row returned by the "RegraEncerFiscal" query is one error. The E/D account and
	 * first-I200-date checks described above live only in that query.
	 */
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro)
	{
		List<Inconsistencia> inconsistencias = new ArrayList<>();
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		try
		{
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro,
					"RegraEncerFiscal", new ArrayList<ParametroCampoValor>());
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
	 * Points at COD_CTA and passes its value as the single message parameter. The row must include
	 * a COD_CTA column.
	 */
	public Inconsistencia getInconsistencia(Registro registro)
	{
		Campo campo = registro.getCampo("COD_CTA");
	  Inconsistencia inconsistencia = FabricaInconsistencia.getSingleton().getErro(
				"MSG_ENCER_FISCAL", registro, campo, null);
	  inconsistencia.setParametrosMensagem(Arrays.asList(registro.getCampo("COD_CTA").getValor()));
	  return inconsistencia;
	}

	public String[] getOutrosCamposMsg()
	{
		return null;
	}
}
