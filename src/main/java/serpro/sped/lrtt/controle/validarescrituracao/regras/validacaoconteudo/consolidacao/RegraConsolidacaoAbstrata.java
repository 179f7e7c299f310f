/*
 * Template for rules that report one inconsistency per row of a stored query. Subclasses supply
 * the query id, its parameters and how to build each inconsistency, and validarRegistro runs them
 * in that order. Two query ids are first gated on the session's signature validations. A
 * persistence failure is printed and rethrown as IllegalStateException.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.assinatura.entidade.ValidacaoAssinatura;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

public abstract class RegraConsolidacaoAbstrata extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros
{
	
	/**
	 * Called up to three times in each validation, so it should return the same value every time.
	 */
	public abstract String getIdQuery();
	/**
	 * May return null. validarRegistro replaces null with an empty list.
	 */
	public abstract List<ParametroCampoValor> getListaDeParametros();
	public abstract Inconsistencia getInconsistencia(Registro registro);

	@Override
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro)
	{
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		boolean isEscrituracaoAssinada = false;
		List<ValidacaoAssinatura> validacaoAssinaturas = null;
		
		try {
			List<ParametroCampoValor> parametros = getListaDeParametros();
			
			if (parametros == null) {
				parametros = new ArrayList<ParametroCampoValor>();
			}
			
			// Only these two query ids depend on the escrituracao being signed.
			if (this.getIdQuery().equals("RegraQtdRegBlc") ||
			    this.getIdQuery().equals("RegraQtdRegBlcObrigatorio")) {
			
				// The cast is unchecked: the session entry is assumed to be a list of
				// ValidacaoAssinatura.
				validacaoAssinaturas = (List<ValidacaoAssinatura>) 
				        sessao.getObjetoNaSessao("validacaoAssinaturas");
				
				// A missing or empty list counts as unsigned. For example, a list with zero
				// entries returns the empty result without running the query.
				isEscrituracaoAssinada = (validacaoAssinaturas != null && validacaoAssinaturas.size() > 0);
				
				if (!isEscrituracaoAssinada) {
					return inconsistencias;
				}			
			}

			IIteradorRegistro iterador = registroDAO.executarPesquisa(metadadosRegistro, this.getIdQuery(), parametros);
			
			for (Registro registro: iterador)
			{
			    // Exactly one inconsistency is added per row the iterator yields, built by the
			    // subclass.
			    inconsistencias.add(this.getInconsistencia(registro));				
			}
			
			return inconsistencias;		
			
		} catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String[] getOutrosCamposMsg()
	{
		return null;
	}

}
