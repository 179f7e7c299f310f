/*
 * Finds records of one register type that share the same key fields. It uses the key array from
 * the register metadata to build three text parameters for the stored query
 * "RegraRegistroDuplicado". Registers without a key are skipped. Every record the query returns
 * gets its own error MSG_REGISTRO_DUPLICADO on REG. Each error carries the key fields joined by
 * "+" as its message parameter.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;
import br.gov.serpro.vepxml.validador.resultado.EnumTipoInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Aponta como erro os registros duplicados, comparando os campos da chave
 * definida nos metadados do registro.
 */
public class RegraRegistroDuplicado extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros {

	@Override
	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
		//Essa regra só pode ser agrupado pela chave
		if (metadadosRegistro.getChave() == null) {
			return new ArrayList<Inconsistencia>();
		}
		
		
		String parametroString2 = getParametro2(metadadosRegistro);
		String parametroString3 = getParametro3(metadadosRegistro);
		
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		List<ParametroCampoValor> listaParametros = new ArrayList<ParametroCampoValor>();
		
		// PARAMETRO1 prefixes the register id with "REG_", so "M300" gives "REG_M300". PARAMETRO2
		// is the key field list and PARAMETRO3 the matching condition built below.
		ParametroCampoValor parametro1 = new ParametroCampoValor("PARAMETRO1", "REG_"+metadadosRegistro.getId());
		ParametroCampoValor parametro2 = new ParametroCampoValor("PARAMETRO2", parametroString2);
		ParametroCampoValor parametro3 = new ParametroCampoValor("PARAMETRO3", parametroString3);
		
		listaParametros.add(parametro1);
		listaParametros.add(parametro2);
		listaParametros.add(parametro3);
		
		try {
			IIteradorRegistro iterador = registroDAO.executarPesquisa(metadadosRegistro, "RegraRegistroDuplicado", listaParametros);
			
			for (Registro registro : iterador) {
				Inconsistencia erroDuplicidade = new Inconsistencia();
						
					erroDuplicidade.setTipo(EnumTipoInconsistencia.ERRO);
					erroDuplicidade.setIdRegistro(registro.getId());
					erroDuplicidade.setIdentificador("MSG_REGISTRO_DUPLICADO");
					erroDuplicidade.setIdentificadorCampo("REG");
					erroDuplicidade.setNomeRegistro(registro.getMetadadosRegistro().getId());
					erroDuplicidade.setValorCampo(null);
					erroDuplicidade.setValorEsperado(null);
					erroDuplicidade.setValorRegistro(registro.getLinhaLida());
					erroDuplicidade.setLinhaArquivo(registro.getNumeroLinhaArquivo());
					// The message parameter is the same for every duplicate of this register type,
					// since it depends only on the key, not on the record.
					erroDuplicidade.setParametrosMensagem(getParametroMensagem(metadadosRegistro.getChave()));
					
					inconsistencias.add(erroDuplicidade);
				}
			
		} catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		
		return inconsistencias;
	}

	/**
	 * Monta o parâmetro da mensagem com os campos da chave unidos por "+".
	 */
	private List<String> getParametroMensagem(String[] chave) {
		StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < chave.length; i++) {
			sb.append("+").append(chave[i]);
		}
		// Each field is preceded by "+", so deleting the first character leaves ["A","B"] as
		// "A+B". An empty key gives an empty string, because delete clamps its end to the length.
		sb.delete(0, 1);
		
		// Returns a one-element fixed-size list.
		return Arrays.asList(sb.toString());
	}

	/**Monta os campos da chave, separados por vírgula, usados na comparação da Regra de Duplicidade
	 * @param metadadosRegistro
	 */
	private String getParametro2(MetadadosRegistro metadadosRegistro) {
		String[] chave = metadadosRegistro.getChave();
		StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < chave.length; i++) {
			sb.append(chave[i]).append(",");
		}
		
		// The last character is the trailing comma: ["A","B"] builds "A,B," and returns "A,B".
		// This needs at least one key field, since an empty builder would give an end index of -1.
		return sb.substring(0, sb.length()-1);
	}
	
	// Condição de igualdade entre temp e T1 para cada campo da chave, considerando nulos como iguais
	private String getParametro3(MetadadosRegistro metadadosRegistro) {
		String[] chave = metadadosRegistro.getChave();
		StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < chave.length; i++) {
			sb.append("(temp.").append(chave[i])
			  .append("=T1.").append(chave[i])
			  .append(" or (T1.").append(chave[i]).append(" is NULL and temp.").append(chave[i]).append(" is null))")
			  .append(" and ");
		}
		
		// Five is the length of the trailing " and ". For ["A"] the result is "(temp.A=T1.A or
		// (T1.A is NULL and temp.A is null))". Each further field is joined with " and ", so every
		// key field must match.
		return sb.substring(0, sb.length() - 5);
	}

	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}
}
