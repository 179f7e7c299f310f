/*
 * Routes a document-number field by length alone. An empty value passes, 11 characters go to the
 * framework's CPF validator, and 14 go to its CNPJ validator. Any other length yields
 * MSG_TAMANHO_CAMPO_INVALIDO. Each delegate is obtained from the inherited fabricaObjetos on every
 * call, and its Resultado is returned unchanged.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolercampo;

import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.validador.resultado.FabricaInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Resultado;
import br.gov.serpro.vepxml.validador.resultado.Sucesso;
import br.gov.serpro.vepxml.validador.validadores.campo.IValidadorCampoConteudo;
import br.gov.serpro.vepxml.validador.validadores.campo.impl.estrutura.ValidadorCNPJ;
import br.gov.serpro.vepxml.validador.validadores.campo.impl.estrutura.ValidadorCPF;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

public class ValidadorCPFeCNPJ extends ValidadorAbstrato implements IValidadorCampoConteudo {

	@Override
	public Resultado validar(Campo campo, Registro registro) {
		if (Campo.verificaVazio(campo.getValor())) {
			return new Sucesso();
		}
		// No content check happens before delegating, e.g. any 11-character value, digits or not,
		// is handed to the CPF validator.
		if (campo.getValor().length() == 11) {
			IValidadorCampoConteudo validadorCPF = (IValidadorCampoConteudo) fabricaObjetos
					.getInstancia(ValidadorCPF.class);
			return validadorCPF.validar(campo, registro);
		} else if (campo.getValor().length() == 14) {
			IValidadorCampoConteudo validadorCNPJ = (IValidadorCampoConteudo) fabricaObjetos
					.getInstancia(ValidadorCNPJ.class);
			return validadorCNPJ.validar(campo, registro);
		} else {
			Inconsistencia erroTamanhoCampo = FabricaInconsistencia.getSingleton().getErro(
					"MSG_TAMANHO_CAMPO_INVALIDO", registro, campo, null);
			return erroTamanhoCampo;
		}
	}
}
