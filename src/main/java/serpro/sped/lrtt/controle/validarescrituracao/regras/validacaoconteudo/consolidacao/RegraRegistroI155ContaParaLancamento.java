/*
 * Runs two named queries one after the other once all records are read, and gathers one error per
 * returned row into a single list. Rows from "RegraRegistroI155ContaParaLancamento" become
 * MSG_CONTA_NO_PLANO_CONTAS errors on COD_CTA, with the account code and the DT_FIN date as
 * message parameters. Rows from "RegraContaAnaliticaI155" become MSG_CONTA_ANALITICA errors on
 * REG. Both helpers build their errors through the FabricaInconsistencia singleton.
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

public class RegraRegistroI155ContaParaLancamento extends ValidadorAbstrato implements
		IValidadorAoTerminarLeituraDeTodosRegistros {

	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro)
			throws ExcecaoValidacao {

		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		
		// Each query has its own try; a failure in either is printed and raised.
		try {
			// Runs first, so its errors come before the second query's errors in the returned
			// list.
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraRegistroI155ContaParaLancamento", new ArrayList());

			for (Registro registro : registros) {				
				inconsistencias.add(getInconsistenciaPlanoContas(registro));
			}
		} catch (ExcecaoAcessoPersistencia e1) {
			e1.printStackTrace();
			throw new IllegalStateException(e1);
		}
		
		try {
			// Uses the same DAO and the same list. If this second query fails, the exception
			// propagates, so the errors already gathered from the first query are never returned.
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraContaAnaliticaI155", new ArrayList());

			for (Registro registro : registros) {				
				inconsistencias.add(getInconsistenciaContaAnalitica(registro));
			}
			// This return gives back the combined list of errors from both queries.
			return inconsistencias;
		} catch (ExcecaoAcessoPersistencia e1) {
			e1.printStackTrace();
			throw new IllegalStateException(e1);
		}
	}

	@SuppressWarnings("unchecked")
	public Inconsistencia getInconsistenciaPlanoContas(Registro r) {
		Campo c = r.getCampo("COD_CTA");
		Inconsistencia jaConfirmados = FabricaInconsistencia.getSingleton().getErro("MSG_CONTA_NO_PLANO_CONTAS", r , c, null);
		jaConfirmados.setParametrosMensagem(Arrays.asList(c.getValor(), UtilData.converteDataFormatoDDMMYYYYComMascara(r.getCampo("DT_FIN").toString())));
		
		return jaConfirmados;
	}
	
	/**
	 * Sets no message parameters of its own; the error points at the row's REG field, with no
	 * expected value.
	 */
	public Inconsistencia getInconsistenciaContaAnalitica(Registro r) {
		Campo c = r.getCampo("REG");
		return FabricaInconsistencia.getSingleton().getErro("MSG_CONTA_ANALITICA", r , c, null);
	}

	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}

}
