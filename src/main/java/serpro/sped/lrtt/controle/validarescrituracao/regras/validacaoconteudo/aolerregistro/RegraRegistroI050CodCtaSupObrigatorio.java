package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro;

import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.validador.resultado.EnumTipoInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoLerRegistro;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

/**
Regra: Regra executada ao ler os registros: I050
O campo COD_CTA_SUP deve ser preenchido se o campo NIVEL for maior que 1.

Todas as falhas desta regra serao ERRO.

Mensagem: MSG_CAMPO_OBRIGATORIO
 */
public class RegraRegistroI050CodCtaSupObrigatorio extends ValidadorAbstrato implements IValidadorAoLerRegistro{
	
	/**
	 * Requires COD_CTA_SUP when NIVEL is greater than 1.
	 */
	@Override
	public List<Inconsistencia> validarRegistro(Registro registro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();

		String nivel =  registro.getCampo("NIVEL").getValor();
		String conta =  registro.getCampo("COD_CTA_SUP").getValor();

		//Verifica se o campo está vazio
		if (Campo.verificaVazio(nivel)) {
			// An empty NIVEL is left to RegraRegistroI050NivelMenorUm.
			return inconsistencias;
		}
	
		// Only a null COD_CTA_SUP triggers the error. A non-numeric NIVEL throws
		// NumberFormatException.
		if (Long.parseLong(nivel) > 1 && conta == null) {
			Inconsistencia erroValidacao = new Inconsistencia();
			erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
			erroValidacao.setIdRegistro(registro.getId());	
			erroValidacao.setIdentificador("MSG_CAMPO_OBRIGATORIO");
			erroValidacao.setIdentificadorCampo("COD_CTA_SUP");
			erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
			erroValidacao.setValorCampo(conta);
			erroValidacao.setValorEsperado(null);
			erroValidacao.setLinhaArquivo(registro.getNumeroLinhaArquivo());		
			erroValidacao.setValorRegistro(registro.getLinhaLida());	
			inconsistencias.add(erroValidacao);				
		}
		return inconsistencias;
	}
	
	//método padrão
	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}
}
