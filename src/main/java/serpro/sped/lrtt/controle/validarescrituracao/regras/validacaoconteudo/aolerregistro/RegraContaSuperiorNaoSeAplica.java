/*
 * Reports an account record at NIVEL "1" that still has COD_CTA_SUP filled, with message
 * MSG_CONTA_SUPERIOR_NAO_SE_APLICA. The ERRO inconsistency is built field by field rather than
 * through the factory. A null or other level, or an empty superior code, yields an empty list.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro;

import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.validador.resultado.EnumTipoInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoLerRegistro;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

public class RegraContaSuperiorNaoSeAplica extends ValidadorAbstrato implements IValidadorAoLerRegistro {

	public List<Inconsistencia> validarRegistro(final Registro registro) {
		List<Inconsistencia>inconsistencias=new ArrayList<Inconsistencia>();
		String nivelConta = registro.getCampo("NIVEL").getValor();
		String codigoContaSuperior = registro.getCampo("COD_CTA_SUP").getValor();

		// The comparison is an exact string match, so only "1" triggers the check; the null test
		// guards the equals call.
		if (nivelConta != null && nivelConta.equals("1") && (!Campo.verificaVazio(codigoContaSuperior))) {
			Inconsistencia erroValidacao = new Inconsistencia();
			erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
			// Location data for the report: the record id, its metadata id as the record name, its
			// line number in the file and the raw line read.
			erroValidacao.setIdRegistro(registro.getId());
			erroValidacao.setIdentificador("MSG_CONTA_SUPERIOR_NAO_SE_APLICA");
			erroValidacao.setIdentificadorCampo("COD_CTA_SUP");
			erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
			erroValidacao.setValorCampo("COD_CTA_SUP");
			erroValidacao.setValorEsperado(null);
			erroValidacao.setLinhaArquivo(registro.getNumeroLinhaArquivo());
			erroValidacao.setValorRegistro(registro.getLinhaLida());
			inconsistencias.add(erroValidacao);
		}
		return inconsistencias;
	}

	public String[] getOutrosCamposMsg() {
		return null;
	}
}
