/*
 * Reports an error for each record returned by the named query "RegraCtaRefMapeadaI156", which
 * runs after all records are read. getInconsistencia builds each error through the
 * FabricaInconsistencia singleton on the row's REG field. It passes the row's "Ref_esperada" value
 * as the only message parameter, so the message can show the reference the query produced.
 */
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
import java.util.Arrays;
import java.util.List;

public class RegraRegistroI155CtaRefMapeadaI156 extends ValidadorAbstrato implements
		IValidadorAoTerminarLeituraDeTodosRegistros {

	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
		
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();

		IRegistroDAO registroDAO = persistencia.getRegistroDAO();

		IIteradorRegistro registros;
		try {
			// The raw empty ArrayList runs the query without parameters.
			registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraCtaRefMapeadaI156", new ArrayList());

			for (Registro registro : registros) {				
				inconsistencias.add(getInconsistencia(registro));				
			}
			// When the query returns no rows this list is empty, and the rule reports nothing.
			return inconsistencias;
		} catch (ExcecaoAcessoPersistencia e) {
			// A persistence failure is printed and raised, so the validation stops instead of passing.
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public Inconsistencia getInconsistencia(Registro r) {
		Campo c = r.getCampo("REG");
		Inconsistencia jaConfirmados = FabricaInconsistencia.getSingleton().getErro("MSG_CTA_REF_MAPEADA_I156", r , c, null);
		jaConfirmados.setParametrosMensagem(Arrays.asList(r.getCampo("Ref_esperada").getValor()));		
		return jaConfirmados;
	}
	
	
	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}

}
