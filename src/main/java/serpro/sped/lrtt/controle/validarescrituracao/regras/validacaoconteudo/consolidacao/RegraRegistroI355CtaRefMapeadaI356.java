/*
 * Reports each row of the stored query "RegraCtaRefMapeadaI356", run without parameters, as a
 * MSG_CTA_REF_MAPEADA_I356 error anchored on the record's REG field. getInconsistencia builds the
 * error through FabricaInconsistencia and adds one message parameter: the row's Ref_esperada
 * value. The query result must therefore carry that column alongside the record's own fields.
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

public class RegraRegistroI355CtaRefMapeadaI356 extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros{

	/**
	 * One error per row of the named query; failures are printed and raised.
	 */
	@Override
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		
		try {
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraCtaRefMapeadaI356", new ArrayList());
			// Rows are mapped one to one in iteration order, so the result has exactly as many
			// errors as the query returned rows.
			for (Registro registro : registros){
				inconsistencias.add(getInconsistencia(registro));
			}
			return inconsistencias;
		} catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}

	public Inconsistencia getInconsistencia(Registro registro) {
		Campo campo = registro.getCampo("REG");
		Inconsistencia inconsistencia = FabricaInconsistencia.getSingleton().getErro("MSG_CTA_REF_MAPEADA_I356", registro, campo, null);
		// Ref_esperada is the only message parameter, read from the returned row rather than from
		// the record's layout.
		inconsistencia.setParametrosMensagem(Arrays.asList(
	               new String[]{registro.getCampo("Ref_esperada").getValor()}));
		return inconsistencia;
	}

	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}

}
