/*
 * Supplies the identifier of the stored query "RegraQtdRegBlc" and no query parameters. It also
 * provides the builder that turns a record into an error about its QTD_REG_BLC field.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;
import br.gov.serpro.vepxml.validador.resultado.EnumTipoInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;

import java.util.List;

public class RegraQtdRegBlc extends RegraConsolidacaoAbstrata {

	@Override
	public String[] getOutrosCamposMsg() {
		return null;
	}

	@Override
	public String getIdQuery() {
		return "RegraQtdRegBlc";
	}

	@Override
	public List<ParametroCampoValor> getListaDeParametros() {
		return null;
	}

	@Override
	public Inconsistencia getInconsistencia(Registro registro) {
		// The error is filled field by field instead of through FabricaInconsistencia. It copies
		// the record id, its register name from the metadata, the QTD_REG_BLC value, the raw line
		// read and its line number, leaving the expected value null.
		Inconsistencia erroQtdRegBlc = new Inconsistencia();
		
		erroQtdRegBlc.setTipo(EnumTipoInconsistencia.ERRO);
		erroQtdRegBlc.setIdentificador("MSG_QTD_REG_BLC");
		erroQtdRegBlc.setIdentificadorCampo("QTD_REG_BLC");
		erroQtdRegBlc.setIdRegistro(registro.getId());
		erroQtdRegBlc.setNomeRegistro(registro.getMetadadosRegistro().getId());
		erroQtdRegBlc.setValorCampo(registro.getCampo("QTD_REG_BLC").getValor());
		erroQtdRegBlc.setValorEsperado(null);
		erroQtdRegBlc.setValorRegistro(registro.getLinhaLida());
		erroQtdRegBlc.setLinhaArquivo(registro.getNumeroLinhaArquivo());
		
		return erroQtdRegBlc;
	}
}
