/*
 * Checks that an M020 record with FORM_APUR "A" is consistent with the M030 records stored after
 * reading. It takes M020 from the session and counts M030 records whose IND_PER equals "A00" and
 * those whose IND_PER differs from it. One error on FORM_APUR is added when the periods do not
 * match a single annual one. Any other or empty FORM_APUR, or a missing M020, yields no error.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.querydinamica.EnumComparadores;
import br.gov.serpro.vepxml.persistencia.querydinamica.FiltroCampoValorComparador;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

public class RegraPeriodoCompativelM020Anual extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		Registro registro = (Registro) sessao.getObjetoNaSessao("RegistroM020");
		// Without an M020 in the session there is nothing to compare, so an empty list is
		// returned.
		if (registro == null) {
			return inconsistencias;
		}
		String formApur = registro.getCampo("FORM_APUR").getValor();
		// An empty FORM_APUR is treated as "no rule applies", not as an error.
		if (Campo.verificaVazio(formApur)) {
			return inconsistencias;
		}
		if (formApur.equals("A")) {
			long qtdM030Anual = 0;
			long qtdM030NaoAnual = 0;
			// The counts use M030 metadata from the descriptor, not the metadata passed in, so the
			// rule does not depend on which type triggered it.
			MetadadosRegistro metadadosM030 = descritor.getMetadadosRegistro("M030");
			try {
				List<FiltroCampoValorComparador> filtros = null;
				filtros = new ArrayList<FiltroCampoValorComparador>();
				filtros.add(new FiltroCampoValorComparador("IND_PER", "A00", EnumComparadores.IGUAL));
				qtdM030Anual = persistencia.getRegistroDAO().recuperarQuantidade(metadadosM030, filtros);
				// A fresh filter list is built so the IGUAL filter from the first count does not
				// combine with the DIFERENTE one.
				filtros = new ArrayList<FiltroCampoValorComparador>();
				filtros.add(new FiltroCampoValorComparador("IND_PER", "A00", EnumComparadores.DIFERENTE));
				qtdM030NaoAnual = persistencia.getRegistroDAO().recuperarQuantidade(metadadosM030, filtros);
			} catch (ExcecaoAcessoPersistencia e) {
				e.printStackTrace();
				throw new IllegalStateException(e);
			}
			// Example: one "A00" and no others passes; two "A00" fails; one "A00" plus one "T01"
			// fails. Zero M030 records passes, because neither count triggers the error.
			if (qtdM030NaoAnual > 0 || qtdM030Anual > 1) {
				inconsistencias.add(getInconsistencia(registro));
			}
			return inconsistencias;
		}
		// Any FORM_APUR other than "A" is not checked by this rule.
		return inconsistencias;
	}

	private Inconsistencia getInconsistencia(Registro registro) {
		Campo campo = registro.getCampo("FORM_APUR");
		return FabricaInconsistencia.getSingleton().getErro("MSG_PERIODO_COMPATIVEL_M020_ANUAL", registro, campo, null);
	}

	public String[] getOutrosCamposMsg() {
		return null;
	}
}
