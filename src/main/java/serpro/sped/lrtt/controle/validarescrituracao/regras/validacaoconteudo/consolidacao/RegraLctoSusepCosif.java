/*
 * Raises a single warning on the M020 record. It does so when the session's M020 has QUALI_PJ
 * equal to "00" or "20" and at least one record of the validated type has an IND_LCTO differing
 * from both "IS" and "IF". The M020 record comes from the session object "RegistroM020", and the
 * count comes from a filtered quantity query on the DAO.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.querydinamica.EnumComparadores;
import br.gov.serpro.vepxml.persistencia.querydinamica.FiltroCampoValorComparador;
import br.gov.serpro.vepxml.validador.excecao.ExcecaoValidacao;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

public class RegraLctoSusepCosif extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) throws ExcecaoValidacao {
		// The session may hold no M020, and in that case the method returns no warning.
		Registro regM020 = (Registro) sessao.getObjetoNaSessao("RegistroM020");
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		// A missing M020 leaves qualiPj null, which the empty check below handles.
		String qualiPj = (regM020 != null) ? regM020.getCampo("QUALI_PJ").getValor() : null;
		long qtdI200 = 0;
		try {
			ArrayList<FiltroCampoValorComparador> filtro = new ArrayList<FiltroCampoValorComparador>();
			// The two DIFERENTE filters are passed together on the same field, one against "IS"
			// and one against "IF".
			filtro.add(new FiltroCampoValorComparador("IND_LCTO", "IS", EnumComparadores.DIFERENTE));
			filtro.add(new FiltroCampoValorComparador("IND_LCTO", "IF", EnumComparadores.DIFERENTE));
			// If the count fails, the failure is raised and no warning is decided.
			qtdI200 = persistencia.getRegistroDAO().recuperarQuantidade(metadadosRegistro, filtro);
		} catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		// Example: with 3 counted records and QUALI_PJ "20" a warning is raised, while with 0
		// records or QUALI_PJ "10" none is. The empty check runs before equals, so qualiPj is
		// never dereferenced when null, and regM020 is non-null whenever this branch is taken.
		if (qtdI200 > 0 && !Campo.verificaVazio(qualiPj) && (qualiPj.equals("00") || qualiPj.equals("20"))) {
			// The warning points at M020, not at any of the counted records, so at most one
			// warning is produced per run.
			inconsistencias.add(getInconsistencia(regM020));
		}
		return inconsistencias;
	}

	private Inconsistencia getInconsistencia(Registro registro) {
		Campo campo = registro.getCampo("QUALI_PJ");
		return FabricaInconsistencia.getSingleton().getAdvertencia("MSG_LCTO_SUSEP_COSIF", registro, campo, null);
	}

	public String[] getOutrosCamposMsg() {
		return null;
	}
}
