/*
 * Runs two stored queries in turn and collects their rows into one error list. Rows from
 * "RegraRegistroI355ContaParaLancamento" become MSG_CONTA_NO_PLANO_CONTAS errors on COD_CTA. Rows
 * from "RegraContaAnaliticaI355" become MSG_CONTA_ANALITICA errors on REG. Neither query takes
 * parameters, and errors from the first query come first in the result. A failure in either query
 * is printed and rethrown as IllegalStateException, so if the second query fails, the errors from
 * the first are lost too.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.validador.excecao.ExcecaoValidacao;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import serpro.sped.lrtt.sistema.util.UtilData;

public class RegraRegistroI355ContaParaLancamento extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros{

	@Override
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) throws ExcecaoValidacao {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		
		try {
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraRegistroI355ContaParaLancamento", new ArrayList());
			for (Registro registro : registros){
				inconsistencias.add(getInconsistenciaPlanoContas(registro));
			}
		} catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		
		try {
			// Appends to the same list as the first query. The list is returned only here, after
			// both queries have completed.
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraContaAnaliticaI355", new ArrayList());
			for (Registro registro : registros){
				inconsistencias.add(getInconsistenciaContaAnalitica(registro));
			}
			return inconsistencias;
		} catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Builds the error for one record through FabricaInconsistencia, anchored on COD_CTA.
	 */
	public Inconsistencia getInconsistenciaPlanoContas(Registro registro) {
		Campo campo = registro.getCampo("COD_CTA");
		Inconsistencia inconsistencia = FabricaInconsistencia.getSingleton().getErro("MSG_CONTA_NO_PLANO_CONTAS", registro, campo, null);
		// The message parameters are, in order, the account code and DT_RES reformatted by
		// UtilData.converteDataFormatoDDMMYYYYComMascara.
		inconsistencia.setParametrosMensagem(Arrays.asList(
	               new String[]{campo.getValor(), UtilData.converteDataFormatoDDMMYYYYComMascara(registro.getCampo("DT_RES").toString())}));
		return inconsistencia;
	}
	
	public Inconsistencia getInconsistenciaContaAnalitica(Registro registro) {
		// The analytic-account error is anchored on the record's REG field rather than on an
		// account field.
		Campo campo = registro.getCampo("REG");
		return FabricaInconsistencia.getSingleton().getErro("MSG_CONTA_ANALITICA", registro, campo, null);
	}

	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}

}
