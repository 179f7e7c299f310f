/*
 * Exercises the screen validators through the real edit components. Each test builds an edit,
 * attaches a validator to its information object, types text into the underlying JTextField, and
 * then calls chamaValidacao. That call returns whether the content passed and leaves the resulting
 * message on the edit's message button. The date and alphanumeric edits also show how typed text
 * is filtered or masked before it reaches the information value.
 */
package serpro.sped.lrtt.fronteira.validadores;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import serpro.ppgd.gui.xbeans.JEditAlfa;
import serpro.ppgd.gui.xbeans.JEditCNPJ;
import serpro.ppgd.gui.xbeans.JEditData;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;
import serpro.sped.lrtt.sistema.util.JEditAlfaNumerico;
import serpro.sped.lrtt.sistema.util.JEditDataSemEspacos;

/**
 * Regras dos validadores das telas, pelos edits onde o usuário digita.
 */
class ValidadoresTest {

	/**
	 * Attaches ValidadorCnpj before typing, so the validator sees the text the edit stores from
	 * the JTextField. The edit is returned unvalidated, so each test must call chamaValidacao
	 * itself.
	 */
	private static JEditCNPJ cnpjDigitado(String texto) {
		JEditCNPJ campo = new JEditCNPJ();
		campo.getInformacao().addValidador(new ValidadorCnpj(campo));
		((JTextField) campo.getComponenteEditor()).setText(texto);
		return campo;
	}

	@Test
	void cnpjComDigitosVerificadoresCertosPassaEComSegundoDigitoErradoNao() {
		assertTrue(cnpjDigitado("11222333000181").chamaValidacao());

		// Differs from the accepted number only in the last digit, so the failure comes from the
		// second check digit alone. The button then carries the CNPJ message rather than the
		// mandatory-field one.
		JEditCNPJ errado = cnpjDigitado("11222333000182");
		assertFalse(errado.chamaValidacao());
		assertEquals(MensagensSistema.MSG_VALIDA_CNPJ.getMensagem(), errado.getButtonMensagem().getMensagem());
	}

	@Test
	void cnpjDaListaDeInvalidosERecusadoMesmoComDigitosQueConferem() {
		// Expected to be refused outright; only the false result is asserted here, not which
		// message the button shows.
		assertFalse(cnpjDigitado("00000000000000").chamaValidacao());
	}

	@Test
	void cnpjEmBrancoRecebeAMensagemDeObrigatorio() {
		JEditCNPJ vazio = cnpjDigitado("");
		assertFalse(vazio.chamaValidacao());
		assertEquals(MensagensSistema.MSG_CAMPO_OBRIGATORIO.getMensagem(), vazio.getButtonMensagem().getMensagem());
	}

	@Test
	void dataQueNaoExisteNoCalendarioERecusada() {
		JEditData campo = new JEditData();
		campo.getInformacao().addValidador(new ValidadorDataGenerico(campo));
		((JTextField) campo.getComponenteEditor()).setText("31022012");
		// The information value keeps the slashes of the mask, so a day that does not exist still
		// formats as 31/02/2012 and only the validator rejects it.
		assertEquals("31/02/2012", campo.getInformacao().asString());
		assertFalse(campo.chamaValidacao());

		((JTextField) campo.getComponenteEditor()).setText("1202");
		// Four digits leave the date incomplete, which also fails validation.
		assertFalse(campo.chamaValidacao());

		((JTextField) campo.getComponenteEditor()).setText("29022012");
		assertTrue(campo.chamaValidacao());
		// After a passing validation the button message is null, so the earlier failures' message
		// does not linger.
		assertNull(campo.getButtonMensagem().getMensagem());
	}

	@Test
	void dataSemEspacosGuardaSoOsDigitosEMostraComAsBarras() {
		JEditDataSemEspacos campo = new JEditDataSemEspacos();
		((JTextField) campo.getComponenteEditor()).setText("31/12/2012");
		// Counterpart of the plain date edit: the stored value drops the slashes, while
		// getConteudoComMascara adds them back for display.
		assertEquals("31122012", campo.getInformacao().asString());
		assertEquals("31/12/2012", campo.getConteudoComMascara());
	}

	@Test
	void codigoDoMunicipioSoAceitaDigitosEPrecisaDoTamanhoExato() {
		JEditAlfaNumerico campo = new JEditAlfaNumerico();
		campo.setMaxChars(7);
		// The required length comes from getMaxChars, so the validator demands exactly 7
		// characters here.
		campo.getInformacao().addValidador(new ValidadorTamanhoCampoAlfaNumerico(campo, campo.getMaxChars()));
		JTextField texto = (JTextField) campo.getComponenteEditor();

		texto.setText("12a4567");
		// A letter anywhere makes the edit drop the whole text, leaving an empty value rather than
		// the digits around it.
		assertEquals("", campo.getInformacao().asString());
		texto.setText("123456");
		assertFalse(campo.chamaValidacao());
		// Text longer than the limit is cut to its first 7 characters, which then passes: 12345678
		// becomes 1234567.
		texto.setText("12345678");
		assertEquals("1234567", campo.getInformacao().asString());
		assertTrue(campo.chamaValidacao());
	}

	@Test
	void parametroDeConfiguracaoAceitaAte500() {
		JEditAlfa campo = new JEditAlfa();
		campo.getInformacao().addValidador(new ValidadorParametroConfiguracao(campo));
		// Set directly on the information object, bypassing the text field; 0 is refused and 1
		// accepted, which checks the lower end of the accepted range.
		campo.getInformacao().setConteudo("0");
		assertFalse(campo.chamaValidacao());
		campo.getInformacao().setConteudo("1");
		assertTrue(campo.chamaValidacao());
	}
}
