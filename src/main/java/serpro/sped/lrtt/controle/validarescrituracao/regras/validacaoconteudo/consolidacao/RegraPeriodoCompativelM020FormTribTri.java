/*
 * Flags the M020 record when its FORM_TRIB_TRI string leaves a quarter unmarked while M030 records
 * for that quarter exist. A position counts as unmarked when its character is anything other than
 * '1'. Character position i stands for the IND_PER value "T0" followed by i+1. One count query
 * against M030 is made for each unmarked position. At most one error is produced, attached to
 * FORM_TRIB_TRI, however many quarters conflict.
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

public class RegraPeriodoCompativelM020FormTribTri extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros{

	@Override
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		List<FiltroCampoValorComparador> filtros = null;
		boolean erro = false;
		
		// Without an M020 in the session, or with FORM_TRIB_TRI empty, nothing is checked and the
		// list comes back empty.
		Registro registroM020 = (Registro) sessao.getObjetoNaSessao("RegistroM020");
		
		if(registroM020 == null){
			return inconsistencias;
		}
		
		String formTribTri = registroM020.getCampo("FORM_TRIB_TRI").getValor();
		
		if (Campo.verificaVazio(formTribTri)) {
			return inconsistencias;
		}
		
		MetadadosRegistro metadadosM030 = descritor.getMetadadosRegistro("M030");
		
		// Example: "1100" skips positions 0 and 1 and queries IND_PER equal to "T03" and "T04";
		// any character other than '1' counts as unmarked.
		for (int i = 0; i < formTribTri.length(); i++) {
			if (formTribTri.charAt(i) == '1') {
				continue;
			}
			try {
				filtros = new ArrayList<FiltroCampoValorComparador>();
				filtros.add(new FiltroCampoValorComparador("IND_PER", "T0"+ (i + 1), EnumComparadores.IGUAL));
				
				long qtdM030 = persistencia.getRegistroDAO().recuperarQuantidade(metadadosM030, filtros);
				if(qtdM030 > 0){
					// The flag only ever turns true, so the loop keeps querying after the first
					// hit but the outcome stays the same.
					erro = true;
				}
			} catch (ExcecaoAcessoPersistencia e) {
				e.printStackTrace();
				throw new IllegalStateException(e);
			}
		}
		if(erro){
			inconsistencias.add(getInconsistencia(registroM020));
		}
		
		return inconsistencias;
	}

	private Inconsistencia getInconsistencia(Registro registro) {
		Campo campo = registro.getCampo("FORM_TRIB_TRI");
		return FabricaInconsistencia.getSingleton().getErro("MSG_PERIODO_COMPATIVEL_M020_FORM_TRIB_TRI", registro, campo, null);
	}
	
	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}
}
