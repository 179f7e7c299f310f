/*
 * Extends the default persistence interceptor so that, once persistence has been created, the
 * inherited dao runs nine named alteration statements in a fixed sequence.
 */
package serpro.sped.lrtt.persistencia.vepxml.interceptadores;

import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistenciabd.interceptador.InterceptadorPersistenciaPadrao;

import java.util.ArrayList;

public class InterceptadorPersistencia extends InterceptadorPersistenciaPadrao {

	@Override
	public void posCriarPersistencia() throws ExcecaoAcessoPersistencia {

	   // Each call passes an empty argument list; if one throws ExcecaoAcessoPersistencia the
	   // method exits and the statements after it are not run.
	   dao.executarAlteracao("CriarViewTipoPeriodo",new ArrayList());
	   dao.executarAlteracao("CriarViewValidadeContas",new ArrayList());
	   dao.executarAlteracao("CriarViewLancamentosFiscais",new ArrayList());
	   dao.executarAlteracao("CriarViewLancamentosSocietarios",new ArrayList());
	   dao.executarAlteracao("CriarViewLancamentosContabeis",new ArrayList());
	   dao.executarAlteracao("CriarViewRegI155",new ArrayList());
	   dao.executarAlteracao("CriarViewRegI250",new ArrayList());
	   dao.executarAlteracao("CriarViewRegI355",new ArrayList());
	   dao.executarAlteracao("CriarViewRegM025",new ArrayList());
		
	}
}
