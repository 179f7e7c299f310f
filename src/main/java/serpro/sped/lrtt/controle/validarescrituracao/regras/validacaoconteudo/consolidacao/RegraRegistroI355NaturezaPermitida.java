/*
 * Reports every record returned by the stored query "RegraRegistroI355NaturezaPermitida" as a
 * MSG_NATUREZA_PERMITIDA error on COD_CTA. COD_NAT is the message parameter, "Natureza =
 * <COD_NAT>" is the found value and "Natureza = 04" is the expected value. Errors are assembled
 * field by field instead of through FabricaInconsistencia. This also lets the rule attach a
 * trimmed copy of the record's read line. Persistence failures are printed and rethrown as
 * IllegalStateException.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.validador.resultado.EnumTipoInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

public class RegraRegistroI355NaturezaPermitida extends ValidadorAbstrato implements IValidadorAoTerminarLeituraDeTodosRegistros{

	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		
		try {
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro, "RegraRegistroI355NaturezaPermitida", new ArrayList());
			
			for (Registro registro : registros){
				Inconsistencia erroValidacao = new Inconsistencia();
				erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
				erroValidacao.setIdRegistro(registro.getId());
				erroValidacao.setIdentificador("MSG_NATUREZA_PERMITIDA");
				// getParametroMensagem wraps the COD_NAT value in a one-element list.
				erroValidacao.setParametrosMensagem(getParametroMensagem(registro.getCampo("COD_NAT").getValor()));
				erroValidacao.setIdentificadorCampo("COD_CTA");
				erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
				// When getCampo("COD_NAT") is null, the found value is just "Natureza = " with
				// nothing after it.
				erroValidacao.setValorCampo(new StringBuilder("Natureza = ").append(registro.getCampo("COD_NAT") != null ? registro.getCampo("COD_NAT").getValor() : "").toString());
				erroValidacao.setValorEsperado("Natureza = 04");
				String linhaRegistro = registro.getLinhaLida();
				// Keeps the line up to and including the last '|' before its final character,
				// dropping the last field. Example: "|A|B|C|" (length 7) searches back from index
				// 5, finds '|' at 4 and keeps "|A|B|". If no '|' is found, lastIndexOf gives -1
				// and the kept text is empty.
				linhaRegistro = linhaRegistro.substring(0, linhaRegistro.lastIndexOf("|", linhaRegistro.length() - 2)+1);
				erroValidacao.setValorRegistro(linhaRegistro);
				inconsistencias.add(erroValidacao);
			}
			return inconsistencias;
		} catch (ExcecaoAcessoPersistencia e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Returns a new mutable list holding only the given value, which validarRegistro supplies from
	 * COD_NAT.
	 */
	private List<String> getParametroMensagem(String codConta) {
		List<String> parametro = new ArrayList<String>();
		parametro.add(codConta);
		return parametro;
	}

	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}

}
