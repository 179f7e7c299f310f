// Stand-in for the bookkeeping-file validator's CPF check: only the members this program calls.
package br.gov.serpro.vepxml.validador.validadores.campo.impl.estrutura;

import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Resultado;
import br.gov.serpro.vepxml.validador.resultado.Sucesso;
import br.gov.serpro.vepxml.validador.validadores.campo.IValidadorCampoConteudo;

/**
 * O campo deve ter um CPF: 11 dígitos, não todos iguais, com os dois dígitos verificadores do
 * módulo 11 (pesos 10..2 e 11..2). Um campo vazio é aceito.
 */
public class ValidadorCPF implements IValidadorCampoConteudo {

	public Resultado validar(Campo campo, Registro registro) {
		if (Campo.verificaVazio(campo.getValor()) || isValido(campo.getValor().trim(), 11)) {
			return new Sucesso();
		}
		return FabricaInconsistencia.getSingleton().getErro("MSG_VALIDA_CPF", registro, campo, null);
	}

	/**
	 * @return true se o número tiver o tamanho dado, não tiver todos os dígitos iguais e os dois
	 *         últimos forem os verificadores dos anteriores (pesos crescendo da direita, de 2 até
	 *         {@code pesoMaximo}, e recomeçando em 2 depois dele).
	 */
	static boolean isValido(String numero, int tamanho, int pesoMaximo) {
		if (numero.length() != tamanho || !numero.matches("\\d+") || numero.matches("(\\d)\\1*")) {
			return false;
		}
		for (int posicao = tamanho - 2; posicao < tamanho; posicao++) {
			int soma = 0;
			int peso = 2;
			for (int i = posicao - 1; i >= 0; i--) {
				soma += (numero.charAt(i) - '0') * peso;
				peso = peso == pesoMaximo ? 2 : peso + 1;
			}
			int resto = soma % 11;
			int digito = resto < 2 ? 0 : 11 - resto;
			if (digito != numero.charAt(posicao) - '0') {
				return false;
			}
		}
		return true;
	}

	private static boolean isValido(String numero, int tamanho) {
		return isValido(numero, tamanho, Integer.MAX_VALUE);
	}
}
