/*
 * Flags a record whose closing balance VL_SLD_FIN is non-zero but whose debit/credit indicator
 * IND_DC_FIN is missing. A missing or zero balance produces no error, and neither does any balance
 * once the indicator is present. The result is a new list holding zero or one ERRO inconsistency.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro;

import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.validador.resultado.EnumTipoInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoLerRegistro;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RegraRegistroI155IndDcFinObrigatorio extends ValidadorAbstrato implements
		IValidadorAoLerRegistro {

	@Override
	public List<Inconsistencia> validarRegistro(Registro registro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		String indSaldoFinal = registro.getCampo("IND_DC_FIN").getValor();
		String ValorSaldoFinal = registro.getCampo("VL_SLD_FIN").getValor();
		Boolean gravaErro = false;

		//Indicador do saldo final informado: nada a validar
		if(indSaldoFinal != null){
			return inconsistencias;
		}
		//Sem indicador, um saldo final diferente de zero exige o indicador
		else if(ValorSaldoFinal!=null){
			// The raw text is converted using the decimal places that the record metadata declares
			// for VL_SLD_FIN.
			BigDecimal bigDecimal = Campo.converte2BigDecimal(ValorSaldoFinal, registro.getMetadadosRegistro()
					.getMetadadosCampo("VL_SLD_FIN").getCasasDecimais());
			// compareTo ignores scale, so a converted 0.00 and 0 both count as zero; for example,
			// a VL_SLD_FIN of 150,00 with no indicator sets the flag.
			if(bigDecimal.compareTo(BigDecimal.ZERO) != 0)
				gravaErro = true;
		}
		//Se entrar no ultimo if gera erro
		if(gravaErro){
			Inconsistencia erroValidacao = new Inconsistencia();
			erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
			erroValidacao.setIdRegistro(registro.getId());
			erroValidacao.setIdentificador("MSG_CAMPO_OBRIGATORIO");
			erroValidacao.setIdentificadorCampo("IND_DC_FIN");
			erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
			// The reported value is the balance text, not the absent indicator, even though the
			// error points at IND_DC_FIN.
			erroValidacao.setValorCampo(ValorSaldoFinal);
			erroValidacao.setValorEsperado(null);
			erroValidacao.setLinhaArquivo(registro.getNumeroLinhaArquivo());
			erroValidacao.setValorRegistro(registro.getLinhaLida());
			inconsistencias.add(erroValidacao);
		}
		return inconsistencias;
	}

	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}

}
