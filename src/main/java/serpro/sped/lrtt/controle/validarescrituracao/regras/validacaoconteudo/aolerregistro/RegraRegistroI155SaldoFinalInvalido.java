/*
 * Checks that a record's closing balance equals its opening balance plus credits minus debits,
 * after turning each balance into a signed amount. When an indicator is missing and its balance
 * text is exactly 0,00, the indicator defaults to D. If any of the four amounts or either
 * indicator is still absent, no check is made. A mismatch yields one ERRO on VL_SLD_FIN.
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

public class RegraRegistroI155SaldoFinalInvalido extends ValidadorAbstrato implements IValidadorAoLerRegistro {

	@Override
	public List<Inconsistencia> validarRegistro(Registro registro) {
		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
		String valorSaldoInicial = registro.getCampo("VL_SLD_INI").getValor();
		String valorSaldoFinal = registro.getCampo("VL_SLD_FIN").getValor();
		String valorDebitos = registro.getCampo("VL_DEB").getValor();
		String valorCreditos = registro.getCampo("VL_CRED").getValor();
		// Only the exact text 0,00 gets the default; a missing indicator beside 0 or 150,00 stays
		// null and makes the rule skip at the next check.
		String indSaldoInial = (registro.getCampo("IND_DC_INI").getValor() == null && valorSaldoInicial != null
				&& valorSaldoInicial.equals("0,00")) ? "D" : registro.getCampo("IND_DC_INI").getValor();
		String indSaldoFinal = (registro.getCampo("IND_DC_FIN").getValor() == null && valorSaldoFinal != null
				&& valorSaldoFinal.equals("0,00")) ? "D" : registro.getCampo("IND_DC_FIN").getValor();

		if ((valorSaldoInicial == null) || (valorSaldoFinal == null) || (valorDebitos == null) || (valorCreditos == null)
				|| (indSaldoInial == null) || (indSaldoFinal == null))
			return inconsistencias;

		BigDecimal bdValorSaldoInicial = Campo.converte2BigDecimal(valorSaldoInicial, registro.getMetadadosRegistro()
				.getMetadadosCampo("VL_SLD_INI").getCasasDecimais());
		BigDecimal bdValorSaldoFinal = Campo.converte2BigDecimal(valorSaldoFinal, registro.getMetadadosRegistro()
				.getMetadadosCampo("VL_SLD_FIN").getCasasDecimais());
		BigDecimal bdValorDebitos = Campo.converte2BigDecimal(valorDebitos, registro.getMetadadosRegistro()
				.getMetadadosCampo("VL_DEB").getCasasDecimais());
		BigDecimal bdValorCreditos = Campo.converte2BigDecimal(valorCreditos, registro.getMetadadosRegistro()
				.getMetadadosCampo("VL_CRED").getCasasDecimais());
		// Debit balances become negative and any other indicator stays positive; toUpperCase lets
		// a lowercase d also count as debit.
		if (indSaldoInial.toUpperCase().equals("D"))
			bdValorSaldoInicial = bdValorSaldoInicial.negate();
		if (indSaldoFinal.toUpperCase().equals("D"))
			bdValorSaldoFinal = bdValorSaldoFinal.negate();

		// Example: opening 100,00 D, credits 50,00 and debits 30,00 give -100.00 + (50.00 - 30.00)
		// = -80.00. A closing 80,00 D (-80.00) therefore passes, and 80,00 C (80.00) fails.
		BigDecimal bdSomaValores = bdValorSaldoInicial.add(bdValorCreditos.subtract(bdValorDebitos));
		// BigDecimal.equals also compares scale, so 80.00 and 80.0 would differ here; each
		// amount's scale follows from its own metadata decimal places.
		if (!bdValorSaldoFinal.equals(bdSomaValores)) {
			Inconsistencia erroValidacao = new Inconsistencia();
			erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
			erroValidacao.setIdRegistro(registro.getId());
			erroValidacao.setIdentificador("MSG_VALIDACAO_SALDO_FINAL");
			erroValidacao.setIdentificadorCampo("VL_SLD_FIN");
			erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
			erroValidacao.setValorCampo(bdValorSaldoFinal.toString());
			// The expected text puts the signed closing value, not the computed sum, on the left
			// of the formula, followed by the signed terms used.
			erroValidacao.setValorEsperado(bdValorSaldoFinal.toString() + " = " + bdValorSaldoInicial.toString() + " + (" + bdValorCreditos.toString() + " - " + bdValorDebitos.toString() + ")");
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
