/*
 * Runs a fixed list of eight view names through named persistence operations, ignoring the record
 * and never reporting inconsistencies. For each name it runs the query "Selecionar" plus the name,
 * runs "Remover" plus the name if that query returns a row, and then runs "Criar" plus the name.
 * If any of these steps throws, a single "Criar" attempt follows; a failure there is printed, and
 * the loop moves on to the next name.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro;

import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoLerRegistro;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CriacaoViewsGlobais extends ValidadorAbstrato implements
		IValidadorAoLerRegistro {
	
	/**
	 * Each entry is a suffix, e.g. ViewRegI155 yields SelecionarViewRegI155, RemoverViewRegI155
	 * and CriarViewRegI155.
	 */
	List<String> views = Arrays.asList(
			"ViewValidadeContas",
			"ViewLancamentosFiscais",
			"ViewLancamentosSocietarios",
			"ViewLancamentosContabeis",
			"ViewRegI155",
			"ViewRegI250",
			"ViewRegI355",
			"ViewRegM025"
			);

	public List<Inconsistencia> validarRegistro(final Registro registro) {
		for (String view : views) {
			try {
				IIteradorRegistro iterador = persistencia.getRegistroDAO().executarPesquisa("Selecionar" + view, new ArrayList());
				if(iterador.hasNext()) {
					persistencia.getRegistroDAO().executarAlteracao("Remover" + view, new ArrayList());
				}
				persistencia.getRegistroDAO().executarAlteracao("Criar" + view, new ArrayList());
			} catch (ExcecaoAcessoPersistencia e) {
				// Reached whichever of the three calls threw, including the first create, which is
				// then run a second time.
				try {
					persistencia.getRegistroDAO().executarAlteracao("Criar" + view, new ArrayList());
				} catch (ExcecaoAcessoPersistencia eap) {
					eap.printStackTrace();
				}
			}
			
		}
		return new ArrayList<Inconsistencia>();
	}

	public String[] getOutrosCamposMsg() {
		return null;
	}
}
