/*
 * Builds the error reported for an I051 record whose COD_ENT_REF does not resolve to a known
 * entity, using the query id and hooks that RegraConsolidacaoAbstrata asks its subclasses for. The
 * query name, an empty extra-fields value and a null parameter list are returned as plain
 * constants.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;
import br.gov.serpro.vepxml.validador.resultado.EnumTipoInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;

import java.util.List;

/**
 * Verifica a existencia do COD_ENT_REF.
 *
 */
public class RegraRegistroI051CodEntRefInvalido extends RegraConsolidacaoAbstrata {
	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}

	@Override
	public String getIdQuery() {
		// The returned text is the query id, and it matches the class name exactly, so renaming
		// either one means updating the other.
		return "RegraRegistroI051CodEntRefInvalido";
	}

	@Override
	public Inconsistencia getInconsistencia(Registro registro) {
		// The error carries the record id, register id, raw line and file line number so the
		// message can point back to the exact source line. COD_ENT_REF is both the field in error
		// and the value shown.
		Inconsistencia erroNaoExisteCtaRef = new Inconsistencia();
		erroNaoExisteCtaRef.setTipo(EnumTipoInconsistencia.ERRO);
		erroNaoExisteCtaRef.setIdRegistro(registro.getId());
		erroNaoExisteCtaRef.setIdentificador("MSG_ERRO_ENTIDADE");
		erroNaoExisteCtaRef.setIdentificadorCampo("COD_ENT_REF");
		erroNaoExisteCtaRef.setNomeRegistro(registro.getMetadadosRegistro().getId());
		erroNaoExisteCtaRef.setValorCampo(registro.getCampo("COD_ENT_REF").getValor());
		erroNaoExisteCtaRef.setValorRegistro(registro.getLinhaLida());
		erroNaoExisteCtaRef.setLinhaArquivo(registro.getNumeroLinhaArquivo());
		return erroNaoExisteCtaRef;
	}

	@Override
	public List<ParametroCampoValor> getListaDeParametros() {
		return null;
	}

}
