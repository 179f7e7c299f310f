/*
 * Checks each record returned by the named query "RegraLctoCtaRefValida" against the referential
 * chart of accounts. A record passes when its DT_LCTO falls inside the validity window of at least
 * one table item for its COD_CTA_REF. Each record with no matching window produces one
 * inconsistency. The table comes from the object factory and is parametrized before its items are
 * read. The qualiPjM020 session value, stored in a field, later decides in getInconsistencia
 * whether the finding is a warning or an error.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido;
import serpro.sped.lrtt.sistema.util.UtilData;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.datasource.ItemDataSourceComValidade;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.persistencia.querydinamica.EnumComparadores;
import br.gov.serpro.vepxml.persistencia.querydinamica.FiltroCampoValorComparador;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas.PlanoContasReferencial2;

public class RegraRegistroI200LctoCtaRefValida extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {
	
	/**
	 * Overwritten from the session at the start of every validarRegistro call. getInconsistencia
	 * calls equals on it, so validarRegistro must run first.
	 */
	private String qualiPjM020;

	@Override
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		IRegistroDAO registroDAO = this.persistencia.getRegistroDAO();
		
		try {
			// Read before the table is built, so the value is in place by the time any
			// inconsistency is created in the loop.
			this.qualiPjM020 = (String)this.sessao.getObjetoNaSessao("qualiPjM020");			
			
			Map<String, Object> configuracoes = new HashMap<String, Object>();
			configuracoes.put("dataValidaCodigos", "dataFinRegistro0000");
			configuracoes.put("dataInicialValidaCodigos", "dataIniRegistro0000");
			// This entry names the same session key "qualiPjM020" that was read just above.
			configuracoes.put("nomeObjetoQualiPj", "qualiPjM020");
			
			PlanoContasReferencial2 planoContasReferencial = 
				(PlanoContasReferencial2)this.fabricaObjetos.getInstanciaPorId("REGRA_TABELA_PLANOCONTAS_REF");
			// Must run before getItens is read in the loop, so that the table is built with these
			// settings.
			planoContasReferencial.parametrizar(configuracoes);			
			
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraLctoCtaRefValida",new ArrayList<>());
			
			// Each returned record is tested against every table item listed under its own
			// COD_CTA_REF.
			for (Registro erro : registros) {	
				
				String dtLcto = erro.getCampo("DT_LCTO").getValor();
				String codCtaRef = erro.getCampo("COD_CTA_REF").getValor();
				
				List<ItemDataSourceComValidade> listaItensDoCodigo = planoContasReferencial.getItens().get(codCtaRef);				
				// A code that is missing from the map, or that maps to an empty list, is skipped
				// and produces no inconsistency.
				if(!(listaItensDoCodigo == null) && !(listaItensDoCodigo.isEmpty())) {
					boolean isValida = false;
					
					// An item matches when DT_LCTO is on or after its start date and, if its end
					// date is non-blank, on or before that end date. A blank or null end date
					// leaves the window open. For example, with a one-year window, a launch in the
					// middle of that year matches, while a launch in the following year does not.
					for (ItemDataSourceComValidade item : listaItensDoCodigo) {
						//IF(M200A03<M200DT_INI; erro;
						//IF(M200A03>M200DT_FIM; erro;
						
						if(!(UtilData.data1MaiorIgualData2(dtLcto, item.getDtIni())) ||
						   (!(item.getDtFin() == null) && !("".equals(item.getDtFin().trim())) &&
						   !(UtilData.data1MenorIgualData2(dtLcto, item.getDtFin())))) {
							continue;
						}else {
							isValida = true;
							// The first matching item is enough, so the search stops there.
							break;
						}
					}
					if(!isValida) {								
						List<FiltroCampoValorComparador> filtro = new ArrayList<FiltroCampoValorComparador>();
						// Re-reads the stored record by its ID, so the inconsistency is built on
						// the full record. The query row is still passed along to supply the
						// account code.
						filtro.add(new FiltroCampoValorComparador("ID", erro.getId().toString(), EnumComparadores.IGUAL));
						Registro registro = registroDAO.selecionarRegistro(erro.getMetadadosRegistro(), filtro);
						
						inconsistencias.add(this.getInconsistencia(registro, erro));
					}					
				}
			}
			return inconsistencias;
		} catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		} catch (ExcecaoRegistroCorrompido e) {
			e.printStackTrace();
		}
		return inconsistencias;
	}

	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}
	
	/**
	 * Gives a warning when qualiPjM020 is "00" or "20" and an error for any other value. The
	 * highlighted field is DT_LCTO of the re-read record, and the single message parameter is
	 * COD_CTA_REF taken from the query row.
	 */
	public Inconsistencia getInconsistencia(Registro registro, Registro erro) {
		Campo campo = registro.getCampo("DT_LCTO");
		Inconsistencia inconsistencia = null;
		
		if(this.qualiPjM020.equals("00") || this.qualiPjM020.equals("20")) {
			inconsistencia = FabricaInconsistencia.getSingleton().getAdvertencia("MSG_LCTO_CTA_REF_VALIDA", registro, campo, null);
		}else {
			inconsistencia = FabricaInconsistencia.getSingleton().getErro("MSG_LCTO_CTA_REF_VALIDA", registro, campo, null);
		}
		
		inconsistencia.setParametrosMensagem(Arrays.asList(erro.getCampo("COD_CTA_REF").getValor()));
		return inconsistencia;
	}
}
