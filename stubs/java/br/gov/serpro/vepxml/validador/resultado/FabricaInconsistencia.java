// Stand-in for the bookkeeping-file validator's factory of findings: only the members this program
// calls.
package br.gov.serpro.vepxml.validador.resultado;

import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;

/**
 * Cria as inconsistências de um registro com os dados que ele já traz: código, id, linha do
 * arquivo, linha lida e, se informado, o campo e o seu valor.
 */
public class FabricaInconsistencia {

	private static final FabricaInconsistencia SINGLETON = new FabricaInconsistencia();

	private FabricaInconsistencia() {
	}

	public static FabricaInconsistencia getSingleton() {
		return SINGLETON;
	}

	/**
	 * @param campo o campo inconsistente, ou null se a inconsistência é do registro
	 * @param valorEsperado o texto do valor esperado, ou null
	 */
	public Inconsistencia getErro(String identificador, Registro registro, Campo campo, String valorEsperado) {
		return criar(EnumTipoInconsistencia.ERRO, identificador, registro, campo, valorEsperado);
	}

	/**
	 * Como {@link #getErro}, com o tipo advertência.
	 */
	public Inconsistencia getAdvertencia(String identificador, Registro registro, Campo campo, String valorEsperado) {
		return criar(EnumTipoInconsistencia.ADVERTENCIA, identificador, registro, campo, valorEsperado);
	}

	private Inconsistencia criar(EnumTipoInconsistencia tipo, String identificador, Registro registro, Campo campo,
			String valorEsperado) {
		Inconsistencia inconsistencia = new Inconsistencia();
		inconsistencia.setTipo(tipo);
		inconsistencia.setIdentificador(identificador);
		inconsistencia.setIdRegistro(registro.getId());
		if (registro.getMetadadosRegistro() != null) {
			inconsistencia.setNomeRegistro(registro.getMetadadosRegistro().getId());
		}
		inconsistencia.setLinhaArquivo(registro.getNumeroLinhaArquivo());
		inconsistencia.setValorRegistro(registro.getLinhaLida());
		if (campo != null) {
			inconsistencia.setIdentificadorCampo(campo.getNome());
			inconsistencia.setValorCampo(campo.getValor());
		}
		inconsistencia.setValorEsperado(valorEsperado);
		return inconsistencia;
	}
}
