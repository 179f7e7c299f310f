/*
 * Validates a previous-receipt number, but only when TIPO_ESCRIT is filled and differs from
 * ORIGINAL and the field itself is filled. Otherwise the field passes. A checked value must be
 * exactly 41 hexadecimal characters, and its last character must equal the string that
 * ControleReciboTransmissao.calculaDV returns for the first 40 characters. Any failure yields the
 * factory error MSG_DV_RECIBO for this field.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolercampo;

import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Resultado;
import br.gov.serpro.vepxml.validador.resultado.Sucesso;
import br.gov.serpro.vepxml.validador.validadores.campo.IValidadorCampoConteudo;

import java.util.Map;

import serpro.sped.lrtt.controle.recibo.ControleReciboTransmissao;

public class RegraDVRecibo implements IValidadorCampoConteudo {
	
	/**
	 * TIPO_ESCRIT value that exempts the record from the receipt check.
	 */
	private static final String ORIGINAL = "0";

	@Override
	public Resultado validar(Campo campo, Registro registro) {
		// The conditions run left to right, so equals is reached only after TIPO_ESCRIT has been
		// found non-empty.
		if (Campo.verificaVazio(registro.getCampo("TIPO_ESCRIT").getValor()) || registro.getCampo("TIPO_ESCRIT").getValor().equals(ORIGINAL) || Campo.verificaVazio(campo.getValor())) {
			return new Sucesso();
		}
		String numeroReciboAnterior = campo.getValor();
		// Length is tested first, so substring(40) in isDVReciboValido is always a single
		// character; the pattern accepts upper- and lower-case hex digits.
		if (numeroReciboAnterior.length() != 41 || (!numeroReciboAnterior.matches("[0-9A-Fa-f]*")) || (!isDVReciboValido(numeroReciboAnterior))) {
			Inconsistencia erroCPF = FabricaInconsistencia.getSingleton().getErro("MSG_DV_RECIBO", registro, campo, null);
			return erroCPF;
		}
		return new Sucesso();
	}

	public void parametrizar(Map<String, Object> parametros) {
	}
	
	private boolean isDVReciboValido(String numeroReciboAnterior) {
		return numeroReciboAnterior.substring(40).equals(ControleReciboTransmissao.calculaDV(numeroReciboAnterior.substring(0, 40)));
	}
	
}
