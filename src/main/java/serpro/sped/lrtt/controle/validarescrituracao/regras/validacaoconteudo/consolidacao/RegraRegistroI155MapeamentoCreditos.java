/*
 * Reports a value-mapping error for each row returned by the named query
 * "RegraMapeamentoCreditosI155", which runs after all records are read. For each row, the stored
 * record with the same ID is loaded. getInconsistencia then builds a MSG_MAPEAMENTO_VALOR error on
 * that record's VL_CRED field, using the row's VL_MAPEADONOI156 value as the expected value and as
 * a message parameter.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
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
import java.util.List;

public class RegraRegistroI155MapeamentoCreditos extends ValidadorAbstrato implements
		IValidadorAoTerminarLeituraDeTodosRegistros {

	@Override
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();

		IRegistroDAO registroDAO = persistencia.getRegistroDAO();

		IIteradorRegistro erros;
		try {
			erros = registroDAO.executarPesquisa(metadadosRegistro, "RegraMapeamentoCreditosI155", new ArrayList());

			for (Registro erro : erros) {
				List<FiltroCampoValorComparador> filtro = new ArrayList<FiltroCampoValorComparador>();
				// The query row and the stored record share an ID. A row with id 42 gives the
				// filter ID IGUAL "42", and the record is selected using the row's own metadata.
				filtro.add(new FiltroCampoValorComparador("ID", erro.getId().toString(),EnumComparadores.IGUAL));
				
				Registro registro = registroDAO.selecionarRegistro(erro.getMetadadosRegistro(), filtro);
				
				inconsistencias.add(getInconsistencia(registro, erro));
			}
			return inconsistencias;
		} catch (ExcecaoAcessoPersistencia e) {
			// A persistence failure is printed and raised, so the validation stops instead of passing.
			e.printStackTrace();
			throw new IllegalStateException(e);
		} catch (ExcecaoRegistroCorrompido e) {
			e.printStackTrace();
		}

		return inconsistencias;
	}

	@SuppressWarnings("unchecked")
	public Inconsistencia getInconsistencia(Registro r, Registro i156) {
		Campo c = r.getCampo("VL_CRED");
		Inconsistencia inconsistencia = FabricaInconsistencia.getSingleton().getErro("MSG_MAPEAMENTO_VALOR", r , c, i156.getCampo("VL_MAPEADONOI156").getValor());
		
		inconsistencia.setParametrosMensagem(Arrays.asList("I156",i156.getCampo("VL_MAPEADONOI156").getValor(),"VL_CRED"));
		return inconsistencia;
	}
	
	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}

}
