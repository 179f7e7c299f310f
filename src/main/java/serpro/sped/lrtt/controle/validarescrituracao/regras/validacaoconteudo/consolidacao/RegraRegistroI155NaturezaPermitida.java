/*
 * Reports errors on the COD_NAT field of I155 rows once all rows have been read. validarRegistro
 * runs the named query with an empty parameter list and turns every row it returns into one error.
 * Which rows fail is therefore decided by that query; the Java adds no check of the value. Each
 * error carries the row's COD_NAT value as its single message parameter, built by
 * getParametroMensagem.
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
 * Regra: No campo COD_NAT, somente serão aceitos os valores 01, 02
 * ou 03. Mensagem de erro: “LRTTxxx – O campo COD_NAT do registro I155
 * deve conter um dos valores: 01, 02 ou 03 (LRTT)”.
 * 
 */
public class RegraRegistroI155NaturezaPermitida extends ValidadorAbstrato implements
        IValidadorAoTerminarLeituraDeTodosRegistros
{
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro)
	{
		List<Inconsistencia> inconsistencias = new ArrayList<>();
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		try
		{
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro,
					"RegraRegistroI155NaturezaPermitida", new ArrayList<ParametroCampoValor>());
			for (Registro registro : registros)
			{
				// The error is attached to COD_NAT, and the expected-value text is fixed. Only the
				// field's own value varies from one message to the next.
				Campo campo = registro.getCampo("COD_NAT");
				Inconsistencia erroValidacao = FabricaInconsistencia.getSingleton().getErro(
						"MSG_NATUREZA_PERMITIDA", registro, campo, "Natureza = 01, 02 ou 03");
				erroValidacao.setParametrosMensagem(getParametroMensagem(campo.getValor()));

				inconsistencias.add(erroValidacao);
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
	 * Builds a new list holding exactly one element. A null value gives a one-element list
	 * containing null, because ArrayList accepts nulls.
	 */
	private List<String> getParametroMensagem(String codConta)
	{
	  List<String> parametro = new ArrayList<>();
	  parametro.add(codConta);
	  return parametro;	  
	}
	  
	/**
	 * Returning null means the message gets no fields beyond COD_NAT.
	 */
	public String[] getOutrosCamposMsg()
	{
		return null;
	}
}
