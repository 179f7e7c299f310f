/*
 * Flags a record whose COD_ASSIN is 900 when IDENT_CPF_CNPJ is present but not exactly 11
 * characters long, returning at most one ERRO.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro;

import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.validador.resultado.EnumTipoInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoLerRegistro;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

public class RegraRegistroJ930ContadorCpf extends ValidadorAbstrato implements IValidadorAoLerRegistro {

	@Override
	public List<Inconsistencia> validarRegistro(Registro registro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		
		String codAssin = registro.getCampo("COD_ASSIN").getValor();
		String identCpfCnpj = registro.getCampo("IDENT_CPF_CNPJ").getValor();
		
		// Only length is tested, not digits or format: a 14-character value fails and any
		// 11-character text passes. A null code or a null identifier skips the check.
		if ((codAssin != null && codAssin.equals("900")) && (identCpfCnpj != null && identCpfCnpj.length() != 11)) {
			Inconsistencia erroValidacao = new Inconsistencia();
	        erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
	        erroValidacao.setIdRegistro(registro.getId());
	        erroValidacao.setIdentificador("MSG_CONTADOR_CPF");
	        // The error is attached to COD_ASSIN, so the offending identifier appears only inside
	        // the expected-value text.
	        erroValidacao.setIdentificadorCampo("COD_ASSIN");
	        erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
	        erroValidacao.setValorCampo(codAssin.toString());
	        erroValidacao.setValorEsperado("CPF com 11 caracteres (campo CPF/CNPJ = " + identCpfCnpj.toString() + ")");
	        erroValidacao.setValorRegistro(registro.getLinhaLida());
	        erroValidacao.setLinhaArquivo(registro.getNumeroLinhaArquivo());
	        inconsistencias.add(erroValidacao);
		}
		
		return inconsistencias;
	}

	@Override
	public String[] getOutrosCamposMsg() {
		// No additional field names are supplied for the message.
		return null;
	}

}
