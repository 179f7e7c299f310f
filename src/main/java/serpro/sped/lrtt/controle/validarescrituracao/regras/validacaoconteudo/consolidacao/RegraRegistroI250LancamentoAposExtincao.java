/*
 * Flags launches made against reference accounts listed in the extinct-accounts table obtained
 * from the object factory. For each table item, validarRegistro runs "RegraLancamentoAposExtincao"
 * with the item's code as COD_CTA_REF_EXT. It then reloads every hit by its ID through
 * selecionarRegistro. Both the reloaded record and the query row go to getInconsistencia: the
 * reloaded record supplies the flagged COD_CTA field, and the query row supplies the Data_extincao
 * value. Errors accumulate across all table items in the table's order.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.datasource.ItemDataSourceComValidade;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.persistencia.querydinamica.EnumComparadores;
import br.gov.serpro.vepxml.persistencia.querydinamica.FiltroCampoValorComparador;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas.ContasReferenciaisExtintas;
import serpro.sped.lrtt.sistema.util.UtilData;

/**
 * Aponta os lançamentos feitos em contas referenciais após a data de extinção delas.
 */
public class RegraRegistroI250LancamentoAposExtincao extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro){
		
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();		
		
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		try {
			// The object registered under this id is cast to ContasReferenciaisExtintas; a
			// ClassCastException from this cast is not among the caught exceptions.
			ContasReferenciaisExtintas planoCrExt = (ContasReferenciaisExtintas) fabricaObjetos.getInstanciaPorId("REGRA_TABELA_PLANOCONTAS_REF_EXTINTAS");
			List<ItemDataSourceComValidade> lista = planoCrExt.getListaItens();
			// Overwritten at the start of each iteration before any use, so its initial value is
			// never sent to a query.
			String codCtaRefExtinta = "";
			
			for (ItemDataSourceComValidade item : lista) {
				codCtaRefExtinta = item.getCodigo();
				// A new parameter list is built per item, so each query run receives only that
				// item's code.
				List<ParametroCampoValor> parametros = new ArrayList<ParametroCampoValor>();
				parametros.add(new ParametroCampoValor("COD_CTA_REF_EXT", codCtaRefExtinta));
				
				IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraLancamentoAposExtincao", parametros);
				
				// Each row here is a query result carrying Data_extincao. The record that the
				// error points to is fetched separately by ID below.
				for(Registro erro : registros){
					List<FiltroCampoValorComparador> filtro = new ArrayList<FiltroCampoValorComparador>();
					// The filter is a single condition, ID equal to the hit's id as text, so
					// selecionarRegistro looks up that same record through the hit's own metadata.
					filtro.add(new FiltroCampoValorComparador("ID", erro.getId().toString(), EnumComparadores.IGUAL));
					Registro registro = registroDAO.selecionarRegistro(erro.getMetadadosRegistro(), filtro);
					
					inconsistencias.add(getInconsistencia(registro, erro));
				}
			}

			// On success the method returns here. A persistence failure is raised; on a corrupted
			// record it falls through and returns the errors gathered before the failure.
			return inconsistencias;
		} catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		} catch (ExcecaoRegistroCorrompido e) {
			e.printStackTrace();
		}
		return inconsistencias;
	}
	
	/**
	 * The two arguments have separate roles: COD_CTA is read from registro and Data_extincao from
	 * erro. The date is reformatted by UtilData into a masked day-month-year string and becomes
	 * the only message parameter.
	 */
	public Inconsistencia getInconsistencia(Registro registro, Registro erro) {
		Campo campo = registro.getCampo("COD_CTA");
		Inconsistencia inconsistencia = FabricaInconsistencia.getSingleton().getErro("MSG_LANCAMENTO_APOS_EXTINCAO", registro, campo, null);
		inconsistencia.setParametrosMensagem(Arrays.asList(new String[]{UtilData.converteDataFormatoDDMMYYYYComMascara(erro.getCampo("Data_extincao").getValor())}));
		return inconsistencia; 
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
