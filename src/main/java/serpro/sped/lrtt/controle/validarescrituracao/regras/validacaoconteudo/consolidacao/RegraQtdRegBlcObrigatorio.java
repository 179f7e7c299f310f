/*
 * Supplies the identifier of the stored query "RegraQtdRegBlcObrigatorio" and no query parameters.
 * It also provides the builder that turns a record into an error about its REG_BLC field.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;
import br.gov.serpro.vepxml.validador.resultado.EnumTipoInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;

import java.util.List;

public class RegraQtdRegBlcObrigatorio extends RegraConsolidacaoAbstrata {

	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}

	@Override
	public String getIdQuery() {
		return "RegraQtdRegBlcObrigatorio";
	}

	@Override
	public List<ParametroCampoValor> getListaDeParametros() {
		return null;
	}

	@Override
	public Inconsistencia getInconsistencia(Registro registro) {
		// Built by hand like the QTD_REG_BLC rule but keyed MSG_QTD_REG_BLC_OBRIGATORIO on
		// REG_BLC. The record id, register name from the metadata, the REG_BLC value, the raw line
		// and its line number are copied, and the expected value stays null.
		Inconsistencia qtdRegBlcObrObrigatorio = new Inconsistencia();
		
		qtdRegBlcObrObrigatorio.setTipo(EnumTipoInconsistencia.ERRO);
		qtdRegBlcObrObrigatorio.setIdentificador("MSG_QTD_REG_BLC_OBRIGATORIO");
		qtdRegBlcObrObrigatorio.setIdentificadorCampo("REG_BLC");
		qtdRegBlcObrObrigatorio.setIdRegistro(registro.getId());
		qtdRegBlcObrObrigatorio.setNomeRegistro(registro.getMetadadosRegistro().getId());
		qtdRegBlcObrObrigatorio.setValorCampo(registro.getCampo("REG_BLC").getValor());
		qtdRegBlcObrObrigatorio.setValorEsperado(null);
		qtdRegBlcObrObrigatorio.setValorRegistro(registro.getLinhaLida());
		qtdRegBlcObrObrigatorio.setLinhaArquivo(registro.getNumeroLinhaArquivo());
		
		return qtdRegBlcObrObrigatorio;
	}
}
