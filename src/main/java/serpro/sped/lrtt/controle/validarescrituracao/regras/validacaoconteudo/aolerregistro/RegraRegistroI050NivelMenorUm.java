/*
 * Raises MSG_NIVEL_MAIOR_QUE_UM on NIVEL when the record has no NIVEL field, no value in it, or a
 * level below 1, giving ">= 1" as the expected value.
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

/**
Regra: Regra executada ao ler os registros: I050
O campo NIVEL deve ser maior ou igual a 1.
Todas as falhas desta regra serao ERRO. 

Código: MSG_NIVEL_MAIOR_QUE_UM
 */
public class RegraRegistroI050NivelMenorUm extends ValidadorAbstrato implements IValidadorAoLerRegistro{
	
	@Override
	public List<Inconsistencia> validarRegistro(Registro registro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();

		// A missing NIVEL field leaves nivel null, which is reported the same way as an absent
		// value rather than skipped.
		Campo campoNivel =  registro.getCampo("NIVEL");
		String nivel =  null;
		if (campoNivel != null)
			nivel = registro.getCampo("NIVEL").getValor();

		// The null test comes first so parseLong never receives null. For example, "0" parses to 0
		// < 1 and fails, while "1" passes.
		if (nivel == null || Long.parseLong(nivel) < 1) {
			Inconsistencia erroValidacao = new Inconsistencia();
			erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
			erroValidacao.setIdRegistro(registro.getId());			
			erroValidacao.setIdentificador("MSG_NIVEL_MAIOR_QUE_UM");
			erroValidacao.setIdentificadorCampo("NIVEL");
			erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
			// Carries the raw text, which is null when the field or its value is missing.
			erroValidacao.setValorCampo(nivel);
			erroValidacao.setValorEsperado(">= 1");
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
