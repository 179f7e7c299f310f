package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro;

import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.validador.controles.IControleOcorrencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoLerRegistro;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the field name, the expected count and the message code; the comparison logic
 * lives here.
 */
public abstract class ValidadorQtdRegAbstrato extends ValidadorAbstrato implements IValidadorAoLerRegistro {

	/**
	 *
	 * @return O nome do campo com a quantidade a ser validada.
	 */
	public abstract String getNomeCampoQuantidade();

	/**
	 *
	 * @param controleOcorrencia
	 *            Controle do bloco/arquivo.
	 * @return A quantidade esperada de linhas
	 */
	public abstract Long getOcorrenciaEsperada(IControleOcorrencia controleOcorrencia);

	/**
	 *
	 * @return Codigo da mensagem do erro
	 */
	public abstract String getCodigoMensagem();

	public List<Inconsistencia> validarRegistro(Registro registro) {

		List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();

		String quantidadeInformadaRegistroTexto = registro.getCampo(getNomeCampoQuantidade()).getValor();

		long quantidadeInformadaRegistro = 0;
		// A null field counts as 0; a non-numeric value makes parseLong throw
		// NumberFormatException.
		if (quantidadeInformadaRegistroTexto != null)
			quantidadeInformadaRegistro = Long.parseLong(quantidadeInformadaRegistroTexto);

		// Caso a quantidade de linhas informada seja diferente da quantidade esperada, corrige o valor do campo
		if (quantidadeInformadaRegistro != getOcorrenciaEsperada(controleOcorrencia)) {
			// On mismatch the field is overwritten with the expected count instead of raising an
			// error, so the returned list is always empty.
			registro.getCampo(getNomeCampoQuantidade()).setValor(getOcorrenciaEsperada(controleOcorrencia) + ""); //$NON-NLS-1$

			try {
				// A persistence failure is only printed, so the in-memory value stays changed even
				// if the stored one does not.
				persistencia.getRegistroDAO().atualizar(registro);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return inconsistencias;
	}

	// Retorna o array com os parâmetros, ou null
	public String[] getOutrosCamposMsg() {
		// The expected count is the single message parameter.
		return new String[] { getOcorrenciaEsperada(controleOcorrencia) + "" }; //$NON-NLS-1$
	}

}
