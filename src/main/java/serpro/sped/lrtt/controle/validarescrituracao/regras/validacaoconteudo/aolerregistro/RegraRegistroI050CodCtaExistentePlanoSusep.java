/*
 * Runs once all records have been read and checks the COD_CTA and COD_CTA_REF codes of the records
 * returned by the "RegraCodCtaRefSinteticaI050" query against the SUSEP referential chart of
 * accounts. It reads the qualification code and the register 0000 start and end dates from the
 * session, and does nothing unless the qualification is "00". A first pass warns on account codes
 * the chart rejects. A second pass, over a new run of the same query, warns when a reference code
 * has no analytic entry valid within the 0000 period. Any exception is printed and the
 * inconsistencies gathered so far are returned.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import serpro.sped.lrtt.sistema.util.UtilData;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.datasource.ItemDataSourceComValidade;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.validador.excecao.ExcecaoValidacao;
import br.gov.serpro.vepxml.validador.resultado.EnumTipoInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas.PlanoContasReferencialSusep;

public class RegraRegistroI050CodCtaExistentePlanoSusep extends ValidadorAbstrato 
implements IValidadorAoTerminarLeituraDeTodosRegistros {
	
	/**
	 * Qualification code copied from the session by validarRegistro;
	 * getInconsistenciaCodCtaRefSintetica reads it to choose between warning and error, so that
	 * method depends on validarRegistro having set it first.
	 */
	private String qualiPjM020;

	@Override
	@SuppressWarnings("unchecked")
	public List<Inconsistencia> validarRegistro(
			MetadadosRegistro metadadosRegistro) throws ExcecaoValidacao {
		IRegistroDAO 					registroDAO 	= persistencia.getRegistroDAO();
		PlanoContasReferencialSusep 	planoContasReferencialSusep = (PlanoContasReferencialSusep) fabricaObjetos.getInstanciaPorId("REGRA_TABELA_PLANOCONTAS_SUSEP");
		List<Inconsistencia> 			inconsistencias = new ArrayList<Inconsistencia>();
		
		try{
			// These session values must have been stored earlier in the run; a value of another
			// type fails its cast and ends in the catch below.
			qualiPjM020       = (String) sessao.getObjetoNaSessao("qualiPjM020");
			Date dtIniReg0000 = (Date) sessao.getObjetoNaSessao("dataIniRegistro0000");
			Date dtFinReg0000 = (Date) sessao.getObjetoNaSessao("dataFinRegistro0000");

			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraCodCtaRefSinteticaI050", new ArrayList<>());
			if ("00".equals(qualiPjM020)) {

				// verifica contas não existentes
				for (Registro registro : registros) {

					String codCta = registro.getCampo("COD_CTA").getValor();

					if (!Campo.verificaVazio(codCta)) {
						if (!planoContasReferencialSusep.existe(codCta)) {
							// A code the chart does not hold gets a warning, using the message
							// code the chart reports after the lookup.
							inconsistencias.add(getInconsistenciaCodCtaRef(registro, EnumTipoInconsistencia.ADVERTENCIA, planoContasReferencialSusep.getCodigoMensagem()));
						} else if (planoContasReferencialSusep.existe(codCta) && "MSG_VALIDADE_COD_CTA_REF".equals(planoContasReferencialSusep.getCodigoMensagem())){
							inconsistencias.add(getInconsistenciaCodCtaRef(registro, EnumTipoInconsistencia.ADVERTENCIA, planoContasReferencialSusep.getCodigoMensagem()));
						}
					}
				}
				// verifica se altera codigo sintético para analitico
				registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraCodCtaRefSinteticaI050", new ArrayList<>());
				
				for (Registro registro : registros) {
					String codCtaRef = registro.getCampo("COD_CTA_REF").getValor();
					
					// The chart's items map keys each reference code to its list of dated entries;
					// a code with no list, or an empty one, adds nothing.
					List<ItemDataSourceComValidade> listaItensDoCodigo =  (List<ItemDataSourceComValidade>)	planoContasReferencialSusep.getItens().get(codCtaRef);
					boolean encontrouAnalitica = false;
					
					if (listaItensDoCodigo != null && !listaItensDoCodigo.isEmpty()) {
						for (ItemDataSourceComValidade item : listaItensDoCodigo) {
							
								Map<String, Object> campos = item.getOutrosCampos();
								String tipoConta = (String) campos.get("tipoConta");
								
								// An entry counts only if its period overlaps the 0000 period: it
								// must start on or before the 0000 end date, and either have no
								// end date or end on or after the 0000 start date. For example, an
								// entry starting in 2010 with no end date counts for a period in
								// 2014.
								if (UtilData.data1MenorIgualData2(item.getDtIni(), UtilData.converterDate2DataSped(dtFinReg0000)) 
										&& (item.getDtFin() == null || "".equals(item.getDtFin().trim())
												|| UtilData.data1MaiorIgualData2(item.getDtFin(),UtilData.converterDate2DataSped(dtIniReg0000)))) {
								
									// The first valid entry of type "A" ends the scan; each valid
									// non-"A" entry met before it adds one
									// MSG_COD_CTA_REF_SINTETICA inconsistency.
									if (!Campo.verificaVazio(tipoConta) && tipoConta.equals("A")) {
										encontrouAnalitica = true;
										break;
									} else{
										if (!encontrouAnalitica)
											inconsistencias.add(getInconsistenciaCodCtaRefSintetica(registro));
									}
								}
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return inconsistencias;
	}
	
	/**
	 * Attaches the inconsistency to COD_CTA. ADVERTENCIA yields a warning and any other type
	 * yields an error; both are built by FabricaInconsistencia with codMsg.
	 */
	public Inconsistencia getInconsistenciaCodCtaRef(Registro registro, EnumTipoInconsistencia tipoIncosistencia, String codMsg) {
		Campo campo = registro.getCampo("COD_CTA");
		
		if(EnumTipoInconsistencia.ADVERTENCIA == tipoIncosistencia)
			return FabricaInconsistencia.getSingleton().getAdvertencia(codMsg,registro, campo, null);
		
		return FabricaInconsistencia.getSingleton().getErro(codMsg,registro, campo, null);
	}

	public Inconsistencia getInconsistenciaCodCtaRefSintetica(Registro registro) {
		Campo campo = registro.getCampo("COD_CTA_REF");
		
		// Qualifications "00" and "20" give a warning and all others an error; validarRegistro
		// calls this only for "00".
		if(qualiPjM020.equals("00") || qualiPjM020.equals("20"))
			return FabricaInconsistencia.getSingleton().getAdvertencia("MSG_COD_CTA_REF_SINTETICA",registro, campo, null);
			
		return FabricaInconsistencia.getSingleton().getErro("MSG_COD_CTA_REF_SINTETICA",registro, campo, null);
	}
	
	//método padrão
	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}

	@Override
	public void parametrizar(Map<String, Object> arg0) {
		//Método padrão nenhuma ação necessária	
	}

}
