/*
 * Works in two steps after all records are read. A first query, menorDtIniRegI150, supplies one
 * I150 row whose dt_ini is bound as dt_ini_0000 for the query named RegraCtaRefMapeadaI051_M025.
 * Each row of that second query becomes an error on COD_CTA_REF. Without such a row or date, the
 * second query never runs.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;
import br.gov.serpro.vepxml.validador.excecao.ExcecaoValidacao;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

import serpro.sped.lrtt.sistema.util.UtilData;

public class RegraCtaRefMapeadaI051M025  extends ValidadorAbstrato implements
		IValidadorAoTerminarLeituraDeTodosRegistros{

		public List<Inconsistencia> validarRegistro(MetadadosRegistro metadados)
				throws ExcecaoValidacao {
			List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
			IRegistroDAO registroDAO = persistencia.getRegistroDAO();
			List<ParametroCampoValor> listaParametros = new ArrayList<ParametroCampoValor>();

			try {
				IIteradorRegistro menorDtIniRegI150 = registroDAO.executarPesquisa(metadados, "menorDtIniRegI150", new ArrayList<ParametroCampoValor>());
				// Only the first row is used; any further rows are ignored.
				Registro regI150 = (Registro) menorDtIniRegI150.next();
				// A missing row or a null dt_ini ends the rule here with an empty list.
				if((regI150!=null)&& (regI150.getCampo("dt_ini").getValor() != null)){
					// The date is reformatted with converteDataFormatoDerby before it is bound.
					ParametroCampoValor parametro1 = new ParametroCampoValor("dt_ini_0000", UtilData.converteDataFormatoDerby(regI150.getCampo("dt_ini").getValor()));
					listaParametros.add(parametro1);
				}
				else return inconsistencias;
				
				// At this point the parameter list holds only dt_ini_0000.
				IIteradorRegistro registros = registroDAO.executarPesquisa(metadados, "RegraCtaRefMapeadaI051_M025", listaParametros);
								
				for (Registro registro : registros) {
					inconsistencias.add(getInconsistencia(registro));
				}
			}catch (ExcecaoAcessoPersistencia e) {	e.printStackTrace();}
			
			// A persistence failure above is only printed, not raised, so this returns the
			// findings gathered before it, which may be none.
			return inconsistencias;
		}
		

		public Inconsistencia getInconsistencia(Registro registro) {
			Campo campo = registro.getCampo("COD_CTA_REF");
			return FabricaInconsistencia.getSingleton().getErro(
					"MSG_CTA_REF_MAPEADA_I051", registro, campo, null);

		}


		public String[] getOutrosCamposMsg() {
			return null;
		}

}
