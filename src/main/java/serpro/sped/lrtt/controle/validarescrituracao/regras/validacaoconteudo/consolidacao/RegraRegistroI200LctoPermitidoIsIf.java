package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

import serpro.sped.lrtt.sistema.util.UtilData;

/**
 * Checks that launches of type IS or IF are permitted, given how M020 says the period is assessed.
 */
public class RegraRegistroI200LctoPermitidoIsIf extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

	@Override
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		String formaApuracao = "";
		String trimestreLucroArbitrado = "";
		String apuracaoTrimestre = "";
		String indicadorPermiteLancamento = "";
		//pega o Registro 0000 da sessão
		Registro registro0000 = (Registro)this.sessao.getObjetoNaSessao("Registro0000");
		//pega o trimestre que refere ao período do Registro 0000
	   	int trimestrePrimeiroPeriodoEscrituracao = UtilData.getTrimestre(registro0000.getCampo("DT_INI").getValor());
	   	
		try {
			IRegistroDAO registroDAO = persistencia.getRegistroDAO();
	    	//pega o Registro M020 da sessão
	    	Registro registroM020	= (Registro)this.sessao.getObjetoNaSessao("RegistroM020");
	    	// Without M020, FORM_APUR, or the trimester string that the chosen form needs, there
	    	// is nothing to check against, so no findings are produced.
	    	if (registroM020 == null) {
	    		//M020 não fornecido
	    		return inconsistencias;
	    	}
		    //carrega a informação sobre a Forma de Apuração
	    	formaApuracao = registroM020.getCampo("FORM_APUR").getValor();
		    //carrega a informação sobre Trimestre(s) de antecipações com Lucro Arbitrado
	    	trimestreLucroArbitrado = registroM020.getCampo("TRIM_LUC_ARB").getValor();
	    	//carrega a informação sobre a Apuração dos trimestres
		    apuracaoTrimestre = registroM020.getCampo("FORM_TRIB_TRI").getValor();
		    //carrega a informação sobre a Permissão de Lançamento de Início de Saldo
		    indicadorPermiteLancamento = registroM020.getCampo("IND_LCTO_INI_SLD").getValor();
			
			if(Campo.verificaVazio(formaApuracao)) {
				//M020.FORM_APUR não informada
				return inconsistencias;
			}
			if("A".equals(formaApuracao) && Campo.verificaVazio(trimestreLucroArbitrado) || ("T".equals(formaApuracao) && Campo.verificaVazio(apuracaoTrimestre))) {
				return inconsistencias;
			}
			IIteradorRegistro registros = registroDAO.selecionarTodos(metadadosRegistro);
			for (Registro registro : registros) {
				String tipoLancamento = registro.getCampo("IND_LCTO").getValor();
				
				if(!("IS".equals(tipoLancamento) || "IF".equals(tipoLancamento))) {
					continue;//não é referente a Início de Saldos
				}

				//Lucro Arbitrado
				if("A".equals(formaApuracao)) {
					// The first-period trimester number minus one is used as the index, so
					// trimester 1 reads the first character. The string must be at least as long
					// as that trimester number.
					if(trimestreLucroArbitrado.charAt(trimestrePrimeiroPeriodoEscrituracao - 1) == '0' &&
					   "0".equals(indicadorPermiteLancamento)) {
						inconsistencias.add(this.getInconsistencia(registro));
					}
				}

				//Apuração Trimestral
				int trimestreLcto = UtilData.getTrimestre(registro.getCampo("DT_LCTO").getValor());//trimestre em que houve lançamento
				boolean isLctoPrimeiroTrimestre = (trimestreLcto == 1);
				if("T".equals(formaApuracao)) {
					if(isLctoPrimeiroTrimestre && apuracaoTrimestre.charAt(0) == '1' && "0".equals(indicadorPermiteLancamento)) {
						inconsistencias.add(this.getInconsistencia(registro));
					}
					// For trimesters 2 to 4 the index is trimester minus one, so a "1" in that
					// position rejects the launch whatever IND_LCTO_INI_SLD says. Trimester 1 is
					// only rejected when that indicator is "0".
					if(!isLctoPrimeiroTrimestre && apuracaoTrimestre.charAt(trimestreLcto - 1) == '1') {
						inconsistencias.add(this.getInconsistencia(registro));
					}
				}
			}
		} catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		return inconsistencias;
	}

	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}
	
	private Inconsistencia getInconsistencia(Registro registro) {
		Campo campo = registro.getCampo("IND_LCTO");
		return FabricaInconsistencia.getSingleton().getErro("MSG_LCTO_PERMITIDO_IS_IF", registro, campo, null);
	}
}
