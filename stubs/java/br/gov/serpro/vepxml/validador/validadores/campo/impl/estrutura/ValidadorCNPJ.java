// Stand-in for the bookkeeping-file validator's CNPJ check: only the members this program calls.
package br.gov.serpro.vepxml.validador.validadores.campo.impl.estrutura;

import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Resultado;
import br.gov.serpro.vepxml.validador.resultado.Sucesso;
import br.gov.serpro.vepxml.validador.validadores.campo.IValidadorCampoConteudo;

/**
 * O campo deve ter um CNPJ: 14 dígitos, não todos iguais, com os dois dígitos verificadores do
 * módulo 11 (pesos de 2 a 9 a partir da direita). Um campo vazio é aceito.
 */
public class ValidadorCNPJ implements IValidadorCampoConteudo {

	public Resultado validar(Campo campo, Registro registro) {
		if (Campo.verificaVazio(campo.getValor()) || ValidadorCPF.isValido(campo.getValor().trim(), 14, 9)) {
			return new Sucesso();
		}
		return FabricaInconsistencia.getSingleton().getErro("MSG_VALIDA_CNPJ", registro, campo, null);
	}
}
