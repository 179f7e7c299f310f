/*
 * Runs when a record is read and fills the shared session for later rules; it never reports
 * inconsistencies. It stores the record itself, the DT_INI and DT_FIN values converted to dates by
 * UtilData, and the QUALI_PJ of the first M020 record found in persistence. RegraArbReal and
 * RegraFormTribForaPeriodo read the record back under "Registro0000", so it has to be stored
 * before they run.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido;
import serpro.sped.lrtt.sistema.util.UtilData;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoLerRegistro;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

public class ArmazenaRegistro0000NaSessao extends ValidadorAbstrato implements IValidadorAoLerRegistro {

	public List<Inconsistencia> validarRegistro(Registro registro) {
		
		
		// Armazena o registro lido na sessao

		MetadadosRegistro metadadosRegistro = registro.getMetadadosRegistro();
		// The key is "Registro" followed by the metadata id, e.g. metadata id 0000 gives the key
		// Registro0000.
		sessao.putObjetoNaSessao("Registro" + metadadosRegistro.getId(), registro);

		// adiciona atributos para a data
		sessao.putObjetoNaSessao("dataIniRegistro0000", UtilData.converterDataSped2Date(registro.getCampo("DT_INI").getValor()));
		sessao.putObjetoNaSessao("dataFinRegistro0000", UtilData.converterDataSped2Date(registro.getCampo("DT_FIN").getValor()));
		try {
			// The M020 lookup does not depend on the record being read; only the first M020 is
			// consulted.
			Registro registroM020 = persistencia.getRegistroDAO().selecionarPrimeiroRegistro(descritor.getMetadadosRegistro("M020"), new ArrayList<>());
			// QUALI_PJ is kept only when M020 exists, has that field and the value is non-empty;
			// in every other case null is put under qualiPjM020.
			if (registroM020 != null && registroM020.getCampo("QUALI_PJ")!=null && !Campo.verificaVazio(registroM020.getCampo("QUALI_PJ").getValor())){
				sessao.putObjetoNaSessao("qualiPjM020",registroM020.getCampo("QUALI_PJ").getValor());
			}else{
				sessao.putObjetoNaSessao("qualiPjM020",null);
			}
		} catch (ExcecaoRegistroCorrompido e) {
			// Persistence failures are printed and swallowed, so qualiPjM020 is not written at all
			// on that path and the method still returns an empty list.
			e.printStackTrace();
		} catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
		}
		return new ArrayList<Inconsistencia>();
	}
	
	public String[] getOutrosCamposMsg() {
		return null;
	}
}
