/*
 * Checks, only when FORM_APUR of the session's M020 is "T", that the M030 records match the
 * quarters marked in FORM_TRIB_TRI. It is an error if any M030 has IND_PER "A00". It is also an
 * error if a position marked '1' has no M030 whose IND_PER is "T0" followed by the position plus
 * one. Both conditions feed one flag, so at most one error is reported, attached to FORM_TRIB_TRI.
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

public class RegraPeriodoCompativelM020Tri extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros{

	@Override
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		List<FiltroCampoValorComparador> filtros = null;
		boolean erro = false;
		
		Registro registroM020 = (Registro) sessao.getObjetoNaSessao("RegistroM020");
		
		if(registroM020 == null){
			return inconsistencias;
		}
		
		String formApur = registroM020.getCampo("FORM_APUR").getValor();
		String formTribTri = registroM020.getCampo("FORM_TRIB_TRI").getValor();
		
		// Either field empty, or no M020 in the session above, means no check and an empty list.
		if (Campo.verificaVazio(formApur) || Campo.verificaVazio(formTribTri)) {
			return inconsistencias;
		}
		
		// Any other FORM_APUR value returns the empty list without querying.
		if (formApur.equals("T")) {
			
			long qtdM030 = 0;
			MetadadosRegistro metadadosM030 = descritor.getMetadadosRegistro("M030");
			
			try {
				filtros = new ArrayList<FiltroCampoValorComparador>();
				// First query: a single M030 with IND_PER "A00" is enough to raise the error.
				filtros.add(new FiltroCampoValorComparador("IND_PER", "A00", EnumComparadores.IGUAL));
				
				qtdM030 = persistencia.getRegistroDAO().recuperarQuantidade(metadadosM030, filtros);
				if(qtdM030 > 0){
					erro = true;
				}
				
				// Example: "1010" requires at least one M030 with "T01" and one with "T03";
				// positions holding other characters are not queried here.
				for(int i=0; i<formTribTri.length();i++){
					if (formTribTri.charAt(i) == '1') {
						filtros = new ArrayList<FiltroCampoValorComparador>();
						filtros.add(new FiltroCampoValorComparador("IND_PER", "T0"+ (i + 1), EnumComparadores.IGUAL));
						qtdM030 = persistencia.getRegistroDAO().recuperarQuantidade(metadadosM030, filtros);
						if(qtdM030 == 0){
							erro = true;
						}
					}
				}
				
			} catch (ExcecaoAcessoPersistencia e) {
				e.printStackTrace();
				// Persistence failures are printed and rethrown unchecked, so validation stops
				// instead of reporting a partial result.
				throw new IllegalStateException(e);
			}
		}else{
			return inconsistencias;
		}
		if(erro){
			inconsistencias.add(getInconsistencia(registroM020));
		}
		
		return inconsistencias;
	}

	private Inconsistencia getInconsistencia(Registro registro) {
		Campo campo = registro.getCampo("FORM_TRIB_TRI");
		return FabricaInconsistencia.getSingleton().getErro("MSG_PERIODO_COMPATIVEL_M020_TRI", registro, campo, null);
	}
	
	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}
}
