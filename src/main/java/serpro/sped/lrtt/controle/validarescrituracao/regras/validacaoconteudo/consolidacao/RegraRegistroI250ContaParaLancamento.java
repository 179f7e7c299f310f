/*
 * Runs two stored queries in turn over the same record metadata and merges their hits into one
 * list. Records from "RegraRegistroI250ContaParaLancamento" become MSG_CONTA_NO_PLANO_CONTAS
 * errors, and records from "RegraContaAnaliticaI250" then become MSG_CONTA_ANALITICA errors.
 * Plan-of-accounts errors therefore precede analytic-account errors in the result. Both helper
 * methods build errors through the FabricaInconsistencia singleton, and only the first adds
 * message parameters.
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

public class RegraRegistroI250ContaParaLancamento extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) throws ExcecaoValidacao {
		
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		try {
			// Each query has its own try block; a failure in either is printed and raised.
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraRegistroI250ContaParaLancamento", new ArrayList());
			for (Registro registro : registros) {
				inconsistencias.add(getInconsistenciaPlanoContas(registro));
			}
		} catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		
		// Reuses the DAO from the first query; if the first query raised, this one is never
		// reached.
		try {
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraContaAnaliticaI250", new ArrayList());
			for (Registro registro : registros) {
				inconsistencias.add(getInconsistenciaContaAnalitica(registro));
			}
		} catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		
		// Holds the hits of both queries in query order, and is empty if neither returned records.
		return inconsistencias;
	}
	
	/**
	 * The error points to COD_CTA and carries two message parameters in this order: the account
	 * code, then the DT_LCTO field converted by UtilData into a masked day-month-year date.
	 */
	public Inconsistencia getInconsistenciaPlanoContas(Registro registro) {
		Campo campo = registro.getCampo("COD_CTA");
		Inconsistencia inconsistencia = FabricaInconsistencia.getSingleton().getErro("MSG_CONTA_NO_PLANO_CONTAS", registro, campo, null);
		inconsistencia.setParametrosMensagem(Arrays.asList(new String[]{campo.getValor(), UtilData.converteDataFormatoDDMMYYYYComMascara(registro.getCampo("DT_LCTO").toString())}));
		return inconsistencia; 
	}
	
	/**
	 * Flags the REG field of the returned record and adds no message parameters.
	 */
	public Inconsistencia getInconsistenciaContaAnalitica(Registro registro) {
		Campo campo = registro.getCampo("REG");
		return FabricaInconsistencia.getSingleton().getErro("MSG_CONTA_ANALITICA", registro, campo, null);
	}
	
	/**
	 * Utilizado para compatibilizar
	 * o tipo de interface implementada
	 * por esta classe.
	 */
	@Override
	public String[] getOutrosCamposMsg() {

		return null;
	}
}
